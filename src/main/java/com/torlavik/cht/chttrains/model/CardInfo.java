/*
 * Carries a card scan outcome: a success flag, an error message and the scanned io.card.payment
 * CreditCard, all set by the constructor and changeable through setters.
 */
package com.torlavik.cht.chttrains.model;

import io.card.payment.CreditCard;

import java.io.Serializable;

public class CardInfo implements Serializable {

    /**
     * Nothing ties this flag to the other two fields; changing it clears neither errorMsg nor
     * scanResult.
     */
    private boolean isOk;
    private String errorMsg;
    private CreditCard scanResult;

    public CardInfo(boolean isOk, String errorMsg, CreditCard scanResult) {
        this.isOk = isOk;
        this.errorMsg = errorMsg;
        this.scanResult = scanResult;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public CreditCard getScanResult() {
        return scanResult;
    }

    public boolean isOk() {
        return isOk;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setOk(boolean ok) {
        isOk = ok;
    }

    public void setScanResult(CreditCard scanResult) {
        this.scanResult = scanResult;
    }
}

/*
 * Carries one order's COLI fields and departure time as plain values, filled through setters after
 * the implicit no-argument constructor.
 */
package com.torlavik.cht.chttrains.model;

import java.io.Serializable;

public class TrainLoadOrderModel implements Serializable {
    private String COLI_ID;
    private String COLI_Price;
    private String COLI_SN;
    private Integer COLI_State;
    private String COLI_ApplyDate;
    private String DepartureTime;

    public String getCOLIApplyDate() {
        return COLI_ApplyDate;
    }

    public String getCOLIID() {
        return COLI_ID;
    }

    public String getCOLIPrice() {
        return COLI_Price;
    }

    public String getDepartureTime() {
        return DepartureTime;
    }

    /**
     * The accessors for COLI_SN and COLI_State are named OrderSN and Orderstatus, so callers find
     * them under those names, not the field names.
     */
    public String getOrderSN() {
        return COLI_SN;
    }

    /**
     * Returns an Integer that is null until setOrderstatus runs. Unboxing it into an int before
     * then throws NullPointerException.
     */
    public Integer getOrderstatus() {
        return COLI_State;
    }

    public void setCOLIID(String COLIID) {
        this.COLI_ID = COLIID;
    }

    public void setCOLIPrice(String COLIPrice) {
        this.COLI_Price = COLIPrice;
    }

    public void setCOLI_ApplyDate(String COLI_ApplyDate) {
        this.COLI_ApplyDate = COLI_ApplyDate;
    }

    public void setDepartureTime(String departureTime) {
        DepartureTime = departureTime;
    }

    public void setOrderSN(String orderSN) {
        this.COLI_SN = orderSN;
    }

    public void setOrderstatus(int orderstatus) {
        this.COLI_State = orderstatus;
    }

}

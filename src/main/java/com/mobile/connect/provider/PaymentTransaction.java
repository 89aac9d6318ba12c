/*
 * Holds one payment request: the Transaction it wraps, its processing state, and the identifiers
 * and URLs set later during processing. Instances come either from create, which validates the
 * transaction first, or from createEmpty, which sets nothing. Each getter reads the field that its
 * matching setter writes.
 */
package com.mobile.connect.provider;

import com.mobile.connect.payment.Transaction;

import errors.ApiException;
import errors.ErrorCodes;

/**
 * A transaction for the payment
 *
 */
public class PaymentTransaction implements ProviderTransaction {

    private Transaction payment;
    private ProcessingState state;
    private String referenceId;
    private String applicationId;
    private String notificationId;
    private String redirectUrl;
    private String returnUrl;
    private String uniqueId;
    private String notificationUrl;



    /**
     * Used for create Instance
     * @param transaction
     * @param applicationId
     * @param referenceId
     * @return
     * @throws ApiException
     */

    static PaymentTransaction create(Transaction transaction, String applicationId, String referenceId)
            throws ApiException {

        // Rejects, in this order, a null transaction, a negative amount and a missing currency,
        // each with its own error code; a zero amount passes because the check is >= 0.
        ApiException.assertNotNull(transaction, ErrorCodes.missingTransaction());
        ApiException.assertTrue(transaction.getAmountValue() >= 0, ErrorCodes.invalidAmount());
        ApiException.assertNotNull(transaction.getCurrency(), ErrorCodes.missingParameter("currency"));

        return new PaymentTransaction(transaction, applicationId, referenceId);
    }

    /**
     * Leaves every field null, state included, so an empty instance has no processing state until
     * setState is called.
     */
    protected PaymentTransaction() {
        // Intentionally left empty
    }

    /**
     *
     * @param transaction
     * @param applicationId
     * @param referenceId
     */
    protected PaymentTransaction(Transaction transaction, String applicationId, String referenceId) {
        payment = transaction;
        this.applicationId = applicationId;
        this.referenceId = referenceId;
        // Requests built here start as INITIALIZED_NOT_PROCESSED; callers such as
        // preauthorizePayment may overwrite this before sending.
        state = ProcessingState.INITIALIZED_NOT_PROCESSED;
    }
    /*
     * Getters & Setters
     */

    public String getReferenceId() {
        return referenceId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setState(ProcessingState state) {
        this.state = state;
    }

    /**
     * The return URL is kept in the notificationUrl field, and getReturnUrl reads it back from
     * there.
     */
    public void setReturnUrl(String returnUrl) {
        this.notificationUrl = returnUrl;
    }

    public String getNotificationUrl() {
        return notificationId;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public Transaction getPayment() {
        return payment;
    }

    public ProcessingState getState() {
        return state;
    }

    public String getReturnUrl() {
        return notificationUrl;
    }

    public String getPaymentId() {
        return returnUrl;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public static PaymentTransaction createEmpty() {
        return new PaymentTransaction();
    }
    public String getApplicationId() {
        return applicationId;
    }

    /**
     * The payment id is kept in the returnUrl field, which getPaymentId reads.
     */
    public void setPaymentId(String paymentId) {
        this.returnUrl = paymentId;
    }

    public void setNotificationUrl(String notificationUrl) {
        this.notificationId = notificationUrl;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setRedirectUrl(String returnUrl) { this.redirectUrl = returnUrl; }

}

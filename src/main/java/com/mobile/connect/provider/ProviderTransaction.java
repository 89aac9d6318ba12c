/*
 * Read and write access to a payment request: its wrapped Transaction, its processing state, and
 * the identifiers and URLs set during processing. The provider's submit and mask steps work on
 * transactions through this interface, with PaymentTransaction as the implementation shown.
 */
package com.mobile.connect.provider;

import com.mobile.connect.payment.Transaction;

/**
 *  ProviderTransaction have methods that works for transaction.
 *
 */

public interface ProviderTransaction {
    public String getReferenceId();

    public void setUniqueId(String uniqueId);

    public void setState(ProcessingState processingState);

    public void setReturnUrl(String returnUrl);

    public String getNotificationUrl();

    public String getRedirectUrl();

    public Transaction getPayment();

    public ProcessingState getState();

    public String getReturnUrl();

    public String getPaymentId();

    public String getUniqueId();

    public void setPaymentId(String paymentId);

    public void setNotificationUrl(String url);

    public void setReferenceId(String referenceId);
}

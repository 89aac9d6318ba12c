/*
 * Declares what a payment provider offers. It can create a request from a Transaction
 * (preauthorize, authorize, debit, register), act on an existing ProviderTransaction (debit,
 * authorize, capture, register) or query status by payment id. Outcomes are reported through the
 * listener passed in. The declared ApiException covers failures raised during the call itself.
 */
package com.mobile.connect.provider;

import com.mobile.connect.payment.AccountSerializer;
import com.mobile.connect.payment.Transaction;
import com.mobile.connect.payment.TransactionFactory;

import connectconfig.ConnectSettings.Environment2;
import errors.ApiException;
import solvelor.ConnectEventListener;
import solvelor.ConnectListener;
import solvelor.ConnectStateListener;

/**
 * PaymentProvider provides access methods.
 *
 */
public interface PaymentProvider {
    /**
     * Returns the transaction factory, if any.
     */
    public TransactionFactory getResponseHandler();
    /**
     * Called for getEnvironment.
     */
    public Environment2 getEnvironment();


    /**
     * Returns the account serializer.
     */
    public AccountSerializer getPaymentService();

    /**
     * The only request-creating method with a reference id; AsyncPaymentProvider stores it on the
     * new request.
     */
    public void preauthorizePayment(Transaction transaction, String referenceId, ConnectStateListener callback) throws ApiException;

    public void authorizePayment(Transaction transaction, ConnectStateListener callback) throws ApiException;

    public void debitTransaction(ProviderTransaction transaction, ConnectStateListener callback) throws ApiException;

    public void authorizeTransaction(ProviderTransaction transaction, ConnectStateListener callback) throws ApiException;

    /**
     * Works from a payment id alone, so it reports through a ConnectEventListener rather than a
     * state listener.
     */
    public void queryStatus(String paymentId, ConnectEventListener callback) throws ApiException;

    public void debitPayment(Transaction transaction, ConnectStateListener callback) throws ApiException;

    public void captureTransaction(ProviderTransaction transaction, ConnectStateListener callback) throws ApiException;

    /**
     * The only method with two listeners; in AsyncPaymentProvider the ConnectListener also
     * receives a token id built from the finished transaction.
     */
    public void registerTransaction(ProviderTransaction preview, ConnectStateListener stateListener, ConnectListener connectListener) throws ApiException;

    public void registerPayment(Transaction transaction, ConnectStateListener callback) throws ApiException;
}

package com.mobile.connect.provider;

import android.content.Context;

import com.mobile.connect.payment.Transaction;
import com.mobile.connect.payment.TransactionFactory;

import connectconfig.ConnectSettings.Environment2;
import errors.ApiException;

/**
 * <code>BasePaymentProvider</code> is the Base class for Payment Providers.
 *
 */
public abstract class BasePaymentProvider implements PaymentProvider {

    private Environment2 environment;
    private Context context;
    protected String applicationId;

    /**
     *create a Payment provider
     *
     * @param context
     * @param environment
     * @param tag
     */
    public BasePaymentProvider(Context context, Environment2 environment, String tag) {
        this.environment = environment;
        this.context = context;
        // The fixed tag, not the caller's application id, is stored here. It goes into every
        // PaymentTransaction this class creates.
        this.applicationId = tag;
    }

    /**
     * Default method to get Response handler
     * @return null
     */
    @Override
    public TransactionFactory getResponseHandler() {
        // Subclasses that do not override this return null.
        return null;
    }

    /**
     * To get Environment
     * @return
     */
    @Override
    public Environment2 getEnvironment() {
        return environment;
    }

    /**
     * To create Request from Transaction object
     * @param transaction
     * @return
     * @throws ApiException
     */
    protected PaymentTransaction createRequest(Transaction transaction) throws ApiException {
        // Creates a request without a reference id. create rejects a null transaction, a negative
        // amount or a null currency with ApiException. An amount of zero passes.
        return PaymentTransaction.create(transaction, applicationId, null);
    }

    /**
     * To create a request using PaymentTransaction
     * @param aTransaction
     * @param aReferenceId
     * @return
     * @throws ApiException
     */
    protected PaymentTransaction createRequestWithReference(Transaction aTransaction, String aReferenceId)
            throws ApiException {
        // Runs the same checks as createRequest, and also stores the reference id on the result.
        return PaymentTransaction.create(aTransaction, applicationId, aReferenceId);
    }


    /**
     * to get Context
     * @return
     */
    protected Context getContext() {
        return this.context;

    }
}

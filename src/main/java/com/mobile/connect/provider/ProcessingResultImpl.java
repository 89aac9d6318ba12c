/*
 * Mutable holder for a payment reference and a processing state, filled either by the two-argument
 * constructor or by the setters after the no-argument constructor.
 */
package com.mobile.connect.provider;

/**
 * An simple implementation of the <code>ProcessingResult</code> interface.
 *
 */
public class ProcessingResultImpl implements ProcessingResult {

    private String paymentReference;
    private ProcessingState state;

    @Override
    public String getPaymentReference() {
        return paymentReference;
    }

    @Override
    public ProcessingState getState() {
        return state;
    }

    public void setPaymentReference(String paymentReference) {
        this.paymentReference = paymentReference;
    }

    public void setState(ProcessingState state) {
        this.state = state;
    }

    public ProcessingResultImpl(String paymentReference, ProcessingState state) {
        this.paymentReference = paymentReference;
        this.state = state;
    }

    /**
     * Leaves both fields null; fetchStatus creates it this way and passes it to the token response
     * handler before reporting it.
     */
    public ProcessingResultImpl() {
    }
}

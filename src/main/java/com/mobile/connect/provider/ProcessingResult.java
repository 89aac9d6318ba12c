package com.mobile.connect.provider;

/**
 *
 * ProcessingResult gives the result after processing
 */
public interface ProcessingResult {

    /**
     * Produced by a status query and handed to onSessionChanged.
     */
    public String getPaymentReference();

    public ProcessingState getState();

}

package com.mobile.connect.provider;

/**
 * Processing state of a transaction.
 *
 */
public enum ProcessingState {
    /**
     * Every transaction built through PaymentTransaction.create starts in this state.
     */
    INITIALIZED_NOT_PROCESSED,
    PREAUTHORIZED,
    COMPLETED_OK,
    UNKNOWN
}

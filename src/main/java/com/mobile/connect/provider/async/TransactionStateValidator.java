package com.mobile.connect.provider.async;

import com.mobile.connect.provider.ProcessingState;
import com.mobile.connect.provider.ProviderTransaction;

import errors.ErrorCodes;

/**
 * Determines if a transaction can transition from its current to a target state,
 * and provides a source and target ProcessingState.
 */
public class TransactionStateValidator {

    private ProviderTransaction transaction;

    private TransactionMethod transactionMethod;

    /**
     * Read once at construction, so later changes to the transaction's state are not seen here.
     */
    private ProcessingState initialState;

    /**
     * Never reassigned after construction. Failure paths therefore reset the transaction to the
     * state it had when this validator was created.
     */
    private ProcessingState currentState;

    /**
     * Stays null when the initial state does not allow the method.
     */
    private ProcessingState targetState;

    public TransactionStateValidator(ProviderTransaction transaction,
            TransactionMethod transactionMethod) {

        this.transaction = transaction;
        this.transactionMethod = transactionMethod;

        this.initialState = transaction.getState();
        this.currentState = this.initialState;
        this.targetState = null;

        // Allowed moves: REGISTRATION or DEBIT from INITIALIZED_NOT_PROCESSED to COMPLETED_OK.
        // PREAUTHORIZATION from INITIALIZED_NOT_PROCESSED to PREAUTHORIZED. CAPTURE from
        // PREAUTHORIZED to COMPLETED_OK.
        switch (this.transactionMethod) {

            case REGISTRATION:
            case DEBIT:

                if (this.initialState == ProcessingState.INITIALIZED_NOT_PROCESSED) {
                    this.targetState = ProcessingState.COMPLETED_OK;
                }
                break;

            case PREAUTHORIZATION:

                if (this.initialState == ProcessingState.INITIALIZED_NOT_PROCESSED) {
                    this.targetState = ProcessingState.PREAUTHORIZED;
                }
                break;

            case CAPTURE:

                if (this.initialState == ProcessingState.PREAUTHORIZED) {
                    this.targetState = ProcessingState.COMPLETED_OK;
                }
                break;
        }
    }

    /**
     * Static helper to get the target state of a TransactionMethod.
     */
    public static ProcessingState targetStateFor(TransactionMethod transactionMethod) {

        // Gives the same targets as the constructor without checking any current state.
        switch (transactionMethod) {
            case REGISTRATION:
            case DEBIT:
                return ProcessingState.COMPLETED_OK;

            case PREAUTHORIZATION:
                return ProcessingState.PREAUTHORIZED;

            case CAPTURE:
                return ProcessingState.COMPLETED_OK;
        }

        return null;
    }


    public ProcessingState getCurrentState() {
        return this.currentState;
    }

    public ProcessingState getTargetState() {
        return this.targetState;
    }

    /**
     * Validate that the ProviderTransaction is in a suitable state to perform the requested
     * operation.
     *
     * @return An {@link ErrorCodes} error, or NULL if the transaction can validly transition from
     * the current state to the target state.
     */
    public ErrorCodes validateTransition() {

        switch (transactionMethod) {

            case REGISTRATION:
            case DEBIT:

                if (initialState != ProcessingState.INITIALIZED_NOT_PROCESSED) {
                    return ErrorCodes.invalidTransactionState();
                }
                break;

            case PREAUTHORIZATION:

                // Checked before the general test so that a repeated preauthorization gets its own
                // error.
                if (initialState == ProcessingState.PREAUTHORIZED) {
                    return ErrorCodes.alreadyPreauthorized();
                }
                if (initialState != ProcessingState.INITIALIZED_NOT_PROCESSED) {
                    return ErrorCodes.invalidTransactionState();
                }
                break;

            case CAPTURE:
                ErrorCodes ret = null;
                if (initialState != ProcessingState.PREAUTHORIZED) {
                    ret = ErrorCodes.captureNotPossible();

                }
                // A capture also needs a reference id that is exactly 32 characters long after
                // trimming. Both capture checks yield the same error.
                if (transaction.getReferenceId() == null || transaction.getReferenceId().trim()
                        .length() != 32) {

                    ret = ErrorCodes.captureNotPossible();
                }
                return ret;
        }

        return null;
    }

}

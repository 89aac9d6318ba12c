package com.mobile.connect.payment.directdebit;

/**
 * After mask(), getIban() returns at most the last four characters.
 */
public interface SepaDebitData {

    String getBankName();

    String getBankCountry();

    String getIban();

    String getBic();

    String getName();

    /**
     * Keeps only the last four characters of the IBAN inside the transaction
     * which was used to create this {@link SepaDebitData} instance.
     */
    void mask();

}

package com.mobile.connect.payment.directdebit;

/**
 * After mask(), getAccountNumber() returns at most the last four digits. Other fields stay as they
 * are.
 */
public interface BankAccountData {

    String getBankName();

    String getBankCountry();

    String getBankIdentifier();

    String getAccountNumber();

    String getName();

    /**
     * Keeps only the last four digits of the account number inside the
     * transaction which was used to create this {@link BankAccountData}
     * instance.
     */
    void mask();

}

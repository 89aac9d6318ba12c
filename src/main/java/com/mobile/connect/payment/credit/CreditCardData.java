package com.mobile.connect.payment.credit;

/**
 * A view over card fields held by a transaction. In CreditCard2, after mask() getNumber() yields
 * at most the last four digits and getCvv() an empty string.
 */
public interface CreditCardData {

    /**
     * @return the number of the credit card
     */
    String getNumber();

    /**
     * @return the type of the credit card
     */
    CardType getType();

    /**
     * @return the expiration month of the credit card
     */
    String getMonth();

    /**
     * @return the security code
     */
    String getCvv();

    /**
     * @return the expiration year of the credit card
     */
    String getYear();

    /**
     * @return the cardholder name
     */
    String getName();

    /**
     * Clears the security code and keeps only the last four digits of the
     * card number inside the transaction which was used to create this
     * {@link CreditCardData} instance.
     */
    void mask();

}

package com.mobile.connect.payment;

import com.mobile.connect.payment.credit.CardType;

import errors.ApiException;

/**
 * Factory for transactions and amounts. Credit-card methods take the credit {@link CardType},
 * debit-card methods {@link app.payment.card.CardType}.
 */
public interface TransactionFactory {

    /**
     * Creates a purchase transaction paid with a token.
     */
    Transaction createPurchase(final String token,
                               final double amount,
                               final Currency currency,
                               final String transactionId)
            throws ApiException;

    /**
     * Creates a refund transaction.
     */
    Transaction createRefund(final double amount,
                             final Currency currency,
                             final String transactionId)
            throws ApiException;

    /**
     * Creates a reversal transaction.
     */
    Transaction createReversal(final double amount,
                               final Currency currency,
                               final String transactionId)
            throws ApiException;

    /**
     * Creates a credit card registration transaction.
     */
    Transaction createCCRegistration(final String customerName,
                                     final CardType cardType,
                                     final String cardNumber,
                                     final String expiryMonth,
                                     final String expiryYear,
                                     final String cvvNumber)
            throws ApiException;

    /**
     * Creates a token registration transaction (a SEPA direct debit preauthorization).
     */
    Transaction createTokenRegistration(final String customerName,
                                        final String cardNumber,
                                        final String expiryMonth,
                                        final String expiryYear)
            throws ApiException;

    /**
     * Creates a token purchase transaction.
     */
    Transaction createTokenPurchase(final double amount,
                                    final Currency currency,
                                    final String transactionId,
                                    final String token)
            throws ApiException;

    /**
     * Creates a credit card purchase transaction.
     */
    Transaction createCCPurchase(final double amount,
                                 final Currency currency,
                                 final String transactionId,
                                 final String customerName,
                                 final CardType cardType,
                                 final String cardNumber,
                                 final String expiryMonth,
                                 final String expiryYear,
                                 final String cvvNumber)
            throws ApiException;

    /**
     * Creates a preauthorization transaction.
     */
    Transaction createPreauthorization(final double amount,
                                       final Currency currency,
                                       final String transactionId)
            throws ApiException;

    /**
     * Creates a direct debit registration transaction.
     */
    Transaction createDDRegistration(final String customerName,
                                     final String cardNumber,
                                     final String expiryMonth,
                                     final String expiryYear,
                                     final String cvvNumber,
                                     final String accountHolderName)
            throws ApiException;

    /**
     * Creates a recurring credit card transaction based on a reference transaction.
     */
    Transaction createCCRecurrence(final Transaction base,
                                   final String customerName,
                                   final CardType cardType,
                                   final String cardNumber,
                                   final String expiryMonth,
                                   final String expiryYear,
                                   final String cvvNumber)
            throws ApiException;

    /**
     * Creates an international (SEPA) direct debit transaction.
     */
    Transaction createDDInternationalPurchase(final double amount,
                                              final Currency currency,
                                              final String transactionId,
                                              final String customerName,
                                              final String cardNumber,
                                              final String expiryMonth,
                                              final String expiryYear,
                                              final String cvvNumber,
                                              final String issueNumber)
            throws ApiException;

    /**
     * Creates a national direct debit purchase transaction.
     */
    Transaction createDDPurchase(final double amount,
                                 final Currency currency,
                                 final String transactionId,
                                 final String customerName,
                                 final String bankCode,
                                 final String accountNumber,
                                 final String bankCountry,
                                 final String bankName)
            throws ApiException;

    /**
     * Creates a direct debit preauthorization transaction.
     */
    Transaction createDDPreauthorization(final double amount,
                                         final Currency currency,
                                         final String transactionId,
                                         final String customerName,
                                         final String cardNumber,
                                         final String expiryMonth,
                                         final String expiryYear,
                                         final String cvvNumber)
            throws ApiException;

    /**
     * Creates an invoice transaction.
     */
    Transaction createInvoice(final double amount,
                              final Currency currency,
                              final String transactionId)
            throws ApiException;

    /**
     * Creates an invoice transaction with no payment data.
     */
    Transaction createAddInvoice(final double amount,
                                 final Currency currency,
                                 final String transactionId)
            throws ApiException;

    /**
     * Creates a national direct debit refund based on a reference transaction.
     */
    Transaction createDDRefund(final Transaction base,
                               final String customerName,
                               final String bankCode,
                               final String accountNumber,
                               final String bankCountry,
                               final String bankName)
            throws ApiException;

    /**
     * Creates a recurring debit card transaction based on a reference transaction.
     */
    Transaction createRecurrence(final Transaction base,
                                 final String customerName,
                                 final app.payment.card.CardType cardType,
                                 final String cardNumber,
                                 final String expiryMonth,
                                 final String expiryYear,
                                 final String cvvNumber)
            throws ApiException;

    /**
     * Creates a SEPA direct debit transaction based on a reference transaction.
     */
    Transaction createReference(final Transaction base,
                                final String customerName,
                                final String cardNumber,
                                final String expiryMonth,
                                final String expiryYear,
                                final String cvvNumber)
            throws ApiException;

    /**
     * Creates an amount holder from amount, tip and quantity.
     */
    Amount createAmount(double amount, double tip, int quantity);

    /**
     * Creates a token transaction based on a reference transaction.
     */
    Transaction createTokenRecurrence(final Transaction base,
                                      final String token)
            throws ApiException;

    /**
     * Creates a debit card registration transaction.
     */
    Transaction createDebitCardRegistration(final String customerName,
                                            final app.payment.card.CardType cardType,
                                            final String cardNumber,
                                            final String expiryMonth,
                                            final String expiryYear,
                                            final String cvvNumber)
            throws ApiException;

    /**
     * Creates a debit card purchase transaction.
     */
    Transaction createDebitCardPurchase(final double amount,
                                        final Currency currency,
                                        final String transactionId,
                                        final String customerName,
                                        final app.payment.card.CardType cardType,
                                        final String cardNumber,
                                        final String expiryMonth,
                                        final String expiryYear,
                                        final String cvvNumber)
            throws ApiException;
}

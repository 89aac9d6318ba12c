package com.mobile.connect.payment;

import com.mobile.connect.payment.credit.CardType;

import debit.DirectDebitType;
import errors.ApiException;

/**
 * Factory for transactions and amounts.
 */
public interface TransactionFactory {

    /**
     * Creates a purchase transaction.
     */
    Transaction createPurchase(final double amount,
                               final Currency currency,
                               final String merchantTransactionId)
            throws ApiException;

    /**
     * Creates a refund transaction.
     */
    Transaction createRefund(final double amount,
                             final Currency currency,
                             final String merchantTransactionId)
            throws ApiException;

    /**
     * Creates a reversal transaction.
     */
    Transaction createReversal(final double amount,
                               final Currency currency,
                               final String merchantTransactionId)
            throws ApiException;

    /**
     * Creates a credit card registration transaction.
     */
    Transaction createCreditCardRegistration(final String registrationId,
                                             final String cardNumber,
                                             final String expiryMonth,
                                             final String expiryYear,
                                             final String cardHolder,
                                             final String securityCode)
            throws ApiException;

    /**
     * Creates a token registration transaction.
     */
    Transaction createTokenRegistration(final String token,
                                        final String language,
                                        final String customerPhone,
                                        final String transactionId)
            throws ApiException;

    /**
     * Creates a token purchase transaction.
     */
    Transaction createTokenPurchase(final String token,
                                    final double amount,
                                    final Currency currency,
                                    final String merchantTransactionId)
            throws ApiException;

    /**
     * Creates a credit card purchase transaction.
     */
    Transaction createCreditCardPurchase(final double amount,
                                         final Currency currency,
                                         final String merchantTransactionId,
                                         final String cardNumber,
                                         final String expiryMonth,
                                         final String expiryYear,
                                         final String securityCode,
                                         final String cardHolder,
                                         final String customerPhone)
            throws ApiException;

    /**
     * Creates a preauthorization transaction.
     */
    Transaction createPreauthorization(final double amount,
                                       final Currency currency,
                                       final String merchantTransactionId)
            throws ApiException;

    /**
     * Creates a direct debit registration transaction.
     */
    Transaction createDirectDebitRegistration(final String customerId,
                                              final DirectDebitType cardTypes,
                                              final String holderName,
                                              final String accountNumber,
                                              final String code,
                                              final String customerPhone)
            throws ApiException;


    /**
     * Creates a recurring direct debit transaction based on a reference transaction.
     */
    Transaction createDirectDebitRecurrence(final Transaction referenceTrx,
                                            final String referenceTrx2,
                                            final DirectDebitType cardTypes,
                                            final String holderName,
                                            final String amount,
                                            final String currency,
                                            final String description)
            throws ApiException;

    /**
     * Creates an international direct debit transaction.
     */
    Transaction createInternationalDirectDebit(final double amount,
                                               final Currency currency,
                                               final String message,
                                               final String holderName,
                                               final DirectDebitType cardTypes,
                                               final String bankCode,
                                               final String accountNumber,
                                               final String customerPhone,
                                               final String isoCountryCode)
            throws ApiException;

    /**
     * Creates a direct debit purchase transaction.
     */
    Transaction createDirectDebitPurchase(final double amount,
                                          final Currency currency,
                                          final String message,
                                          final String holderName,
                                          final String bankCode,
                                          final String accountNumber,
                                          final String customerPhone,
                                          final String merchantCustomerId)
            throws ApiException;

    /**
     * Creates a direct debit preauthorization transaction.
     */
    Transaction createDirectDebitPreauthorization(final double amount,
                                                  final Currency currency,
                                                  final String message,
                                                  final String holderName,
                                                  final String bankCode,
                                                  final String accountNumber,
                                                  final String customerPhone,
                                                  final String merchantCustomerId)
            throws ApiException;

    /**
     * Creates an invoice transaction.
     */
    Transaction createInvoice(final double amount,
                              final Currency currency,
                              final String message)
            throws ApiException;

    /**
     * Creates a capture transaction based on a reference transaction.
     */
    Transaction createReferenceCapture(final Transaction refTransaction,
                                       final String amount,
                                       final String currency,
                                       final String message,
                                       final String trxId,
                                       final String captureForm)
            throws ApiException;

    /**
     * Creates a refund transaction based on a reference transaction.
     */
    Transaction createReferenceRefund(final Transaction referenceTrx,
                                      final String amount,
                                      final String currency,
                                      final String message,
                                      final String refTransaction,
                                      final String referenceTrxId)
            throws ApiException;

    /**
     * Creates a credit card purchase transaction based on a reference transaction.
     */
    Transaction createReferenceCreditCardPurchase(final Transaction referenceTransaction,
                                                  final String trxId,
                                                  final CardType cardTypes,
                                                  final String pcnNumber,
                                                  final String expiryMonth,
                                                  final String expiryYear,
                                                  final String securityCode)
            throws ApiException;

    /**
     * Creates a cancellation transaction based on a reference transaction.
     */
    Transaction createReferenceCancellation(final Transaction refTransaction,
                                            final String paymentToken)
            throws ApiException;

    /**
     * Creates an amount holder from amount, tip and quantity.
     */
    Amount createAmount(double amount, double tip, int quantity);

    /**
     * Creates a purchase transaction with a code.
     */
    Transaction createPurchaseWithCode(final double amount,
                                       final Currency currency,
                                       final String merchantTransactionId,
                                       final String code)
            throws ApiException;

    /**
     * Creates a credit card registration transaction for a card type.
     */
    Transaction createCreditCardRegistrationByType(final String merchantId,
                                                   final CardType cardType,
                                                   final String token,
                                                   final String language,
                                                   final String customerPhone,
                                                   final String transactionId)
            throws ApiException;

    /**
     * Creates a credit card purchase transaction for a card type.
     */
    Transaction createCreditCardPurchaseByType(final double amount,
                                               final Currency currency,
                                               final String merchantTransactionId,
                                               final String merchantCustomerId,
                                               final CardType cardType,
                                               final String cardNumber,
                                               final String expiryMonth,
                                               final String expiryYear,
                                               final String securityNumber)
            throws ApiException;
}

/*
 * Builds payment requests for each kind of transaction the TransactionFactory interface offers,
 * each one a new PaymentRequestImpl tagged with a TransactionType. Methods that take an amount
 * call the value constructor, which validates amount, currency and type and stores the
 * transactionId argument as the request's description, cut to 100 characters. Methods that take a
 * base Transaction call the copying constructor instead. Card, bank account and token fields are
 * then passed to helper classes along with the request, and the same object is returned.
 * Registration methods have no amount of their own and delegate to a purchase or preauthorization
 * method with 0.01 EURO.
 */
package com.mobile.connect.payment;

import errors.ApiException;
import app.payment.card.CardPaymentParams;
import app.payment.card.CardType;
import com.mobile.connect.payment.credit.CreditCard2;
import com.mobile.connect.payment.directdebit.BankAccountDirectDebit;
import com.mobile.connect.payment.directdebit.SepaDirectDebit;
import app.token.TokenHolder;

/**
 * Holds no fields, so one instance can serve any number of callers.
 */
public class PaymentRequestFactoryImpl implements TransactionFactory {
    /**
     * {@inheritDoc}
     */
    @Override
    public Transaction createAddInvoice(final double amount, final Currency currency, final String transactionId)
            throws ApiException {
        // No payment details are attached: the result is a GENERIC request holding only amount,
        // currency and the transactionId stored as its description.
        return new PaymentRequestImpl(amount, currency, TransactionType.GENERIC, transactionId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Transaction createDebitCardRegistration(final String customerName, final CardType cardType,
            final String cardNumber, final String expiryMonth, final String expiryYear, final String cvvNumber)
            throws ApiException {
        // Registration is a debit card purchase of 0.01 EURO with an empty transactionId, so the
        // request's description ends up as ""; the card fields pass through unchanged.
        return this.createDebitCardPurchase(0.01, Currency.EURO, "", customerName, cardType, cardNumber, expiryMonth,
                expiryYear, cvvNumber);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Transaction createDDRegistration(final String customerName, final String cardNumber,
            final String expiryMonth, final String expiryYear, final String cvvNumber,
            final String accountHolderName) throws ApiException {
        // The fixed text "direct debit tokenization" goes in as the transactionId, and
        // accountHolderName is passed in the issueNumber position of
        // createDDInternationalPurchase.
        return this.createDDInternationalPurchase(0.01, Currency.EURO, "direct debit tokenization", customerName,
                cardNumber, expiryMonth, expiryYear, cvvNumber, accountHolderName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Transaction createDDInternationalPurchase(final double amount, final Currency currency,
            final String transactionId, final String customerName, final String cardNumber, final String expiryMonth,
            final String expiryYear, final String cvvNumber, final String issueNumber) throws ApiException {
        // The constructor throws ApiException before any field is set when amount is negative or
        // currency is null.
        final PaymentRequestImpl request = new PaymentRequestImpl(amount, currency,
                TransactionType.DIRECT_DEBIT_INTERNATIONAL, transactionId);
        // The helper receives the request after construction, so anything it writes lands on top
        // of the constructor's defaults; its argument order is card number, month, name, year,
        // CVV, issue number.
        SepaDirectDebit.populateSepaUpdate(request, cardNumber, expiryMonth, customerName, expiryYear, cvvNumber,
                issueNumber);
        return request;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Transaction createPreauthorization(final double amount, final Currency currency,
            final String transactionId) throws ApiException {
        // Only the transaction type sets this apart from the other bare requests:
        // BLANK_CREDIT_CARD, with no card fields attached.
        return new PaymentRequestImpl(amount, currency, TransactionType.BLANK_CREDIT_CARD, transactionId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Transaction createRefund(final double amount, final Currency currency, final String transactionId)
            throws ApiException {
        // The type is BLANK_DIRECT_DEBIT_INTERNATIONAL and no account fields are attached; any
        // further data must be set on the returned Transaction.
        return new PaymentRequestImpl(amount, currency, TransactionType.BLANK_DIRECT_DEBIT_INTERNATIONAL,
                transactionId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Transaction createReversal(final double amount, final Currency currency, final String transactionId)
            throws ApiException {
        // The type is BLANK_DEBIT_CARD; an amount of 0 passes the constructor's check, and a
        // negative one throws.
        return new PaymentRequestImpl(amount, currency, TransactionType.BLANK_DEBIT_CARD, transactionId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Transaction createCCPurchase(final double amount, final Currency currency, final String transactionId,
            final String customerName, final com.mobile.connect.payment.credit.CardType cardType,
            final String cardNumber, final String expiryMonth, final String expiryYear, final String cvvNumber)
            throws ApiException {
        final PaymentRequestImpl request = new PaymentRequestImpl(amount, currency, TransactionType.CREDIT_CARD,
                transactionId);
        // The expiry year is passed before the expiry month here, the reverse of this method's own
        // parameter order.
        CreditCard2.populateCreditCard(request, customerName, cardType, cardNumber, expiryYear, expiryMonth, cvvNumber);
        return request;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Transaction createRecurrence(final Transaction base, final String customerName, final CardType cardType,
            final String cardNumber, final String expiryMonth, final String expiryYear, final String cvvNumber)
            throws ApiException {
        // Amount, currency, description and the copied slots come from base, and the type is set
        // to DEBIT_CARD. The card helper then writes over whatever slots it sets.
        final PaymentRequestImpl request = new PaymentRequestImpl(base, TransactionType.DEBIT_CARD);
        CardPaymentParams.build(request, customerName, cardType, cardNumber, expiryYear, expiryMonth, cvvNumber);
        return request;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Transaction createReference(final Transaction base, final String customerName, final String cardNumber,
            final String expiryMonth, final String expiryYear, final String cvvNumber) throws ApiException {
        // Base's raw amount, currency and description seed the new request, and the copy step
        // brings over its params slots, extras, Amount, capture method and reference before the
        // SEPA helper runs.
        final PaymentRequestImpl request = new PaymentRequestImpl(base, TransactionType.DIRECT_DEBIT_INTERNATIONAL);
        // This uses the same helper and argument order as createDDPreauthorization, so the two
        // differ only in where amount, currency and slots come from.
        SepaDirectDebit.populateSepaDebit(request, customerName, cardNumber, expiryMonth, expiryYear, cvvNumber);
        return request;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Transaction createTokenRegistration(final String customerName, final String cardNumber,
            final String expiryMonth, final String expiryYear) throws ApiException {
        // Token registration is a direct debit preauthorization of 0.01 EURO with an empty
        // transactionId and an empty CVV string, not null.
        return this.createDDPreauthorization(0.01, Currency.EURO, "", customerName, cardNumber, expiryMonth,
                expiryYear, "");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Transaction createPurchase(final String token, final double amount, final Currency currency,
            final String transactionId) throws ApiException {
        final PaymentRequestImpl request = new PaymentRequestImpl(amount, currency, TransactionType.TOKEN,
                transactionId);
        // The token is attached after construction; createTokenPurchase does the same thing with
        // its arguments in a different order.
        TokenHolder.setToken(request, token);
        return request;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Transaction createInvoice(final double amount, final Currency currency, final String transactionId)
            throws ApiException {
        return new PaymentRequestImpl(amount, currency, TransactionType.BLANK_DIRECT_DEBIT_NATIONAL, transactionId);
    }

    @Override
    public Amount createAmount(final double netAmount, final double taxAmount, final int tax) {
        // Builds a plain value object; none of the three figures is checked here, unlike the
        // transaction constructors.
        return new DefaultAmount(netAmount, taxAmount, tax);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Transaction createDDPurchase(final double amount, final Currency currency, final String transactionId,
            final String customerName, final String bankCode, final String accountNumber, final String bankCountry,
            final String bankName) throws ApiException {
        // A national direct debit filled from name, account number, bank code, bank country and bank name.
        final PaymentRequestImpl request = new PaymentRequestImpl(amount, currency, TransactionType.DIRECT_DEBIT_NATIONAL, transactionId);
        // The account number precedes the bank code in the helper call, the reverse of this
        // method's parameter order.
        BankAccountDirectDebit.populateBankAccount(request, customerName, accountNumber, bankCode, bankCountry, bankName);
        return request;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Transaction createDDPreauthorization(final double amount, final Currency currency,
            final String transactionId, final String customerName, final String cardNumber, final String expiryMonth,
            final String expiryYear, final String cvvNumber) throws ApiException {
        final PaymentRequestImpl request = new PaymentRequestImpl(amount, currency,
                TransactionType.DIRECT_DEBIT_INTERNATIONAL, transactionId);
        // The name comes first here, unlike populateSepaUpdate in createDDInternationalPurchase,
        // where the card number leads.
        SepaDirectDebit.populateSepaDebit(request, customerName, cardNumber, expiryMonth, expiryYear, cvvNumber);
        return request;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Transaction createDebitCardPurchase(final double amount, final Currency currency,
            final String transactionId, final String customerName, final CardType cardType, final String cardNumber,
            final String expiryMonth, final String expiryYear, final String cvvNumber) throws ApiException {
        final PaymentRequestImpl request = new PaymentRequestImpl(amount, currency, TransactionType.DEBIT_CARD,
                transactionId);
        // The year is passed before the month, the same as the card helper call in
        // createRecurrence.
        CardPaymentParams.build(request, customerName, cardType, cardNumber, expiryYear, expiryMonth, cvvNumber);
        return request;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Transaction createDDRefund(final Transaction base, final String customerName, final String bankCode, final String accountNumber, final String bankCountry,
            final String bankName) throws ApiException {
        // Base's amount, currency and description are kept and the type switches to
        // DIRECT_DEBIT_NATIONAL; the bank helper then writes over copied values wherever its slots
        // overlap.
        final PaymentRequestImpl request = new PaymentRequestImpl(base, TransactionType.DIRECT_DEBIT_NATIONAL);
        BankAccountDirectDebit.populateBankAccount(request, customerName, accountNumber, bankCode, bankCountry, bankName);
        return request;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Transaction createTokenPurchase(final double amount, final Currency currency, final String transactionId,
            final String token) throws ApiException {
        final PaymentRequestImpl request = new PaymentRequestImpl(amount, currency, TransactionType.TOKEN,
                transactionId);
        // The result matches createPurchase apart from parameter order: createTokenPurchase(10.0,
        // c, "id", t) builds the same request as createPurchase(t, 10.0, c, "id").
        TokenHolder.setToken(request, token);
        return request;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Transaction createCCRegistration(final String customerName,
            final com.mobile.connect.payment.credit.CardType cardType, final String cardNumber,
            final String expiryMonth, final String expiryYear, final String cvvNumber) throws ApiException {
        // Credit card registration charges 0.01 EURO under an empty transactionId through
        // createCCPurchase, so checks and field filling are the same as for a purchase.
        return this.createCCPurchase(0.01, Currency.EURO, "", customerName, cardType, cardNumber, expiryMonth,
                expiryYear, cvvNumber);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Transaction createCCRecurrence(final Transaction base, final String customerName,
            final com.mobile.connect.payment.credit.CardType cardType, final String cardNumber,
            final String expiryMonth, final String expiryYear, final String cvvNumber) throws ApiException {
        // The copy from base runs first, and the credit card helper then writes its fields over
        // any copied slots they share.
        final PaymentRequestImpl request = new PaymentRequestImpl(base, TransactionType.CREDIT_CARD);
        CreditCard2.populateCreditCard(request, customerName, cardType, cardNumber, expiryYear, expiryMonth, cvvNumber);
        return request;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Transaction createTokenRecurrence(final Transaction base, final String token) throws ApiException {
        // Only the type and token change; amount, currency, description, params slots, extras,
        // Amount, capture method and reference all come from base.
        final PaymentRequestImpl request = new PaymentRequestImpl(base, TransactionType.TOKEN);
        TokenHolder.setToken(request, token);
        return request;
    }
}

/*
 * Drives PaymentRequestFactoryImpl directly, without a network. Each rejected input runs through
 * assertRejected, and the accepted cases read the built transaction back through the card and
 * account wrappers to check which normalized value lands in which field.
 */
package com.mobile.connect.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import app.payment.card.CardPaymentParams;
import com.mobile.connect.payment.credit.CardType;
import com.mobile.connect.payment.credit.CreditCard2;
import com.mobile.connect.payment.directdebit.BankAccountDirectDebit;
import com.mobile.connect.payment.directdebit.SepaDirectDebit;

import errors.ApiException;
import errors.ErrorCodes;

import org.junit.Test;

/** Building transactions: input checks with their error codes, and each value in its slot. */
public class PaymentRequestFactoryImplTest {

    private final TransactionFactory factory = new PaymentRequestFactoryImpl();

    /**
     * Lets the lambdas throw the checked ApiException that the factory methods declare.
     */
    private interface Build {
        Transaction run() throws ApiException;
    }

    /**
     * fail() throws an AssertionError, which the catch does not take, so accepted input fails the
     * test; a thrown ApiException is compared by code only.
     */
    private static void assertRejected(ErrorCodes expected, Build build) {
        try {
            build.run();
            fail("accepted, expected " + expected);
        } catch (ApiException e) {
            assertEquals(expected, e.getError());
        }
    }

    /**
     * Amount, currency, order text, holder and card type stay fixed, so each call varies only the
     * card fields.
     */
    private Transaction visa(String number, String month, String year, String cvv) throws ApiException {
        return factory.createCCPurchase(9.99, Currency.US_DOLLAR, "Order 1", "Jane Doe", CardType.VISA,
                number, month, year, cvv);
    }

    @Test
    public void invalidCardInputIsRejectedWithItsErrorCode() {
        // Differs from the accepted 4111111111111111 only in its last digit.
        assertRejected(ErrorCodes.invalidNumber(), () -> visa("4111111111111112", "12", "2030", "123"));
        // Spaces are not accepted as separators, while the dashes in
        // cardExpiryKeepsMonthAndYearInTheirSlots are stripped.
        assertRejected(ErrorCodes.invalidNumber(), () -> visa("4111 1111 1111 1111", "12", "2030", "123"));
        // The month needs two digits and the year four, so "1" and "30" fail.
        assertRejected(ErrorCodes.invalidMonth(), () -> visa("4111111111111111", "1", "2030", "123"));
        assertRejected(ErrorCodes.invalidYear(), () -> visa("4111111111111111", "12", "30", "123"));
        // Three CVV digits pass; two fail.
        assertRejected(ErrorCodes.invalidCvv(), () -> visa("4111111111111111", "12", "2030", "12"));
        // A negative amount alone is enough to fail; the card fields here are all valid.
        assertRejected(ErrorCodes.invalidAmount(), () -> factory.createCCPurchase(-1, Currency.EURO, "x",
                "Jane Doe", CardType.VISA, "4111111111111111", "12", "2030", "123"));
        // An empty holder on a debit card reports invalidCardHolder, not invalidName.
        assertRejected(ErrorCodes.invalidCardHolder(), () -> factory.createDebitCardPurchase(5, Currency.EURO,
                "x", "", app.payment.card.CardType.MAESTRO, "6759649826438453", "12", "2030", "123"));
    }

    @Test
    public void cardExpiryKeepsMonthAndYearInTheirSlots() throws ApiException {
        // Dashes are removed from the number and a null CVV is stored as the empty string; the
        // month keeps its leading zero.
        CreditCard2 card = CreditCard2.create(visa("4111-1111-1111-1111", "07", "2030", null));
        assertEquals("07", card.getMonth());
        assertEquals("2030", card.getYear());
        assertEquals("4111111111111111", card.getNumber());
        assertEquals("", card.getCvv());

        CardPaymentParams debit = CardPaymentParams.wrap(factory.createDebitCardPurchase(5, Currency.EURO, "x",
                "Jane Doe", app.payment.card.CardType.MAESTRO, "6759649826438453", "03", "2029", "123"));
        assertEquals("03", debit.getMonth());
        assertEquals("2029", debit.getYear());
        assertEquals(app.payment.card.CardType.MAESTRO, debit.getType());
    }

    @Test
    public void directDebitsFillTheirSlotsAndCheckIbanAndCountry() throws ApiException {
        // Spaces are dropped from the IBAN and the BIC is upper-cased; the mandate fields are
        // stored as given.
        SepaDirectDebit sepa = SepaDirectDebit.create(factory.createDDInternationalPurchase(10, Currency.EURO, "x",
                "John Roe", "DE89 3704 0044 0532 0130 00", "cobadeffxxx", "MANDATE-1", "2030-01-31", "2029-12-01"));
        assertEquals("John Roe", sepa.getName());
        assertEquals("DE89370400440532013000", sepa.getIban());
        assertEquals("COBADEFFXXX", sepa.getBic());
        assertEquals("MANDATE-1", sepa.getMandateId());
        assertEquals("2029-12-01", sepa.getDateOfSignature());
        // Changing the check digits from 89 to 88 makes the IBAN invalid.
        assertRejected(ErrorCodes.invalidIban(), () -> factory.createDDInternationalPurchase(10, Currency.EURO, "x",
                "John Roe", "DE88370400440532013000", "COBADEFFXXX", null, null, null));
        // Dots, unlike spaces, are not stripped, so this IBAN fails too.
        assertRejected(ErrorCodes.invalidIban(), () -> factory.createDDInternationalPurchase(10, Currency.EURO, "x",
                "John Roe", "DE89.3704.0044.0532.0130.00", "COBADEFFXXX", null, null, null));
        // Passed to createDDPreauthorization, "cobadeffxxx" is rejected as invalidBankCode,
        // although createDDInternationalPurchase accepted the same text as a BIC.
        assertRejected(ErrorCodes.invalidBankCode(), () -> factory.createDDPreauthorization(10, Currency.EURO, "x",
                "John Roe", "DE89370400440532013000", "cobadeffxxx", "DE", null));

        // The dash in the bank code is removed, and a null bank name comes back as the empty
        // string.
        BankAccountDirectDebit bank = BankAccountDirectDebit.create(factory.createDDPurchase(10, Currency.EURO, "x",
                "John Roe", "370-40044", "0532013000", "DE", null));
        assertEquals("John Roe", bank.getName());
        assertEquals("0532013000", bank.getAccountNumber());
        assertEquals("37040044", bank.getBankIdentifier());
        assertEquals("DE", bank.getBankCountry());
        assertEquals("", bank.getBankName());
        // Only a two-letter country passes, so "DEU" is rejected.
        assertRejected(ErrorCodes.invalidCountry(), () -> factory.createDDPurchase(10, Currency.EURO, "x",
                "John Roe", "37040044", "0532013000", "DEU", null));
    }
}

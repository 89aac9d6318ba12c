/*
 * Checks raw card input and writes it into the params map of a Transaction under cc_ keys, but
 * only after every check has run. An instance holds nothing but a reference to that Transaction.
 * Its getters read the map back and mask rewrites entries in place, so every CreditCard2 built on
 * the same Transaction sees the same values. populateCreditCard is the only caller of the private
 * setters.
 */
package com.mobile.connect.payment.credit;

import errors.ApiException;
import errors.ErrorCodes;
import com.mobile.connect.payment.Transaction;

public class CreditCard2 implements CreditCardData {

    private static final String TYPE_KEY = "cc_type";
    private static final String NAME_KEY = "cc_name";
    private static final String NUMBER_KEY = "cc_number";
    private static final String YEAR_KEY = "cc_year";
    private static final String MONTH_KEY = "cc_month";
    private static final String CVV_KEY = "cc_cvv";

    private Transaction request;

    private CreditCard2(Transaction request) {
        this.request = request;
    }

    public static void populateCreditCard(Transaction request, String name,
                                          CardType type, String number, String year, String month, String cvv) throws ApiException {

        ApiException.checkNotNull(name, ErrorCodes.invalidName());
        ApiException.checkArgument(name.length() > 0, ErrorCodes.invalidName());

        ApiException.checkNotNull(number, ErrorCodes.invalidNumber());
        // Dashes are allowed here and stripped on the next line, so the 12 to 19 length bound
        // counts digits only. For example, "1234-5678-9012-3456" becomes 16 digits.
        ApiException.checkArgument(number.matches("[0-9-]+"), ErrorCodes.invalidNumber());
        number = number.replace("-", "");
        ApiException.checkArgument(number.length() >= 12 && number.length() <= 19,
                ErrorCodes.invalidNumber()
        );
        ApiException.checkArgument(isValidLuhn(number), ErrorCodes.invalidNumber());

        ApiException.checkNotNull(month, ErrorCodes.invalidMonth());
        // Month and year are checked only for length, not for digits or range.
        ApiException.checkArgument(month.length() == 2, ErrorCodes.invalidMonth());

        ApiException.checkNotNull(year, ErrorCodes.invalidYear());
        ApiException.checkArgument(year.length() == 4, ErrorCodes.invalidYear());

        // The CVV is optional. When it is given, it must be 3 or 4 digits.
        if (cvv != null) {
            ApiException.checkArgument(cvv.matches("[0-9]+"), ErrorCodes.invalidCvv());
            ApiException.checkArgument(cvv.length() >= 3 && cvv.length() <= 4,
                    ErrorCodes.invalidCvv());
        }

        ApiException.checkNotNull(type, ErrorCodes.invalidCardType());

        // All writes come after the checks above.
        CreditCard2 creditCard = CreditCard2.create(request);

        // A missing CVV is stored as an empty string rather than left unset.
        if (cvv == null) {
            creditCard.setCvv("");
        } else {
            creditCard.setCvv(cvv);
        }
        creditCard.setMonth(month);
        creditCard.setType(type);
        creditCard.setYear(year);
        creditCard.setNumber(number);
        creditCard.setName(name);
    }

    /** Checks the digits of the given value with the Luhn checksum. */
    public static boolean isValidLuhn(String value) {
        // Any non-digit is dropped first, so "4-2" is checked as "42". Input with no digits at all
        // is invalid.
        String temp = value.replaceAll("[^0-9]", "");
        if (temp.length() == 0) {
            return false;
        }

        // Reversing puts the check digit at index 0. The odd indexes are then every second digit
        // from the right, the ones Luhn doubles.
        String reversed = new StringBuffer(temp).reverse().toString();

        int sum = 0;
        // doubled[d] is 2d with its two digits added, which is 2d - 9 when 2d exceeds 9, e.g.
        // doubled[7] = 14 - 9 = 5. For "18": reversed "81", 8 + doubled[1] = 10, and 10 % 10 == 0,
        // so it passes.
        final int[] doubled = new int[] { 0, 2, 4, 6, 8, 1, 3, 5, 7, 9 };
        for (int i = 0; i < reversed.length(); i++) {
            int digit = Character.digit(reversed.charAt(i), 10);
            if (i % 2 == 1) {
                digit = doubled[digit];
            }

            sum += digit;
        }

        return sum % 10 == 0;
    }

    private void setCvv(String cvv) {
        request.getParams().put(CVV_KEY, cvv);
    }

    private void setMonth(String month) {
        request.getParams().put(MONTH_KEY, month);
    }

    private void setNumber(String number) {
        request.getParams().put(NUMBER_KEY, number);
    }

    private void setType(CardType type) {
        request.getParams().put(TYPE_KEY, type.getCode());
    }

    private void setYear(String year) {
        request.getParams().put(YEAR_KEY, year);
    }

    private void setName(String name) {
        request.getParams().put(NAME_KEY, name);
    }

    public static CreditCard2 create(Transaction request) {
        return new CreditCard2(request);
    }

    @Override
    public String getNumber() {
        return (String) request.getParams().get(NUMBER_KEY);
    }

    @Override
    public CardType getType() {
        // Yields null when no type is stored or when the stored code matches no CardType.
        return CardType.fromCode((String) request.getParams().get(TYPE_KEY));
    }

    @Override
    public String getMonth() {
        return (String) request.getParams().get(MONTH_KEY);
    }

    @Override
    public String getCvv() {
        return (String) request.getParams().get(CVV_KEY);
    }

    @Override
    public String getYear() {
        return (String) request.getParams().get(YEAR_KEY);
    }

    @Override
    public String getName() {
        return (String) request.getParams().get(NAME_KEY);
    }

    @Override
    public void mask() {
        // The CVV is cleared even when no number is stored.
        setCvv("");
        if (getNumber() == null) {
            return;
        }
        String number = this.getNumber();
        // Numbers of four digits or fewer are kept whole, while "123456789012" becomes "9012".
        if (number.length() > 4) {
            number = number.substring(number.length() - 4);
        }
        setNumber(number);
    }

}

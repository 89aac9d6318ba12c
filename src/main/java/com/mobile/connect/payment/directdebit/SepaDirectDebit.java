/*
 * Validates SEPA direct-debit input (holder name, IBAN and BIC) and stores it in a Transaction's
 * params map under dd_ keys. Instances only wrap that Transaction, so the getters and mask share
 * the map with anything else that uses it. populateSepaDebit fills the account fields, while
 * populateSepaUpdate writes the IBAN, BIC, name and the mandate and date fields onto a
 * PaymentRequestImpl. Both route the IBAN through normalizeIban and the mod-97 check in
 * isValidIban.
 */
package com.mobile.connect.payment.directdebit;

import com.mobile.connect.payment.PaymentRequestImpl;
import com.mobile.connect.payment.Transaction;

import errors.ApiException;
import errors.ErrorCodes;

import java.math.BigInteger;

public final class SepaDirectDebit implements SepaDebitData {

    protected static final String BANK_NAME_KEY = "dd_bank_name";

    protected static final String NAME_KEY = "dd_name";

    private static final String IBAN_KEY = "dd_iban";

    private static final String BIC_KEY = "dd_bic";

    private static final String BANK_COUNTRY_KEY = "dd_bank_country";

    private static final String DATE_OF_SIGNATURE_KEY = "dd_date_of_signature";

    private static final String DUE_DATE_KEY = "dd_due_date";

    private static final String MANDATE_ID_KEY = "dd_mandate_id";

    private Transaction request;

    private SepaDirectDebit(Transaction request) {
      this.request = request;
    }

    public static void populateSepaDebit(Transaction request,
                                         String name, String iban, String bic, String bankCountry, String bankName
    ) throws ApiException {

        ApiException.checkNotNull(name, ErrorCodes.invalidName());
        ApiException.checkArgument(name.length() > 0, ErrorCodes.invalidName());

        ApiException.checkNotNull(iban, ErrorCodes.invalidNumber());
        // The pattern runs before normalizeIban, so spaces and lowercase letters are rejected
        // here, and normalizing only strips dashes.
        ApiException.checkArgument(iban.matches("[0-9A-Z-]+"), ErrorCodes.invalidNumber());
        iban = normalizeIban(iban);
        // An all-dash value passes the pattern but is empty after stripping.
        ApiException.checkArgument(iban.length() > 0, ErrorCodes.invalidNumber());
        ApiException.checkArgument(isValidIban(iban), ErrorCodes.invalidNumber());

        ApiException.checkNotNull(bic, ErrorCodes.invalidBankCode());
        // The BIC may be empty. After stripping it must have 0, 8 or 11 characters, e.g.
        // "ABCD-EF-GH" becomes the 8-character "ABCDEFGH".
        ApiException.checkArgument(bic.matches("[0-9A-Z-]*"), ErrorCodes.invalidBankCode());
        bic = normalizeSignature(bic);
        ApiException.checkArgument(bic.length() == 0 | bic.length() == 8
                | bic.length() == 11, ErrorCodes.invalidBankCode());

        SepaDirectDebit directDebit = SepaDirectDebit.create(request);
        directDebit.setName(name);
        directDebit.setIban(iban);
        directDebit.setBic(bic);
        // bankCountry is stored exactly as given, with no checks.
        directDebit.setBankCountry(bankCountry);

        // A null bank name becomes an empty string.
        if(bankName != null) {
          directDebit.setBankName(bankName);
        } else {
          directDebit.setBankName("");
        }
    }


    /**
     * Adds the update parameters to the payment request.
     *
     * @param paymentRequest
     *            the {@link PaymentRequestImpl} object.
     * @param iban
     *            the IBAN for the direct debit.
     * @param bic
     *            the BIC for the direct debit.
     * @param name
     *            the name of the direct debit.
     */
    public static void populateSepaUpdate(PaymentRequestImpl paymentRequest,
                                          String iban, String bic, String name, String mandateId, String dueDate, String dateOfSignature
    ) throws ApiException {

        ApiException.checkNotNull(iban, ErrorCodes.invalidIban());
        // Unlike in populateSepaDebit, normalizing runs before the pattern, so spaces, dashes and
        // lowercase letters are accepted here. The pattern also admits an empty string, which
        // isValidIban then rejects.
        iban = normalizeIban(iban);
        ApiException.checkArgument(iban.matches("[0-9A-Z]*"), ErrorCodes.invalidIban());
        ApiException.checkArgument(isValidIban(iban), ErrorCodes.invalidIban());

        // A null BIC skips the checks and is passed to setBic as null. Name, mandateId, dueDate
        // and dateOfSignature are stored with no checks.
        if (bic != null) {
            bic = normalizeSignature(bic);
            ApiException.checkArgument(bic.matches("[0-9A-Z-]*"), ErrorCodes.invalidBic());
            ApiException.checkArgument(bic.length() == 0 | bic.length() == 8
                    | bic.length() == 11, ErrorCodes.invalidBic());
        }

        // A PaymentRequestImpl is accepted where create expects a Transaction, so these values
        // land in that request's params map.
        SepaDirectDebit request = SepaDirectDebit.create(paymentRequest);
        request.setIban(iban);
        request.setName(name);
        request.setBic(bic);
        request.setMandateId(mandateId);
        request.setDueDate(dueDate);
        request.setDateOfSignature(dateOfSignature);
    }


    private static String normalizeSignature(String bic) {
        return bic.replace(" ", "").replace("-", "").toUpperCase();
    }

    private static String normalizeIban(String iban) {
        return iban.replace(" ", "").replace("-", "").toUpperCase();
    }

    private void setBic(String bic) {
        this.request.getParams().put(BIC_KEY, bic);
    }

    private void setBankCountry(String bankCountry) {
        this.request.getParams().put(BANK_COUNTRY_KEY, bankCountry);
    }

    private void setBankName(String bankName) {
        this.request.getParams().put(BANK_NAME_KEY, bankName);
    }

    private void setDateOfSignature(String dateOfSignature) {
        this.request.getParams().put(DATE_OF_SIGNATURE_KEY, dateOfSignature);
    }

    private void setDueDate(String dueDate) {
        this.request.getParams().put(DUE_DATE_KEY, dueDate);
    }

    private void setIban(String iban) {
        this.request.getParams().put(IBAN_KEY, iban);
    }

    private void setMandateId(String mandateId) {
        this.request.getParams().put(MANDATE_ID_KEY, mandateId);
    }

    private void setName(String name) {
        this.request.getParams().put(NAME_KEY, name);
    }

    public static boolean isValidIban(String iban) {
        // Four or fewer characters leave nothing after the country code and check digits. Both
        // populate methods pass only digits and A to Z here, which is what the conversion below
        // expects.
        if (iban.length() <= 4) {
            return false;
        }

		/* Move first 4 characters to end */
        String countryCode = iban.substring(0, 2);
        String checkDigit = iban.substring(2, 4);
        // The first four characters move to the end, so "AB12345" becomes "345AB12".
        String rearranged = iban.substring(4) + countryCode + checkDigit;

		/* Convert to a number */
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < rearranged.length(); ++i) {
            int n = rearranged.charAt(i);
            if (n >= 'A' && n <= 'Z') // Capital alphabet
            {
                // 'A' is 65, so subtracting 55 maps A to 10 through Z to 35, and each letter
                // becomes two digits. "345AB12" turns into "345101112".
                n -= 55;
                builder.append(n);
            } else {
                builder.append(rearranged.charAt(i));
            }
        }

        // BigInteger holds the full digit string, which can be far longer than a long allows. The
        // IBAN is valid only when the remainder mod 97 is 1.
        BigInteger test = new BigInteger(builder.toString());
        return test.mod(new BigInteger("97")).intValue() == 1;
    }


    public static SepaDirectDebit create(Transaction request) {
      return new SepaDirectDebit(request);
    }

    @Override
    public String getBankName() {
      return (String) request.getParams().get(BANK_NAME_KEY);
    }

    @Override
    public String getBankCountry() {
      return (String) request.getParams().get(BANK_COUNTRY_KEY);
    }

    @Override
    public String getIban() {
      return (String) request.getParams().get(IBAN_KEY);
    }

    @Override
    public String getBic() {
      return (String) request.getParams().get(BIC_KEY);
    }

    @Override
    public String getName() {
      return (String) request.getParams().get(NAME_KEY);
    }

    public String getDateOfSignature() {
        return (String) request.getParams().get(DATE_OF_SIGNATURE_KEY);
    }

    public String getDueDate() {
        return (String) request.getParams().get(DUE_DATE_KEY);
    }

    public String getMandateId() {
        return (String) request.getParams().get(MANDATE_ID_KEY);
    }

    @Override
    public void mask() {
      // With no IBAN stored, there is nothing to mask.
      if (getIban() == null) {
        return;
      }
      String iban = this.getIban();
      // Values of four characters or fewer stay whole, while "AB12345" becomes "2345".
      if (iban.length() > 4) {
        iban = iban.substring(iban.length() - 4);
      }
      setIban(iban);
    }

}

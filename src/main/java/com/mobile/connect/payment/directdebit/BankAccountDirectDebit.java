/*
 * Validates direct-debit bank account input and stores it in a Transaction's params map under dd_
 * keys. An instance only wraps that Transaction, so its getters and mask read and rewrite the
 * shared map. The bank name and holder name keys use the same strings as in SepaDirectDebit, so
 * both classes read and write the same entries when given the same Transaction.
 */
package com.mobile.connect.payment.directdebit;

import com.mobile.connect.payment.Transaction;

import errors.ApiException;
import errors.ErrorCodes;

public final class BankAccountDirectDebit implements BankAccountData {

    protected static final String BANK_NAME_KEY = "dd_bank_name";

    protected static final String NAME_KEY = "dd_name";

    private static final String BANK_IDENTIFIER_KEY = "dd_bank_identifier";

    private static final String ACCOUNT_NUMBER_KEY = "dd_account_number";

    private static final String BANK_COUNTRY_KEY = "dd_bank_country";

    private Transaction request;

    private BankAccountDirectDebit(Transaction request) {
      this.request = request;
    }

    public static void populateBankAccount(Transaction request,
                                           String name, String accountNumber, String bankIdentifier, String bankCountry, String bankName
    ) throws ApiException {

        ApiException.checkNotNull(name, ErrorCodes.invalidName());
        ApiException.checkArgument(name.length() > 0, ErrorCodes.invalidName());

        ApiException.checkNotNull(accountNumber, ErrorCodes.invalidNumber());
        // Only digits and dashes pass. Dashes are then removed, and the length is checked again
        // because an all-dash value like "--" passes the pattern but leaves nothing.
        ApiException.checkArgument(accountNumber.matches("[0-9-]+"), ErrorCodes.invalidNumber());
        accountNumber = accountNumber.replace("-", "");
        ApiException.checkArgument(accountNumber.length() > 0, ErrorCodes.invalidNumber());

        ApiException.checkNotNull(bankIdentifier, ErrorCodes.invalidBankCode());
        // The bank identifier follows the same digits-and-dashes rule, so "370-400-44" is stored
        // as "37040044".
        ApiException.checkArgument(bankIdentifier.matches("[0-9-]+"), ErrorCodes.invalidBankCode());
        bankIdentifier = bankIdentifier.replace("-", "");
        ApiException.checkArgument(bankIdentifier.length() > 0, ErrorCodes.invalidBankCode());

        ApiException.checkNotNull(bankCountry, ErrorCodes.invalidCountry());
        // Only the length is checked, so any two characters are accepted as a country.
        ApiException.checkArgument(bankCountry.length() == 2, ErrorCodes.invalidCountry());

        // Writes start only after every check above.
        BankAccountDirectDebit directDebit = BankAccountDirectDebit.create(request);
        directDebit.setName(name);
        directDebit.setBankIdentifier(bankIdentifier);
        directDebit.setAccountNumber(accountNumber);
        directDebit.setBankCountry(bankCountry);

        // A null bank name is stored as an empty string, so the bank name key is set on every call
        // that reaches this point.
        if(bankName != null) {
          directDebit.setBankName(bankName);
        } else {
          directDebit.setBankName("");
        }
    }

    private void setAccountNumber(String accountNumber) {
        this.request.getParams().put(ACCOUNT_NUMBER_KEY, accountNumber);
    }

    private void setBankCountry(String bankCountry) {
        this.request.getParams().put(BANK_COUNTRY_KEY, bankCountry);
    }

    private void setBankIdentifier(String bankIdentifier) {
        this.request.getParams().put(BANK_IDENTIFIER_KEY, bankIdentifier);
    }

    private void setBankName(String bankName) {
        this.request.getParams().put(BANK_NAME_KEY, bankName);
    }

    private void setName(String name) {
        this.request.getParams().put(NAME_KEY, name);
    }

    public static BankAccountDirectDebit create(Transaction request) {
      return new BankAccountDirectDebit(request);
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
    public String getBankIdentifier() {
      return (String) request.getParams().get(BANK_IDENTIFIER_KEY);
    }

    @Override
    public String getAccountNumber() {
      return (String) request.getParams().get(ACCOUNT_NUMBER_KEY);
    }

    @Override
    public String getName() {
      return (String) request.getParams().get(NAME_KEY);
    }

    @Override
    public void mask() {
      // With no account number stored, there is nothing to mask.
      if (getAccountNumber() == null) {
        return;
      }
      String number = this.getAccountNumber();
      // Keeps the last four digits, so "1234567890" becomes "7890". Four or fewer are left as they
      // are.
      if (number.length() > 4) {
        number = number.substring(number.length() - 4);
      }
      setAccountNumber(number);
    }

}

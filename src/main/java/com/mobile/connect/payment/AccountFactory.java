/*
 * Turns a transaction's card or bank parameters into a one-element account list, and converts
 * account lists to and from Base64-encoded JSON. serialize writes every field that deserialize
 * reads, using JSON null for missing values. It includes the card type only for credit card
 * accounts. The class keeps no state.
 */
package com.mobile.connect.payment;

import android.util.Base64;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mobile.connect.payment.credit.CardType;

import errors.ApiException;
import errors.ErrorCodes;

public class AccountFactory implements AccountSerializer {

    /**
     * CREDIT_CARD reads cc_number and cc_name; any other type, including null, reads
     * dd_account_number and dd_name. A key absent from the params map leaves that field null.
     */
    public static ArrayList<Account> createAccountList(AccountType accountType, CardType creditCardType,
                                                       Transaction trx, String token) {
        PaymentAccount account = new PaymentAccount();
        account.setType(accountType).setCreditCardType(creditCardType);

        if (accountType == AccountType.CREDIT_CARD) {
            account.setDigits((String) trx.getParams().get("cc_number"));
            account.setHolder((String) trx.getParams().get("cc_name"));
        } else {
            account.setDigits((String) trx.getParams().get("dd_account_number"));
            account.setHolder((String) trx.getParams().get("dd_name"));
        }
        account.setToken(token);

        ArrayList<Account> accounts = new ArrayList<Account>();
        accounts.add(account);
        return accounts;
    }


    /**
     * Every element must be a PaymentAccount with a non-null type, or the cast or the getApiName
     * call throws.
     */
    @Override
    public String serialize(List<Account> accounts) {
        if (accounts == null) {
            throw new IllegalArgumentException("accounts may not be null!");
        }
        String serializedAccounts;
        try {
            JSONObject jsonStorage = new JSONObject();
            JSONArray jsonAccounts = new JSONArray();

            for (Account acc : accounts) {
                PaymentAccount pa = (PaymentAccount)acc;
                JSONObject jsonAccount = new JSONObject();
                jsonAccount.put("accountType", pa.getType().getApiName());
                if (pa.getType() == AccountType.CREDIT_CARD) {
                    jsonAccount.put("creditCardType", pa.getCreditCardType() != null
                            ? pa.getCreditCardType().toString() : JSONObject.NULL);
                }
                // Nulls are written as JSON null rather than left out, because getNullableString
                // in deserialize fails on a missing key.
                jsonAccount.put("digits", pa.getDigits() != null ? pa.getDigits() : JSONObject.NULL);
                jsonAccount.put("holder", pa.getHolder() != null ? pa.getHolder() : JSONObject.NULL);
                jsonAccount.put("token", pa.getToken() != null ? pa.getToken() : JSONObject.NULL);

                jsonAccounts.put(jsonAccount);
            }

            jsonStorage.put("formatVersion", "0.0.1");
            jsonStorage.put("accounts", jsonAccounts);
            serializedAccounts = jsonStorage.toString();
            // Encoding here and decoding in deserialize both use the platform default charset and
            // Base64.DEFAULT, so the two must change together.
            serializedAccounts = Base64.encodeToString(serializedAccounts.getBytes(), Base64.DEFAULT);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure is printed and an empty string is returned, so serialize never throws
            // JSONException to its caller.
            serializedAccounts = "";
        }

        return serializedAccounts;
    }

    @Override
    public List<Account> deserialize(String serializedAccounts) throws ApiException{
        if (serializedAccounts == null) {
            throw new IllegalArgumentException("string may not be null!");
        }

        // Malformed Base64 makes decode throw IllegalArgumentException, which escapes as is rather
        // than becoming ApiException.
        String accountsJson = new String(Base64.decode(serializedAccounts, Base64.DEFAULT));


        List<Account> accounts = new LinkedList<Account>();
        try {
            JSONObject jsonObject = new JSONObject(accountsJson);
            JSONArray jsonAccounts = jsonObject.getJSONArray("accounts");
            for (int i = 0; i < jsonAccounts.length(); i++) {
                JSONObject jsonAccount = jsonAccounts.getJSONObject(i);
                PaymentAccount pa = new PaymentAccount();

                // An unknown account type name or card type name throws IllegalArgumentException
                // from fromApiName or CardType.valueOf. Only JSONException, such as a missing
                // accounts array or key, becomes ApiException.
                pa.setType(AccountType.fromApiName(jsonAccount.getString("accountType")));
                if (pa.getType() == AccountType.CREDIT_CARD) {
                    String creditCardType = getNullableString(jsonAccount, "creditCardType");
                    pa.setCreditCardType(creditCardType != null ? CardType.valueOf(creditCardType) : null);
                }
                pa.setDigits(getNullableString(jsonAccount, "digits"));
                pa.setHolder(getNullableString(jsonAccount, "holder"));
                pa.setToken(getNullableString(jsonAccount, "token"));

                accounts.add(pa);
            }
        } catch (JSONException e) {
            throw new ApiException(ErrorCodes.deserializationFailed());
        }
        return accounts;
    }

    /**
     * get throws JSONException for an absent key, so the key must be present: a JSON null yields
     * Java null, and any other value goes through getString.
     */
    private static String getNullableString(JSONObject jsonAccount, String name) throws JSONException {
        Object value = jsonAccount.get(name);
        return value == JSONObject.NULL ? null : jsonAccount.getString(name);
    }

}

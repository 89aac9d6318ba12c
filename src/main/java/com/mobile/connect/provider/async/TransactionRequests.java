package com.mobile.connect.provider.async;

import com.mobile.connect.payment.TransactionType;
import com.mobile.connect.payment.credit.CreditCard2;
import com.mobile.connect.payment.directdebit.BankAccountDirectDebit;
import com.mobile.connect.payment.directdebit.SepaDirectDebit;
import com.mobile.connect.provider.ProviderTransaction;
import com.mobile.connect.provider.TokenType;

import app.payment.card.CardPaymentParams;
import errors.ApiException;
import errors.ErrorCodes;
import app.token.TokenHolder;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Utility methods for building transaction requests with the Payment Provider.
 */
public class TransactionRequests {

    /**
     * Collection path used for REGISTRATION, DEBIT and PREAUTHORIZATION, so each of these POSTs
     * creates a new transaction.
     */
    private static final String TRANSACTIONS_PATH = "/transactions";

    /**
     * Single-transaction path used only for CAPTURE. The placeholder is replaced with the
     * transaction's reference id.
     */
    private static final String TRANSACTION_PATH = "/transactions/{mobileIdentifier}";

    /**
     * The session placeholder is filled from the transaction's redirect URL value. The same value
     * is also sent as CRITERION.processorSessionIdentifier.
     */
    private static final String EXECUTE_PAYMENT_PATH
            = "/frontend/ExecutePayment;jsessionid={sessionIdentifier}";

    /**
     * The placeholder is replaced with the caller's identifier, and the query string is appended
     * after it.
     */
    private static final String LAST_SUCCESSFUL_PATH
            = "/transactions/{mobileIdentifier}/successful/last";


    /**
     * Build an HTTP request for a payment with a card or account.
     */
    public static HttpPost createExecutePaymentRequest(
            ProviderTransaction transaction,
            TransactionMethod transactionMethod,
            String applicationIdentifier,
            String shopperIdentifier,
            String deviceIdentifier,
            TransactionStateValidator onFailureValidator
    ) throws ApiException {

        // The URI is only a path, with no scheme or host.
        HttpPost request
                = new HttpPost(EXECUTE_PAYMENT_PATH.replace("{sessionIdentifier}",
                                                            transaction.getRedirectUrl()));

        // The form body keeps insertion order: payment method fields first, then criteria, then
        // the general fields.
        List<NameValuePair> requestParams = new LinkedList<NameValuePair>();

        // Payment Method
        addPaymentMethodParams(transaction, requestParams);

        // Criterions
        for (Map.Entry<String, String> entry : transaction.getPayment().getExtras().entrySet()) {
            // Each payment criterion gets a "CRITERION." prefix, so key "orderRef" becomes
            // "CRITERION.orderRef". A key that equals a fixed criterion name added below produces
            // two parameters with that name.
            requestParams.add(new BasicNameValuePair("CRITERION." + entry.getKey(),
                                                     entry.getValue()));
        }

        // General Parameters
        requestParams.add(new BasicNameValuePair("IDENTIFICATION.SHOPPERID", shopperIdentifier));

        requestParams.add(new BasicNameValuePair("CRITERION.processorSessionIdentifier",
                                                 transaction.getRedirectUrl()));

        // Usage is left out entirely when null. The name, address and contact fields below are
        // always added, even when their values are null.
        if (transaction.getPayment().getReturnUrl() != null) {
            requestParams.add(new BasicNameValuePair("PRESENTATION.USAGE",
                                                     transaction.getPayment().getReturnUrl()));
        }

        requestParams.add(new BasicNameValuePair("NAME.GIVEN",
                                                 transaction.getPayment().getOrderId()));
        requestParams.add(new BasicNameValuePair("NAME.FAMILY",
                                                 transaction.getPayment().getToken()));
        requestParams.add(new BasicNameValuePair("ADDRESS.STREET",
                                                 transaction.getPayment().getLanguage()));
        requestParams.add(new BasicNameValuePair("ADDRESS.ZIP",
                                                 transaction.getPayment().getTransactionId()));
        requestParams.add(new BasicNameValuePair("ADDRESS.CITY",
                                                 transaction.getPayment().getCustomerName()));
        requestParams.add(new BasicNameValuePair("ADDRESS.STATE",
                                                 transaction.getPayment().getCustomerId()));
        requestParams.add(new BasicNameValuePair("ADDRESS.COUNTRY",
                                                 transaction.getPayment().getMerchantId()));
        requestParams.add(new BasicNameValuePair("CONTACT.EMAIL",
                                                 transaction.getPayment().getCardHolder()));
        requestParams.add(new BasicNameValuePair("CONTACT.IP",
                                                 transaction.getPayment().getMerchantName()));

        // Capture method is sent only for DEBIT and PREAUTHORIZATION. REGISTRATION and CAPTURE
        // never send it, even when it is set.
        if ((transactionMethod == TransactionMethod.DEBIT
             || transactionMethod == TransactionMethod.PREAUTHORIZATION)
            && (transaction.getPayment().getCaptureMethod() != null)
            ) {
            requestParams.add(new BasicNameValuePair("CRITERION.captureMethod",
                                                     transaction.getPayment().getCaptureMethod().getCode()));
        }

        // The three location criteria are added together or not at all.
        if (transaction.getPayment().getAmount() != null) {
            requestParams.add(new BasicNameValuePair("CRITERION.latitude",
                                                     transaction.getPayment().getAmount().getAmount()));
            requestParams.add(new BasicNameValuePair("CRITERION.longitude",
                                                     transaction.getPayment().getAmount().getTip()));
            requestParams.add(new BasicNameValuePair("CRITERION.horizontalAccuracy",
                                                     transaction.getPayment().getAmount().getQuantity()));
        }

        UrlEncodedFormEntity entity;
        // Only this encoding step can fail in this method. The transaction is reset to the
        // validator's current state before the ApiException is thrown.
        try {
            entity = new UrlEncodedFormEntity(requestParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            transaction.setState(onFailureValidator.getCurrentState());
            throw new ApiException(ErrorCodes.requestEncodingFailed(e.getLocalizedMessage()));
        }

        request.setEntity(entity);
        // The charset is declared in the header so it matches the UTF-8 encoding of the body.
        request.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

        return request;
    }


    /**
     * Build an HTTP request to get the last successful transaction for an identifier.
     */
    public static final HttpGet createLastSuccessfulRequest(
            String identifier,
            String applicationIdentifier,
            String deviceIdentifier,
            String profileToken
    ) throws ApiException {

        // The three credentials travel in the query string and are URL-encoded as UTF-8. The
        // identifier goes into the path as given.
        List<NameValuePair> query = new LinkedList<NameValuePair>();
        query.add(new BasicNameValuePair("applicationIdentifier", applicationIdentifier));
        query.add(new BasicNameValuePair("deviceIdentifier", deviceIdentifier));
        query.add(new BasicNameValuePair("profileToken", profileToken));

        // Example: identifier "abc" gives
        // "/transactions/abc/successful/last?applicationIdentifier=...&deviceIdentifier=...&profileToken=...".
        String path = LAST_SUCCESSFUL_PATH.replace("{mobileIdentifier}", identifier) + "?"
                      + URLEncodedUtils.format(query, "UTF-8");

        return new HttpGet(path);
    }

    /**
     * Build an HTTP request for a transaction.
     */
    public static final HttpPost createTransactionRequest(
            ProviderTransaction transaction,
            TransactionMethod transactionMethod,
            String applicationIdentifier,
            String deviceIdentifier,
            String profileToken,
            TransactionStateValidator onFailureValidator
    ) throws ApiException {

        HttpPost request = null;

        // REGISTRATION, DEBIT and PREAUTHORIZATION create a new transaction. CAPTURE posts to the
        // existing one, addressed by its reference id.
        switch (transactionMethod) {

            case REGISTRATION:
            case DEBIT:
            case PREAUTHORIZATION:
                request = new HttpPost(TRANSACTIONS_PATH);
                break;

            case CAPTURE:
                request = new HttpPost(TRANSACTION_PATH.replace("{mobileIdentifier}",
                                                                transaction.getReferenceId()));
                break;
        }

        List<NameValuePair> requestParams = new LinkedList<NameValuePair>();
        requestParams.add(new BasicNameValuePair("applicationIdentifier", applicationIdentifier));
        requestParams.add(new BasicNameValuePair("deviceIdentifier", deviceIdentifier));
        requestParams.add(new BasicNameValuePair("profileToken", profileToken));
        // The currency comes from the currency object's own code, not from
        // PaymentUtils.currencyCode.
        requestParams.add(new BasicNameValuePair("transactionCurrency",
                                                 transaction.getPayment().getCurrency().getCode()));
        // The amount has two decimals and a dot separator, so 12.5 becomes "12.50".
        requestParams.add(new BasicNameValuePair("transactionAmount",
                                                 PaymentUtils.formatAmount(transaction.getPayment()
                                                                                      .getAmountValue())));
        // The method's two-letter code, for example "DB" for DEBIT.
        requestParams.add(new BasicNameValuePair("transactionType", transactionMethod.getCode()));
        // For a token payment this is the type parsed from the token, not TOKEN itself.
        requestParams.add(new BasicNameValuePair("transactionPaymentMethod",
                                                 resolvePaymentMethodCode(transaction)));
        requestParams.add(new BasicNameValuePair("customIdentifier",
                                                 transaction.getPayment().getDescription()));

        UrlEncodedFormEntity entity;
        try {
            entity = new UrlEncodedFormEntity(requestParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            transaction.setState(onFailureValidator.getCurrentState());
            throw new ApiException(ErrorCodes.requestEncodingFailed(e.getLocalizedMessage()));
        }

        request.setEntity(entity);
        request.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

        return request;
    }

    /**
     * Helper to add payment method params to a request.
     */
    private static void addPaymentMethodParams(
            ProviderTransaction transaction,
            List<NameValuePair> parameters
    ) {
        // Adds ACCOUNT fields, plus PRESENTATION fields for SEPA, according to the payment type.
        // Any other type, including the BLANK_ types, adds nothing.
        switch (transaction.getPayment().getType()) {

            case CREDIT_CARD: {
                CreditCard2 c = CreditCard2.create(transaction.getPayment());

                parameters.add(new BasicNameValuePair("ACCOUNT.HOLDER", c.getName()));
                // Card types without a mapping are sent as an empty brand.
                parameters.add(new BasicNameValuePair("ACCOUNT.BRAND",
                                                      PaymentUtils.creditCardBrandName(c.getType())));
                parameters.add(new BasicNameValuePair("ACCOUNT.NUMBER", c.getNumber()));
                parameters.add(new BasicNameValuePair("ACCOUNT.EXPIRY_MONTH", c.getMonth()));
                parameters.add(new BasicNameValuePair("ACCOUNT.EXPIRY_YEAR", c.getYear()));
                parameters.add(new BasicNameValuePair("ACCOUNT.VERIFICATION", c.getCvv()));
            }
            break;

            case DEBIT_CARD: {
                CardPaymentParams c = CardPaymentParams.wrap(transaction.getPayment());

                parameters.add(new BasicNameValuePair("ACCOUNT.HOLDER", c.getName()));
                parameters.add(
                        new BasicNameValuePair("ACCOUNT.BRAND",
                                               PaymentUtils.debitCardBrandName(c.getType())));
                parameters.add(new BasicNameValuePair("ACCOUNT.NUMBER", c.getNumber()));
                parameters.add(new BasicNameValuePair("ACCOUNT.CARDISSUENUMBER", c.getIssueNumber()));
                parameters.add(new BasicNameValuePair("ACCOUNT.START_MONTH", c.getStartMonth()));
                parameters.add(new BasicNameValuePair("ACCOUNT.START_YEAR", c.getStartYear()));
                parameters.add(new BasicNameValuePair("ACCOUNT.EXPIRY_MONTH", c.getMonth()));
                parameters.add(new BasicNameValuePair("ACCOUNT.EXPIRY_YEAR", c.getYear()));
                parameters.add(new BasicNameValuePair("ACCOUNT.VERIFICATION", c.getCvv()));
            }
            break;

            case DIRECT_DEBIT_NATIONAL: {
                BankAccountDirectDebit bank = BankAccountDirectDebit.create(transaction.getPayment());

                parameters.add(new BasicNameValuePair("ACCOUNT.HOLDER", bank.getName()));
                parameters.add(new BasicNameValuePair("ACCOUNT.NUMBER", bank.getAccountNumber()));
                parameters.add(new BasicNameValuePair("ACCOUNT.BANK", bank.getBankIdentifier()));
                parameters.add(new BasicNameValuePair("ACCOUNT.COUNTRY", bank.getBankCountry()));
            }
            break;

            case DIRECT_DEBIT_INTERNATIONAL: {
                SepaDirectDebit sepa = SepaDirectDebit.create(transaction.getPayment());

                parameters.add(new BasicNameValuePair("ACCOUNT.HOLDER", sepa.getName()));
                parameters.add(new BasicNameValuePair("ACCOUNT.IBAN", sepa.getIban()));
                parameters.add(new BasicNameValuePair("ACCOUNT.BIC", sepa.getBic()));
                // For SEPA the account country is the fixed value "SEPA", not a country taken from
                // the payment.
                parameters.add(new BasicNameValuePair("ACCOUNT.COUNTRY", "SEPA"));
                parameters.add(new BasicNameValuePair("PRESENTATION.MANDATEID", sepa.getMandateId()));
                parameters.add(new BasicNameValuePair("PRESENTATION.MANDATEDATEOFSIGNATURE",
                                                      sepa.getDateOfSignature()));
                parameters.add(new BasicNameValuePair("PRESENTATION.DUEDATE", sepa.getDueDate()));
            }
            break;

            case TOKEN: {
                TokenHolder token = TokenHolder.fromResponse(transaction.getPayment());
                // Only the prefix-stripped token is sent here. resolvePaymentMethodCode passes the
                // full token to TokenType.parsePaymentType.
                parameters.add(new BasicNameValuePair("ACCOUNT.REGISTRATION",
                                                      TokenType.stripPrefix(token.getToken())));
            }
            break;
        }
    }

    /**
     * Maps the payment type to the method code: "CC" for credit cards, "DC" for debit cards, "DD"
     * for direct debits. Blank and filled variants share a code, and any other type gives "##".
     */
    private static String resolvePaymentMethodCode(
            ProviderTransaction transaction
    ) {

        TransactionType type = transaction.getPayment().getType();

        // A token payment's own type is TOKEN, so its underlying type is parsed from the token
        // string before mapping.
        if (type == TransactionType.TOKEN) {
            type = TokenType.parsePaymentType(TokenHolder.fromResponse(transaction.getPayment()).getToken());
        }

        switch (type) {

            case CREDIT_CARD:
            case BLANK_CREDIT_CARD:
                return "CC";

            case DEBIT_CARD:
            case BLANK_DEBIT_CARD:
                return "DC";

            case BLANK_DIRECT_DEBIT_NATIONAL:
            case BLANK_DIRECT_DEBIT_INTERNATIONAL:
            case DIRECT_DEBIT_NATIONAL:
            case DIRECT_DEBIT_INTERNATIONAL:
                return "DD";

            default:
                return "##";
        }
    }

}

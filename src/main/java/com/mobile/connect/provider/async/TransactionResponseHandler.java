package com.mobile.connect.provider.async;

import com.mobile.connect.provider.PaymentTransaction;
import com.mobile.connect.provider.ProcessingResultImpl;
import com.mobile.connect.provider.ProviderTransaction;

import errors.ApiException;
import errors.ErrorCodes;
import app.payment.SessionInfo;
import app.payment.TransactionStatus;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.net.URLCodec;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Utility / helper class for handling transaction-related HTTP responses.
 */
public class TransactionResponseHandler {

    /**
     * Reads the HTML returned by ExecutePayment and pulls the processor result out of the redirect
     * URL it contains. Every failure resets the transaction to the validator's current state and
     * then throws. Success only stores identifiers and leaves the state unchanged.
     */
    public static void validateExecutePaymentResponse(
            HttpResponse response,
            ProviderTransaction transaction,
            TransactionStateValidator onFailureValidator
    ) throws ApiException {

        if (response.getStatusLine().getStatusCode() != 200) {
            transaction.setState(onFailureValidator.getCurrentState());
            throw new ApiException(ErrorCodes.paymentExecutionFailed());
        }

        HttpEntity entity = response.getEntity();
        if (entity == null) {
            transaction.setState(onFailureValidator.getCurrentState());
            throw new ApiException(ErrorCodes.paymentExecutionFailed());
        }

        String body;
        try {
            body = EntityUtils.toString(entity);
        } catch (IOException e) {
            transaction.setState(onFailureValidator.getCurrentState());
            throw new ApiException(ErrorCodes.paymentExecutionFailed());
        }

        // reject responses that report a validation error
        Pattern p = Pattern.compile(".*POST\\.VALIDATION.*", Pattern.DOTALL);
        // A body that matches the POST.VALIDATION marker counts as a failed execution.
        Matcher m = p.matcher(body);
        if (m.matches()) {
            transaction.setState(onFailureValidator.getCurrentState());
            throw new ApiException(ErrorCodes.paymentExecutionFailed());
        }

        // A JavaScript redirect takes precedence and a meta-refresh URL is the fallback. Both
        // capture text up to the next double quote.
        Pattern redirect = Pattern.compile(".*document\\.location\\.href=\"(.*?)\".*");
        Pattern meta = Pattern.compile(".*URL=(.*?)\".*");
        Matcher redMatch = redirect.matcher(body);
        Matcher metaMatch = meta.matcher(body);
        String resultUrl;
        if (redMatch.find()) {
            resultUrl = redMatch.group(1);
        } else if (metaMatch.find()) {
            resultUrl = metaMatch.group(1);
        } else {
            transaction.setState(onFailureValidator.getCurrentState());
            throw new ApiException(ErrorCodes.paymentExecutionFailed());
        }

        // an unknown transaction is reported with a fixed failure URL
        if (resultUrl
                .equalsIgnoreCase("https://api.gateway.example/transactions/async/"
                        + "transactionnotfound/result/failure/?")) {
            transaction.setState(onFailureValidator.getCurrentState());
            throw new ApiException(ErrorCodes.paymentExecutionFailed());
        }
        // Groups are: 1 mobile identifier, 2 result word, 3 return code, 4 unique id, 5 short id,
        // 6 timestamp, 7 custom identifier, 8 message. Only 7 and 8 may be empty.
        Pattern resultPattern =
                Pattern.compile(
                        "https://api.gateway.example/transactions/async/(\\w+)/result/(\\w+)\\?" +
                                "processorReturnCode=(.+)&processorUniqueIdentifier=(.+)" +
                                "&processorShortIdentifier=(.+)&processorTimestamp=(.+)" +
                                "&processorCustomIdentifier=(.*)" +
                                "&processorReturnMessage=(.*)"
                );
        Matcher resultMatcher = resultPattern.matcher(resultUrl);
        if (resultMatcher.find()) {

            transaction.setReferenceId(resultMatcher.group(1));

            String result = resultMatcher.group(2);

            String code = resultMatcher.group(3);
            transaction.setPaymentId(resultMatcher.group(4));
            transaction.setUniqueId(resultMatcher.group(5));
            // Only the encodings of space and colon are undone, so "a+b%3Ac" becomes "a b:c".
            transaction.setNotificationUrl(resultMatcher.group(6).replace("+", " ").replace("%3A", ":"));

            String customIdentifier = resultMatcher.group(7);
            // The returned custom identifier replaces the payment's, even when it is empty.
            transaction.getPayment().setCustomerId(customIdentifier);

            String message;
            try {
                // A malformed escape gives an empty message instead of failing the call.
                message = new String(URLCodec.decodeUrl(resultMatcher.group(8).getBytes()));
            } catch (DecoderException e) {
                message = "";
            }

            // Any result word other than "success" is a processor rejection that carries the code
            // and message.
            if (!result.equals("success")) {
                // transaction was not successful
                transaction.setState(onFailureValidator.getCurrentState());
                throw new ApiException(ErrorCodes.processorRejected(code, message));
            }

        } else {
            // something weird was returned
            transaction.setState(onFailureValidator.getCurrentState());
            throw new ApiException(ErrorCodes.paymentExecutionFailed());
        }
    }


    /**
     * Requires status 200 and a non-blank identifier, then copies the identifier and status into
     * the result. It never touches transaction state.
     */
    public static void handleTokenResponse(
            HttpResponse r,
            ProcessingResultImpl result
    ) throws ApiException {

        if (r.getStatusLine().getStatusCode() != 200) {
            throw new ApiException(ErrorCodes.lastTransactionLookupFailed());
        }

        HttpEntity entity = r.getEntity();
        if (entity == null) {
            throw new ApiException(ErrorCodes.lastTransactionLookupFailed());
        }

        String body;
        try {
            body = EntityUtils.toString(entity);
        } catch (IOException e) {
            throw new ApiException(ErrorCodes.lastTransactionLookupFailed());
        }

        TransactionStatus status = TransactionStatus.fromJson(body);
        if (status.getGroupId() == null || status.getGroupId().trim().length() == 0) {
            throw new ApiException(ErrorCodes.lastTransactionLookupFailed());
        }

        result.setPaymentReference(status.getGroupId());
        result.setState(status.getTransactionType());
    }


    /**
     * Registration expects 201. Both identifiers must be non-blank, and neither is stored unless
     * both checks pass.
     */
    public static void handleRegistrationResponse(
            HttpResponse r,
            PaymentTransaction transaction,
            TransactionStateValidator onFailureValidator
    ) throws ApiException {

        if (r.getStatusLine().getStatusCode() != 201) {
            transaction.setState(onFailureValidator.getCurrentState());
            throw new ApiException(ErrorCodes.transactionCreationFailed());
        }

        HttpEntity entity = r.getEntity();
        if (entity == null) {
            transaction.setState(onFailureValidator.getCurrentState());
            throw new ApiException(ErrorCodes.transactionCreationFailed());
        }

        String body;
        try {
            body = EntityUtils.toString(entity);
        } catch (IOException e) {
            transaction.setState(onFailureValidator.getCurrentState());
            throw new ApiException(ErrorCodes.transactionCreationFailed());
        }

        SessionInfo session = SessionInfo.fromJson(body);
        if (session.getGroupId() == null || session.getGroupId().trim().length() == 0) {
            transaction.setState(onFailureValidator.getCurrentState());
            throw new ApiException(ErrorCodes.transactionCreationFailed());
        }
        if (session.getSessionId() == null || session.getSessionId().trim().length() == 0) {
            transaction.setState(onFailureValidator.getCurrentState());
            throw new ApiException(ErrorCodes.transactionCreationFailed());
        }

        transaction.setReferenceId(session.getGroupId());
        transaction.setRedirectUrl(session.getSessionId());
    }

}

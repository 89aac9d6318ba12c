/*
 * Parses a transaction status response into a group id, an environment and a processing state.
 * fromJson checks status the way a session response is checked but reports malformedResponse. It
 * then converts processingType to LIVE or TEST, and maps a transactionType code through
 * TransactionMethod.fromCode to the state returned by TransactionStateValidator.targetStateFor.
 */
package app.payment;

import connectconfig.ConnectSettings.Environment2;

import errors.ApiException;
import errors.ErrorCodes;

import com.mobile.connect.provider.ProcessingState;
import com.mobile.connect.provider.async.TransactionMethod;
import com.mobile.connect.provider.async.TransactionStateValidator;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionStatus {
    private String groupId;
    private Environment2 processingType;
    private ProcessingState transactionType;

    private static Environment2 parseProcessingType(String string) {
        // Only a case-insensitive "live" selects LIVE: "Live" and "LIVE" give LIVE, while "test",
        // "" or any unknown value fall back to TEST.
        if (string.equalsIgnoreCase("live")) {
            return Environment2.LIVE;
        }
        return Environment2.TEST;
    }

    private static ProcessingState parseTransactionType(String string) throws ApiException {
        TransactionMethod transactionMethod;
        try {
            transactionMethod = TransactionMethod.fromCode(string);
        } catch (IllegalArgumentException e) {
            // An unknown code is reported as a malformed response rather than passing
            // IllegalArgumentException to callers.
            throw new ApiException(ErrorCodes.malformedResponse());
        }
        return TransactionStateValidator.targetStateFor(transactionMethod);
    }
    
    public static TransactionStatus fromJson(String result) throws ApiException {
        try {
            JSONObject outerObject = new JSONObject(result);
            if (!outerObject.has("status")) {
                throw new ApiException(ErrorCodes.malformedResponse());
            }
            String statusString = outerObject.getString("status");
            if (!statusString.equals("ok")) {
                throw new ApiException(ErrorCodes.statusNotOk(""));
            }
            JSONObject object = outerObject.getJSONObject("data");
            TransactionStatus transactionStatus = new TransactionStatus();
            transactionStatus.setGroupId(object.getString("transactionGroupIdentifier"));
            // The literal string "null" leaves processingType unset, so getProcessingType returns
            // null, not TEST.
            if (!object.getString("processingType").equals("null")) {
                transactionStatus.setProcessingType(parseProcessingType(object.getString("processingType")));
            }
            if (object.getString("transactionType").equals("null")) {
                // A "null" transactionType is stored as INITIALIZED_NOT_PROCESSED instead of being
                // looked up as a code.
                transactionStatus.setTransactionType(ProcessingState.INITIALIZED_NOT_PROCESSED);
            } else {
                transactionStatus.setTransactionType(parseTransactionType(object.getString("transactionType")));
            }
            return transactionStatus;
        } catch (JSONException e) {
            // Unparseable text, a missing data object, or a missing group id or type field becomes
            // malformedResponse.
            throw new ApiException(ErrorCodes.malformedResponse());
        }
    }

    public String getGroupId() {
        return groupId;
    }

    public Environment2 getProcessingType() {
        return processingType;
    }

    public ProcessingState getTransactionType() {
        return transactionType;
    }

    public void setGroupId(String str) {
        groupId = str;
    }

    public void setProcessingType(Environment2 environment2) {
        processingType = environment2;
    }

    public void setTransactionType(ProcessingState processingState) {
        transactionType = processingState;
    }
}

/*
 * Parses a session response string into a plain holder of four strings. fromJson requires a
 * top-level status equal to "ok", then copies transactionGroupIdentifier,
 * processorSessionIdentifier, processorSessionDate and processingType from the data object into
 * groupId, sessionId, sessionDate and processingType.
 */
package app.payment;

import errors.ApiException;
import errors.ErrorCodes;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionInfo {
    private String groupId;
    private String processingType;
    private String sessionDate;
    private String sessionId;

    public static SessionInfo fromJson(String result) throws ApiException {
        try {
            JSONObject outerObject = new JSONObject(result);
            if (!outerObject.has("status")) {
                throw new ApiException(ErrorCodes.malformedSessionResponse());
            }
            String statusString = outerObject.getString("status");
            // Case-sensitive: a status of "OK" or "error" gives statusNotOk with an empty message,
            // while a missing status gives malformedSessionResponse.
            if (!statusString.equals("ok")) {
                throw new ApiException(ErrorCodes.statusNotOk(""));
            }
            JSONObject object = outerObject.getJSONObject("data");
            SessionInfo sessionInfo = new SessionInfo();
            sessionInfo.setGroupId(object.getString("transactionGroupIdentifier"));
            sessionInfo.setSessionId(object.getString("processorSessionIdentifier"));
            sessionInfo.setSessionDate(object.getString("processorSessionDate"));
            sessionInfo.setProcessingType(object.getString("processingType"));
            return sessionInfo;
        } catch (JSONException e) {
            // Unparseable text, a missing data object or a missing data field all surface as
            // malformedSessionResponse, so callers see only ApiException.
            throw new ApiException(ErrorCodes.malformedSessionResponse());
        }
    }

    public String getGroupId() {
        return groupId;
    }

    public String getProcessingType() {
        return processingType;
    }

    public String getSessionDate() {
        return sessionDate;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setGroupId(String str) {
        groupId = str;
    }

    public void setProcessingType(String str) {
        processingType = str;
    }

    public void setSessionDate(String str) {
        sessionDate = str;
    }

    public void setSessionId(String str) {
        sessionId = str;
    }
}

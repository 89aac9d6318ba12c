/*
 * Holds a chat user together with its session credentials: an auth token, a jwt, a fat value, and
 * an identity and secret read from a nested wsChannel object. fromJson builds an instance from a
 * JSON string and copies only the keys that are present. toMap flattens an instance back into a
 * string-to-string map, writing nested values such as metadata and tags as JSON text. The KEY_
 * constants name the fields for both directions.
 */
package chat.models;

import chat.helpers.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentUser extends ChatUser {

    /**
     * These names are shared by fromJson and toMap, so a map key matches the JSON key the value
     * was read from.
     */
    public static final String KEY_CURRENT_USER = "CurrentUser";
    public static final String KEY_AUTH_TOKEN = "authToken";
    public static final String KEY_UID = "uid";
    public static final String KEY_NAME = "name";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_LINK = "link";
    public static final String KEY_ROLE = "role";
    public static final String KEY_METADATA = "metadata";
    public static final String KEY_CREDITS = "credits";
    public static final String KEY_STATUS = "status";
    public static final String KEY_STATUS_MESSAGE = "statusMessage";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_LAST_ACTIVE_AT = "lastActiveAt";
    public static final String KEY_IDENTITY = "identity";
    public static final String KEY_SECRET = "secret";
    public static final String KEY_JWT = "jwt";
    public static final String KEY_TAGS = "tags";
    public static final String KEY_FAT = "fat";

    /**
     * These credential fields are set only through their setters, which fromJson also uses.
     * identity and secret come from the wsChannel object, not from the top level.
     */
    private String authToken;
    private String identity;
    private String secret;
    private String jwt;
    private String fat;

    /**
     * Always starts from a fresh instance, so a field missing from the payload keeps its default
     * value instead of a previous value.
     */
    public static CurrentUser fromJson(String data) {
        CurrentUser currentUser = new CurrentUser();
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Each key is read only when present, so a partial payload such as {"uid":"u1"} yields
            // a user with just uid set.
            if (jsonObject.has(KEY_UID))
                currentUser.setUid(jsonObject.getString(KEY_UID));
            if (jsonObject.has(KEY_NAME))
                currentUser.setName(jsonObject.getString(KEY_NAME));
            if (jsonObject.has(KEY_AVATAR))
                currentUser.setAvatar(jsonObject.getString(KEY_AVATAR));
            if (jsonObject.has(KEY_LINK))
                currentUser.setLink(jsonObject.getString(KEY_LINK));
            if (jsonObject.has(KEY_ROLE))
                currentUser.setRole(jsonObject.getString(KEY_ROLE));
            if (jsonObject.has(KEY_STATUS))
                currentUser.setStatus(jsonObject.getString(KEY_STATUS));
            if (jsonObject.has(KEY_STATUS_MESSAGE))
                currentUser.setStatusMessage(jsonObject.getString(KEY_STATUS_MESSAGE));
            if (jsonObject.has(KEY_LAST_ACTIVE_AT))
                currentUser.setLastActiveAt(jsonObject.getLong(KEY_LAST_ACTIVE_AT));
            if (jsonObject.has(KEY_METADATA))
                currentUser.setMetadata(jsonObject.getJSONObject(KEY_METADATA));
            if (jsonObject.has(KEY_AUTH_TOKEN))
                currentUser.setAuthToken(jsonObject.getString(KEY_AUTH_TOKEN));
            if (jsonObject.has(KEY_JWT))
                currentUser.setJwt(jsonObject.getString(KEY_JWT));
            if (jsonObject.has(KEY_FAT))
                currentUser.setFat(jsonObject.getString(KEY_FAT));

            // wsChannel is required. getJSONObject throws JSONException when it is missing, which
            // skips identity, secret and tags but keeps every field already set above.
            JSONObject wchannel = jsonObject.getJSONObject("wsChannel");

            if (wchannel.has(KEY_IDENTITY))
                currentUser.setIdentity(wchannel.getString(KEY_IDENTITY));
            if (wchannel.has(KEY_SECRET))
                currentUser.setSecret(wchannel.getString(KEY_SECRET));

            // Elements are copied in order into a new list, so ["vip","beta"] becomes a
            // two-element list holding vip then beta.
            if (jsonObject.has(KEY_TAGS)) {
                JSONArray tagsArray = jsonObject.getJSONArray(KEY_TAGS);

                ArrayList<String> tags = new ArrayList<>();
                for (int i = 0; i < tagsArray.length(); i++) {
                    tags.add(tagsArray.getString(i));
                }
                currentUser.setTags(tags);
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing wsChannel is only logged here; the exception does not
            // reach the caller.
            Logger.error("Exception", e.getMessage());
        }
        // Returned even after a parse failure, so the caller receives a partly filled user rather
        // than an exception.
        return currentUser;
    }

    /**
     * Every value is stored as a string, and most null fields are left out, which lets
     * fromJson-style readers treat missing keys as unset.
     */
    @Override
    public HashMap<String, String> toMap() {
        HashMap<String, String> userMap = new HashMap<>();
        if (getUid() != null)
            userMap.put(KEY_UID, getUid());
        if (getName() != null)
            userMap.put(KEY_NAME, getName());
        if (getAvatar() != null)
            userMap.put(KEY_AVATAR, getAvatar());
        if (getLink() != null)
            userMap.put(KEY_LINK, getLink());
        if (getRole() != null)
            userMap.put(KEY_ROLE, getRole());
        // When metadata is absent, a credits entry of "0" is written instead, so the map always
        // carries one of these two keys.
        if (getMetadata() != null) {
            userMap.put(KEY_METADATA, getMetadata().toString());
        } else {
            userMap.put(KEY_CREDITS, "0");
        }
        if (getStatus() != null)
            userMap.put(KEY_STATUS, getStatus());
        if (getStatusMessage() != null)
            userMap.put(KEY_STATUS_MESSAGE, getStatusMessage());
        // lastActiveAt is always present. A positive timestamp such as 1700000000 becomes
        // "1700000000", and zero or a negative value becomes "0".
        if (getLastActiveAt() > 0)
            userMap.put(KEY_LAST_ACTIVE_AT, String.valueOf(getLastActiveAt()));
        else
            userMap.put(KEY_LAST_ACTIVE_AT, "0");

        if (getAuthToken() != null)
            userMap.put(KEY_AUTH_TOKEN, getAuthToken());
        if (getIdentity() != null)
            userMap.put(KEY_IDENTITY, getIdentity());
        if (getSecret() != null)
            userMap.put(KEY_SECRET, getSecret());
        if (getJwt() != null)
            userMap.put(KEY_JWT, getJwt());

        // tags is read as the field directly. It is written as JSON array text, so [a, b] gives
        // ["a","b"] and an empty list gives "[]".
        if (tags != null) {
            JSONArray tagsJsonArray = new JSONArray();
            for (String tag : tags) {
                tagsJsonArray.put(tag);
            }
            userMap.put(KEY_TAGS, tagsJsonArray.toString());
        }
        if (getFat() != null)
            userMap.put(KEY_FAT, getFat());
        return userMap;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getFat() {
        return fat;
    }

    public String getIdentity() {
        return identity;
    }

    public String getJwt() {
        return jwt;
    }

    public String getSecret() {
        return secret;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setFat(String fat) {
        this.fat = fat;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    /**
     * Lists the credential fields first, then the ChatUser fields read directly, with hasBlockedMe
     * and blockedByMe included.
     */
    @Override
    public String toString() {
        return "CurrentUser{" +
                "authToken='" + authToken + '\'' +
                ", identity='" + identity + '\'' +
                ", secret='" + secret + '\'' +
                ", jwt='" + jwt + '\'' +
                ", uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", link='" + link + '\'' +
                ", role='" + role + '\'' +
                ", metadata=" + metadata +
                ", status='" + status + '\'' +
                ", statusMessage='" + statusMessage + '\'' +
                ", lastActiveAt=" + lastActiveAt +
                ", hasBlockedMe=" + hasBlockedMe +
                ", blockedByMe=" + blockedByMe +
                ", tags=" + tags +
                ", fat=" + fat +
                '}';
    }
}

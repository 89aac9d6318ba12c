/*
 * Extends ChatUser with a scope string and a joinedAt number. parseList reads a JSON object whose
 * "data" array holds user objects and parses each one through ChatUser.fromJson. It copies those
 * user fields into a new member, then reads the extra scope and joinedAt keys from the same
 * element. Equality and hashing use only uid, compared without regard to letter case, so members
 * whose uids differ only in case count as the same in sets and maps.
 */
package chat.models;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMember extends ChatUser {

    private String scope;

    /**
     * Stays 0 when the parsed element has no joinedAt key.
     */
    private long joinedAt;

    public GroupMember(String uid, String scope) {
        this.uid = uid;
        this.scope = scope;
    }

    /**
     * Used by parseList, which fills the fields through setters.
     */
    private GroupMember() {
    }

    /**
     * Returns an empty list when the top-level object has no "data" key. A missing scope or
     * joinedAt leaves that field at its default, while malformed JSON or a non-object array
     * element makes the call throw. Each element is read twice: once by ChatUser.fromJson from its
     * text, and once here for scope and joinedAt.
     */
    public static List<GroupMember> parseList(String json) throws JSONException {
        List<GroupMember> members = new ArrayList<>();
        try {
            JSONObject wholeresult = new JSONObject(json);
            if (wholeresult.has("data")) {
                JSONArray data = wholeresult.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {

                    GroupMember groupMember = new GroupMember();

                    ChatUser user = ChatUser.fromJson(data.getJSONObject(i).toString());
                    groupMember.setUid(user.getUid());
                    groupMember.setLinkedTo(user.getLinkedTo());
                    groupMember.setAvatar(user.getAvatar());
                    groupMember.setLocation(user.getLocation());
                    groupMember.setMetadata(user.getMetadata());
                    groupMember.setName(user.getName());
                    groupMember.setRole(user.getRole());
                    groupMember.setStatus(user.getStatus());
                    groupMember.setStatusMessage(user.getStatusMessage());

                    JSONObject object = data.getJSONObject(i);
                    if (object.has("scope"))
                        groupMember.setScope(object.getString("scope"));

                    if (object.has("joinedAt"))
                        groupMember.setJoinedAt(object.getLong("joinedAt"));

                    members.add(groupMember);
                }
            }
        } catch (JSONException jsonException) {
            // The new exception carries only the message text of the caught one.
            throw new JSONException(jsonException.getMessage());
        }
        return members;
    }

    public long getJoinedAt() {
        return joinedAt;
    }

    public String getScope() {
        return scope;
    }

    public void setJoinedAt(long joinedAt) {
        this.joinedAt = joinedAt;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Only uid takes part, so members with different scope or joinedAt still compare equal.
        if (obj != null && obj instanceof GroupMember) {
            GroupMember groupMember = (GroupMember) obj;
            return groupMember.getUid().equalsIgnoreCase(this.uid);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Folds case the same way equalsIgnoreCase does, so equal members hash alike.
        int hash = 0;
        if (this.uid != null) {
            for (int i = 0; i < this.uid.length(); ) {
                int cp = this.uid.codePointAt(i);
                // Example: "Ab" and "aB" both fold to 'a','b', so the hash goes 97, then 31*97+98
                // = 3105.
                hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(cp));
                i += Character.charCount(cp);
            }
        }
        return hash;
    }

    @Override
    public String toString() {
        return "GroupMember{" +
                "scope='" + scope + '\'' +
                ", joinedAt=" + joinedAt +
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
                '}';
    }
}

package chat.models;

import chat.helpers.ChatHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A chat user as the server reports it (login/ and userlist/ replies): "Id", "name", "firstName",
 * "lastName", "email", "account", "avatar", "role", "level", "status", "statusText" (e.g.
 * "online"), "platform" (the one the user signed in from), "unreadcount", "lastActiveAt" and
 * "time" (of the user's last message; milliseconds).
 */
public class ChatUser {

    protected String uid;
    protected String name;
    protected String avatar = "";
    protected String link;
    protected String role;
    protected JSONObject metadata;
    protected String status;
    protected String statusMessage;
    protected long lastActiveAt;
    protected boolean hasBlockedMe;
    protected boolean blockedByMe;
    protected List<String> tags;

    private String firstName;
    private String lastName;
    private String email = "";
    private String account;
    private String platform;
    private String statusText;
    private long time;
    private String linkedTo;
    private String location;
    private int level;
    private int unreadCount;

    public static ChatUser fromJson(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);
        ChatUser user = new ChatUser();
        user.uid = jo.optString("Id", null);
        user.name = jo.optString("name");
        user.firstName = jo.optString("firstName");
        user.lastName = jo.optString("lastName");
        user.email = jo.optString("email");
        user.account = jo.optString("account");
        user.avatar = jo.optString("avatar");
        user.role = jo.optString("role");
        user.level = jo.optInt("level");
        user.status = jo.optString("status");
        user.statusText = jo.optString("statusText");
        user.platform = jo.optString("platform");
        user.unreadCount = jo.optInt("unreadcount");
        user.lastActiveAt = jo.optLong("lastActiveAt");
        user.time = jo.optLong("time");
        return user;
    }

    /**
     * The userlist/ reply: a JSON array of users.
     */
    public static List<ChatUser> parseUsers(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<ChatUser> users = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            users.add(fromJson(array.getJSONObject(i).toString()));
        }
        return users;
    }

    /**
     * The numeric id that uid holds, or null when there is none.
     */
    public Integer getId() {
        try {
            return Integer.valueOf(uid);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public boolean isValid() {
        return getId() != null && getId() > 0;
    }

    public boolean isAdmin() {
        return Objects.equals(role, "admin");
    }

    /**
     * Admins see who sent each message next to its time.
     */
    public boolean showSender() {
        return isAdmin();
    }

    public String getAvatarUrl() {
        return avatar == null || avatar.isEmpty() ? avatar : ChatHelper.getFullUrl(avatar);
    }

    public String getStatusText() {
        return statusText;
    }

    public long getTime() {
        return time;
    }

    public HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();
        if (uid != null) map.put("Id", uid);
        if (name != null) map.put("name", name);
        if (avatar != null) map.put("avatar", avatar);
        if (role != null) map.put("role", role);
        if (status != null) map.put("status", status);
        return map;
    }

    public String getUid() { return uid; }
    public String getName() { return name; }
    public String getFirstName() { return firstName; }
    public String getLastName() { return lastName; }
    public String getEmail() { return email; }
    public String getAccount() { return account; }
    public String getAvatar() { return avatar; }
    public String getLink() { return link; }
    public String getRole() { return role; }
    public JSONObject getMetadata() { return metadata; }
    public String getStatus() { return status; }
    public String getStatusMessage() { return statusMessage; }
    public long getLastActiveAt() { return lastActiveAt; }
    public String getPlatform() { return platform; }
    public String getLinkedTo() { return linkedTo; }
    public String getLocation() { return location; }
    public int getLevel() { return level; }
    public int getUnreadCount() { return unreadCount; }

    public void setUid(String uid) { this.uid = uid; }
    public void setName(String name) { this.name = name; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public void setLink(String link) { this.link = link; }
    public void setRole(String role) { this.role = role; }
    public void setMetadata(JSONObject metadata) { this.metadata = metadata; }
    public void setStatus(String status) { this.status = status; }
    public void setStatusMessage(String statusMessage) { this.statusMessage = statusMessage; }
    public void setLastActiveAt(long lastActiveAt) { this.lastActiveAt = lastActiveAt; }
    public void setTags(List<String> tags) { this.tags = tags; }
    public void setLinkedTo(String linkedTo) { this.linkedTo = linkedTo; }
    public void setLocation(String location) { this.location = location; }
    public void setUnreadCount(int unreadCount) { this.unreadCount = unreadCount; }
}

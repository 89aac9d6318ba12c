package chat.models;

import chat.core.ChatIdEncoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message of the messages/ reply, a JSON array of objects with "Id", "fromuid", "type"
 * (1 text, 2 image, 3 recording, 4 file), "text", "filename", "extra", "sendername", "timestamp",
 * "receivetime" and "readtime" (milliseconds; 0 while not received or read).
 */
public class BaseEntity {

    private int messageId;
    private int fromUid;
    private String type;
    private String text;
    private String fileName;
    private String extra;
    private String senderName;
    private long timestamp;
    private long receiveTime;
    private long readTime;

    /**
     * Parses the reply and keeps the highest message id under key in ChatIdEncoder, so the next
     * fetch with lastid asks only for newer messages.
     */
    public static List<BaseEntity> parseList(String json, String key) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<BaseEntity> list = new ArrayList<>();
        int lastId = ChatIdEncoder.getLastId(key);
        for (int i = 0; i < array.length(); i++) {
            JSONObject jo = array.getJSONObject(i);
            BaseEntity entity = new BaseEntity();
            entity.messageId = jo.getInt("Id");
            entity.fromUid = jo.optInt("fromuid");
            entity.type = jo.optString("type", "1");
            entity.text = jo.optString("text");
            entity.fileName = jo.optString("filename");
            entity.extra = jo.optString("extra");
            entity.senderName = jo.optString("sendername");
            entity.timestamp = jo.optLong("timestamp");
            entity.receiveTime = jo.optLong("receivetime");
            entity.readTime = jo.optLong("readtime");
            list.add(entity);
            lastId = Math.max(lastId, entity.messageId);
        }
        ChatIdEncoder.setLastId(key, lastId);
        return list;
    }

    public int getMessageId() { return messageId; }
    public int getFromUid() { return fromUid; }
    public String getType() { return type; }
    public String getText() { return text; }
    public String getFileName() { return fileName; }
    public String getExtra() { return extra; }
    public String getSenderName() { return senderName; }
    public long getTimestamp() { return timestamp; }
    public long getReceiveTime() { return receiveTime; }
    public long getReadTime() { return readTime; }
}

/*
 * Keeps one process-wide chat history as a JSON array of objects with "role" and "content" keys,
 * where role is "user" or "assistant". The single instance is built lazily through a nested holder
 * class and shared by every caller. getMessages hands out the live array itself, so changes made
 * through it or through the add, clear and trim methods are seen by everyone. Messages are
 * appended in call order, so the array runs from oldest to newest, which trimToLimit relies on.
 */
package chat.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultChatHistory implements ChatHistory {

    /**
     * Public and mutable, so code outside this class can also read or replace the array directly.
     */
    public JSONArray messages;

    //初始化主聊天历史
    public static DefaultChatHistory getInstance() {

        // The JVM initialises Holder only on first access here, so the instance is built once,
        // lazily, without explicit locking.
        return DefaultChatHistory.Holder.INSTANCE;

    }

    private static class Holder {
        public static final DefaultChatHistory INSTANCE = new DefaultChatHistory();

    }

    private DefaultChatHistory(){
        messages = new JSONArray();
    }


    @Override
    public void addAssistantMessage(String msg) {

        // 添加"assistant"消息
        JSONObject writing = new JSONObject();
        try {
            writing.put("role", "assistant");
            writing.put("content", msg);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        messages.put(writing);

    }


    @Override
    public void clearMessages() {

        // The length is read once up front; each removal at index 0 shifts the rest down, so the
        // loop empties the array from the front.
        int length = messages.length();
        for (int i = 0; i < length; i++) {
            messages.remove(0);
        }

    }

    @Override
    public JSONArray getMessages() {

        return messages;

    }

    @Override
    public void addUserMessage(String msg) {

        //添加用户消息
        JSONObject writing = new JSONObject();
        try {
            writing.put("role", "user");
            writing.put("content", msg);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        messages.put(writing);

    }

    /**
     * Walks from the newest entry back, adding each content length to a running total. The entry
     * that pushes the total past 4095 is removed, along with every older one. Example: lengths
     * 3000, 1000 and 500 from oldest to newest give totals 500, 1500 and 4500, so the oldest is
     * dropped. A single newest message longer than 4095 empties the array. Removing at i is
     * harmless because the loop only moves to lower indexes.
     */
    @Override
    public void trimToLimit() {

        //确保history中的聊天记录得到限制
        Integer character_count = 0;
        try {
            for (int i = messages.length() - 1; i >= 0; i--) {
                if (character_count > 4095) {
                    messages.remove(i);
                } else {
                    JSONObject writing = (JSONObject) messages.getJSONObject(i);
                    Integer count = writing.getString("content").length();
                    character_count = character_count + count;
                    if (character_count > 4095) {
                        messages.remove(i);
                    }
                }
            }
        } catch (org.json.JSONException e) {
            // stop trimming at the first malformed entry
        }

    }



}

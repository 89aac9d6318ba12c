/*
 * Declares appending user and assistant messages, reading, clearing and trimming a message
 * history.
 */
package chat.models;

import org.json.JSONArray;

public interface ChatHistory {
    void addAssistantMessage(String msg);

    void clearMessages();

    JSONArray getMessages();

    void addUserMessage(String msg);

    void trimToLimit();
}

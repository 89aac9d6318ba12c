/*
 * Keeps one chat panel's messages in a single process-wide list reached through getInstance.
 * Callers fill it with addEntry and getTitle and read it by index with getCount and getItem.
 * getTitle appends a bot greeting owned by OWNER_BOT, which containsName recognises. refresh
 * empties the list, while clearAll drops only its tail.
 */
package chat.models;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageStore implements ChatListStore {
    private static volatile ChatMessageStore instance;

    private List<ChatMessage> messages = new ArrayList<>();

    private ChatMessageStore() {

    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static ChatMessageStore getInstance() {
        if (instance == null) {
            synchronized (ChatMessageStore.class) {
                if (instance == null) {
                    instance = new ChatMessageStore();
                }
            }
        }
        return instance;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public void clearAll() {
        // removes only the last message
        if (messages.size() > 0) messages.remove(messages.size() - 1);
    }

    @Override
    public boolean isSelected(@NonNull int mId) {
        for (ChatMessage e : messages) {
            // getId() is unboxed for this comparison, so an entry whose id is null throws
            // NullPointerException.
            if (e.getId() == mId)
                return true;
        }
        return false;
    }

    @Override
    public boolean containsName(@NonNull String name) {
        if (name.equals("OWNER_BOT")) return true;
        return false;
    }

    @Override
    public String getTitle() {
        String msg = "Welcome to contact us, please send your questions directly, it will be better if you are more detailed, such as including the order number for consultation.";
        final ChatMessage bot = new ChatMessage("OWNER_BOT", msg, 0, 0, 0, 0, "", ""); //初始化一条信息
        messages.add(bot);
        return msg;
    }

    @Override
    public ChatMessage getItem(@NonNull final int position) {
        return messages.get(position);
    }

    @Override
    public void refresh() {
        if (messages.size() > 0) messages.clear();
    }

    @Override
    public void addEntry(@NonNull String msgOwner, @NonNull String msgContent, @NonNull Integer msgType, @NonNull Integer msgId, long msgTime,
                         int msgState, String msgSubMsg, String msgSender) {
        ChatMessage msg = new ChatMessage(msgOwner, msgContent, msgType, msgId, msgTime, msgState, msgSubMsg, msgSender);
        messages.add(msg);
    }
}

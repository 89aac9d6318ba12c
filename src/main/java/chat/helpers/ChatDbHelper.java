package chat.helpers;

/**
 * The chat screens hold a reference of this type; the chat keeps its messages in memory
 * (ChatMessageStore) and its last ids in ChatIdEncoder, so there is nothing in it.
 */
public class ChatDbHelper {
}

package chat.views;

/**
 * Holds the one callback type of a chat upload (avatar, photo or recording).
 */
public class SendCallbacks {

    public interface SendCallback {
        /** The server's reply to the upload. */
        void onSendResult(String result);

        void onSendError(Exception e);
    }
}

package chat.constants;

import com.torlavik.cht.chttrains.callback.YHttpCallback;

/**
 * Resends the original text after a fresh login, with resent set.
 */
class ResendAfterLoginCallback implements YHttpCallback {
    final SendMessageCallback sendCallback;

    ResendAfterLoginCallback(SendMessageCallback sendCallback) {
        this.sendCallback = sendCallback;
    }

    /**
     * A failed login still sends once more with resent set, so the send path reports the outcome.
     */
    @Override
    public void onFail(String errMsg) {
        SendMessageCallback cb = sendCallback;
        ChatListActivity.resendMessage(cb.activity, cb.text, true);
    }

    @Override
    public void onResponse(String response) {
        SendMessageCallback cb = sendCallback;
        // true stops a second -9 from starting another login.
        ChatListActivity.resendMessage(cb.activity, cb.text, true);
    }
}

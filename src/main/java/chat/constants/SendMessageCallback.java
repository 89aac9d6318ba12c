/*
 * Handles the server's reply to a text post. A positive id adds the text as the user's own entry
 * and scrolls to it. A -9 on the first attempt logs in again and resends once through
 * ResendAfterLoginCallback. Any other reply shows a toast.
 */
package chat.constants;

import android.widget.Toast;

import com.torlavik.cht.chttrains.base.BaseChatActivity;
import com.torlavik.cht.chttrains.callback.YHttpCallback;

class SendMessageCallback implements YHttpCallback {

    /**
     * ResendAfterLoginCallback reads activity and text from here to post the same message again.
     */
    final ChatListActivity activity;
    final String text;
    /**
     * True for a resent message, which blocks a second login on -9.
     */
    final boolean resend;


    SendMessageCallback(ChatListActivity activity, String text, boolean resend) {
        this.activity = activity;
        this.text = text;
        this.resend = resend;
    }

    @Override
    public void onFail(String errMsg) {
        Toast.makeText(ChatListActivity.getContext(activity), "Something went wrong:" + errMsg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResponse(String response) {
        // An empty reply is ignored.
        if (response.length() > 0) {

            try {
                if (response.contains("Permission denined")) {
                    Toast.makeText(ChatListActivity.getContext(activity), "There is a problem with logging in, please try again later. Or contact us via email, WhatsApp, or WeChat to check the problem. Thank you very much!", Toast.LENGTH_LONG).show();
                }
                else {

                    try {
                        // The reply is a quoted id: "\"57\"" gives 57. A positive id adds the text
                        // as a type 1 entry for the user.
                        int messageId = Integer.parseInt(response.replace("\"", ""));
                        if (messageId > 0) {
                            ChatListActivity.addMessage(activity, "OWNER_HUMAN", text,
                                    1, messageId, System.currentTimeMillis(),
                                    1, "", BaseChatActivity.user.getFirstName());
                            ChatListActivity.getMessageAdapter(activity).notifyDataSetChanged();
                            ChatListActivity.getChatList(activity).smoothScrollToPosition(ChatListActivity.getMessageStore(activity).getCount());
                        }
                        else if (messageId == -9 && !resend) {
                            // session expired: log in again, then resend once
                            ChatListActivity.loginThen(activity, new ResendAfterLoginCallback(this));
                        }
                        else {
                            // Reached for 0, other negative ids, or -9 on a resend, so each
                            // message gets at most one login and resend.
                            Toast.makeText(ChatListActivity.getContext(activity), "Failed to send the message. Please reopen the chat window or contact us for assistance. Thank you.", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception ex) {
                        // A non-numeric reply lands here.
                        Toast.makeText(ChatListActivity.getContext(activity), "Something went wrong:" + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}

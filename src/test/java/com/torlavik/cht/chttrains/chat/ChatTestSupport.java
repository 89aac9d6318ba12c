package com.torlavik.cht.chttrains.chat;

import static org.junit.Assert.assertTrue;
import static com.torlavik.cht.chttrains.support.Backend.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import chat.helpers.ChatHelper;
import chat.models.ChatMessageStore;
import chat.models.ChatUser;

import com.torlavik.cht.chttrains.base.BaseChatActivity;
import com.torlavik.cht.chttrains.callback.YHttpCallback;
import com.torlavik.cht.chttrains.support.Backend;
import com.torlavik.cht.chttrains.utils.GlobalUtil;
import com.torlavik.cht.chttrains.utils.UtilRequest;

import org.json.JSONObject;

/** Shared steps of the chat tests: signing in to the stand-in, calling it, finding views. */
final class ChatTestSupport {

    static final String SUPPORT_EMAIL = "service@standin.example";

    /** Forgets the chat user, session, messages and device id a test leaves. */
    static void reset() {
        Backend.server();
        GlobalUtil.UID = null;
        BaseChatActivity.user = null;
        BaseChatActivity.chatuser = null;
        UtilRequest.authoritysession = "";
        ChatMessageStore.getInstance().refresh();
    }

    static ChatUser user() {
        return BaseChatActivity.user;
    }

    /** Signs in through the app's login call and returns the user the stand-in reports. */
    static ChatUser login(String name, String email) throws Exception {
        String[] reply = new String[1];
        JSONObject json = new JSONObject().put("name", name).put("email", email).put("indentity", "android");
        UtilRequest.postYHttpJsonForLogin(ChatHelper.buildUrl("login/"), json.toString(), callback(reply));
        waitFor(() -> reply[0] != null);
        BaseChatActivity.user = ChatUser.fromJson(reply[0]);
        return BaseChatActivity.user;
    }

    /** Posts an authenticated chat call and returns the reply. */
    static String post(String path, JSONObject json) {
        String[] reply = new String[1];
        UtilRequest.postYHttpAuthJson(ChatHelper.buildUrl(path), json.toString(), callback(reply));
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    private static YHttpCallback callback(String[] reply) {
        return new YHttpCallback() {
            @Override
            public void onResponse(String response) {
                reply[0] = response;
            }

            @Override
            public void onFail(String exception) {
                reply[0] = "fail:" + exception;
            }
        };
    }

    static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        return intent;
    }

    /** The first view under root showing the text, or null. */
    static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The last message of the conversation, or null when there is none. */
    static String lastMessage() {
        ChatMessageStore store = ChatMessageStore.getInstance();
        return store.getCount() == 0 ? null : store.getItem(store.getCount() - 1).getMsg();
    }
}

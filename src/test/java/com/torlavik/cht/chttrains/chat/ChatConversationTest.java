/*
 * Tests the traveller's side of the support chat in Robolectric: sign-in, sending and receiving
 * texts, files, photos, emoji and voice messages. Most tests start from openChat, which logs in
 * and sets the name and email preferences that the sign-in screen would leave, then builds
 * ChatListActivity. Received and sent messages are read from ChatMessageStore's singleton through
 * lastItem and lastMessage. What the backend holds is checked by posting to endpoints such as
 * messages/. Tests that act as support swap BaseChatActivity.user and UtilRequest.authoritysession
 * through a support login, then restore the traveller's values before waiting on the screen, which
 * is polled by advancing the main looper.
 */
package com.torlavik.cht.chttrains.chat;

import static com.torlavik.cht.chttrains.chat.ChatTestSupport.findText;
import static com.torlavik.cht.chttrains.chat.ChatTestSupport.lastMessage;
import static com.torlavik.cht.chttrains.chat.ChatTestSupport.login;
import static com.torlavik.cht.chttrains.chat.ChatTestSupport.nextStarted;
import static com.torlavik.cht.chttrains.chat.ChatTestSupport.post;
import static com.torlavik.cht.chttrains.support.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import chat.constants.ChatListActivity;
import chat.constants.EmojiBottomSheet;
import chat.constants.FullScreenActivity;
import chat.helpers.ChatHelper;
import chat.models.BaseEntity;
import chat.models.ChatMessage;
import chat.models.ChatMessageStore;
import chat.models.ChatUser;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.activity.AddSuggestionActivity;
import com.torlavik.cht.chttrains.base.BaseChatActivity;
import com.torlavik.cht.chttrains.utils.GlobalUtil;
import com.torlavik.cht.chttrains.utils.PreferencesUtils;
import com.torlavik.cht.chttrains.utils.UploadROrPTask;
import com.torlavik.cht.chttrains.utils.UtilRequest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Jobs C1 and C2: signing in to the support chat and the conversation, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatConversationTest {

    /**
     * The nanoTime suffix gives each test instance its own traveller, so history from other tests
     * never shows up in this one.
     */
    private final String email = "traveller" + System.nanoTime() + "@mail.example";

    /**
     * Runs both before and after every test, so no test starts or leaves behind ChatTestSupport's
     * shared state.
     */
    @Before
    @After
    public void reset() {
        ChatTestSupport.reset();
    }

    /** A signed-in user's conversation screen, as the sign-in screen leaves it. */
    private ChatListActivity openChat() throws Exception {
        login("Anna Li", email);
        PreferencesUtils.putString("USERNAME", "Anna Li");
        PreferencesUtils.putString("EMAIL", email);
        return Robolectric.buildActivity(ChatListActivity.class).setup().get();
    }

    private static ChatMessage lastItem() {
        // This indexes getCount() - 1, so it must not be called on an empty store. Waits that use
        // it check getCount() > 0 first.
        return ChatMessageStore.getInstance().getItem(ChatMessageStore.getInstance().getCount() - 1);
    }

    private void send(ChatListActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_question)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        // Sending is asynchronous, so this returns only once the text is the store's last message.
        waitFor(() -> text.equals(lastMessage()));
    }

    /** Taps the view, then "from photos" in the chooser, and hands a photo back from the picker. */
    private static void pickFromGallery(Activity screen, int button) {
        // CAMERA is granted before the tap, so the chooser flow runs without a permission prompt.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // A three-byte stream is registered under the content uri, so reading the picked photo
        // succeeds.
        shadowOf(screen.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        screen.findViewById(button).performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.from_photo)).performClick();
        // Idling runs the chooser click, so the picker intent has been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // The intent started after the result is drained, so later peekNextStartedActivity and
        // nextStarted calls see only what comes after the pick.
        shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void signInRefusesEmptyEmailThenLandsInConversationWithHistory() throws Exception {
        ChatUser user = login("Anna Li", email);
        // The history is seeded and the session reset before the screens run, so the conversation
        // must load it from the backend.
        post("addmsg/", new JSONObject().put("uid", user.getId()).put("text", "Where is my ticket?").put("touid", "0"));
        ChatTestSupport.reset();

        AddSuggestionActivity signIn = Robolectric.setupActivity(AddSuggestionActivity.class);
        ((EditText) signIn.findViewById(R.id.etSuggestName)).setText("Anna Li");
        ((EditText) signIn.findViewById(R.id.etSuggestEmail)).setText("");
        signIn.findViewById(R.id.btSuggestSend).performClick();
        assertEquals("email can't not be empty", ShadowToast.getTextOfLatestToast());
        // An empty email raises only a toast and starts nothing.
        assertNull(shadowOf(signIn).peekNextStartedActivity());

        ((EditText) signIn.findViewById(R.id.etSuggestEmail)).setText("anna.mail.example");
        signIn.findViewById(R.id.btSuggestSend).performClick();
        assertEquals("Invalid email", ShadowToast.getTextOfLatestToast());

        pickFromGallery(signIn, R.id.avataricon);
        GlobalUtil.UID = "device-1"; // as the home screen's system data sets it
        ((EditText) signIn.findViewById(R.id.etSuggestEmail)).setText(email);
        signIn.findViewById(R.id.btSuggestSend).performClick();
        waitFor(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        Intent next = nextStarted(signIn);
        assertEquals(ChatListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(email, PreferencesUtils.getString("EMAIL"));
        // The avatar picked on this screen ends up stored under a path ending in the traveller's
        // email.
        assertTrue(ChatTestSupport.user().getAvatar().endsWith("avatar/" + email));

        ChatListActivity chat = Robolectric.buildActivity(ChatListActivity.class, next).setup().get();
        waitFor(() -> "Where is my ticket?".equals(lastMessage()));
        // The traveller's own earlier message comes back as OWNER_HUMAN.
        assertEquals("OWNER_HUMAN", lastItem().getOwner());
        assertNotNull(findText(chat.findViewById(R.id.rv_chatlist), "Where is my ticket?"));
    }

    @Test
    public void sentTextIsListedWithTheIdTheServerGaveIt() throws Exception {
        ChatListActivity chat = openChat();
        ((EditText) chat.findViewById(R.id.et_question)).setText("   ");
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals("Please enter the question you want to ask", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ChatMessageStore.getInstance().getCount());
        send(chat, "Is the 8:00 train on time?");
        int id = lastItem().getId();
        String reply = post("messages/", new JSONObject().put("uid", ChatTestSupport.user().getId()).put("touid", "0"));
        // The stored message's messageId must equal the id of the listed item, so the list takes
        // its id from the backend's answer.
        BaseEntity held = BaseEntity.parseList(reply, "check").get(0);
        assertEquals("Is the 8:00 train on time?", held.getText());
        assertEquals(id, held.getMessageId());
        RecyclerView list = chat.findViewById(R.id.rv_chatlist);
        assertNotNull(findText(list, "Is the 8:00 train on time?"));
        // the row spans the list, so the own message sits on the right
        assertEquals(list.getWidth(), list.findContainingItemView(findText(list, "Is the 8:00 train on time?")).getWidth());
    }

    @Test
    public void supportsReplyArrivesByPolling() throws Exception {
        ChatListActivity chat = openChat();
        send(chat, "Is my seat confirmed?");
        ChatUser me = ChatTestSupport.user();
        // The traveller's user and session are saved because the support login replaces both
        // statics.
        String session = UtilRequest.authoritysession;
        ChatUser support = login("Support", ChatTestSupport.SUPPORT_EMAIL);
        post("addmsg/", new JSONObject().put("uid", support.getId()).put("text", "Yes, seat 5F.").put("touid", me.getId()));
        BaseChatActivity.user = me;
        UtilRequest.authoritysession = session;

        // Each pass moves the clock 5 s, so the screen's poll keeps firing until the reply is
        // listed.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return "Yes, seat 5F.".equals(lastMessage());
        });
        // A message from the other side is stored as OWNER_BOT.
        assertEquals("OWNER_BOT", lastItem().getOwner());
    }

    @Test
    public void supportsFileIsListedAndOpensWhenTapped() throws Exception {
        ChatListActivity chat = openChat();
        ChatUser me = ChatTestSupport.user();
        String session = UtilRequest.authoritysession;
        login("Support", ChatTestSupport.SUPPORT_EMAIL);
        File pdf = new File(chat.getCacheDir(), "timetable.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
        HashMap<String, String> fields = new HashMap<>();
        fields.put("touid", String.valueOf(me.getId()));
        fields.put("ftype", "pdf");
        // The upload is sent as support to the traveller's id with ftype pdf. The session value is
        // taken from authoritysession while it still holds the support login.
        new UploadROrPTask(ChatHelper.buildUrl("uploadorv/"), "pdf", fields,
                ".TBAdventureWorks=" + UtilRequest.authoritysession, chat).uploadFile(pdf, null);
        BaseChatActivity.user = me;
        UtilRequest.authoritysession = session;

        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return ChatMessageStore.getInstance().getCount() > 0 && lastItem().getType() == 4;
        });
        assertTrue(lastMessage().endsWith("/timetable.pdf"));
        RecyclerView list = chat.findViewById(R.id.rv_chatlist);
        // The row is checked only after the layout manager has laid out the last position.
        waitFor(() -> list.getLayoutManager().findViewByPosition(ChatMessageStore.getInstance().getCount() - 1) != null);
        View file = list.getLayoutManager().findViewByPosition(ChatMessageStore.getInstance().getCount() - 1)
                .findViewById(R.id.rl_file_left);
        assertEquals(View.VISIBLE, file.getVisibility());
        file.performClick();
        Intent open = nextStarted(chat);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The opened uri, once its query is cleared, must equal the full url of the stored file
        // path.
        assertEquals(ChatHelper.getFullUrl(lastMessage()), open.getData().buildUpon().clearQuery().build().toString());
    }

    @Test
    public void tappedEmojiIsSent() throws Exception {
        ChatListActivity chat = openChat();
        chat.findViewById(R.id.emoji).performClick();
        // Idling commits the fragment transaction, so the sheet can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) chat.getSupportFragmentManager()
                .findFragmentByTag(EmojiBottomSheet.class.getName());
        View root = sheet.requireDialog().getWindow().getDecorView();
        waitFor(() -> root.findViewById(R.id.cometchat_emoji_item_text) != null);
        TextView emoji = root.findViewById(R.id.cometchat_emoji_item_text);
        String sent = emoji.getText().toString();
        emoji.performClick();
        waitFor(() -> sent.equals(lastMessage()));
        // A positive id shows the tapped emoji went out as a stored message, not just text put in
        // the input.
        assertTrue(lastItem().getId() > 0);
    }

    @Test
    public void expiredSessionSignsInAgainAndResendsTheText() throws Exception {
        ChatListActivity chat = openChat();
        // With a bad session, sending a text still succeeds, and the session is replaced by a
        // fresh one.
        UtilRequest.authoritysession = "expired";
        send(chat, "Are you still there?");
        assertTrue(lastItem().getId() > 0);
        assertNotEquals("expired", UtilRequest.authoritysession);
    }

    @Test
    public void photoFromTheGalleryIsUploadedAndListed() throws Exception {
        ChatListActivity chat = openChat();
        pickFromGallery(chat, R.id.mess_iv);
        waitFor(() -> ChatMessageStore.getInstance().getCount() > 0 && lastItem().getType() == 2);
        // The stored message is a path under uploads/, and the full-screen extra expands it with
        // getFullUrl.
        assertTrue(lastMessage().startsWith("uploads/"));

        // tapping the photo shows it full screen
        RecyclerView list = chat.findViewById(R.id.rv_chatlist);
        waitFor(() -> list.getLayoutManager().findViewByPosition(ChatMessageStore.getInstance().getCount() - 1) != null);
        list.getLayoutManager().findViewByPosition(ChatMessageStore.getInstance().getCount() - 1)
                .findViewById(R.id.tv_msgImage_human).performClick();
        Intent full = nextStarted(chat);
        assertEquals(FullScreenActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(ChatHelper.getFullUrl(lastMessage()), full.getStringExtra("imageResId"));
        FullScreenActivity shown = Robolectric.buildActivity(FullScreenActivity.class, full).setup().get();
        // The full-screen activity's content view has an ImageView as its first child.
        assertTrue(((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView);
    }

    @Test
    public void uploadRefusedByTheServerIsReported() throws Exception {
        ChatListActivity chat = openChat();
        // With the same bad session, a file upload is not retried: it fails with a toast, and
        // nothing is listed.
        UtilRequest.authoritysession = "expired";
        File voice = new File(chat.getCacheDir(), "voice_2.m4a");
        Files.write(voice.toPath(), new byte[2048]);
        chat.uploadFile2(voice, voice.getName(), "recorder", null);
        // String.valueOf turns a missing toast into the text "null", so startsWith never throws
        // while the test waits.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Sending failed"));
        assertEquals(0, ChatMessageStore.getInstance().getCount());
    }

    @Test
    public void voiceMessagePlays() throws Exception {
        ChatListActivity chat = openChat();
        File voice = new File(chat.getCacheDir(), "voice_1.m4a");
        Files.write(voice.toPath(), new byte[2048]);
        chat.uploadFile2(voice, voice.getName(), "recorder", null);
        waitFor(() -> ChatMessageStore.getInstance().getCount() > 0 && lastItem().getType() == 3);
        assertEquals("2.0", lastItem().getSubmsg());
        // The shadow player has to know the url before it can prepare it. This registers a 1500 ms
        // duration with no preparation delay, so playback starts at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ChatHelper.getFullUrl(lastMessage())),
                new ShadowMediaPlayer.MediaInfo(1500, 0));

        RecyclerView list = chat.findViewById(R.id.rv_chatlist);
        View row = list.getLayoutManager().findViewByPosition(ChatMessageStore.getInstance().getCount() - 1);
        // Tapping play swaps the row's play icon for the pause icon once playback has started.
        row.findViewById(R.id.iv_play_right).performClick();
        waitFor(() -> row.findViewById(R.id.iv_pause_right).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row.findViewById(R.id.iv_play_right).getVisibility());
    }
}

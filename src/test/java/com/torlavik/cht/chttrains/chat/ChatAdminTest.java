/*
 * Tests the admin side of the support chat and the permission helper in Robolectric. Each test
 * first seeds users, messages and groups through ChatTestSupport's login and post calls, then
 * clicks its way through the screens. Screens are chained by hand: a click makes a screen start an
 * intent, nextStarted takes that intent, and the test builds the next activity from it, pausing
 * and stopping the one it leaves as Android would. State is shared through statics such as
 * BaseChatActivity.user and chatuser, ChatMessageStore's singleton and the latest toast or dialog.
 * Asynchronous loads are awaited with waitFor, and the main looper is advanced by hand wherever a
 * timed poll must fire.
 */
package com.torlavik.cht.chttrains.chat;

import static com.torlavik.cht.chttrains.chat.ChatTestSupport.SUPPORT_EMAIL;
import static com.torlavik.cht.chttrains.chat.ChatTestSupport.findText;
import static com.torlavik.cht.chttrains.chat.ChatTestSupport.lastMessage;
import static com.torlavik.cht.chttrains.chat.ChatTestSupport.login;
import static com.torlavik.cht.chttrains.chat.ChatTestSupport.nextStarted;
import static com.torlavik.cht.chttrains.chat.ChatTestSupport.post;
import static com.torlavik.cht.chttrains.support.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chat.constants.AddGroupActivity;
import chat.constants.ChatListActivity;
import chat.constants.ChtChatPermissionActivity;
import chat.constants.FullScreenActivity;
import chat.constants.GroupListActivity;
import chat.constants.PermissionRequester;
import chat.constants.UserListActivity;
import chat.models.ChatMessageStore;
import chat.models.ChatUser;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.activity.AddSuggestionActivity;
import com.torlavik.cht.chttrains.activity.chtChatManagerActivity;
import com.torlavik.cht.chttrains.base.BaseChatActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs C3 and C4: the admin screens and the permission helper, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatAdminTest {

    /**
     * A nanoTime suffix gives the names and emails each test creates a value no other test uses,
     * so text lookups in lists match only this test's rows.
     */
    private final String tag = String.valueOf(System.nanoTime());

    /**
     * Runs both before and after every test, so no test starts or leaves behind ChatTestSupport's
     * shared state.
     */
    @Before
    @After
    public void reset() {
        ChatTestSupport.reset();
    }

    /**
     * setup() takes the activity through create, start, postCreate, resume and visible. The
     * controller is dropped, so this is used only for screens whose later lifecycle the test does
     * not drive.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the list row showing the text, once the list shows it. */
    private static void tapRow(Activity screen, String text) {
        RecyclerView list = screen.findViewById(R.id.rv_chat_user_group_list);
        // The row may appear only after an asynchronous load, so the text is looked up again once
        // the wait succeeds. findContainingItemView climbs from the text view to the row, whose
        // click listener does the work.
        waitFor(() -> findText(list, text) != null);
        list.findContainingItemView(findText(list, text)).performClick();
    }

    /** Brings the stopped conversation back with the intent, as FLAG_ACTIVITY_REORDER_TO_FRONT does. */
    private static ChatListActivity toFront(ActivityController<ChatListActivity> chat, Intent intent) {
        // The existing controller is reused, so the same stopped instance gets onRestart, then
        // onNewIntent with the chosen user, then onResume.
        return chat.restart().newIntent(intent).resume().get();
    }

    @Test
    public void adminListsUsersAndOpensAChatWithOne() throws Exception {
        ChatUser anna = login("Anna " + tag, "anna" + tag + "@mail.example");
        post("addmsg/", new JSONObject().put("uid", anna.getId()).put("text", "Hello support").put("touid", "0"));
        ChatUser bo = login("Bo " + tag, "bo" + tag + "@mail.example");
        // The reset sits between the customers' logins and the admin's, so the admin session
        // starts fresh. The test still expects Anna's earlier message afterwards.
        ChatTestSupport.reset();
        login("Support", SUPPORT_EMAIL);

        ActivityController<ChatListActivity> chat = Robolectric.buildActivity(ChatListActivity.class).setup();
        // For the admin account, the mode switch starts the admin menu rather than the sign-in
        // screen that the non-admin test sees.
        chat.get().findViewById(R.id.btn_icon_mode_switch).performClick();
        chtChatManagerActivity menu = open(chtChatManagerActivity.class, nextStarted(chat.get()));
        // The conversation is stopped, not destroyed, so toFront can bring this same instance back
        // later.
        chat.pause().stop();
        menu.findViewById(R.id.users).performClick();
        UserListActivity users = open(UserListActivity.class, nextStarted(menu));
        RecyclerView rows = users.findViewById(R.id.rv_chat_user_group_list);
        tapRow(users, "Anna " + tag);
        // The first row is as wide as the list it sits in.
        assertEquals(rows.getWidth(), rows.getChildAt(0).getWidth());

        // Tapping Anna's row started an intent back to the conversation. Once that intent is
        // delivered, BaseChatActivity.chatuser holds her.
        ChatListActivity talk = toFront(chat, nextStarted(users));
        assertEquals(anna.getId(), BaseChatActivity.chatuser.getId());
        waitFor(() -> "Hello support".equals(lastMessage()));
        // Ownership is seen from the viewer's side: Anna's own message shows as OWNER_BOT in the
        // admin's view.
        assertEquals("OWNER_BOT", ChatMessageStore.getInstance().getItem(0).getOwner());
        assertTrue(talk.findViewById(R.id.addtext).getVisibility() == View.VISIBLE);

        // an admin's canned texts (quicktextlist/) fill the input
        talk.findViewById(R.id.addtext).performClick();
        // The canned-text sheet fills in asynchronously, so the test waits until the latest dialog
        // exists and holds a text row.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.cometchat_text_item_text) != null);
        TextView canned = ShadowDialog.getLatestDialog().findViewById(R.id.cometchat_text_item_text);
        canned.performClick();
        assertEquals(canned.getText().toString(), ((EditText) talk.findViewById(R.id.et_question)).getText().toString());
        // turning the phone while the sheet is open
        shadowOf(Looper.getMainLooper()).idle();
        talk.findViewById(R.id.addtext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() rebuilds the activity as a rotation would. talk now points at the new
        // instance, and the assertion checks that the sheet is shown again.
        talk = chat.recreate().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // back to the list and on to Bo: a photo goes to Bo, as texts do
        chat.pause().stop();
        tapRow(users, "Bo " + tag);
        toFront(chat, nextStarted(users));
        // talk is the recreated instance, which is also the one toFront just resumed, so the
        // upload goes out from the screen now showing Bo.
        File photo = new File(talk.getCacheDir(), "seat.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        talk.uploadFile2(photo, photo.getName(), "image", null);
        // held is mutated on the later line: the first query waits until the photo is stored at
        // all, and the second, with touid set to Bo's id, checks that it was addressed to him.
        JSONObject held = new JSONObject().put("uid", BaseChatActivity.user.getId()).put("touid", "0");
        waitFor(() -> post("messages/", held).contains("/seat.jpg"));
        assertTrue(post("messages/", held.put("touid", bo.getId())).contains("/seat.jpg"));
    }

    @Test
    public void adminCreatesGroupButNotWithoutAName() throws Exception {
        login("Support", SUPPORT_EMAIL);
        AddGroupActivity screen = open(AddGroupActivity.class, null);
        // With the name field still empty, the tap only raises a toast.
        screen.findViewById(R.id.btSuggestSend).performClick();
        assertEquals("Please enter the name of the group you want to create.", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.name_input)).setText("Great Wall " + tag);
        screen.findViewById(R.id.btSuggestSend).performClick();
        waitFor(() -> "Group create successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // The group list is read back from the backend so the test does not rely on the success
        // toast alone.
        String groups = post("grouplist/", new JSONObject().put("uid", BaseChatActivity.user.getId()));
        assertTrue(groups.contains("Great Wall " + tag));
    }

    @Test
    public void adminAddsUserToGroupAndSeesTheMembers() throws Exception {
        ChatUser anna = login("Anna " + tag, "anna" + tag + "@mail.example");
        login("Bo " + tag, "bo" + tag + "@mail.example");
        login("Cy " + tag, "cy" + tag + "@mail.example");
        ChatTestSupport.reset();
        login("Support", SUPPORT_EMAIL);
        // addgroup answers with the new group's id in quotes, so the quotes are stripped before
        // the id is used as gid. isadd 1 then makes Anna the only member.
        String group = post("addgroup/", new JSONObject().put("name", "Tour " + tag).put("pas", "")).replace("\"", "");
        post("addtogroup/", new JSONObject().put("gid", group).put("adduid", anna.getId()).put("isadd", 1));

        GroupListActivity groups = open(GroupListActivity.class, null);
        tapRow(groups, "Tour " + tag);
        // The controller is kept because the members screen is stopped while users are picked,
        // then restarted.
        ActivityController<UserListActivity> shown = Robolectric.buildActivity(UserListActivity.class, nextStarted(groups)).setup();
        UserListActivity members = shown.get();
        RecyclerView list = members.findViewById(R.id.rv_chat_user_group_list);
        waitFor(() -> findText(list, "Anna " + tag) != null);
        // The add button starts a second UserListActivity for picking users, taken from the
        // members screen's next intent.
        members.findViewById(R.id.btn_Add_User).performClick();
        shown.pause().stop();

        ActivityController<UserListActivity> picking = Robolectric.buildActivity(UserListActivity.class, nextStarted(members)).setup();
        UserListActivity select = picking.get();
        addKeepsItsBadge(select, "Bo " + tag);

        // back: the members screen lists the members, also after its poll
        select.findViewById(R.id.backIcon).performClick();
        // The picker is destroyed after its back tap, and the members screen comes back through
        // restart and resume as it would on the back stack.
        picking.pause().stop().destroy();
        shown.restart().resume();
        waitFor(() -> findText(list, "Bo " + tag) != null && findText(list, "Anna " + tag) != null);
        // After one poll, exactly Anna and Bo are listed and Cy is absent, so the poll must not
        // fill the list with every user.
        pollOnce(list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertNull(findText(list, "Cy " + tag));
    }

    @Test
    public void firstMemberOfAnEmptyGroupKeepsItsBadge() throws Exception {
        login("Bo " + tag, "bo" + tag + "@mail.example");
        ChatTestSupport.reset();
        login("Support", SUPPORT_EMAIL);
        post("addgroup/", new JSONObject().put("name", "Empty " + tag).put("pas", ""));

        GroupListActivity groups = open(GroupListActivity.class, null);
        tapRow(groups, "Empty " + tag);
        // the empty group's two loads (create, resume) come back before the select screen fills the shared list
        ActivityController<UserListActivity> shown = Robolectric.buildActivity(UserListActivity.class, nextStarted(groups)).create();
        // A one-element array gives the anonymous observer a counter it can change.
        int[] loads = new int[1];
        ((RecyclerView) shown.get().findViewById(R.id.rv_chat_user_group_list)).getAdapter()
                .registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        loads[0]++;
                    }
                });
        // This finishes the lifecycle that setup() would have run, so the resume load happens with
        // the observer attached.
        UserListActivity members = shown.start().postCreate(null).resume().visible().get();
        waitFor(() -> loads[0] >= 2);
        members.findViewById(R.id.btn_Add_User).performClick();
        shown.pause().stop();
        UserListActivity select = open(UserListActivity.class, nextStarted(members));
        addKeepsItsBadge(select, "Bo " + tag);
    }

    /** Taps the user's row on the select screen: its badge shows, and stays through the screen's poll. */
    private static void addKeepsItsBadge(UserListActivity select, String name) {
        // The row view is captured once the badge's first state is known, so it can be compared
        // against the row after the poll.
        tapRow(select, name);
        RecyclerView all = select.findViewById(R.id.rv_chat_user_group_list);
        View row = all.findContainingItemView(findText(all, name));
        waitFor(() -> row.findViewById(R.id.item_presence_start_sub).getVisibility() == View.VISIBLE);
        pollOnce(all);
        // The row is looked up again because the poll's data change can rebind the list, which may
        // leave the text in a different view.
        View rowNow = all.findContainingItemView(findText(all, name));
        assertEquals(View.VISIBLE, rowNow.findViewById(R.id.item_presence_start_sub).getVisibility());
    }

    /** Lets the screen's 10 s poll run and its answer be drawn. */
    private static void pollOnce(RecyclerView list) {
        // The observer is attached before the clock is moved, so the poll's change cannot be
        // missed.
        boolean[] changed = new boolean[1];
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        // Moving the main looper's clock ahead 10 s makes the screen's delayed poll fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> changed[0]);
        // The extra 100 ms runs work posted after the data change, such as the redraw, before the
        // caller inspects rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void nonAdminIsTurnedAwayFromTheAdminMenu() throws Exception {
        // A regular user's mode switch leads to the sign-in screen, and the admin screens opened
        // directly finish at once.
        login("Anna " + tag, "anna" + tag + "@mail.example");
        ChatListActivity chat = open(ChatListActivity.class, null);
        chat.findViewById(R.id.btn_icon_mode_switch).performClick();
        assertEquals(AddSuggestionActivity.class.getName(), nextStarted(chat).getComponent().getClassName());
        assertTrue(open(chtChatManagerActivity.class, null).isFinishing());
        assertTrue(open(UserListActivity.class, null).isFinishing());
    }

    @Test
    public void permissionHelperDeliversTheGrantedPermission() {
        Activity host = open(FullScreenActivity.class, null);
        List<String> granted = new ArrayList<>();
        // The callback gets granted and denied lists, and only the granted one is collected.
        PermissionRequester.create(host).setPermissions(new String[]{Manifest.permission.RECORD_AUDIO})
                .setPermissionCallback((yes, no) -> granted.addAll(yes)).request();
        Intent helper = nextStarted(host);
        assertEquals(ChtChatPermissionActivity.class.getName(), helper.getComponent().getClassName());

        // The permission is granted before the helper opens, so its check finds it granted,
        // reports it and finishes.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ChtChatPermissionActivity screen = open(ChtChatPermissionActivity.class, helper);
        waitFor(() -> !granted.isEmpty());
        assertEquals(List.of(Manifest.permission.RECORD_AUDIO), granted);
        assertTrue(screen.isFinishing());
    }
}

/*
 * Checks the home screen's behaviour through Robolectric. Each test starts from a freshly created
 * HomeActivity with an idle main looper, so queued fragment transactions and posts have run. The
 * tests then drive it by clicking views and reading back the fragment shown in the frame layout,
 * the title text, tab icons, dialogs and started intents. The system-data tests and the
 * policy-agree test need the app's back-end calls to reach Backend.server(), whose base URL they
 * also compare against IConfig.sysdomain.
 */
package com.torlavik.cht.chttrains.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.activity.AddSuggestionActivity;
import com.torlavik.cht.chttrains.activity.HomeActivity;
import com.torlavik.cht.chttrains.activity.WebViewActivity;
import com.torlavik.cht.chttrains.config.IConfig;
import com.torlavik.cht.chttrains.fragments.MoreFragment;
import com.torlavik.cht.chttrains.fragments.MyBookingsFragment;
import com.torlavik.cht.chttrains.fragments.SearchFragment;
import com.torlavik.cht.chttrains.fragments.ShuttleAndAttractionFragment;
import com.torlavik.cht.chttrains.support.Backend;
import com.torlavik.cht.chttrains.utils.GlobalUtil;
import com.torlavik.cht.chttrains.utils.PreferencesUtils;

import chat.constants.ChatListActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Home's tabs, its back rules, the policy tip, the system data and the chat button. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Kept alongside the activity so the created HomeActivity stays reachable through the
     * controller for the whole test.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void openHome() {
        // Backend.server() is called before the activity is built, so the server exists before any
        // start-up request. UID is cleared so a value left by an earlier test can't satisfy the
        // "CHT" waits below.
        Backend.server();
        GlobalUtil.UID = null;
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // setup() alone can leave posted work queued; idling runs it so the first fragment is
        // already in place when a test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Whichever fragment currently occupies R.id.frame_layout, which is the container the tab
     * clicks replace.
     */
    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /**
     * Clicks, then idles the main looper so the fragment transaction the click queues has been
     * committed before the caller inspects the screen.
     */
    private void tap(int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each tab layout's first child is taken as its icon, and Robolectric's shadow reports the
     * resource id the drawable was inflated from, so it can be compared with R.mipmap ids.
     */
    private int tabIcon(int tab) {
        ImageView icon = (ImageView) ((ViewGroup) home.findViewById(tab)).getChildAt(0);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private String title() {
        return ((TextView) home.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Search is the starting tab, and the last tap returns to it. The bookings tab additionally
     * shows the pay-all view.
     */
    @Test
    public void eachTabOpensItsPageAndTitle() {
        assertTrue(shown() instanceof SearchFragment);
        tap(R.id.layout_ShuttleAndAttraction);
        assertTrue(shown() instanceof ShuttleAndAttractionFragment);
        assertEquals(home.getString(R.string.tab_ShuttleAndAttraction), title());
        tap(R.id.layout_my_bookings);
        assertTrue(shown() instanceof MyBookingsFragment);
        assertEquals(home.getString(R.string.title_activity_order_list), title());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvPayAllOrder).getVisibility());
        // the chosen tab's icon is the selected one, the others not
        assertEquals(R.mipmap.my_bookings_icon_seleted, tabIcon(R.id.layout_my_bookings));
        assertEquals(R.mipmap.mainsearchbtnsel, tabIcon(R.id.layout_search));
        tap(R.id.layout_more);
        assertTrue(shown() instanceof MoreFragment);
        assertEquals(home.getString(R.string.title_activity_more), title());
        tap(R.id.layout_search);
        assertTrue(shown() instanceof SearchFragment);
    }

    @Test
    public void backGoesFromATabToSearchAndSearchAsksToExit() {
        tap(R.id.layout_my_bookings);
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof SearchFragment);
        assertEquals(home.getString(R.string.title_activity_search_main), title());

        home.onBackPressed();
        SweetAlertDialog confirm = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // Its OK ends the process (System.exit), so the test stops at the question.
        assertEquals(home.getString(R.string.want_to_exit), confirm.getContentText());
        assertTrue(confirm.isShowing());
    }

    @Test
    public void policyTipReadDisagreeAndAgree() {
        View tip = home.findViewById(R.id.layout_text_hometips);
        assertEquals(View.VISIBLE, tip.getVisibility());
        tap(R.id.homelinksbtn_txt);
        Intent policy = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), policy.getComponent().getClassName());
        assertTrue(policy.getStringExtra("url").endsWith("policy-en.html"));

        tap(R.id.disagreehome_tip);
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals(home.getString(R.string.tip_to_limited),
                ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());

        tip.setVisibility(View.VISIBLE);
        tap(R.id.closehome_tip);
        // Virtual time is advanced by 600 ms so that delayed work queued by the close tap has run
        // before visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, tip.getVisibility());
        // Agreeing fetches the system data again.
        Backend.waitFor(() -> GlobalUtil.UID != null && GlobalUtil.UID.startsWith("CHT"));
    }

    @Test
    public void systemDataFillsGlobalsAndPointsTheDomainsAtTheServer() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Backend.waitFor(() -> GlobalUtil.UID != null && GlobalUtil.UID.startsWith("CHT"));
        assertTrue(GlobalUtil.USDRate > 0);
        assertFalse(GlobalUtil.ctusemail.isEmpty());
        assertEquals(Backend.server().baseUrl(), IConfig.sysdomain);
        // The stored system data must contain the same UID, so the globals and the saved copy come
        // from one reply.
        assertTrue(GlobalUtil.getDataToString(home, "SYS_DATA").contains(GlobalUtil.UID));
        // The device token is registered and kept.
        Backend.waitFor(() -> !GlobalUtil.getDataToString(home, "token").isEmpty());
    }

    @Test
    public void chatButtonOpensSignInThenTheConversation() {
        tap(R.id.layout_my_bookings);
        home.findViewById(R.id.ivChatBtn).performClick();
        assertEquals(AddSuggestionActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        PreferencesUtils.putString("USERNAME", "Ann");
        PreferencesUtils.putString("EMAIL", "ann@example.com");
        home.findViewById(R.id.ivChatBtn).performClick();
        assertEquals(ChatListActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}

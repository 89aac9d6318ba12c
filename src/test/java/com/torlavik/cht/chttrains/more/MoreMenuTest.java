/*
 * Drives the More tab's list and the My Favorite guides list. Items are clicked through their
 * adapter, and each started intent is checked: its target screen, and for web pages the url, type
 * and titleName extras. GlobalUtil.LGC is set before each screen is built, and the expected URLs
 * and guide counts depend on it. The first guide is finally opened in PDFCheckActivity.
 */
package com.torlavik.cht.chttrains.more;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.joanzapata.pdfview.PDFView;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.activity.AddSuggestionActivity;
import com.torlavik.cht.chttrains.activity.HomeActivity;
import com.torlavik.cht.chttrains.activity.MyContactManageActivity;
import com.torlavik.cht.chttrains.activity.MyFavoriteActivity;
import com.torlavik.cht.chttrains.activity.PDFCheckActivity;
import com.torlavik.cht.chttrains.activity.PassengerManageActivity;
import com.torlavik.cht.chttrains.activity.WebViewActivity;
import com.torlavik.cht.chttrains.config.IConfig;
import com.torlavik.cht.chttrains.utils.GlobalUtil;
import com.torlavik.cht.chttrains.utils.PreferencesUtils;

import chat.constants.ChatListActivity;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The More tab's rows, and the guides of My Favorite opening their PDF assets. */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {

    /**
     * Inflates the row through the adapter and clicks it, with the position as the id. Reading the
     * next started intent consumes it, so successive taps each see only their own intent.
     */
    private static Intent tap(Activity activity, ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static void assertWebPage(Intent intent, String url, String type, String title) {
        assertOpens(WebViewActivity.class, intent);
        assertEquals(url, intent.getStringExtra("url"));
        assertEquals(type, intent.getStringExtra("type"));
        assertEquals(title, intent.getStringExtra("titleName"));
    }

    @Test
    public void eachMoreRowOpensItsScreen() {
        // With "de" set here, every language-dependent URL below ends in -de or carries lgc=de.
        GlobalUtil.LGC = "de";
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.layout_more).performClick();
        shadowOf(getMainLooper()).idle();
        ListView list = home.findViewById(R.id.listview);
        // Seven rows. The positions 0 to 6 used below follow this order.
        assertEquals(7, list.getCount());

        assertWebPage(tap(home, list, 0), "https://app.railbooking.example/train/more/travel-guide-list-de.html",
                IConfig.OTHER, IConfig.TRAIN_TRAVEL_GUIDE);
        assertOpens(MyFavoriteActivity.class, tap(home, list, 1));
        Intent passengers = tap(home, list, 2);
        assertOpens(PassengerManageActivity.class, passengers);
        // The default passed is true, so false proves the extra is present and set to false.
        assertFalse(passengers.getBooleanExtra("isSelectPassenger", true));
        Intent contacts = tap(home, list, 3);
        assertOpens(MyContactManageActivity.class, contacts);
        assertFalse(contacts.getBooleanExtra("isSelectContact", true));
        // chat: sign-in first, the conversation once name and e-mail are kept
        assertOpens(AddSuggestionActivity.class, tap(home, list, 4));
        PreferencesUtils.putString("USERNAME", "Ann");
        PreferencesUtils.putString("EMAIL", "ann@example.com");
        Intent chat = tap(home, list, 4);
        assertOpens(ChatListActivity.class, chat);
        assertEquals("ann@example.com", chat.getStringExtra("EMAIL"));
        assertWebPage(tap(home, list, 5), "https://app.railbooking.example/QA/Index?lgc=de",
                IConfig.QUESTIONS_AND_SUGGESTIONS, IConfig.QUESTIONS_AND_SUGGESTIONS);
        assertWebPage(tap(home, list, 6), "https://app.railbooking.example/train/more/about-us-de.html",
                IConfig.OTHER, IConfig.ABOUT_US);
    }

    /**
     * The language is set before the activity is built, because the list asserted on is the one
     * produced during setup.
     */
    private static ListView guides(String language) {
        GlobalUtil.LGC = language;
        MyFavoriteActivity favorite = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        return favorite.findViewById(R.id.listView);
    }

    /**
     * A set removes repeated titles, so its size counts distinct guides.
     */
    private static Set<Object> titles(ListView list) {
        Set<Object> titles = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(list.getAdapter().getItem(i));
        }
        return titles;
    }

    @Test
    public void guidesFollowTheLanguageListAndOpenTheirPdf() throws Exception {
        // the language's own list, then the shared titles: a title in both shows twice
        ListView hn = guides("hn");
        // Twenty rows but sixteen distinct titles means four titles appear twice.
        assertEquals(20, hn.getCount());
        assertEquals(16, titles(hn).size());
        assertEquals(23, guides("ja").getCount());

        ListView list = guides("en");
        assertEquals(12, list.getCount());
        assertEquals(12, titles(list).size());
        // Opening each "<title>.pdf" asset throws if it is missing, so every listed English guide
        // must ship as an asset.
        for (Object title : titles(list)) {
            list.getContext().getAssets().open(title + ".pdf").close();
        }

        // The list's context is the MyFavoriteActivity itself, so its started intents can be read.
        Intent open = tap((Activity) list.getContext(), list, 0);
        assertOpens(PDFCheckActivity.class, open);
        assertEquals(MyFavoriteActivity.ETICKET_USAGE_GUIDE, open.getStringExtra("pdfName"));
        // Building the viewer with the captured intent passes the same pdfName extra it would get
        // in the app.
        PDFCheckActivity pdf = Robolectric.buildActivity(PDFCheckActivity.class, open).setup().get();
        PDFView view = pdf.findViewById(R.id.pdfview);
        assertTrue(view.getText().toString().startsWith("How to Use the E-Ticket.pdf"));
    }
}

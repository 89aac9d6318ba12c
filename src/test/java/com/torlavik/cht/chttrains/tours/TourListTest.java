/*
 * Opens the tour tab of HomeActivity against the local test back-end and waits on the main looper
 * until the list's adapter holds the expected number of tours. It then searches by keyword and by
 * a city chosen through the shared MyApplication hash map, opens a tour's detail, and finally
 * swaps the server's handler to check that an empty reply clears the list.
 */
package com.torlavik.cht.chttrains.tours;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chat.helpers.ChatHelper;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.activity.HomeActivity;
import com.torlavik.cht.chttrains.activity.SelectCityActivity;
import com.torlavik.cht.chttrains.activity.TourDetailActivity;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.model.Tour;
import com.torlavik.cht.chttrains.support.Backend;

import java.net.URI;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The Shuttle & Attraction tab lists the stand-in's tours, searches them, opens one. */
@RunWith(RobolectricTestRunner.class)
public class TourListTest {

    /**
     * Under Robolectric the RecyclerView has no row views until it is measured and laid out. A
     * 1080 x 6000 pass gives it room to bind the rows, so findViewHolderForAdapterPosition can
     * return the holder for the wanted position.
     */
    private static String titleAt(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.item_title_tour)).getText().toString();
    }

    @Test
    public void listSearchAndOpen() {
        Backend.server();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.findViewById(R.id.layout_ShuttleAndAttraction).performClick();
        shadowOf(getMainLooper()).idle();
        RecyclerView list = home.findViewById(R.id.listview);
        // The server's full list has 13 tours; the search bar checked next is expected to be
        // visible for this count.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 13);
        // more than ten tours: the search bar shows
        assertEquals(View.VISIBLE, home.findViewById(R.id.linearLayout_topSearch).getVisibility());

        ((EditText) home.findViewById(R.id.eTxtKeyWord)).setText("airport");
        home.findViewById(R.id.btn_search).performClick();
        // The keyword "airport" leaves two tours, with the Beijing shuttle first.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Beijing Capital Airport shuttle", titleAt(list, 0));

        // the city field opens the tour cities, also after coming back from the picker
        home.findViewById(R.id.eTxtDepCity).performClick();
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectCityActivity.class.getName(), picker.getComponent().getClassName());
        // The city picker is opened in tour-city mode.
        assertTrue(picker.getBooleanExtra("isTourCity", false));
        HashMap<String, Object> city = new HashMap<>();
        city.put("cityPingYin", "Shanghai");
        MyApplication.instance.setCityHashMap(city);
        // On resume the home screen copies cityPingYin from the shared hash map into the city
        // field.
        controller.pause().resume();
        assertEquals("Shanghai", ((EditText) home.findViewById(R.id.eTxtDepCity)).getText().toString());
        home.findViewById(R.id.eTxtDepCity).performClick();
        // The field keeps opening the picker in tour-city mode after a pick.
        assertTrue(shadowOf(home).getNextStartedActivity().getBooleanExtra("isTourCity", false));
        home.findViewById(R.id.btn_search).performClick();
        // Shanghai with the earlier keyword leaves one tour.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Shanghai Pudong Airport shuttle", titleAt(list, 0));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(TourDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the tour as a Serializable extra; id 5 is the Shanghai
        // shuttle.
        assertEquals(Integer.valueOf(5), ((Tour) detail.getSerializableExtra("tour")).getId());

        // a search answered with a body too short to hold a tour shows no earlier tour
        Backend.server().handle(URI.create(ChatHelper.buildUrl("gettour/")).getPath(), exchange -> {
            // The declared length 2 matches the two bytes of "[]".
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("[]".getBytes());
            exchange.close();
        });
        home.findViewById(R.id.btn_search).performClick();
        // The list must drop the previous Shanghai result rather than keep it.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 0);
    }
}

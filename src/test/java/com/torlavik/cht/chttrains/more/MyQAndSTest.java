/*
 * Loads MyQAndSActivity for a fresh device UID and checks that the server's placeholder row is
 * shown with an empty T_MID and an empty date. A question is then posted for that UID, and after a
 * pull-to-refresh the test checks that the single row has been replaced by the question, with the
 * asker's name leading the date line. Finally the add button is checked to open
 * AddSuggestionActivity.
 */
package com.torlavik.cht.chttrains.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.activity.AddSuggestionActivity;
import com.torlavik.cht.chttrains.activity.MyQAndSActivity;
import com.torlavik.cht.chttrains.model.SuggestionsData;
import com.torlavik.cht.chttrains.support.Backend;
import com.torlavik.cht.chttrains.utils.GlobalUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My questions and suggestions: the device's list from the stand-in (api/trains/getsuglist). */
@RunWith(RobolectricTestRunner.class)
public class MyQAndSTest {

    /**
     * Reads the adapter's first item directly, the row the assertions inspect.
     */
    private static SuggestionsData first(ListView list) {
        return (SuggestionsData) list.getAdapter().getItem(0);
    }

    @Test
    public void listsTheDevicesQuestionsFromTheServer() throws Exception {
        Backend.server();
        // A UID unique to this run keeps the server's list for it empty until the test posts.
        GlobalUtil.UID = "U-QS-" + System.nanoTime();
        MyQAndSActivity act = Robolectric.buildActivity(MyQAndSActivity.class).setup().get();
        ListView list = act.findViewById(R.id.listview);
        // nothing asked yet: the server's "no result" row, without a date
        Backend.waitFor(() -> list.getAdapter() != null && "".equals(first(list).getT_MID()));
        assertEquals(1, list.getCount());
        TextView date = list.getAdapter().getView(0, null, list).findViewById(R.id.tvSuggestionDate);
        assertEquals("", date.getText().toString());

        Http.post("api/trainsmsg", "{\"messages\":\"Where do I collect my ticket?\",\"syschtTUID\":\""
                + GlobalUtil.UID + "\",\"Name\":\"Ann\",\"Country\":\"DE\"}");
        // pull to refresh, once the first load has finished refreshing
        SmartRefreshLayout refresh = act.findViewById(R.id.smart_refresh_layout);
        // autoRefresh serves as the poll condition: each poll tries to start a refresh, and
        // polling stops once one has started.
        Backend.waitFor(refresh::autoRefresh);
        Backend.waitFor(() -> !"".equals(first(list).getT_MID()));
        // Still one row: the reply replaced the placeholder rather than adding to it.
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Where do I collect my ticket?", ((TextView) row.findViewById(R.id.tvSuggestion)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tvSuggestionDate)).getText().toString().startsWith("Ann - "));

        act.findViewById(R.id.btSuggestAdd).performClick();
        assertEquals(AddSuggestionActivity.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Exercises the train search flow with Robolectric after Backend.server() has run before each
 * test. The Home search form opens the city picker and a date dialog and then starts the results
 * screen; a result row opens the train detail, whose photo grid opens a full-screen viewer.
 * Screens pass data forward in intents and back through the application object: the picker leaves
 * its choice in the city map, and the test puts the travel day in obj2 before opening results.
 * Each step builds the next activity from the intent the previous one started, so the helpers must
 * run in the same order the app uses.
 */
package com.torlavik.cht.chttrains.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.activity.DetailTrainInfoActivity;
import com.torlavik.cht.chttrains.activity.HomeActivity;
import com.torlavik.cht.chttrains.activity.NewSecureBookingActivity;
import com.torlavik.cht.chttrains.activity.OrderInfoActivity;
import com.torlavik.cht.chttrains.activity.SelectCityActivity;
import com.torlavik.cht.chttrains.activity.SelectTrainResultActivity;
import com.torlavik.cht.chttrains.activity.ShowImageActivity;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.model.City;
import com.torlavik.cht.chttrains.model.GoodsCarBean;
import com.torlavik.cht.chttrains.model.QueryLeftNewDTO;
import com.torlavik.cht.chttrains.model.SearchHistroy;
import com.torlavik.cht.chttrains.model.TrainInfoM;
import com.torlavik.cht.chttrains.model.TrainPrice;
import com.torlavik.cht.chttrains.support.Backend;
import com.torlavik.cht.chttrains.utils.DateUtil;
import com.torlavik.cht.chttrains.utils.GlobalUtil;
import com.torlavik.cht.chttrains.view.ShowImagesViewPager;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.function.Consumer;

import org.junit.Before;
import org.xutils.DbManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The search form, the city picker, the results and their filter, the detail and its photos. */
@RunWith(RobolectricTestRunner.class)
public class TrainSearchTest {

    /**
     * Runs before every test, so each test starts with the backend set up, a user id present and
     * the zone the results screens use.
     */
    @Before
    public void setUp() {
        Backend.server();
        // the policy tip has been agreed to
        GlobalUtil.UID = "test-user";
        // the search form puts the process on China's time zone before any result screen opens
        DateUtil.getChineseCalendar();
    }

    /**
     * Drains the main looper so work posted by a click or by setup has run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A calendar shifted by whole days from now in the process's current default zone; for
     * example, inDays(3) on the 10th gives the 13th.
     */
    private static Calendar inDays(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return c;
    }

    /** Opens the city picker with the intent a field sends and types the query. */
    private static SelectCityActivity picker(Intent intent, String query) {
        SelectCityActivity picker = Robolectric.buildActivity(SelectCityActivity.class, intent).setup().get();
        idle();
        ((EditText) picker.findViewById(R.id.eTxtSearch)).setText(query);
        return picker;
    }

    /**
     * Reads the pinyin name of the city at a grid position among the filtered matches.
     */
    private static String cityAt(SelectCityActivity picker, int position) {
        return ((City) ((GridView) picker.findViewById(R.id.gridView)).getAdapter().getItem(position)).getCityPingYin();
    }

    /** Taps a city and returns what the picker hands back. */
    private static HashMap<String, Object> tap(SelectCityActivity picker, int position) {
        ((GridView) picker.findViewById(R.id.gridView)).performItemClick(null, position, position);
        // A tap finishes the picker, and the choice is read from the application's city map, not
        // from a result intent.
        assertTrue(picker.isFinishing());
        return MyApplication.instance.getCityHashMap();
    }

    /**
     * Waits until the list holds more than one item, because the last row is the suggestion entry
     * (checked in the first test), so a count above 1 means trains have arrived.
     */
    private static SelectTrainResultActivity results(Intent intent) {
        SelectTrainResultActivity act = Robolectric.buildActivity(SelectTrainResultActivity.class, intent).setup().get();
        ListView list = act.findViewById(R.id.listView);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        return act;
    }

    /**
     * Opens results for Beijing to Shanghai three days ahead, with the station short names the
     * search form would send.
     */
    private static SelectTrainResultActivity beijingToShanghai() {
        Bundle b = new Bundle();
        b.putSerializable("depatureCityBean", new City("北京", "Beijing", "BJP"));
        b.putSerializable("arrCityBean", new City("上海", "Shanghai", "SHH"));
        // The departure day goes through obj2, not through the intent.
        MyApplication.instance.setObj2(inDays(3));
        return results(new Intent(MyApplication.instance, SelectTrainResultActivity.class).putExtras(b));
    }

    private static TrainInfoM row(SelectTrainResultActivity act, int i) {
        return (TrainInfoM) ((ListView) act.findViewById(R.id.listView)).getAdapter().getItem(i);
    }

    private static DetailTrainInfoActivity detail(String letter) {
        return detail(letter, null);
    }

    /**
     * Taps the first result row whose train code starts with letter and opens the detail it asks
     * for; edit, when given, changes what the server sent for that row first.
     */
    private static DetailTrainInfoActivity detail(String letter, Consumer<QueryLeftNewDTO> edit) {
        SelectTrainResultActivity act = beijingToShanghai();
        // Scans rows from the top for the first train code with the given prefix.
        int i = 0;
        while (!row(act, i).getQueryLeftNewDTO().getStation_train_code().startsWith(letter)) {
            i++;
        }
        // The edit changes the DTO the row holds before the tap, so the detail is built from the
        // changed data.
        if (edit != null) {
            edit.accept(row(act, i).getQueryLeftNewDTO());
        }
        ((ListView) act.findViewById(R.id.listView)).performItemClick(null, i, i);
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(DetailTrainInfoActivity.class.getName(), intent.getComponent().getClassName());
        DetailTrainInfoActivity detail = Robolectric.buildActivity(DetailTrainInfoActivity.class, intent).setup().get();
        // The fare list fills after loading, so waiting for its first child means the detail has
        // its prices.
        LinearLayout fares = detail.findViewById(R.id.layout_price);
        Backend.waitFor(() -> fares.getChildCount() > 0);
        return detail;
    }

    /**
     * Reads one text field of the i-th fare row, such as the seat name, price or ticket count.
     */
    private static String fare(DetailTrainInfoActivity detail, int i, int id) {
        LinearLayout fares = detail.findViewById(R.id.layout_price);
        return ((TextView) fares.getChildAt(i).findViewById(id)).getText().toString();
    }

    /** Picks a city for a field of the search form through the picker it opens. */
    private static void pickField(ActivityController<HomeActivity> home, int field, String query) {
        // Clicking the field starts the picker; tapping its first match stores the city, and pause
        // then resume lets Home read that city back into the field.
        home.get().findViewById(field).performClick();
        Intent pick = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(SelectCityActivity.class.getName(), pick.getComponent().getClassName());
        tap(picker(pick, query), 0);
        home.pause().resume();
    }

    /** Sets the date in the open date picker, days from today, and presses OK. */
    private static void pickDate(int days) {
        // The latest dialog must be the date picker the caller just opened, or the cast fails.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = inDays(days);
        // updateDate takes a zero-based month, which Calendar.MONTH already is, so the fields pass
        // through unchanged.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Fills the form from Home's Search tab and presses Search; returns what it opened, or null. */
    private static Intent search(ActivityController<HomeActivity> home, String from, String to, int days) {
        pickField(home, R.id.eTxtDepatureCity, from);
        pickField(home, R.id.eTxtArriveCity, to);
        home.get().findViewById(R.id.eTxtDepatureDate).performClick();
        pickDate(days);
        home.get().findViewById(R.id.btnSearch).performClick();
        // Null when Search refused to start anything.
        return shadowOf(home.get()).getNextStartedActivity();
    }

    private static ActivityController<HomeActivity> home() {
        // Home counts as ready once its history list has an adapter.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ListView history = home.get().findViewById(R.id.list_view);
        Backend.waitFor(() -> history.getAdapter() != null);
        return home;
    }

    @Test
    public void searchFromHomeListsTrainsAndRefusesAnEmptyArrival() throws Exception {
        // A cart row is stored before Home opens, so the badge has at least one item to count.
        DbManager db = MyApplication.instance.getDbManagerInstance();
        GoodsCarBean cartRow = new GoodsCarBean();
        db.saveBindingId(cartRow);
        ActivityController<HomeActivity> home = home();
        HomeActivity act = home.get();
        // The badge must equal the number of stored cart rows, including any that earlier runs
        // left.
        assertEquals(String.valueOf(db.findAll(GoodsCarBean.class).size()),
                ((TextView) act.findViewById(R.id.tvShopCardNumber)).getText().toString());
        // the database outlives the test: leave the cart as it was
        db.delete(cartRow);

        pickField(home, R.id.eTxtDepatureCity, "beijing");
        assertEquals("Beijing", ((EditText) act.findViewById(R.id.eTxtDepatureCity)).getText().toString());
        // Only the departure is set, so Search must be refused with a toast and start nothing.
        act.findViewById(R.id.btnSearch).performClick();
        assertEquals(act.getString(R.string.arrive_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());

        // The departure is typed in pinyin and the arrival in Chinese characters; both must
        // resolve to their station codes in the started intent.
        Intent search = search(home, "beijing", "上海", 3);
        assertEquals(SelectTrainResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("BJP", ((City) search.getSerializableExtra("depatureCityBean")).getShortName());
        assertEquals("SHH", ((City) search.getSerializableExtra("arrCityBean")).getShortName());
        ListAdapter rows = ((ListView) results(search).findViewById(R.id.listView)).getAdapter();
        // Every row but the last is a train between the two cities; the station names only need to
        // start with the city name, so any station of that city matches.
        for (int i = 0; i < rows.getCount() - 1; i++) {
            QueryLeftNewDTO train = ((TrainInfoM) rows.getItem(i)).getQueryLeftNewDTO();
            assertTrue(train.getFrom_station_name().startsWith("北京"));
            assertTrue(train.getTo_station_name().startsWith("上海"));
        }
        // The last row is the suggestion entry, not a train.
        assertEquals(TrainInfoM.SEND_THOUGHT_TYPE, ((TrainInfoM) rows.getItem(rows.getCount() - 1)).getType());

        // the search was saved once; its row runs it again after a date is picked
        search(home, "beijing", "上海", 4);
        // A second search on the same route, on another day, must still leave one history row, not
        // two.
        ListView history = act.findViewById(R.id.list_view);
        assertEquals(1, db.selector(SearchHistroy.class).where("departureCityPinYin", "=", "Beijing")
                .and("arriveCityPinYin", "=", "Shanghai").count());
        assertEquals("Beijing to Shanghai >",
                ((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.textViewHistoryText)).getText().toString());
        // A history row asks for a date before it searches again, and it takes the route from the
        // saved row.
        history.performItemClick(null, 0, 0);
        pickDate(5);
        // The started results carry the saved arrival code.
        assertEquals("SHH", ((City) shadowOf(act).getNextStartedActivity().getSerializableExtra("arrCityBean")).getShortName());
    }

    @Test
    public void swapDateRangeHistoryOfFiveAndTheCartButton() throws Exception {
        DbManager db = MyApplication.instance.getDbManagerInstance();
        // History is cleared and filled with five old rows, so one new search must push the oldest
        // out.
        db.delete(SearchHistroy.class);
        for (int i = 1; i <= 5; i++) {
            db.save(new SearchHistroy("Old" + i, "Old" + i, "From", "From", "OD" + i, "FR"));
        }
        ActivityController<HomeActivity> home = home();
        HomeActivity act = home.get();
        pickField(home, R.id.eTxtDepatureCity, "beijing");
        pickField(home, R.id.eTxtArriveCity, "上海");
        // The swap button exchanges the two cities, and one second of looper time lets its posted
        // work finish.
        act.findViewById(R.id.btnChange).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Shanghai", ((EditText) act.findViewById(R.id.eTxtDepatureCity)).getText().toString());

        // dates from today to 360 days on
        act.findViewById(R.id.eTxtDepatureDate).performClick();
        DatePicker range = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        // 86400000 ms is one day, so max minus min must round to 360 days; rounding absorbs small
        // offsets between the two bounds.
        assertEquals(360, Math.round((range.getMaxDate() - range.getMinDate()) / 86400000.0));
        // The earliest selectable date is now, within one minute.
        assertTrue(Math.abs(range.getMinDate() - System.currentTimeMillis()) < 60000);
        pickDate(3);
        act.findViewById(R.id.btnSearch).performClick();
        Intent search = shadowOf(act).getNextStartedActivity();
        // After the swap, Shanghai departs and Beijing arrives.
        assertEquals("SHH", ((City) search.getSerializableExtra("depatureCityBean")).getShortName());
        assertEquals("BJP", ((City) search.getSerializableExtra("arrCityBean")).getShortName());
        // the history keeps the last five searches, the newest on top
        assertEquals(5, db.findAll(SearchHistroy.class).size());
        // The first old row, saved earliest, is the one dropped to keep five.
        assertEquals(0, db.selector(SearchHistroy.class).where("arriveCityPinYin", "=", "Old1").count());
        ListView history = act.findViewById(R.id.list_view);
        assertEquals("Shanghai to Beijing >",
                ((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.textViewHistoryText)).getText().toString());

        // the cart button commits the cart
        GoodsCarBean item = new GoodsCarBean();
        // The cart row gets what the booking screen reads: a train, a date ten days out, a route,
        // a price, and passenger and contact JSON.
        item.setTrainName("G1");
        item.setDepartureDate(java.time.LocalDate.now().plusDays(10).toString());
        item.setDepartureCity("Beijing");
        item.setArrivalCity("Shanghai");
        item.setForignTotalPriceStr("90.0");
        item.setPassengerListJson("[{\"name\":\"Ann\"}]");
        item.setContactJson("{\"email\":\"ann@example.com\"}");
        db.saveBindingId(item);
        // Resuming lets Home read the cart again before its button is pressed.
        home.pause().resume();
        act.findViewById(R.id.rlShopCar).performClick();
        // The booking screen may start only after later work, hence the wait; peek leaves the
        // intent queued so the next line can take it.
        Backend.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        assertEquals(NewSecureBookingActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // Removed so later tests see the cart as it was before.
        db.delete(item);
    }

    @Test
    public void hungHomNeedsSevenDaysAheadOrThreeWithGuangzhou() {
        ActivityController<HomeActivity> home = home();
        // A departure from xghk three days ahead with a Beijing arrival is refused with a dialog
        // and starts nothing.
        assertNull(search(home, "xghk", "beijing", 3));
        assertEquals(home.get().getString(R.string.tickets_for_HK),
                ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        // The same three days with a Guangzhou arrival is accepted, so the limit depends on the
        // arrival city.
        assertEquals(SelectTrainResultActivity.class.getName(),
                search(home, "xghk", "guangzhou", 3).getComponent().getClassName());
    }

    @Test
    public void hongKongRouteWithoutTrainsSaysOnlySomeCanBeBooked() {
        Bundle b = new Bundle();
        b.putSerializable("depatureCityBean", new City("香港西九龙", "Hong Kong West Kowloon", "HKK"));
        b.putSerializable("arrCityBean", new City("西安北", "Xi'an North", "EAY"));
        // Eight days ahead; the wait below stops once the list has any adapter, because this route
        // may bring no trains.
        MyApplication.instance.setObj2(inDays(8));
        SelectTrainResultActivity act = Robolectric.buildActivity(SelectTrainResultActivity.class,
                new Intent(MyApplication.instance, SelectTrainResultActivity.class).putExtras(b)).setup().get();
        Backend.waitFor(() -> ((ListView) act.findViewById(R.id.listView)).getAdapter() != null);
        assertEquals(act.getString(R.string.only_available_train_for_hk),
                ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
    }

    @Test
    public void cityPickerFiltersByAcronymPinyinAndChineseName() {
        // Arrival mode, which the picker echoes back as isSelectArriCity in its result.
        Intent arrival = new Intent(MyApplication.instance, SelectCityActivity.class).putExtra("isSelectArriCity", true);
        // bjx matches by station initials and finds exactly one station.
        SelectCityActivity byAcronym = picker(arrival, "bjx");
        assertEquals(1, ((GridView) byAcronym.findViewById(R.id.gridView)).getAdapter().getCount());
        assertEquals("Beijing West", cityAt(byAcronym, 0));

        SelectCityActivity byPinyin = picker(arrival, "Shenz");
        assertEquals("Shenzhen North", cityAt(byPinyin, 0));

        // The Chinese name matches two stations, and position 1 is the one whose short name is
        // AOH.
        SelectCityActivity byName = picker(arrival, "上海");
        assertEquals(2, ((GridView) byName.findViewById(R.id.gridView)).getAdapter().getCount());
        HashMap<String, Object> picked = tap(byName, 1);
        assertEquals("Shanghai Hongqiao", picked.get("cityPingYin"));
        assertEquals("AOH", picked.get("cityShortName"));
        assertEquals(true, picked.get("isSelectArriCity"));
        // a space in the query is dropped
        assertEquals(2, ((GridView) picker(arrival, "shang hai").findViewById(R.id.gridView)).getAdapter().getCount());

        // Tour mode searches its own city list, where the first match for gui is Guilin.
        SelectCityActivity tour = picker(new Intent(MyApplication.instance, SelectCityActivity.class)
                .putExtra("isTourCity", true), "gui");
        assertEquals("Guilin", tap(tour, 0).get("cityPingYin"));
    }

    @Test
    public void resultsStepADayAndFilterAndEachRowOpensItsTrain() throws Exception {
        SelectTrainResultActivity act = beijingToShanghai();
        ListView list = act.findViewById(R.id.listView);
        TextView date = act.findViewById(R.id.tv_date);
        // The shown date is kept so the label can be compared after each step.
        String day = date.getText().toString();
        // Next moves one day forward and previous moves back, so the label matches the start only
        // after previous. Each step waits for a new adapter, not just a count, because the old
        // adapter still has rows.
        for (int step : new int[]{R.id.iv_next, R.id.iv_previous}) {
            ListAdapter shown = list.getAdapter();
            act.findViewById(step).performClick();
            Backend.waitFor(() -> list.getAdapter() != shown && list.getAdapter().getCount() > 1);
            assertEquals(step == R.id.iv_previous, day.equals(date.getText().toString()));
        }
        // all counts the trains plus the suggestion row.
        int all = list.getAdapter().getCount();

        ((CheckBox) act.findViewById(R.id.cbFilterRegular)).setChecked(true);
        act.findViewById(R.id.btnFilter).performClick();
        // the ticked filter holds on the next day, and a tap opens the row's own train
        ListAdapter filtered = list.getAdapter();
        // Stepping a day keeps the ticked filter, so the new day's adapter already holds only
        // regular trains.
        act.findViewById(R.id.iv_next).performClick();
        Backend.waitFor(() -> list.getAdapter() != filtered && list.getAdapter().getCount() > 1);
        // One is subtracted for the suggestion row; the filter must keep some trains and drop some
        // others.
        int regular = list.getAdapter().getCount() - 1;
        assertTrue(regular > 0 && regular < all - 1);
        for (int i = 0; i < regular; i++) {
            String code = row(act, i).getQueryLeftNewDTO().getStation_train_code();
            // Regular here means a code starting with neither G nor D; the code doubles as the
            // failure message.
            assertTrue(code, !code.startsWith("G") && !code.startsWith("D"));
        }
        list.performItemClick(null, 0, 0);
        // The started detail carries the tapped row's train.
        assertEquals(row(act, 0).getQueryLeftNewDTO().getStation_train_code(), ((TrainInfoM) shadowOf(act)
                .getNextStartedActivity().getSerializableExtra("trainInfoM")).getQueryLeftNewDTO().getStation_train_code());

        ((CheckBox) act.findViewById(R.id.cbFilterRegular)).setChecked(false);
        act.findViewById(R.id.btnFilter).performClick();
        // Unticking and applying again restores every row.
        assertEquals(all, list.getAdapter().getCount());
        // Position regular is a train in the full list, since regular < all - 1, so it opens the
        // detail.
        list.performItemClick(null, regular, regular);
        assertEquals(DetailTrainInfoActivity.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // The last position, the suggestion row, opens the suggestion screen instead; that class
        // is named by string.
        list.performItemClick(null, all - 1, all - 1);
        assertEquals("com.torlavik.cht.chttrains.activity.AddSuggestionActivity",
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        // the 8-12 band keeps the trains leaving from 8:00 to 11:59
        CheckBox band = act.findViewById(R.id.cbFilterSecondTime);
        // Only the second time band is ticked now.
        band.setChecked(true);
        act.findViewById(R.id.btnFilter).performClick();
        int morning = list.getAdapter().getCount() - 1;
        assertTrue(morning > 0 && morning < all - 1);
        for (int i = 0; i < morning; i++) {
            // start_time is HH:mm, so its first two characters give the hour; for example, 09:35
            // gives 9.
            int hour = Integer.parseInt(row(act, i).getQueryLeftNewDTO().getStart_time().substring(0, 2));
            assertTrue(hour >= 8 && hour < 12);
        }
        band.setChecked(false);
        // "has tickets" drops a train whose every class is sold out
        QueryLeftNewDTO soldOut = row(act, 0).getQueryLeftNewDTO();
        // Through reflection, every setter named set..._num gets the same value, so every class of
        // the first row shows it.
        for (Method setter : QueryLeftNewDTO.class.getMethods()) {
            if (setter.getName().startsWith("set") && setter.getName().endsWith("_num")) {
                setter.invoke(soldOut, "无");
            }
        }
        ((CheckBox) act.findViewById(R.id.cbFilterAvailable)).setChecked(true);
        act.findViewById(R.id.btnFilter).performClick();
        // With the band off and only availability ticked, exactly that one train is gone.
        assertEquals(all - 1, list.getAdapter().getCount());
        // filters that keep no train say so
        ((CheckBox) act.findViewById(R.id.cbFilterRegular)).setChecked(true);
        ((CheckBox) act.findViewById(R.id.cbFilterFirstTime)).setChecked(true);
        // Regular trains in the first time band, with availability still ticked, leave nothing,
        // which brings up the dialog.
        act.findViewById(R.id.btnFilter).performClick();
        assertEquals(act.getString(R.string.NO_TRAIN_AFTER_FILTER), ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
    }

    @Test
    public void detailShowsFaresAndTheTimetableOnceEachTimeItOpens() {
        // The first G train, with its zy_num set to the sold-out value before the detail opens.
        DetailTrainInfoActivity detail = detail("G", train -> train.setZy_num("无"));
        LinearLayout fares = detail.findViewById(R.id.layout_price);
        // Four fare rows are shown for this train.
        assertEquals(4, fares.getChildCount());
        // in the order of the seat map: 1st class, 2nd class, business, standing
        assertEquals(detail.getString(R.string.first_class_seat), fare(detail, 0, R.id.tvSeat));
        assertTrue(fare(detail, 0, R.id.tvPrice).startsWith("$"));
        // a sold-out class can't be booked; another opens the order form with its fare
        assertEquals("0", fare(detail, 0, R.id.tvTicketNum));
        fares.getChildAt(0).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        // Finds the first later row with tickets; tapping it starts the order form carrying that
        // row's seat type.
        int open = 1;
        while (fare(detail, open, R.id.tvTicketNum).equals("0")) {
            open++;
        }
        fares.getChildAt(open).performClick();
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderInfoActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(fare(detail, open, R.id.tvSeat), ((TrainPrice) order.getSerializableExtra("trainPrice")).getSeatType());
        // a train with no sleeper keeps the general ticket-collection tip
        assertEquals(detail.getString(R.string.search_how_to_collect), ((TextView) detail.findViewById(R.id.ht_text)).getText().toString());

        // The stop list has a header, so its stops are counted through the wrapped adapter.
        ListView list = detail.findViewById(R.id.schedule_list_view);
        View toggle = detail.findViewById(R.id.LLSchedule);
        // The first tap loads and shows the stops, the second empties the list, and the third
        // shows the same count again without a wait.
        toggle.performClick();
        Backend.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        int stops = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
        toggle.performClick();
        assertEquals(0, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        toggle.performClick();
        assertEquals(stops, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void regularTrainFaresComeFromYpInfo() {
        // The first T train in the results.
        DetailTrainInfoActivity detail = detail("T");
        // soft sleeper, hard sleeper, hard seat; the standing item shares the hard seat's code
        assertEquals(3, ((LinearLayout) detail.findViewById(R.id.layout_price)).getChildCount());
        assertEquals(detail.getString(R.string.hard_seat), fare(detail, 2, R.id.tvSeat));
        // 1463 km at 0.12 CNY, to half a yuan
        assertTrue(fare(detail, 2, R.id.tvPrice), fare(detail, 2, R.id.tvPrice).endsWith("/￥175.5"));

        // "how to collect" opens the tip for a sleeper train; its close button hides it
        View tip = detail.findViewById(R.id.llTip1);
        // The tip starts hidden and opens only from the collect link.
        assertEquals(View.GONE, tip.getVisibility());
        detail.findViewById(R.id.llHowToClectT).performClick();
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(detail.getString(R.string.info_header_collect3), ((TextView) detail.findViewById(R.id.ht_text)).getText().toString());
        assertEquals(detail.getString(R.string.how_to_colecct_tiket_contect3), ((TextView) detail.findViewById(R.id.iv_text)).getText().toString());
        detail.findViewById(R.id.ivCloseTip1).performClick();
        assertEquals(View.GONE, tip.getVisibility());

        // with hard seats only, the general tip stays
        DetailTrainInfoActivity seats = detail("T", train -> train.setYpinfo(train.getYpinfo().substring(20)));
        // The second detail opens a fresh results screen, so the shortened ypinfo affects only
        // this one.
        assertEquals(detail.getString(R.string.search_how_to_collect), ((TextView) seats.findViewById(R.id.ht_text)).getText().toString());
    }

    @Test
    public void photoViewerShowsTheTappedPhoto() {
        DetailTrainInfoActivity detail = detail("G");
        // Tapping the photo area brings up the grid, whose items load later, hence the wait for
        // more than two.
        detail.findViewById(R.id.rlTrainPhoto).performClick();
        RecyclerView photos = detail.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> photos.getAdapter().getItemCount() > 2);
        int count = photos.getAdapter().getItemCount();

        // A holder is created with view type 0 and bound to position 2 by hand, so the test does
        // not depend on the grid laying out its children.
        RecyclerView.ViewHolder third = photos.getAdapter().createViewHolder(photos, 0);
        photos.getAdapter().bindViewHolder(third, 2);
        third.itemView.findViewById(R.id.iv_img).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), intent.getComponent().getClassName());

        ShowImageActivity viewer = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
        ShowImagesViewPager pager = viewer.findViewById(R.id.vp_images);
        assertEquals(count, pager.getAdapter().getCount());
        // Position 2 is the tapped photo, and the title counts from one, so it reads 3/count, for
        // example 3/8.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3/" + count, ((TextView) viewer.findViewById(R.id.tv_title)).getText().toString());
    }
}

package com.torlavik.cht.chttrains.bookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import Utils.ServerUrls;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.activity.ETicketInfoActivity;
import com.torlavik.cht.chttrains.activity.HomeActivity;
import com.torlavik.cht.chttrains.activity.OrderDetailActivity;
import com.torlavik.cht.chttrains.activity.PaymentActivity;
import com.torlavik.cht.chttrains.activity.TakeTicketInfoActivity;
import com.torlavik.cht.chttrains.activity.TourBookingActivity;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.model.Contact;
import com.torlavik.cht.chttrains.model.GoodsCarBean;
import com.torlavik.cht.chttrains.model.Order;
import com.torlavik.cht.chttrains.model.Passenger;
import com.torlavik.cht.chttrains.model.Tour;
import com.torlavik.cht.chttrains.model.TourOrder;
import com.torlavik.cht.chttrains.support.Backend;
import com.torlavik.cht.chttrains.utils.PreferencesUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;

import standin.BackendServer;

/** My Bookings: Home's tab, the train and tour lists, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyBookingsTest {
    private BackendServer server;
    /**
     * A fresh HomeActivity for each test. Its views hold the list and the pay, delete and load
     * buttons that the tests click.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = Backend.server();
        // The app's database outlives one test: each starts with no bookings.
        db().delete(Order.class);
        db().delete(TourOrder.class);
        // The in-memory lists and the times of the last status requests are cleared too, so the
        // tab reloads from the emptied database instead of showing a list left by an earlier test.
        MyApplication.orderListMain = null;
        MyApplication.orderListTourMain = null;
        MyApplication.updatesign = null;
        MyApplication.updatesigntour = null;
        // Home is created, started and resumed before each test, after the reset, so it starts
        // with no orders.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Clears the approver so a PAID decision set by one test is not left on the server
        // afterwards.
        server.setPaymentApprover(null);
    }

    @Test
    public void bookedOrderShowsTheStatusTheStandInReports() throws Exception {
        Order booked = bookThroughTheApp();
        // The stand-in marks it paid (test code alone may do so); the list asks for its status.
        server.setPaymentApprover((step, orderId, request) -> BackendServer.Decision.PAID);
        http("GET", "api/trains/getorderpaystatus?orderid=" + booked.getOrderId(), null);

        ListView list = openMyBookings();
        // The order counts as paid once its in-memory pay status reads "1". The database assertion
        // below checks that the refreshed status was written back, not only shown.
        waitFor(() -> "1".equals(MyApplication.orderListMain.get(0).getPayStatus()));
        assertEquals(home.getString(R.string.paid), rowText(list, 0, R.id.tv_status));
        assertEquals("1", db().findFirst(Order.class).getPayStatus());
    }

    @Test
    public void pullToRefreshAfterAFailedStatusRequestShowsTheOrdersAgain() throws Exception {
        bookThroughTheApp();
        String appBaseUrl = ServerUrls.appBaseUrl;
        ListView list;
        try {
            // Nothing normally listens on port 1 of the loopback address, so the app's status
            // request fails to connect.
            ServerUrls.appBaseUrl = "http://127.0.0.1:1/";
            list = openMyBookings();
            // A failed status request keeps the stored order on screen.
            long answered = System.currentTimeMillis() + 2000;
            waitFor(() -> MyApplication.updatesign != null && System.currentTimeMillis() > answered);
            // One booked order gives a count of 2, because the adapter's last position is the
            // load-by-e-mail row that loadsOrdersByEmail clicks.
            assertEquals(2, list.getAdapter().getCount());
        } finally {
            ServerUrls.appBaseUrl = appBaseUrl;
        }
        MyApplication.updatesign = new Date(System.currentTimeMillis() - 11000);
        ((SmartRefreshLayout) home.findViewById(R.id.smart_refresh_layout)).autoRefresh();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("G1", rowText(list, 0, R.id.tv_train_code));
    }

    @Test
    public void loadsOrdersByEmail() throws Exception {
        // nanoTime makes the address unique, so only the order posted below can match it.
        String email = "load" + System.nanoTime() + "@example.com";
        JSONObject order = new JSONObject().put("trainName", "D5").put("departureDate", LocalDate.now().plusDays(3).toString())
                .put("departureCity", "Guangzhou").put("arrivalCity", "Shenzhen").put("departureTime", "09:15")
                .put("arrivalTime", "10:00").put("totalPriceStr", "25").put("contactJson", "{\"email\":\"" + email + "\"}");
        String sn = new JSONObject(http("POST", "api/trainsorder/", order.toString())).getString("orderId");
        ListView list = openMyBookings();
        // The adapter appears even with no orders: its only position is then the load row.
        waitFor(() -> list.getAdapter() != null);
        EditText emailText = home.findViewById(R.id.loadOrderEmailTxt);

        // A malformed address sends no request.
        list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_text_order_load_tips).getVisibility());
        emailText.setText("not-an-address");
        home.findViewById(R.id.SureLoadBtn).performClick();
        // A condition that is always true still idles the looper for one 300 ms slice, so any work
        // the click posted runs before the list is checked.
        waitFor(() -> true);
        assertEquals(0, MyApplication.orderListMain.size());

        emailText.setText(email);
        home.findViewById(R.id.SureLoadBtn).performClick();
        waitFor(() -> MyApplication.orderListMain.size() == 1);
        assertEquals(sn, db().findFirst(Order.class).getOrderId());
        assertEquals("Guangzhou", rowText(list, 0, R.id.tvDepartCity));
        assertEquals(home.getString(R.string.unpaid), rowText(list, 0, R.id.tv_status));
    }

    @Test
    public void deleteSelectedRemovesTheCheckedOrder() throws Exception {
        // A departure in 2020 has long passed, so no status is requested for this order and it
        // stays at "0". The list then holds this order plus the load row.
        saveOrder("CT300", "0", "Sun, Jan.05, 2020");
        ListView list = openMyBookings();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Booked while the list is loaded: it joins the list in memory.
        Order booked = bookThroughTheApp();
        // The newly booked order is placed at index 0 of the already loaded in-memory list.
        assertEquals(booked.getOrderId(), MyApplication.orderListMain.get(0).getOrderId());

        // getView with a null convertView builds a fresh row for position 0, the just-booked
        // order. Clicking its checkbox selects that order and makes the delete button visible.
        list.getAdapter().getView(0, null, list).findViewById(R.id.checkBox).performClick();
        View delete = home.findViewById(R.id.tvDeleteSelOrder);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm button belongs to the SweetAlert dialog; ShadowDialog returns the dialog
        // shown most recently.
        confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        waitFor(() -> true);

        // Only the booked order is removed: CT300 is left in the database and in memory, and the
        // adapter count of 2 is CT300 plus the load row.
        List<Order> left = db().findAll(Order.class);
        assertEquals(1, left.size());
        assertEquals("CT300", left.get(0).getOrderId());
        assertEquals(1, MyApplication.orderListMain.size());
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void tappingAnOrderOpensItsDetails() throws Exception {
        String sn = new JSONObject(http("POST", "api/trainsorder/", new JSONObject().put("trainName", "K7")
                .put("departureDate", LocalDate.now().plusDays(20).toString()).put("departureCity", "Xi'an")
                .put("arrivalCity", "Chengdu").put("departureTime", "20:00").toString())).getString("orderId");
        saveOrder(sn, "0", "Wed, Dec.30, 2099");
        ListView list = openMyBookings();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Building the detail screen from the intent Home started stands in for the system
        // starting it.
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        WebView web = detail.findViewById(R.id.web_view);
        // The WebView shadow records the last loadDataWithBaseURL call, and the wait polls its
        // HTML until the booking id appears.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Booking " + sn));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("K7"));
    }

    @Test
    public void eTicketAreaOpensTheETicketsTheStandInIssues() throws Exception {
        // substring(2) drops the two-character prefix, as saveOrder does when it derives orderNo;
        // for example "CT30001" becomes "30001".
        String id = paidOrderInMyBookings().getOrderId().substring(2);
        ListView list = refreshUntil("2");

        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.rlElect).getVisibility());
        row.findViewById(R.id.rlElect).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ETicketInfoActivity.class.getName(), intent.getComponent().getClassName());
        ETicketInfoActivity screen = Robolectric.buildActivity(ETicketInfoActivity.class, intent).setup().get();
        // The gate has to contain a letter from A to D followed by digits, for example "B12".
        assertTrue(((TextView) screen.findViewById(R.id.tv_ticket_gate)).getText().toString().matches(".*[A-D]\\d+.*"));
        assertTrue(((TextView) screen.findViewById(R.id.tv_pick_no)).getText().toString().contains("E" + id));
        LinearLayout tickets = screen.findViewById(R.id.layout_e_tickets);
        assertEquals(1, tickets.getChildCount());
        String text = ((TextView) tickets.getChildAt(0)).getText().toString();
        // One view per ticket: bookThroughTheApp books a single passenger, Ann Lee.
        assertTrue(text, text.contains("Ann Lee") && text.contains("E" + id));
    }

    @Test
    public void pickUpVoucherShowsThePickUpNumberTheStandInIssues() throws Exception {
        String id = paidOrderInMyBookings().getOrderId().substring(2);
        // The status has to pass through "2" before it reaches "4", and each refreshUntil
        // backdates updatesign to force a new request.
        refreshUntil("2");
        ListView list = refreshUntil("4");
        // At status "4" the pay-now button of the row carries the pick-up voucher label.
        Button voucher = list.getAdapter().getView(0, null, list).findViewById(R.id.btn_pay_now);
        assertEquals(home.getString(R.string.pick_up_voucher), voucher.getText().toString());
        voucher.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TakeTicketInfoActivity.class.getName(), intent.getComponent().getClassName());
        TakeTicketInfoActivity screen = Robolectric.buildActivity(TakeTicketInfoActivity.class, intent).setup().get();
        // The confirmation number is "E" + id + "0001"; for example, id "12345" gives
        // "E123450001".
        assertEquals("E" + id + "0001", ((TextView) screen.findViewById(R.id.tv_confirm_num_en)).getText().toString());
        // "1 tickets" and the two cities come from the one passenger and the route that
        // bookThroughTheApp books.
        assertTrue(((TextView) screen.findViewById(R.id.tv_tickets_num_en)).getText().toString().contains("1 tickets, Beijing to Shanghai"));
    }

    @Test
    public void tourStatusRefreshShowsThePaidStatusAndVoucher() throws Exception {
        // 5 days ahead, in milliseconds: 5 × 24 × 3600 × 1000 = 432,000,000.
        long departure = System.currentTimeMillis() + 5L * 24 * 3600 * 1000;
        // The response body is a JSON string, and stripping its quotes leaves the bare id.
        String id = http("POST", "addtourorder/", new JSONObject().put("pid", "1").put("cnum", "2")
                .put("totalprice", "120").put("date", String.valueOf(departure)).toString()).replace("\"", "");
        server.setPaymentApprover((step, orderId, request) -> BackendServer.Decision.PAID);
        http("GET", "api/trains/getorderpaystatus?orderid=" + id, null);
        TourOrder tour = new TourOrder(id, "", "", "0", "2026-01-01 10:00:00", "2", "[]", "{}", "60", "420", 120.0,
                "", "", "", "Great Wall day tour", "1", "", "120", "852", departure, 1);
        db().save(tour);

        ListView list = openMyBookings();
        // Switches the list from trains to tours before waiting for the tour list.
        home.findViewById(R.id.tvTourOrderList).performClick();
        waitFor(() -> MyApplication.orderListTourMain != null && "1".equals(MyApplication.orderListTourMain.get(0).getPayStatus()));
        assertEquals(home.getString(R.string.paid), rowText(list, 0, R.id.tv_status_tour));
        TourOrder stored = db().findFirst(TourOrder.class);
        assertEquals("1", stored.getPayStatus());
        // Once paid, the stored order's content begins with a voucher line built from "T" + id.
        assertTrue(stored.getOrderContent().startsWith("Voucher T" + id));
    }

    @Test
    public void payNowAndPaySelectedHandTheOrdersToThePayScreen() throws Exception {
        saveOrder("CT30001", "0", "Sun, Jan.05, 2020");
        // Changing this order's train to G6501 lets the pay Bundle's trainNo show which row was
        // paid.
        db().update(Order.class, WhereBuilder.b("orderId", "=", "CT30001"),
                new KeyValue("orderContent", db().findFirst(Order.class).getOrderContent().replace("G1", "G6501")));
        saveOrder("CT30002", "0", "Sun, Jan.05, 2020");
        // A later create_time puts CT30002 first, so CT30001, with G6501, is at index 1. The count
        // of 3 is two orders plus the load row.
        db().update(Order.class, WhereBuilder.b("orderId", "=", "CT30002"), new KeyValue("create_time", "2026-02-01 10:00:00"));
        ListView list = openMyBookings();
        // newest first
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3
                && "CT30002".equals(MyApplication.orderListMain.get(0).getOrderId()));
        Order second = MyApplication.orderListMain.get(1);

        View payNow = list.getAdapter().getView(1, null, list).findViewById(R.id.btn_pay_now);
        // Building row 0 after row 1 means the click on row 1's button must still pay row 1's own
        // order, not the order of the row drawn last.
        list.getAdapter().getView(0, null, list); // the row drawn last is the other order (G1)
        payNow.performClick();
        assertEquals(PaymentActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Bundle pay = (Bundle) MyApplication.instance.getObj5();
        assertEquals("G6501", pay.getString("trainNo"));
        assertEquals(second.getOrderNo(), pay.getString("orderNo"));
        assertEquals(second.getOrderId(), pay.getString("orderId"));
        // The price is the double 90.0 that saveOrder stores, turned into text.
        assertEquals("90.0", pay.getString("price"));
        assertEquals("Beijing", pay.getString("fromCity"));
        assertEquals("Ann", ((Contact) pay.getSerializable("contact")).getName());

        // Pay selected, through Home's button, pays the checked rows together.
        list.getAdapter().getView(0, null, list).findViewById(R.id.checkBox).performClick();
        list.getAdapter().getView(1, null, list).findViewById(R.id.checkBox).performClick();
        home.findViewById(R.id.tvPayAllOrder).performClick();
        assertEquals(PaymentActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        pay = (Bundle) MyApplication.instance.getObj5();
        // The order numbers are joined with a comma in list order, and the price is their sum:
        // 90.0 + 90.0 = 180.0.
        assertEquals(MyApplication.orderListMain.get(0).getOrderNo() + "," + second.getOrderNo(), pay.getString("orderNo"));
        assertEquals("180.0", pay.getString("price"));
        String prices = ((Bundle) MyApplication.instance.getObj10()).getString("orderPriceList");
        // Each price entry is orderNo from index 4 on, then "-", then the price, then ","; for
        // example, "30001" gives "1-90.0,".
        assertTrue(prices, prices.contains(second.getOrderNo().substring(4) + "-90.0,"));
    }

    @Test
    public void paySelectedPaysOnlyTheUnpaidOrderWithItsContact() throws Exception {
        // CT30003 is already paid ("1") and CT30004 is not. Both departed in 2020, so no status
        // request changes them.
        saveOrder("CT30003", "1", "Sun, Jan.05, 2020");
        saveOrder("CT30004", "0", "Sun, Jan.05, 2020");
        // as an order loaded by e-mail: its contact holds no cities
        db().update(Order.class, WhereBuilder.b("orderId", "=", "CT30004"), new KeyValue("contact", "{\"name\":\"Ann\"}"));
        ListView list = openMyBookings();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        // Both rows are checked whatever their order, yet the Bundle holds only the unpaid order's
        // number and price.
        list.getAdapter().getView(0, null, list).findViewById(R.id.checkBox).performClick();
        list.getAdapter().getView(1, null, list).findViewById(R.id.checkBox).performClick();
        home.findViewById(R.id.tvPayAllOrder).performClick();
        Bundle pay = (Bundle) MyApplication.instance.getObj5();
        assertEquals("30004", pay.getString("orderNo"));
        assertEquals("90.0", pay.getString("price"));
        // The contact holds no cities, so "Beijing" has to come from the city fields that
        // saveOrder passes to the Order itself.
        assertEquals("Beijing", pay.getString("fromCity"));
        assertEquals("Ann", ((Contact) pay.getSerializable("contact")).getName());
    }

    @Test
    public void tourTabPaysAndDeletesATourBookedInTheSameRun() throws Exception {
        TourOrder stored = new TourOrder("4100", "", "{departureCity:\"Beijing\",arrivalCity:\"Badaling\"}", "0",
                "2026-01-01 10:00:00", "1", "[]", "{\"name\":\"Ann\",\"email\":\"ann@example.com\"}", "60", "420", 60.0,
                "", "", "", "Badaling day tour", "1", "", "60", "420", 0, 1);
        // A departure of 0 ms and pay status "0" give a stored, unpaid tour with id 4100.
        db().saveBindingId(stored);
        ListView list = openMyBookings();
        home.findViewById(R.id.tvTourOrderList).performClick();
        // The count of 2 is the stored tour plus the load row.
        waitFor(() -> MyApplication.orderListTourMain != null && list.getAdapter().getCount() == 2);

        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_pay_now).performClick();
        assertEquals(PaymentActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Bundle pay = (Bundle) MyApplication.instance.getObj5();
        assertEquals("4100", pay.getString("orderId"));
        assertEquals("60.0", pay.getString("price"));
        // toCity comes from arrivalCity in the order content, and the price from the 60.0 field.
        assertEquals("Badaling", pay.getString("toCity"));

        // A tour booked now joins the loaded list; deleting it there removes its T_OrderTour row.
        String booked = bookTourThroughTheApp();
        // Clicking the tour tab again redraws the list, now 3 positions with the new tour.
        home.findViewById(R.id.tvTourOrderList).performClick();
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(1, db().selector(TourOrder.class).where("orderId", "=", booked).count());
        // Row 1 holds the just-booked tour. Its intent carries the order id under "tourorderId",
        // and the detail page shows the title from the tour's JSON.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(booked, intent.getStringExtra("tourorderId"));
        WebView web = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get().findViewById(R.id.web_view);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Mutianyu Great Wall day tour"));

        list.getAdapter().getView(1, null, list).findViewById(R.id.checkBox).performClick();
        home.findViewById(R.id.tvDeleteSelOrder).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        waitFor(() -> true);

        // After the delete, the list holds 4100 plus the load row, and the database has only
        // 4100's row.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("4100", MyApplication.orderListTourMain.get(0).getOrderId());
        List<TourOrder> left = db().findAll(TourOrder.class);
        assertEquals(1, left.size());
        assertEquals("4100", left.get(0).getOrderId());

        // Pay selected hands on the chosen tour's contact.
        list.getAdapter().getView(0, null, list).findViewById(R.id.checkBox).performClick();
        home.findViewById(R.id.tvPayAllOrder).performClick();
        // Paying the selected tour hands on the contact parsed from its stored JSON.
        assertEquals("Ann", ((Contact) ((Bundle) MyApplication.instance.getObj5()).getSerializable("contact")).getName());
    }

    /** Books a one-visitor day tour through the tour booking form, on the stand-in; its order id. */
    private String bookTourThroughTheApp() throws Exception {
        Passenger visitor = new Passenger();
        visitor.setName("Ann");
        visitor.setlastName("Lee");
        // The visitors in obj3, the contact in obj4 and the chosen time in preferences are set
        // before the form is built, so they are in place when the form starts.
        MyApplication.instance.setObj3(Collections.singletonList(visitor));
        MyApplication.instance.setObj4(new Contact("Ann Lee", "ann@example.com", "", "Ann", "", "", "", ""));
        PreferencesUtils.putString("sel_tour_time", "Mon, Jun.01, 2026  09:00 AM");
        Intent intent = new Intent(home, TourBookingActivity.class).putExtra("tour", Tour.fromTorJson(
                "{\"id\":1,\"type\":1,\"title\":\"Mutianyu Great Wall day tour\",\"price\":89,\"postage\":0,"
                        + "\"timetype\":\"noshow\",\"departurecity\":\"Beijing\",\"arrivalcity\":\"Beijing\"}"));
        TourBookingActivity form = Robolectric.buildActivity(TourBookingActivity.class, intent).setup().get();
        ((CheckBox) form.findViewById(R.id.check_policy_box)).setChecked(true);
        form.findViewById(R.id.btn_book).performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still returns it.
        Backend.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        // The visitor list is removed from the shared application object once the booking is done.
        MyApplication.instance.setObj3(null);
        // The started screen receives the booked TourOrder as a serializable extra, and the id is
        // read from it.
        return ((TourOrder) shadowOf(form).getNextStartedActivity().getSerializableExtra("TourOrders")).getOrderId();
    }

    /** An order booked and paid through the stand-in (its approver), shown paid in My Bookings. */
    private Order paidOrderInMyBookings() throws Exception {
        Order booked = bookThroughTheApp();
        server.setPaymentApprover((step, orderId, request) -> BackendServer.Decision.PAID);
        http("GET", "api/trains/getorderpaystatus?orderid=" + booked.getOrderId(), null);
        openMyBookings();
        // Leaves My Bookings open with status "1" on row 0; refreshUntil can then move it further.
        waitFor(() -> "1".equals(MyApplication.orderListMain.get(0).getPayStatus()));
        return booked;
    }

    /** Pulls My Bookings to refresh (its status is asked again after 10 s) until the first order has the pay status. */
    private ListView refreshUntil(String payStatus) {
        // For example, now − 11000 ms is 1 s beyond the 10 s interval, so the pull triggers a new
        // status request.
        MyApplication.updatesign = new Date(System.currentTimeMillis() - 11000);
        ((SmartRefreshLayout) home.findViewById(R.id.smart_refresh_layout)).autoRefresh();
        waitFor(() -> payStatus.equals(MyApplication.orderListMain.get(0).getPayStatus()));
        return home.findViewById(R.id.mylistview);
    }

    /** Books one train order as the order form does (BaseActivity.commitOrder), on the stand-in. */
    private Order bookThroughTheApp() throws Exception {
        GoodsCarBean item = new GoodsCarBean();
        item.setTrainName("G1");
        item.setDepartureDate(LocalDate.now().plusDays(10).toString());
        item.setDepartureCity("Beijing");
        item.setArrivalCity("Shanghai");
        item.setDepartureTime("08:00");
        item.setArrivalTime("12:30");
        item.setForignTotalPriceStr("90.0");
        item.setChinaTotalPriceStr("640");
        item.setPassengerListJson("[{\"name\":\"Ann\",\"lastname\":\"Lee\"}]");
        item.setContactJson("{\"name\":\"Ann\",\"email\":\"ann@example.com\"}");
        // Home itself acts as the context for commitOrder, as BaseActivity.commitOrder is called
        // from a screen.
        home.commitOrder(Collections.singletonList(item), home);
        // Waiting with getNextStartedActivity consumes the intent of the next screen, so later
        // checks in a test see only activities started after the booking.
        Backend.waitFor(() -> shadowOf(home).getNextStartedActivity() != null);
        // Sorting by id descending returns the order stored most recently, which is the one just
        // booked.
        return db().selector(Order.class).orderBy("id", true).findFirst();
    }

    private ListView openMyBookings() {
        home.findViewById(R.id.layout_my_bookings).performClick();
        // idle() runs only the tasks due now. Callers that need delayed or network work follow up
        // with waitFor.
        shadowOf(Looper.getMainLooper()).idle();
        return home.findViewById(R.id.mylistview);
    }

    /** Runs the main looper, its delayed tasks included, until done holds. */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        Backend.waitFor(() -> {
            // Each check first advances the looper's clock by 300 ms, so delayed posts such as
            // refresh timers run while Backend.waitFor keeps polling.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return done.getAsBoolean();
        });
    }

    /** The text a row of the list shows on screen. */
    private static String rowText(ListView list, int position, int id) {
        // The list has no child views until it is measured and laid out; an exact 1080 × 1920 size
        // lays out its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // getChildAt counts visible children, which matches the adapter position only while the
        // list is scrolled to the top, as it is here.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static DbManager db() throws Exception {
        // The app's own database manager, so rows written here are the ones its screens read.
        return MyApplication.instance.getDbManagerInstance();
    }

    /** A stored train order; one that left long ago has no status asked for it. */
    private static void saveOrder(String orderId, String payStatus, String departureDate) throws Exception {
        // The content is a JSON-like string with unquoted keys; G1, the times and the cities are
        // what the assertions expect.
        String content = "{startTime:\"08:00\",arriveTime:\"12:00\",stationTrainCode:\"G1\",departureCity:\"Beijing\","
                + "arrivalCity:\"Shanghai\",departureDate:\"" + departureDate + "\"}";
        // orderNo is the orderId without its first two characters; for example, "CT300" gives
        // "300".
        Order order = new Order(orderId, orderId.substring(2), content, payStatus, "2026-01-01 10:00:00", "1", "[]",
                "{\"name\":\"Ann\",\"departureCity\":\"Beijing\",\"arrivalCity\":\"Shanghai\"}", "90", "640", 90.0, "",
                "Beijing", "Shanghai");
        db().save(order);
    }

    private String http(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        // A body is sent only when given, here for the POSTs, and it is always marked as JSON.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

/*
 * Drives the train order form end to end under Robolectric against a local back-end server. It
 * covers choosing passengers and a contact, pricing, the seat chooser, the cart and checkout. Each
 * test builds OrderInfoActivity from the bundle the train detail screen would pass. It then hands
 * data in through MyApplication's obj slots followed by a pause and resume, and the form picks
 * that data up again on resume. Child screens are built from the intents the form starts. Booking
 * answers arrive asynchronously, so Backend.waitFor polls until the next screen starts before the
 * saved orders are checked.
 */
package com.torlavik.cht.chttrains.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.activity.MyContactManageActivity;
import com.torlavik.cht.chttrains.activity.NewSecureBookingActivity;
import com.torlavik.cht.chttrains.activity.OrderInfoActivity;
import com.torlavik.cht.chttrains.activity.PassengerManageActivity;
import com.torlavik.cht.chttrains.activity.PaymentActivity;
import com.torlavik.cht.chttrains.activity.TicketCollectionActivity;
import com.torlavik.cht.chttrains.activity.TicketUnAvailableActivity;
import com.torlavik.cht.chttrains.activity.WebViewActivity;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.model.City;
import com.torlavik.cht.chttrains.model.Contact;
import com.torlavik.cht.chttrains.model.GoodsCarBean;
import com.torlavik.cht.chttrains.model.Order;
import com.torlavik.cht.chttrains.model.Passenger;
import com.torlavik.cht.chttrains.model.QueryLeftNewDTO;
import com.torlavik.cht.chttrains.model.TrainInfoM;
import com.torlavik.cht.chttrains.model.TrainPrice;
import com.torlavik.cht.chttrains.support.Backend;
import com.torlavik.cht.chttrains.utils.GlobalUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.DbManager;

/** Order form, seat chooser, cart and checkout against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderFlowTest {
    /**
     * The app's own xUtils database, so assertions see exactly the rows the activities wrote.
     */
    private DbManager db;

    @Before
    public void setUp() throws Exception {
        // The server comes first so that the app's requests have somewhere to go; draining the
        // main looper runs anything already posted to it before the tables are cleared.
        Backend.server();
        shadowOf(Looper.getMainLooper()).idle();
        db = MyApplication.instance.getDbManagerInstance();
        // Empties the four tables the tests touch, so counts such as one order or one cart item
        // start from zero and no test sees another's rows.
        for (Class<?> table : new Class<?>[]{Order.class, GoodsCarBean.class, Passenger.class, Contact.class}) {
            db.delete(table);
        }
    }

    /** The order form for G1 Beijing South - Shanghai Hongqiao, as the train detail screen opens it. */
    private ActivityController<OrderInfoActivity> openForm(String seatCode, double foreignPrice, double originalPrice, int day) {
        // Every test books this one train, with same-day arrival; only the seat code, the fares
        // and the day of the month vary between calls.
        QueryLeftNewDTO dto = new QueryLeftNewDTO();
        dto.setStation_train_code("G1");
        dto.setFrom_station_telecode("VNP");
        dto.setTo_station_telecode("AOH");
        dto.setFrom_station_name("北京南");
        dto.setTo_station_name("上海虹桥");
        dto.setStart_time("07:00");
        dto.setArrive_time("11:40");
        dto.setLishi("04:40");
        dto.setDay_difference("0");
        // The keys must match the ones OrderInfoActivity reads from its extras, spelling included.
        Bundle bundle = new Bundle();
        bundle.putSerializable("trainInfoM", new TrainInfoM(dto));
        bundle.putSerializable("depatureCityBean", new City("北京南", "Beijing South", "VNP"));
        bundle.putSerializable("arriveCityBean", new City("上海虹桥", "Shanghai Hongqiao", "AOH"));
        // The CNY price is seven times the USD fare, so a fare of 60 gives 420 CNY; originalPrice
        // is the figure the child-fare cases in childFareAndServiceFee vary separately from the
        // fare.
        bundle.putSerializable("trainPrice", new TrainPrice("2nd Class Seat", foreignPrice * 7, foreignPrice, seatCode, "20", originalPrice));
        bundle.putSerializable("trainsNumSelf", "20");
        // The travel date goes in through obj2 rather than the bundle, and only its day of the
        // month changes, which cartCommitCountsRefusedOrders uses to reach a sold-out day.
        Calendar date = Calendar.getInstance();
        date.set(2030, Calendar.MAY, day);
        MyApplication.instance.setObj2(date);
        Intent intent = new Intent(MyApplication.instance, OrderInfoActivity.class).putExtras(bundle);
        // setup() runs create, start and resume, so the form is already on screen when returned.
        return Robolectric.buildActivity(OrderInfoActivity.class, intent).setup();
    }

    private static Passenger passenger(String name, boolean child) {
        // The second field is P plus the name and every other field is fixed, so passengers differ
        // only by name and child flag.
        return new Passenger(name, "P" + name, child, "", 1, "UK", "2035-01-01", "1990-01-01", "M", "", "GB", "Smith");
    }

    /** The form with its passengers and contact handed back (obj3, obj4) and the policy agreed. */
    private ActivityController<OrderInfoActivity> filledForm(int day, Passenger... passengers) {
        // Seat code O with fare 60 and original fare 85, the same as the first booking test.
        ActivityController<OrderInfoActivity> form = openForm("O", 60, 85, day);
        MyApplication.instance.setObj3(Arrays.asList(passengers));
        MyApplication.instance.setObj4(new Contact("Ann", "ann@example.com", "123456", "Ann", "UK", "London", "GB", "LON"));
        // Pause and resume make the form read obj3 and obj4 as if the passenger and contact
        // screens had just closed.
        form.pause().resume();
        // The policy box is clicked once here, so callers already have the policy agreed.
        form.get().findViewById(R.id.check_policy_box).performClick();
        return form;
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static String alert() {
        // Content text of the latest dialog; throws ClassCastException if that dialog is not a
        // SweetAlertDialog, or NullPointerException if none was shown.
        return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText();
    }

    /** Clicks, then runs the app until it opens the next screen, and returns that screen's intent. */
    private static Intent clickAndWait(Activity act, int id) {
        act.findViewById(id).performClick();
        // peek leaves the intent queued, and getNextStartedActivity then removes it, so a later
        // getNextStartedActivity only sees screens started after this one.
        Backend.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void booksOneTrainForTwoPassengersAndAContact() throws Exception {
        ActivityController<OrderInfoActivity> form = openForm("O", 60, 85, 1);
        OrderInfoActivity act = form.get();
        act.findViewById(R.id.check_policy_box).performClick();
        // With no passengers chosen, Book shows the passenger prompt and starts nothing.
        act.findViewById(R.id.btn_book).performClick();
        assertEquals(act.getString(R.string.passenger_field1), alert());
        assertNull(shadowOf(act).getNextStartedActivity());

        // The saved passengers and contact are what the two manage screens list for picking.
        db.save(passenger("Bob", false));
        db.save(passenger("Cat", false));
        db.save(new Contact("Ann", "ann@example.com", "123456", "Ann", "UK", "London", "GB", "LON"));
        act.findViewById(R.id.layout_add_passenger).performClick();
        PassengerManageActivity people = Robolectric.buildActivity(PassengerManageActivity.class,
                shadowOf(act).getNextStartedActivity()).setup().get();
        ListView rows = people.findViewById(R.id.listview);
        // Checks the first two rows, one for each saved passenger.
        for (int i = 0; i < 2; i++) {
            // The adapter gives each row's check box the row's position as its id.
            rows.getAdapter().getView(i, null, rows).findViewById(i).performClick();
        }
        // Save returns the checked passengers to the form, the same hand-off filledForm makes
        // directly through obj3.
        people.findViewById(R.id.btnSavePassenger).performClick();
        act.findViewById(R.id.layout_add_contact).performClick();
        MyContactManageActivity contacts = Robolectric.buildActivity(MyContactManageActivity.class,
                shadowOf(act).getNextStartedActivity()).setup().get();
        ListView contactRows = contacts.findViewById(R.id.listview);
        // Picks the first contact row; performItemClick accepts a null view.
        contactRows.performItemClick(null, 0, 0);
        contacts.findViewById(R.id.btnSavePassenger).performClick();
        // On resume the form shows both picks: two passenger rows and a total of 120 for two fares
        // plus the 14 service fee the child-fare table also expects on a 60 fare, i.e. 134 USD,
        // and 938 CNY at seven to one.
        form.pause().resume();
        assertEquals(2, ((ViewGroup) act.findViewById(R.id.layout_passenger)).getChildCount());
        assertEquals("$134.0 USD (938.0 CNY)", text(act, R.id.tv_total_price));

        // Book posts the order to the server and opens the confirm screen once the server answers.
        Intent next = clickAndWait(act, R.id.btn_book);
        assertEquals(NewSecureBookingActivity.class.getName(), next.getComponent().getClassName());
        // successCount and failedCount tally the server's answers for this commit: one order made,
        // none refused.
        assertEquals(1, act.successCount);
        assertEquals(0, act.failedCount);
        List<Order> orders = db.findAll(Order.class);
        assertEquals(1, orders.size());
        // The saved order starts with payStatus 0; payThanksMarksTheOrderPaid shows the thanks
        // screen changing it to 1.
        assertEquals("0", orders.get(0).getPayStatus());
        assertEquals("2", orders.get(0).getPassengerNum());
        // The order content carries the travel date from obj2, formatted with its weekday.
        assertTrue(orders.get(0).getOrderContent().contains("Wed, May.01, 2030"));

        NewSecureBookingActivity confirm = Robolectric.buildActivity(NewSecureBookingActivity.class, next).setup().get();
        // This screen prints no space before USD, unlike the form's total.
        assertEquals("$134.0USD", text(confirm, R.id.tvForeignTotalPrice));
        // the list screen binds no single-order card, so it shows none
        assertEquals(View.GONE, confirm.findViewById(R.id.llSBAOrder).getVisibility());
        // Pay passes the order bundle on through obj5 for PaymentActivity; PaymentJobsTest builds
        // that bundle by hand.
        confirm.findViewById(R.id.btSBAPayment).performClick();
        assertEquals(PaymentActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        assertEquals(orders.get(0).getOrderNo(), ((Bundle) MyApplication.instance.getObj5()).getString("orderNo"));
    }

    @Test
    public void addToCartThenBookCommitsTheCart() throws Exception {
        // One adult passenger, with the contact set and the policy already agreed.
        ActivityController<OrderInfoActivity> form = filledForm(1, passenger("Bob", false));
        OrderInfoActivity act = form.get();
        // The language is set before the policy link is clicked because the policy URL's suffix
        // follows it.
        GlobalUtil.LGC = "en";
        act.findViewById(R.id.tv_train_booking_policy).performClick();
        Intent policy = shadowOf(act).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), policy.getComponent().getClassName());
        assertTrue(policy.getStringExtra("url").endsWith("/train/policy/policy-en.html"));
        // Opens the unavailable-ticket preferences, picks the second alternative and saves it;
        // back on the form the row reads as selected.
        act.findViewById(R.id.layout_ticket_unavailable).performClick();
        TicketUnAvailableActivity unavailable = Robolectric.buildActivity(TicketUnAvailableActivity.class,
                shadowOf(act).getNextStartedActivity()).setup().get();
        ((ViewGroup) unavailable.findViewById(R.id.llAlternatives)).getChildAt(1).performClick();
        unavailable.findViewById(R.id.btn_done).performClick();
        form.pause().resume();
        assertEquals(act.getString(R.string.selected), text(act, R.id.tvUnavailable));

        // Add to Cart saves the filled form as one cart row carrying the chosen alternative's
        // code, raises the cart badge to 1 and relabels the button.
        act.findViewById(R.id.btnAddCart).performClick();
        List<GoodsCarBean> cart = db.findAll(GoodsCarBean.class);
        assertEquals(1, cart.size());
        assertEquals("M", cart.get(0).getAlternatives());
        assertEquals("1", text(act, R.id.tvShopCardNumber));
        assertEquals(act.getString(R.string.research), text(act, R.id.btnAddCart));

        // With a non-empty cart, Book commits the cart rather than the form alone, and the confirm
        // screen receives the committed items, matched here by id.
        Intent next = clickAndWait(act, R.id.btn_book);
        List<GoodsCarBean> committed = (List<GoodsCarBean>) next.getSerializableExtra("goodsCarList");
        assertEquals(1, committed.size());
        assertEquals(cart.get(0).getId(), committed.get(0).getId());
        assertEquals(1, act.successCount);
        assertEquals(1, db.findAll(Order.class).size());

        // back from the confirm screen the cart is checked out: Book again commits nothing and
        // leaves no spinner up
        Robolectric.buildActivity(NewSecureBookingActivity.class, next).setup().get().findViewById(R.id.ib_back).performClick();
        act.findViewById(R.id.btn_book).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void cartCommitCountsRefusedOrders() throws Exception {
        // 28 May 2030 has no second-class seats left on G1 at the stand-in.
        for (int day : new int[]{1, 28}) {
            // Each pass adds one filled form for that day to the cart; the forms themselves are
            // not kept.
            filledForm(day, passenger("Bob", false)).get().findViewById(R.id.btnAddCart).performClick();
        }
        // A fresh form's cart icon commits the whole cart built above.
        OrderInfoActivity act = openForm("O", 60, 85, 1).get();
        Intent next = clickAndWait(act, R.id.rlShopCar);
        assertEquals(1, act.successCount);
        assertEquals(1, act.failedCount);
        // One refusal brings up the failure alert but leaves isError false, and the accepted order
        // still goes on to the confirm screen.
        assertFalse(act.isError);
        assertEquals(act.getString(R.string.order_commit_failed), alert());
        assertEquals(1, ((List<?>) next.getSerializableExtra("goodsCarList")).size());
        // Only the accepted cart item became a saved order.
        assertEquals(1, db.findAll(Order.class).size());
    }

    @Test
    public void childFareAndServiceFee() {
        Passenger adult = passenger("Bob", false);
        Passenger child = passenger("Kim", true);
        // [seat code, fare, original fare, ticket line, service fee]
        Object[][] cases = {
                {"O", 60.0, 85.0, "$103=60x1+43.0x1", "$14"},   // child half of 85, rounded up; fee 5 + 3%
                {"O", 60.0, 200.0, "$120=60x1+60.0x1", "$14"},  // child fare capped at the adult fare
                {"9", 60.0, 50.0, "$100=60x1+40.0x1", "$14"},   // business class: 79 %, rounded up
                {"4", 60.0, 85.0, "$120.0=60x1+60.0x1", "$14"}, // sleepers: child pays the adult fare
                {"O", 100.0, 150.0, "$175=100x1+75.0x1", "$16"}, // 5 + 3.0 stays 8
                {"O", 30.0, 40.0, "$50=30x1+20.0x1", "$10"},    // at least 5
                {"O", 3.0, 4.0, "$5=3x1+2.0x1", "$6"},          // never above the fare
        };
        // Each case opens a new form and sets an adult plus a child in obj3 before resuming, so
        // the prices are recomputed for that pair.
        for (Object[] c : cases) {
            ActivityController<OrderInfoActivity> form = openForm((String) c[0], (Double) c[1], (Double) c[2], 1);
            MyApplication.instance.setObj3(Arrays.asList(adult, child));
            OrderInfoActivity act = form.pause().resume().get();
            // The ticket line reads total = adult fare × count + child fare × count, e.g. 60 +
            // 43.0 = 103 in the first case.
            assertEquals(c[3], text(act, R.id.tvOITicketPrice));
            assertEquals(c[4], text(act, R.id.tvOIServiceFee));
        }
        // A child booked alone is stopped at Book with the child-with-adult prompt.
        OrderInfoActivity act = filledForm(1, child).get();
        act.findViewById(R.id.btn_book).performClick();
        assertEquals(act.getString(R.string.child_adult), alert());
    }

    @Test
    public void seatChooserStopsAtThePassengerCount() {
        ActivityController<OrderInfoActivity> form = filledForm(1, passenger("Bob", false), passenger("Cat", false));
        OrderInfoActivity act = form.get();
        // The seat row opens the chooser with the passenger count, which caps how many seats can
        // be picked.
        act.findViewById(R.id.layout_ticket_collection).performClick();
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("passengerNumber", 0));
        TicketCollectionActivity seats = Robolectric.buildActivity(TicketCollectionActivity.class, intent).setup().get();
        // The second-class seat map is shown for this form's seat code O.
        assertEquals(View.VISIBLE, seats.findViewById(R.id.llSeat_2St).getVisibility());
        for (int id : new int[]{R.id.tvOSeatA, R.id.tvOSeatB, R.id.tvOSeatC}) {
            seats.findViewById(id).performClick();
        }
        // With two passengers, the third pick is refused; freeing A then lets C in, and each pick
        // adds row 1 plus its letter to the text.
        assertFalse(seats.findViewById(R.id.tvOSeatC).isSelected());
        assertEquals("1A1B", MyApplication.instance.getSelectSeatText());
        seats.findViewById(R.id.tvOSeatA).performClick();
        seats.findViewById(R.id.tvOSeatC).performClick();
        assertEquals("1B1C", MyApplication.instance.getSelectSeatText());
        // Saving returns to the form, which shows seat collection as selected after resume.
        seats.findViewById(R.id.btnSaveAddress).performClick();
        form.pause().resume();
        assertEquals(act.getString(R.string.selected), text(act, R.id.tvOICollected));

        // Seven passengers: at most five seats are chosen.
        Passenger[] seven = new Passenger[7];
        Arrays.fill(seven, passenger("Bob", false));
        // Seven passengers still stop at five picks, so the sixth click, on A2, changes nothing.
        act = filledForm(1, seven).get();
        act.findViewById(R.id.layout_ticket_collection).performClick();
        seats = Robolectric.buildActivity(TicketCollectionActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
        int[] ids = {R.id.tvOSeatA, R.id.tvOSeatB, R.id.tvOSeatC, R.id.tvOSeatD, R.id.tvOSeatF, R.id.tvOSeatA2};
        for (int id : ids) {
            seats.findViewById(id).performClick();
        }
        assertEquals("1A1B1C1D1F", MyApplication.instance.getSelectSeatText());
    }
}

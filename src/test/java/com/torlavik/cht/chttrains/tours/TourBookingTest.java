/*
 * Drives tour booking in Robolectric against the local test back-end. Each screen is built from
 * the intent the previous screen started. Choices that picker screens would return are handed over
 * by setting MyApplication's shared objects and then pausing and resuming the form so it reads
 * them again. The shuttle test follows one tour from detail through form, confirmation and
 * payment, and checks both the saved TourOrder row and the server's copy of the order. The other
 * tests cover refused bookings and the group price tiers.
 */
package com.torlavik.cht.chttrains.tours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import chat.helpers.ChatHelper;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.activity.MyContactManageActivity;
import com.torlavik.cht.chttrains.activity.PassengerManageActivity;
import com.torlavik.cht.chttrains.activity.PaymentActivity;
import com.torlavik.cht.chttrains.activity.TourBookingActivity;
import com.torlavik.cht.chttrains.activity.TourDetailActivity;
import com.torlavik.cht.chttrains.activity.TourSecureBookingActivity;
import com.torlavik.cht.chttrains.activity.TourSelectLocationActivity;
import com.torlavik.cht.chttrains.activity.WebViewActivity;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.model.Contact;
import com.torlavik.cht.chttrains.model.Passenger;
import com.torlavik.cht.chttrains.model.Tour;
import com.torlavik.cht.chttrains.model.TourOrder;
import com.torlavik.cht.chttrains.support.Backend;
import com.torlavik.cht.chttrains.utils.PreferencesUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A tour booked from its detail screen, on the stand-in, up to the payment screen. */
@RunWith(RobolectricTestRunner.class)
public class TourBookingTest {

    /**
     * A shuttle whose timetype "showhour" makes the form ask for an hour after the date; only
     * tiers 2 and 3 are set besides the base price of 45.
     */
    private static final String SHUTTLE = "{\"id\":3,\"type\":3,\"title\":\"Beijing Capital Airport shuttle\","
            + "\"price\":45,\"price2\":40,\"price3\":38,\"postage\":0,\"timetype\":\"showhour\","
            + "\"departurecity\":\"Beijing\",\"arrivalcity\":\"Beijing Capital Airport\"}";
    /**
     * A day tour with timetype "noshow" and tiers up to price10, which groupPriceTier uses: for
     * example, eight visitors give price6 (69) and twelve give price10 (65).
     */
    private static final String DAY_TOUR = "{\"id\":1,\"type\":1,\"title\":\"Mutianyu Great Wall day tour\","
            + "\"price\":89,\"price2\":85,\"price3\":79,\"price4\":75,\"price5\":72,\"price6\":69,\"price10\":65,"
            + "\"postage\":0,\"timetype\":\"noshow\",\"departurecity\":\"Beijing\",\"arrivalcity\":\"Beijing\"}";

    /**
     * Runs before every test so that each starts from a known state.
     */
    @Before
    public void emptyTable() throws Exception {
        // Starts the server before any activity sends a request; later calls reuse the same
        // instance.
        Backend.server();
        // Orders saved by earlier tests would break the check that exactly one order is saved and
        // the check that none is.
        MyApplication.instance.getDbManagerInstance().delete(TourOrder.class);
    }

    /**
     * Builds n visitors whose names and passport numbers differ by index, so n=2 gives
     * Visitor0/E12345670 and Visitor1/E12345671.
     */
    private static List<Passenger> visitors(int n) {
        List<Passenger> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Passenger p = new Passenger();
            p.setName("Visitor" + i);
            p.setlastName("Lee");
            p.setPassportNum("E1234567" + i);
            list.add(p);
        }
        return list;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so consecutive calls check launches in
     * the order they happened; with nothing started, the intent is null and the call throws.
     */
    private static Intent next(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * With a null tourJson the intent carries no "tour" extra; setup() takes the activity through
     * create, start and resume.
     */
    private static ActivityController<TourBookingActivity> booking(String tourJson) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TourBookingActivity.class);
        if (tourJson != null) {
            intent.putExtra("tour", Tour.fromTorJson(tourJson));
        }
        return Robolectric.buildActivity(TourBookingActivity.class, intent).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Setting doOutput and writing a body makes HttpURLConnection send a POST; the reply body is
     * read whole as UTF-8.
     */
    private static String post(String url, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void shuttleForTwoWithPickUpAndDropOff() throws Exception {
        Intent toDetail = new Intent(RuntimeEnvironment.getApplication(), TourDetailActivity.class)
                .putExtra("tour", Tour.fromTorJson(SHUTTLE));
        TourDetailActivity detail = Robolectric.buildActivity(TourDetailActivity.class, toDetail).setup().get();
        assertEquals("Beijing", text(detail, R.id.tv_tour_city));
        // The detail screen shows the base price field (45), not a tier.
        assertEquals("USD 45", text(detail, R.id.tv_tour_price));
        detail.findViewById(R.id.btn_tour_book).performClick();
        ActivityController<TourBookingActivity> controller =
                Robolectric.buildActivity(TourBookingActivity.class, next(detail, TourBookingActivity.class)).setup();
        TourBookingActivity form = controller.get();

        // Only the launches are checked here; the selections those screens would return are set
        // directly below.
        form.findViewById(R.id.layout_add_passenger).performClick();
        assertTrue(next(form, PassengerManageActivity.class).getBooleanExtra("isSelectPassenger", false));
        form.findViewById(R.id.layout_add_contact).performClick();
        assertTrue(next(form, MyContactManageActivity.class).getBooleanExtra("isSelectContact", false));
        // The form reads these two objects when it resumes, which first happens at
        // controller.pause().resume() further down.
        MyApplication.instance.setObj3(visitors(2));
        MyApplication.instance.setObj4(new Contact("Anna Lee", "anna@example.com", "+44 20 7946 0000", "Anna",
                "United Kingdom", "London", "gbr", "lon"));

        // a shuttle's date, then its hour
        form.findViewById(R.id.layout_tour_date_time).performClick();
        // A date ten days after today, set through the dialog and confirmed with its positive
        // button.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 10);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the date dialog's confirm run and open the time picker that
        // the next line fetches.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The collected date-and-time text must now carry the chosen hour.
        assertTrue(text(form, R.id.tvOICollected).contains("10:30"));

        form.findViewById(R.id.layout_Other_Requests).performClick();
        TourSelectLocationActivity where = Robolectric.buildActivity(TourSelectLocationActivity.class,
                next(form, TourSelectLocationActivity.class)).setup().get();
        ((EditText) where.findViewById(R.id.et_pick_up_location)).setText("Terminal 3");
        ((EditText) where.findViewById(R.id.et_drop_off_location)).setText("Beijing South Station");
        ((EditText) where.findViewById(R.id.et_other_requests)).setText("Two suitcases");
        where.findViewById(R.id.btnDoneAvailable).performClick();
        // Done closes the location screen; its values reach the form only when the form resumes.
        assertTrue(where.isFinishing());

        controller.pause().resume();
        // Each field longer than ten characters is expected cut to ten plus "...". "Terminal 3" is
        // exactly ten and stays whole, "Beijing South Station" becomes "Beijing So...", and "Two
        // suitcases" becomes "Two suitca...", each followed by a space.
        assertEquals("Terminal 3 Beijing So... Two suitca... ", text(form, R.id.tvOtherRequests));
        // Two visitors at the base 45 give 90; the price2 tier (40) is not used for two, which
        // fits the group test's rule that a tier N applies above N.
        assertEquals("$90=45x2", text(form, R.id.tvOITicketPrice));
        ((CheckBox) form.findViewById(R.id.check_policy_box)).setChecked(true);
        form.findViewById(R.id.btn_book).performClick();
        // Booking waits on a background request, so the looper is run until a launch appears; peek
        // leaves the intent queued for next().
        Backend.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent secure = next(form, TourSecureBookingActivity.class);

        List<TourOrder> saved = MyApplication.instance.getDbManagerInstance().findAll(TourOrder.class);
        assertEquals(1, saved.size());
        TourOrder order = saved.get(0);
        assertEquals("2", order.getPassengerNum());
        assertEquals(Integer.valueOf(3), order.getTourId());
        // The fee equals the shown total, 45 x 2.
        assertEquals(90.0, order.getTotalFee(), 0);
        // The saved remark keeps the truncated display text.
        assertEquals("Terminal 3 Beijing So... Two suitca... ", order.getRemark());
        // Asks the server for its HTML rendering of the order, which must hold the tour title, the
        // visitor count and the untruncated request text.
        String onServer = post(ChatHelper.buildUrl("gettourdetailhs/"), "{\"orderid\":\"" + order.getOrderId() + "\"}");
        assertTrue(onServer.contains("<td>Beijing Capital Airport shuttle</td>"));
        assertTrue(onServer.contains("Visitors</th><td>2</td>"));
        assertTrue(onServer.contains("<td>Two suitcases</td>"));

        TourSecureBookingActivity confirm = Robolectric.buildActivity(TourSecureBookingActivity.class, secure).setup().get();
        assertEquals(order.getOrderId(), text(confirm, R.id.tvSBAOrderNo_tour));
        // The confirmation screen lists one row per visitor.
        assertEquals(2, ((LinearLayout) confirm.findViewById(R.id.llPassenger_tour)).getChildCount());
        confirm.findViewById(R.id.btSBAPayment).performClick();
        next(confirm, PaymentActivity.class);
        // The payment data travels in a Bundle on MyApplication's obj5, filled from the order and
        // the tour's departure and arrival cities.
        Bundle pay = (Bundle) MyApplication.instance.getObj5();
        assertEquals(order.getOrderId(), pay.getString("orderId"));
        assertEquals("Beijing", pay.getString("fromCity"));
        assertEquals("Beijing Capital Airport", pay.getString("toCity"));

        // a field cleared on a second visit is no longer kept
        form.findViewById(R.id.layout_Other_Requests).performClick();
        where = Robolectric.buildActivity(TourSelectLocationActivity.class,
                next(form, TourSelectLocationActivity.class)).setup().get();
        ((EditText) where.findViewById(R.id.et_other_requests)).setText("");
        where.findViewById(R.id.btnDoneAvailable).performClick();
        // Only the requests field was emptied on this visit, so pick-up and drop-off from the
        // first visit are still expected.
        controller.pause().resume();
        assertEquals("Terminal 3 Beijing So... ", text(form, R.id.tvOtherRequests));
    }

    /**
     * Two refusals: one with no visitors chosen, and one with no tour supplied at all.
     */
    @Test
    public void bookingRefusedWithoutVisitorOrTour() throws Exception {
        // A contact is set below but no visitors, so Book must stop at the visitor check.
        TourBookingActivity form = booking(DAY_TOUR).get();
        // The policy link opens the policy page in WebViewActivity.
        form.findViewById(R.id.tv_train_booking_policy).performClick();
        assertTrue(next(form, WebViewActivity.class).getStringExtra("url").contains("/train/policy/policy-"));
        MyApplication.instance.setObj4(new Contact("Anna Lee", "anna@example.com", "", "Anna", "", "", "", ""));
        ((CheckBox) form.findViewById(R.id.check_policy_box)).setChecked(true);
        form.findViewById(R.id.btn_book).performClick();
        // The refusal shows a SweetAlertDialog with the visitor message and starts no screen.
        SweetAlertDialog alert = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(form.getString(R.string.passenger_field1), alert.getContentText());
        assertNull(shadowOf(form).getNextStartedActivity());

        // a form opened with no tour closes on Book and sends nothing
        PreferencesUtils.putString("sel_tour_time", "Mon, Jun.01, 2026  09:00 AM");
        MyApplication.instance.setObj3(visitors(1));
        ActivityController<TourBookingActivity> controller = booking(null);
        form = controller.get();
        MyApplication.instance.setObj4(new Contact("Anna Lee", "anna@example.com", "", "Anna", "", "", "", ""));
        // The resume makes the form pick up the visitor and contact set on MyApplication.
        controller.pause().resume();
        ((CheckBox) form.findViewById(R.id.check_policy_box)).setChecked(true);
        form.findViewById(R.id.btn_book).performClick();
        // Without a tour the form finishes itself, and no screen is started and no order saved.
        assertTrue(form.isFinishing());
        assertNull(shadowOf(form).getNextStartedActivity());
        assertNull(MyApplication.instance.getDbManagerInstance().findFirst(TourOrder.class));
    }

    @Test
    public void groupPriceTier() {
        // Each pause/resume below re-reads the visitor list and reprices it.
        ActivityController<TourBookingActivity> controller = booking(DAY_TOUR);
        TourBookingActivity form = controller.get();
        // eight visitors: no 7-9 tier is set, so the 6 tier (more than six) applies
        MyApplication.instance.setObj3(visitors(8));
        controller.pause().resume();
        // 69 x 8 = 552.
        assertEquals("$552=69x8", text(form, R.id.tvOITicketPrice));
        MyApplication.instance.setObj3(visitors(12));
        controller.pause().resume();
        // Twelve is more than ten, so price10 applies: 65 x 12 = 780.
        assertEquals("$780=65x12", text(form, R.id.tvOITicketPrice));
        MyApplication.instance.setObj3(visitors(1));
        controller.pause().resume();
        // A single visitor pays the base price: 89 x 1.
        assertEquals("$89=89x1", text(form, R.id.tvOITicketPrice));
    }
}

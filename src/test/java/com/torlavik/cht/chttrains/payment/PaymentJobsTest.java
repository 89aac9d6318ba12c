/*
 * Exercises each way to pay for a checked-out order under Robolectric, against a local
 * BackendServer. The tests swap that server's payment approver to make a card payment declined,
 * paid, gathered or challenged. openPay places the order bundle a checkout leaves in obj5 and
 * opens the Pay screen. From there the card path runs through the scan screen, card.io's manual
 * entry and the confirm screen, while WeChat, Alipay and PayPal start their own screens. Server
 * answers arrive off the main thread, so Backend.waitFor polls for a started screen or a shown
 * alert. tearDown clears the approver and the static order list so no test leaks them into the
 * next.
 */
package com.torlavik.cht.chttrains.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.activity.AddSuggestionActivity;
import com.torlavik.cht.chttrains.activity.AlipayActivity;
import com.torlavik.cht.chttrains.activity.ETicketInfoActivity;
import com.torlavik.cht.chttrains.activity.HomeActivity;
import com.torlavik.cht.chttrains.activity.PDFCheckActivity;
import com.torlavik.cht.chttrains.activity.PayConfirmActivity;
import com.torlavik.cht.chttrains.activity.PayThanks2Activity;
import com.torlavik.cht.chttrains.activity.PayThanksActivity;
import com.torlavik.cht.chttrains.activity.PaymentActivity;
import com.torlavik.cht.chttrains.activity.ScanCardActivity;
import com.torlavik.cht.chttrains.activity.WebViewActivity;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.dialogfragment.handleDialogFragment;
import com.torlavik.cht.chttrains.fragments.MyBookingsFragment;
import com.torlavik.cht.chttrains.model.Contact;
import com.torlavik.cht.chttrains.model.Order;
import com.torlavik.cht.chttrains.support.Backend;
import com.torlavik.cht.chttrains.utils.GlobalUtil;
import com.torlavik.cht.chttrains.wxapi.WXPayEntryActivity;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;
import io.card.payment.DataEntryActivity;

import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.sourceforge.simcpux.WxPayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.xutils.db.sqlite.WhereBuilder;

import standin.BackendServer;
import standin.BackendServer.Decision;

/**
 * Payment: the Pay screen's four methods, the card confirm, WeChat's result, thanks.
 * card.io's classes carry no stack map frames (built for dex); instrumenting them adds the frames
 * the JVM's verifier needs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "io.card.payment")
public class PaymentJobsTest {
    /**
     * Requests seen by the approver, which runs on the server's thread while the test thread reads
     * the list; CopyOnWriteArrayList lets each add be seen without locking.
     */
    private final List<Map<String, String>> cardPosts = new CopyOnWriteArrayList<>();
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.server();
    }

    @After
    public void tearDown() {
        // The approver and the static MyApplication.orderListMain outlive a single test, so both
        // are reset after each one.
        server.setPaymentApprover(null);
        MyApplication.orderListMain = null;
    }

    /** The order bundle a checkout hands on (obj5), then the Pay screen. */
    private ActivityController<PaymentActivity> openPay() {
        // Static fee rate the Pay screen reads, so it is set before the screen is built.
        GlobalUtil.cardfee = 0.03; // the card fee rate of the system data (gettrainsys)
        Bundle order = new Bundle();
        // Two order numbers joined by a comma; the card, WeChat, Alipay and PayPal paths all carry
        // the first, CT41.
        order.putString("orderNo", "CT41,CT42");
        order.putString("orderId", "41");
        // Shown unchanged on the Pay screen; the tests expect 19.99 from it on the Alipay and
        // PayPal paths and 1999 cents on the card path.
        order.putString("price", "$19.99 USD (140 CNY)");
        order.putString("fromCity", "Beijing");
        order.putString("toCity", "Shanghai");
        order.putString("trainNo", "G1");
        order.putSerializable("contact", new Contact("Ann Lee", "ann@example.com", "5550100", "Ann", "USA", "Boston", "usa", "bos"));
        MyApplication.instance.setObj5(order);
        return Robolectric.buildActivity(PaymentActivity.class).setup();
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static Intent click(Activity act, int id) {
        act.findViewById(id).performClick();
        // Runs the main-thread work the click posted before the started screen is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(act).getNextStartedActivity();
    }

    /** The Pay screen's card row starts the scan screen and card.io, which answers with resultCode and data. */
    private void scanCard(ActivityController<PaymentActivity> pay, int resultCode, Intent data) {
        Intent scan = click(pay.get(), R.id.trIpayLinks);
        assertEquals(ScanCardActivity.class.getName(), scan.getComponent().getClassName());
        ScanCardActivity scanner = Robolectric.buildActivity(ScanCardActivity.class, scan).setup().get();
        // Idles 300 ms of main-looper time so the scan screen's delayed start of card.io runs.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent cardIo = shadowOf(scanner).getNextStartedActivity();
        assertEquals(CardIOActivity.class.getName(), cardIo.getComponent().getClassName());
        // card.io starts; with no camera scanner on this host it opens its manual entry form.
        CardIOActivity cardIoAct = Robolectric.buildActivity(CardIOActivity.class, cardIo).setup().get();
        assertEquals(DataEntryActivity.class.getName(), shadowOf(cardIoAct).getNextStartedActivity().getComponent().getClassName());
        // The card.io result goes back to the scan screen, which finishes; the Pay screen is then
        // paused and resumed to act on what the scan left.
        shadowOf(scanner).receiveResult(cardIo, resultCode, data);
        assertTrue(scanner.isFinishing());
        pay.pause().resume();
    }

    private static SweetAlertDialog alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null unless the latest dialog is a SweetAlertDialog that is still showing, so polling
        // predicates can call it before any alert exists.
        return dialog instanceof SweetAlertDialog && dialog.isShowing() ? (SweetAlertDialog) dialog : null;
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        // %032x puts back the leading zeros BigInteger drops, so the digest is always 32 hex
        // digits.
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void cardPaymentIsDeclinedThenPaidOnceTheTestApproves() {
        ActivityController<PaymentActivity> pay = openPay();
        assertEquals("$19.99 USD (140 CNY)", text(pay.get(), R.id.tvPayPrice));
        assertEquals("Save 4 CNY", text(pay.get(), R.id.tvAlipayDiscount));
        Intent data = new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT,
                new CreditCard("4111111111111111", 12, 2040, "123", null, null));
        scanCard(pay, CardIOActivity.RESULT_CARD_INFO, data);
        Intent confirm = shadowOf(pay.get()).getNextStartedActivity();
        assertEquals(PayConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        PayConfirmActivity confirmAct = Robolectric.buildActivity(PayConfirmActivity.class, confirm).setup().get();
        assertEquals("$19.99", text(confirmAct, R.id.tvPayPrice));

        // Declines every card step and records each request so its fields can be checked.
        server.setPaymentApprover((step, orderId, request) -> {
            cardPosts.add(request);
            return Decision.DECLINED;
        });
        confirmAct.findViewById(R.id.btnComfirmPay).performClick();
        Backend.waitFor(() -> alert() != null && alert().getContentText() != null && alert().getContentText().contains("declined"));
        // The amount is sent in cents, 19.99 becoming 1999, and coliid begins with the first order
        // number plus _B.
        assertEquals("1999", cardPosts.get(0).get("amount"));
        assertTrue(cardPosts.get(0).get("coliid").startsWith("CT41_B"));
        // A decline keeps the confirm screen open for another try.
        assertNull(shadowOf(confirmAct).getNextStartedActivity());

        server.setPaymentApprover((step, orderId, request) -> Decision.PAID);
        confirmAct.findViewById(R.id.btnComfirmPay).performClick();
        Backend.waitFor(() -> shadowOf(confirmAct).peekNextStartedActivity() != null);
        Intent thanks = shadowOf(confirmAct).getNextStartedActivity();
        assertEquals(PayThanks2Activity.class.getName(), thanks.getComponent().getClassName());
        // The thanks screen gets the first order number alone, and obj7 is set true.
        assertEquals("CT41", thanks.getStringExtra("orderNo"));
        assertEquals(Boolean.TRUE, MyApplication.instance.getObj7());

        // A 3-D Secure "gather" step (code 3200): the gathered form is posted on and then paid.
        server.setPaymentApprover((step, orderId, request) -> step.equals("hpay") ? Decision.GATHER : Decision.PAID);
        // A fresh confirm screen built from the same intent retries, this time through the gather
        // step.
        PayConfirmActivity again = Robolectric.buildActivity(PayConfirmActivity.class, confirm).setup().get();
        again.findViewById(R.id.btnComfirmPay).performClick();
        Backend.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(PayThanks2Activity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // Check E-Ticket opens the e-tickets of this order, by its position in My Bookings' list.
        MyApplication.orderListMain = new ArrayList<>();
        // The order's position in this list, index 1 for CT41, is what the e-ticket screen
        // receives as orderid.
        for (String no : new String[]{"CT40", "CT41"}) {
            Order order = new Order();
            order.setOrderNo(no);
            MyApplication.orderListMain.add(order);
        }
        PayThanks2Activity done = Robolectric.buildActivity(PayThanks2Activity.class, thanks).setup().get();
        Intent eTicket = click(done, R.id.tvThanksE_ticket);
        assertEquals(ETicketInfoActivity.class.getName(), eTicket.getComponent().getClassName());
        assertEquals(1, eTicket.getIntExtra("orderid", -1));
    }

    @Test
    public void threeDSecureChallengeShowsTheBankPageWhoseAnswerDecides() throws Exception {
        ActivityController<PaymentActivity> pay = openPay();
        scanCard(pay, CardIOActivity.RESULT_CARD_INFO, new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT,
                new CreditCard("4111111111111111", 12, 2040, "123", null, null)));
        PayConfirmActivity confirm = Robolectric.buildActivity(PayConfirmActivity.class,
                shadowOf(pay.get()).getNextStartedActivity()).setup().get();
        server.setPaymentApprover((step, orderId, request) -> step.equals("hpay") ? Decision.CHALLENGE : Decision.PAID);
        confirm.findViewById(R.id.btnComfirmPay).performClick();
        // The bank page is shown in a dialog fragment tagged EditNameDialog.
        Backend.waitFor(() -> confirm.getSupportFragmentManager().findFragmentByTag("EditNameDialog") != null);
        handleDialogFragment challenge = (handleDialogFragment) confirm.getSupportFragmentManager().findFragmentByTag("EditNameDialog");
        WebView page = challenge.getDialog().findViewById(R.id.HandleWeb_view);
        // The challenge page is served by the local server under handlepay/challenge/.
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "handlepay/challenge/"));

        // The traveller sends the bank's code on the page; closing the dialog hands the page's text back.
        HttpURLConnection verify = (HttpURLConnection) new URL(url).openConnection();
        // Robolectric's WebView does not run the page, so the test submits the code with its own
        // POST and strips the tags from the reply.
        verify.setDoOutput(true);
        verify.getOutputStream().write("code=123456".getBytes(StandardCharsets.UTF_8));
        String text = new String(verify.getInputStream().readAllBytes(), StandardCharsets.UTF_8).replaceAll("<[^>]*>", "");
        // The dialog is dismissed, then the text is handed to the java_obj interface the way the
        // page's script would; that text decides the payment, here paid.
        challenge.dismiss();
        ((handleDialogFragment.InJavaScriptLocalObj) shadowOf(page).getJavascriptInterface("java_obj")).getSource(text);
        Backend.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        assertEquals(PayThanks2Activity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thanksPageLinksToTheGuideBookingsAndInquiry() {
        // The home screen is built first so the bookings link has a screen whose frame layout can
        // switch to My Bookings.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent intent = new Intent(home, PayThanks2Activity.class).putExtra("orderNo", "CT41");
        // Each link gets a fresh thanks screen, because click takes the started intent off the
        // queue and the bookings link finishes the screen.
        Intent guide = click(Robolectric.buildActivity(PayThanks2Activity.class, intent).setup().get(), R.id.tvCollectTicket);
        assertEquals(PDFCheckActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("How to Use the E-Ticket", guide.getStringExtra("pdfName"));
        Intent inquiry = click(Robolectric.buildActivity(PayThanks2Activity.class, intent).setup().get(), R.id.tvInquiry);
        assertEquals(AddSuggestionActivity.class.getName(), inquiry.getComponent().getClassName());
        PayThanks2Activity done = Robolectric.buildActivity(PayThanks2Activity.class, intent).setup().get();
        // Bookings finishes the thanks screen and switches the home screen to My Bookings.
        click(done, R.id.tvBooking);
        assertTrue(done.isFinishing());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof MyBookingsFragment);
    }

    @Test
    public void cancelledCardScanLeavesThePayScreenAsItWas() {
        ActivityController<PaymentActivity> pay = openPay();
        // A cancelled entry comes back with no data.
        scanCard(pay, CardIOActivity.RESULT_ENTRY_CANCELED, null);
        assertNull(shadowOf(pay.get()).getNextStartedActivity());
        assertEquals("Sample Rail Tickets -CT41,CT42", text(pay.get(), R.id.tvPayOrderNo));
        assertEquals("$19.99 USD (140 CNY)", text(pay.get(), R.id.tvPayPrice));
        // The labels stay as openPay set them, and obj6 is left null.
        assertNull(MyApplication.instance.getObj6());
    }

    @Test
    public void weChatResultHandlerPaidAndFailed() {
        Intent wx = click(openPay().get(), R.id.trWxPay);
        WxPayActivity wxPay = Robolectric.buildActivity(WxPayActivity.class, wx).setup().get();
        // WxPayActivity keeps the first order number in a static field.
        assertEquals("CT41", WxPayActivity.orderId);
        // With no WeChat app on the device, the screen shows this alert instead of paying.
        assertTrue(alert().getContentText().contains("WeChat Pay is not available"));
        wxPay.finish();

        List<String> asked = new CopyOnWriteArrayList<>();
        server.setPaymentApprover((step, orderId, request) -> {
            asked.add(step + " " + orderId);
            return Decision.PAID;
        });
        // WeChat's callback screen is built directly and fed responses the way the SDK would
        // deliver them.
        WXPayEntryActivity ok = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp paid = new PayResp();
        paid.errCode = 0;
        ok.onResp(paid);
        Intent thanks = shadowOf(ok).getNextStartedActivity();
        assertEquals(PayThanks2Activity.class.getName(), thanks.getComponent().getClassName());
        assertTrue(ok.isFinishing());
        // After a paid response the app asks the server for the order's pay status in the
        // background, so the test waits for that call.
        Backend.waitFor(() -> asked.contains("getorderpaystatus CT41"));

        WXPayEntryActivity failed = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp declined = new PayResp();
        // A nonzero errCode, here -1, is handled as a failed payment.
        declined.errCode = -1;
        failed.onResp(declined);
        ShadowLooper.idleMainLooper();
        assertTrue(alert().getContentText().startsWith("Pay Failed"));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.btnBackToRepayFromWx).getVisibility());
        assertNull(shadowOf(failed).getNextStartedActivity());
    }

    @Test
    public void alipayAnswersUnpaid() {
        Intent ali = click(openPay().get(), R.id.trAlipay);
        // Alipay gets the first order number and the USD amount without the currency or the CNY
        // part.
        assertEquals("CT41", ali.getStringExtra("orderNo"));
        assertEquals("19.99", ali.getStringExtra("totalPrice"));
        AlipayActivity alipay = Robolectric.buildActivity(AlipayActivity.class, ali).setup().get();
        alipay.findViewById(R.id.btnAlipayPay).performClick();
        // No approver is set in this test, and the app answers the Alipay attempt with a not-paid
        // alert while staying on the screen.
        Backend.waitFor(() -> alert() != null && alert().getContentText().contains("not paid"));
        assertNull(shadowOf(alipay).getNextStartedActivity());
    }

    @Test
    public void payPalUrlIsSigned() throws Exception {
        PaymentActivity pay = openPay().get();
        pay.findViewById(R.id.trPaypalweb).performClick();
        ShadowLooper.idleMainLooper();
        // PayPal first shows a confirm alert, and its confirm button opens the web page.
        alert().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent web = shadowOf(pay).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("url");
        // The text after '?' is Base64, decoded with DEFAULT flags, of the plain parameter string.
        String query = new String(Base64.decode(url.substring(url.indexOf('?') + 1), 0), StandardCharsets.UTF_8);
        assertTrue(query, query.startsWith("order_id=CT41_B&subject=BeijingtoShanghai&view=en_APP&total_amount=19.99&currency=USD&rmb_amount=140&"));
        // The signature covers the four amount fields in alphabetical key order with key=
        // appended, not in the order they appear in the query.
        String sign = md5("currency=USD&order_id=CT41_B&rmb_amount=140&total_amount=19.99&key=YOUR_SIGN_KEY");
        assertTrue(query, query.contains("&sign=" + sign + "&return_url="));
    }

    @Test
    public void payThanksMarksTheOrderPaid() throws Exception {
        // Saved with payStatus 0, so a 1 afterwards can only come from the thanks screen.
        Order order = new Order("77", "CT77", "{}", "0", "2030-01-01", "1", "[]", "{}", "20", "140", 20.0, "", "Beijing", "Shanghai");
        MyApplication.instance.getDbManagerInstance().save(order);
        Intent intent = new Intent().putExtra("orderNo", "CT77").putExtra("orderId", "77");
        // Opening the thanks screen alone updates the stored order; no button is pressed.
        PayThanksActivity thanks = Robolectric.buildActivity(PayThanksActivity.class, intent).setup().get();
        Order saved = MyApplication.instance.getDbManagerInstance().selector(Order.class)
                .where(WhereBuilder.b("orderNo", "=", "CT77")).findFirst();
        assertEquals("1", saved.getPayStatus());
        assertEquals("View details of Booking No.CT77", text(thanks, R.id.tvPTBookingNo_N));
    }
}

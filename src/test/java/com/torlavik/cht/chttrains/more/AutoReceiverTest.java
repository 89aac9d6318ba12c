/*
 * Sends the ORDER_TIMER broadcast twice. The first time no device token is saved locally, and the
 * test expects no notification. The second time the token is saved, and the test expects one
 * notification per order message the server holds. Beforehand, Http registers a unique token and
 * UID with Backend.server() and posts two orders under that UID, and a blank Order is saved in the
 * local database. Each posted notification must open OrderListActivity through its content intent
 * and use a channel that exists.
 */
package com.torlavik.cht.chttrains.more;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.torlavik.cht.chttrains.activity.OrderListActivity;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.model.Order;
import com.torlavik.cht.chttrains.support.Backend;
import com.torlavik.cht.chttrains.utils.GlobalUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ORDER_TIMER broadcast: one notification per waiting order message, opening the order list. */
@RunWith(RobolectricTestRunner.class)
public class AutoReceiverTest {

    @Test
    public void orderTimerPostsANotificationPerMessage() throws Exception {
        Backend.server();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // nanoTime makes the UID and token unique per run, so orders that other tests left on the
        // server are not counted.
        String uid = "U-NT-" + System.nanoTime();
        String token = "tok" + System.nanoTime();
        Http.get("api/trains/settokendata/?gmt=0&token=" + token + "&syschtTUID=" + uid);
        // Two orders give the expected count of two notifications and the two train names checked
        // at the end.
        for (String train : new String[]{"G79", "D901"}) {
            Http.post("api/trainsorder/", "{\"trainName\":\"" + train + "\",\"departureDate\":\"2031-05-01\",\"syschtTUID\":\""
                    + uid + "\",\"departureCity\":\"Beijing\",\"arrivalCity\":\"Shanghai\"}");
        }
        MyApplication.instance.getDbManagerInstance().save(new Order());

        // without a stored token nothing is fetched
        app.sendBroadcast(new Intent("ORDER_TIMER"));
        shadowOf(getMainLooper()).idle();
        assertEquals(0, shadowOf(manager).size());

        // The value comes before the key: this stores the token under the key "token".
        GlobalUtil.saveDataInString(app, token, "token");
        app.sendBroadcast(new Intent("ORDER_TIMER"));
        // The fetch completes off the main thread, so the test polls until exactly two
        // notifications are posted rather than idling once.
        Backend.waitFor(() -> shadowOf(manager).size() == 2);
        String texts = "";
        for (Notification posted : shadowOf(manager).getAllNotifications()) {
            texts += shadowOf(posted).getContentText() + "\n";
            // The shadow exposes the intent wrapped in the PendingIntent, which shows which screen
            // a tap would open.
            Intent open = shadowOf(posted.contentIntent).getSavedIntent();
            assertEquals(OrderListActivity.class.getName(), open.getComponent().getClassName());
            assertNotNull(posted.getChannelId());
            assertNotNull(manager.getNotificationChannel(posted.getChannelId()));
        }
        // The joined texts serve as the failure message, so a failure shows what was actually
        // posted.
        assertTrue(texts, texts.contains("G79") && texts.contains("D901"));
    }
}

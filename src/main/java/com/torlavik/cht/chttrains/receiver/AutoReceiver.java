/*
 * On an "ORDER_TIMER" broadcast, with the network up, a stored token and an existing order,
 * fetches pending order messages over HTTP on a background thread. The response goes to a Handler
 * on the main looper. The Handler parses a JSON array and posts one system notification per
 * element, using its NM_Message text. gContext carries the receiving context from onReceive to the
 * Handler. Exceptions in either place are caught and dropped, so a bad token or response simply
 * produces no notification.
 */
package com.torlavik.cht.chttrains.receiver;

import Utils.Logger;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.activity.OrderListActivity;
import com.torlavik.cht.chttrains.callback.YHttpCallback;
import com.torlavik.cht.chttrains.config.IConfig;
import com.torlavik.cht.chttrains.utils.GlobalUtil;
import com.torlavik.cht.chttrains.utils.OrderUtils;
import com.torlavik.cht.chttrains.utils.SystemUtils;
import com.torlavik.cht.chttrains.utils.UtilRequest;

public class AutoReceiver extends BroadcastReceiver {
    private static final int NOTIFICATION_FLAG = 1;
    /**
     * Creating a channel with an id that already exists does not reset its importance, so
     * recreating it for every message does no harm.
     */
    private static final String CHANNEL_ID = "order_messages";
    /**
     * Written by each onReceive and read later by the Handler when the response arrives.
     */
    private Context gContext = null;

    @SuppressLint("NewApi")
    @Override
    public void onReceive(final Context context, Intent intent) {
        gContext = context;
        final String _token = GlobalUtil.getDataToString(context, "token");
        try {
            // All four conditions must hold. The action check comes last, so other broadcasts fall
            // through without any request.
            if (SystemUtils.isNetNormal() && !_token.isEmpty() && OrderUtils.hasOrder() && intent.getAction().equals("ORDER_TIMER")) {
                // Request URL: the configured server base, the getntfmsg query with the app key,
                // and the stored token appended as the token parameter.
                final String url_final = IConfig.server("https://wx.booking.example/") + "ashx/getntfdata.ashx?type=getntfmsg&appkey=YOUR_APP_KEY"
                        + "&token=" + _token;
                // The HTTP call runs on a new thread, because onReceive runs on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        UtilRequest.getYHttpXml(url_final,
                                new YHttpCallback() {
                                    @Override
                                    public void onFail(final String result) {
                                        Logger.logDebug("result", "Failresult:" + result);

                                    }

                                    @Override
                                    public void onResponse(final String response) {
                                        // Message.obtain reuses a pooled Message. The raw response
                                        // is handed to the main-looper Handler through obj.
                                        Message message = Message.obtain();
                                        message.obj = response;
                                        mHandler.sendMessage(message);
                                    }
                                });
                    }
                }).start();
            }
        } catch (Exception ex) {
        }
    }


    // Shows one notification per pending order message in the response
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg_) {
            String sResponse_Result = msg_.obj.toString();
            String message;
            // An empty response shows nothing.
            if (sResponse_Result != null && !sResponse_Result.isEmpty()) {
                try {
                    // Expects a top-level JSON array of objects, each with an NM_Message string.
                    // For example, two elements give notification ids 0 and 1 with badge numbers 1
                    // and 2.
                    JsonArray orderjArray = JsonParser.parseString(sResponse_Result).getAsJsonArray();
                    for (int i = 0; i < orderjArray.size(); i++) {
                        message = orderjArray.get(i).getAsJsonObject().get("NM_Message").getAsString();
                        // Tapping opens OrderListActivity. Request code 0 is the same for every
                        // notification. FLAG_IMMUTABLE meets the mutability-flag requirement of
                        // newer Android versions.
                        PendingIntent contentIntent = PendingIntent.getActivity(gContext, 0, new Intent(gContext, OrderListActivity.class), PendingIntent.FLAG_IMMUTABLE);
                        Notification.Builder builder = new Notification.Builder(gContext);
                        // Notification channels exist only from Android O, and there the builder
                        // must name a channel.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ((NotificationManager) gContext.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                                    new NotificationChannel(CHANNEL_ID, "Order messages", NotificationManager.IMPORTANCE_DEFAULT));
                            builder.setChannelId(CHANNEL_ID);
                        }
                        Notification msg = builder
                                .setSmallIcon(R.drawable.booking_icon)
                                .setTicker("")
                                .setContentTitle("Rail Ticket Desk")
                                .setContentText(message)
                                .setContentIntent(contentIntent)
                                .setNumber(i + 1)
                                .build();
                        // Auto-cancel removes the notification when tapped. It is then posted with
                        // id i, so a later response replaces notifications at the same index.
                        msg.flags |= Notification.FLAG_AUTO_CANCEL;
                        ((NotificationManager) gContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(i, msg);

                    }
                } catch (Exception err) {

                }

            }
        }
    };
}

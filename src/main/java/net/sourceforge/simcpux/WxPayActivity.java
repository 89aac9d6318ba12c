/*
 * Builds a WeChat PayReq from the order number and price passed in the Intent, signs it, and hands
 * it to the WeChat app, closing at once when the request goes out. When WeChat is missing or
 * refuses the request, it shows an alert instead and finishes once the user dismisses it.
 */
package net.sourceforge.simcpux;

import Utils.SignUtils2;

import android.app.Activity;
import android.os.Bundle;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.utils.SystemUtils;

/**
 * 微信支付: asks WeChat to pay the order; WeChat answers to wxapi.WXPayEntryActivity, which reads
 * orderId and price from here.
 */
public class WxPayActivity extends Activity {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Static so the values outlive this activity, which finishes right after sending; each new
     * onCreate overwrites them.
     */
    public static String orderId;
    public static String price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = getIntent().getStringExtra("orderNo");
        price = getIntent().getStringExtra("totalPrice");

        IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.registerApp(APP_ID);
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = "YOUR_WECHAT_PARTNER_ID";
        req.prepayId = orderId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = String.valueOf(System.nanoTime());
        // Seconds since the epoch, taken from the millisecond clock.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The signed string lists the fields by key in alphabetical order and then the key; its
        // MD5 goes into sign.
        req.sign = SignUtils2.md5("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
                + "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp + "&key=YOUR_SIGN_KEY");
        // isWXAppInstalled is checked first, so sendReq is never tried when the app is missing.
        if (api.isWXAppInstalled() && api.sendReq(req)) {
            finish();
        } else {
            SystemUtils.showAlertDialogAndListener(this, getString(R.string.pay_wechat_unavailable), new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    finish();
                }
            });
        }
    }
}

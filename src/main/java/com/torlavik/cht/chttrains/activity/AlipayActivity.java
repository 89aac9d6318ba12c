/*
 * Shows an order handed over in the extras and pays it through the Alipay SDK. initDatas copies
 * the order number, price, cities and train into fields and labels. The pay button builds an order
 * string from those fields, runs PayTask on a new thread and hands the result map back to the main
 * thread. There onPayResult either sets a flag in MyApplication and opens PayThanks2Activity, or
 * shows the failure. The screen registers with MyApplication in setActivity and unregisters in
 * onDestroy.
 */
package com.torlavik.cht.chttrains.activity;

import Utils.CalendarUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseActivity;
import com.torlavik.cht.chttrains.utils.SystemUtils;

import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * 支付宝支付: shows the order and pays it through the Alipay SDK's PayTask.
 */
public class AlipayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in setActivity, which BaseActivity.onCreate runs before initView, initDatas and doViews,
     * so all of those can use it.
     */
    private AlipayActivity act;
    private String orderNo, totalPrice, fromCity, toCity, trainNo;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ib_back)
    private ImageView ivBack;
    @ViewInject(R.id.tvAlipayOrderNo)
    private TextView tvAlipayOrderNo;
    @ViewInject(R.id.tvAlipayTrain)
    private TextView tvAlipayTrain;
    @ViewInject(R.id.tvAlipayPrice)
    private TextView tvAlipayPrice;
    @ViewInject(R.id.btnAlipayPay)
    private Button btnAlipayPay;

    @Override
    protected int getLayoutId() {
        return R.layout.act_alipay;
    }

    @Override
    protected void setActivity() {
        act = this;
        MyApplication.instance.addActivity(act);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle.setText(getString(R.string.pay_alipay_title));
    }

    @Override
    protected void initDatas() {
        // Without extras the five fields stay null and the labels keep the text the layout gives
        // them.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderNo = bundle.getString("orderNo");
            totalPrice = bundle.getString("totalPrice");
            fromCity = bundle.getString("fromCity");
            toCity = bundle.getString("toCity");
            trainNo = bundle.getString("trainNo");
            tvAlipayOrderNo.setText("China Train Booking-" + orderNo);
            tvAlipayTrain.setText(trainNo + ": " + fromCity + " to " + toCity);
            tvAlipayPrice.setText("$" + totalPrice);
        }
    }

    @Override
    protected void doViews() {
        ivBack.setOnClickListener(this);
        btnAlipayPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                act.finish();
                break;
            case R.id.btnAlipayPay:
                // biz_content is a JSON object built by string concatenation; the subject joins
                // train and cities, so train G1 from Beijing to Shanghai gives the subject "G1
                // Beijing to Shanghai".
                String bizContent = "{\"out_trade_no\":\"" + orderNo + "\",\"total_amount\":\"" + totalPrice
                        + "\",\"subject\":\"" + trainNo + " " + fromCity + " to " + toCity + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
                // The timestamp is read from CalendarUtils.getChinaDateTime at click time, so each
                // press builds a fresh order string.
                final String orderInfo = "app_id=YOUR_ALIPAY_APP_ID&biz_content=" + bizContent
                        + "&charset=utf-8&method=alipay.trade.app.pay&timestamp=" + CalendarUtils.getChinaDateTime() + "&version=1.0";
                // PayTask blocks until Alipay answers, so it runs off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Map<String, String> result = new PayTask(act).payV2(orderInfo, true);
                        // payV2 returns on the worker thread, while onPayResult shows dialogs and
                        // starts activities, so the result is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onPayResult(result);
                            }
                        });
                    }
                }).start();
                break;
        }
    }

    /** resultStatus 9000 is Alipay's "paid"; any other answer leaves the order unpaid. */
    private void onPayResult(Map<String, String> result) {
        if ("9000".equals(result.get("resultStatus"))) {
            Bundle data = new Bundle();
            data.putString("orderNo", orderNo);
            // The obj7 flag in MyApplication is set before leaving; PayThanks2Activity receives
            // only the order number.
            MyApplication.instance.setObj7(true);
            gotoPager(act, PayThanks2Activity.class, data);
            act.finish();
        } else {
            // On failure the screen stays open, so Pay can be pressed again; Alipay's memo is
            // appended to the message.
            SystemUtils.showConfirmAlertDialog(act, getString(R.string.pay_alipay_failed) + ". " + result.get("memo"));
        }
    }

    @Override
    public void showBottomView() {

    }

    @Override
    public void hideBottomView() {

    }

    @Override
    protected void onDestroy() {
        MyApplication.instance.removeActivity(act);
        super.onDestroy();
    }
}

/*
 * Shows the payment-confirmation screen for a booking. initDatas takes orderNo and orderId from
 * the intent extras and marks every local Order row with that orderNo as paid by setting payStatus
 * to "1". It then labels the booking link, which opens OrderDetailActivity with the same orderNo.
 * initView fills the success tip with the current China time. For non-English locales it hides the
 * three help sections. The activity adds itself to MyApplication's activity list in setActivity
 * and removes itself in onDestroy.
 */
package com.torlavik.cht.chttrains.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseActivity;
import com.torlavik.cht.chttrains.model.Order;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;

public class PayThanksActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = PayThanksActivity.class.getSimpleName();
    /**
     * Same object as this; the anonymous click listeners use it to call gotoPager.
     */
    private PayThanksActivity act;
    /**
     * Both stay null when the activity starts without extras, and the detail link then passes a
     * null orderNo.
     */
    private String orderNo,orderId;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ib_back)
    private ImageView ivBack;
    @ViewInject(R.id.btnviewinquery)
    private LinearLayout btnviewinquery;
    @ViewInject(R.id.textView66_N)
    private TextView tvPaySuccessTip;
    @ViewInject(R.id.needmorehelp)
    private LinearLayout needmorehelp;
    @ViewInject(R.id.weprovide)
    private LinearLayout weprovide;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_thanks_new;
    }

    @Override
    protected void setActivity() {
        act = this;
        MyApplication.instance.addActivity(this);
    }

    @Override
    protected void doViews() {
        ivBack.setOnClickListener(this);
        // Opens order details keyed only by orderNo; orderId is read but not forwarded.
        findViewById(R.id.tvPTBookingNo_N).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("orderNo", orderNo);
                act.gotoPager(act, OrderDetailActivity.class, bundle);
            }
        });
        findViewById(R.id.btnSendMyInquery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.gotoPager(act, AddSuggestionActivity.class);
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle.setText("Thanks");
        String time_fix_bef = getString(R.string.pay_success_tip);
        // Keeps the part after the first space, so "<date> 14:05:09" gives "14:05:09"; the string
        // must contain a space or the index 1 lookup throws.
        String time_end= Utils.CalendarUtils.getChinaDateTime().split(" ")[1];
        String time_fix_aft=time_fix_bef.replace("{XX:XX:XX}",time_end);
        // The {b1}/{b2} markers become bold tags, which Html.fromHtml below renders as bold text.
        time_fix_aft=time_fix_aft.replace("{b1}","<b>");
        time_fix_aft=time_fix_aft.replace("{b2}","</b>");
        tvPaySuccessTip.setText(Html.fromHtml(time_fix_aft));
        String language = getResources().getConfiguration().locale.getLanguage();
        // English locales match here and keep all sections visible; every other language hides the
        // help, provide and inquiry sections.
        if(language.endsWith("en") || language.startsWith("en")){

        }else{
            try {
                needmorehelp.setVisibility(View.GONE);
                weprovide.setVisibility(View.GONE);
                btnviewinquery.setVisibility(View.GONE);
            }catch (Exception e){
            }
        }
    }

    @Override
    protected void initDatas() throws DbException {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderNo = bundle.getString("orderNo");
            orderId = bundle.getString("orderId");
            DbManager dbManager = MyApplication.instance.getDbManagerInstance();
            try {
                // Matches rows by orderNo alone; a failed update is only logged, so the thanks
                // text below is still set.
                dbManager.update(Order.class, WhereBuilder.b("orderNo", "=", orderNo), new KeyValue("payStatus", "1"));
            } catch (DbException e) {
                e.printStackTrace();
                Utils.Logger.logDebug(TAG, "initDatas: " + e.getMessage());
            }
            ((TextView) findViewById(R.id.tvPTBookingNo_N)).setText("View details of Booking No." + orderNo);
        } else {
            ((TextView) findViewById(R.id.tvPTBookingNo_N)).setText("Booking No.unknown");
        }

    }

    @Override
    public void onClick(View v) {
        // Only the back button is routed here; the other two clickable views have their own
        // listeners from doViews.
        switch (v.getId()) {
            case R.id.ib_back:
                this.act.finish();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        MyApplication.instance.removeActivity(this.act);
        super.onDestroy();
    }

    /**
     * Empty overrides of BaseActivity's bottom-view hooks; this screen has no bottom view to
     * toggle.
     */
    @Override
    public void showBottomView() {

    }

    @Override
    public void hideBottomView() {

    }
}

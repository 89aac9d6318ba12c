/*
 * Post-payment screen offering several next steps, each of which closes this screen after opening
 * or selecting its destination. The "orderNo" extra is used only to find that order's index in
 * MyApplication.orderListMain for the e-ticket page. The other choices open the e-ticket usage PDF
 * or the inquiry form, or return to the home screen's bookings tab or to search. The last two go
 * through the application's fromPayThanks value when the home screen's fragment cannot be switched
 * directly.
 */
package com.torlavik.cht.chttrains.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseActivity;
import com.torlavik.cht.chttrains.config.IConfig;

import org.xutils.view.annotation.ViewInject;

/**
 * 用户的支付完成界面标示
 */
public class PayThanks2Activity extends BaseActivity implements View.OnClickListener {
    private PayThanks2Activity act;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ib_back)
    private ImageView ivBack;

    @ViewInject(R.id.tvCollectTicket)
    private TextView tvCollectTicket;
    @ViewInject(R.id.tvThanksE_ticket)
    private TextView tvThanksE_ticket;
    @ViewInject(R.id.tvBooking)
    private TextView tvBooking;
    @ViewInject(R.id.tvInquiry)
    private TextView tvInquiry;
    @ViewInject(R.id.tvBack)
    private TextView tvBack;//用于显示不同的提示信息
    private String orderNo;

    private static final String TAG = PayThanks2Activity.class.getSimpleName();

    @Override
    protected void setActivity() {
        act = this;
        MyApplication.instance.addActivity(act);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_thanks_2;
    }

    @Override
    public void showBottomView() {

    }

    @Override
    protected void initDatas() {
        // Null when the extra is missing, in which case the e-ticket lookup matches nothing and
        // opens the page without extras.
        orderNo = getIntent().getStringExtra("orderNo");
        tvBack.setText(act.getResources().getString(R.string.back_search));
        tvBack.setVisibility(View.VISIBLE);
    }

    @Override
    protected void doViews() {
        tvCollectTicket.setOnClickListener(act);
        tvThanksE_ticket.setOnClickListener(act);
        tvBooking.setOnClickListener(act);
        tvInquiry.setOnClickListener(act);
        ivBack.setOnClickListener(act);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    public void hideBottomView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCollectTicket://How to Collect Ticket
                Bundle bundle = new Bundle();//跳转到PDF界面
                // PDFCheckActivity appends ".pdf" and loads the result from assets, so this must
                // be an asset file name without its extension.
                bundle.putString("pdfName", "How to Use the E-Ticket");
                gotoPager(act,PDFCheckActivity.class,bundle);
                act.finish();
                break;
            case R.id.tvThanksE_ticket://Check E-Ticket
                // ETicketInfoActivity takes the order's position in My Bookings' list; an order
                // not in it opens the page without extras.
                Bundle eTicket = null;
                // There is no break, so if the number appears more than once the later index wins,
                // e.g. matches at 1 and 4 send 4.
                for (int i = 0; MyApplication.orderListMain != null && i < MyApplication.orderListMain.size(); i++) {
                    if (MyApplication.orderListMain.get(i).getOrderNo().equals(orderNo)) {
                        eTicket = new Bundle();
                        eTicket.putInt("orderid", i);
                    }
                }
                gotoPager(PayThanks2Activity.this, ETicketInfoActivity.class, eTicket);
                act.finish();
                break;
            case R.id.tvBooking:
                // When a home screen instance is held, its fragment 2 is selected right away;
                // otherwise MY_BOOKING is stored in the application instead.
                MyApplication.getInstance().switchToActivity(HomeActivity.class);//切换到Home Page
                if (MyApplication.getInstance().homeact != null) {
                    MyApplication.getInstance().homeact.replaceFragment(2);//直接使用主页的MyBooking页面
                } else {
                    MyApplication.getInstance().setFromPayThanks(IConfig.MY_BOOKING);
                }
                act.finish();
                break;
            case R.id.tvInquiry://Inquiry
                gotoPager(PayThanks2Activity.this, AddSuggestionActivity.class);
                act.finish();
                break;
            case R.id.ib_back://Back Search只能够重新回到Search界面。
                // This button does not simply go back: it records SEARCH_FRAGMENT in the
                // application before closing.
                MyApplication.instance.setFromPayThanks(IConfig.SEARCH_FRAGMENT);
                act.finish();
                break;
            default:
                break;
        }
    }
}

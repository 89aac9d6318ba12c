/*
 * Builds all of its content once in initView, with no network call; every value comes from an
 * Order object already held in memory, and initDatas is empty. Labels are only overwritten when
 * the order has a value, and each ticket becomes a plain TextView, added in list order.
 */
package com.torlavik.cht.chttrains.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseActivity;
import com.torlavik.cht.chttrains.model.Order;
import com.torlavik.cht.chttrains.model.TrainOrderDataModel;

import org.xutils.view.annotation.ViewInject;

/**
 * 电子票页面: the e-tickets of one order of MyApplication.orderListMain (ticket gate, pick-up
 * numbers, one row a ticket), the order whose position the "orderid" extra gives.
 */
public class ETicketInfoActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ib_back)
    private ImageView ivBack;

    @ViewInject(R.id.tv_ticket_gate)
    private TextView tvTicketGate;
    @ViewInject(R.id.tv_pick_no)
    private TextView tvPickNo;
    @ViewInject(R.id.layout_e_tickets)
    private LinearLayout layoutETickets;

    /**
     * Assigned in setActivity, which runs before initView, so the ticket rows below can be built
     * with it.
     */
    private ETicketInfoActivity act;

    @Override
    protected int getLayoutId() {
        return R.layout.act_eticket_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle.setText(getResources().getString(R.string.bookings_e_tickets));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // As in TakeTicketInfoActivity, "orderid" is a position in MyApplication.orderListMain.
            Order order = MyApplication.orderListMain.get(extras.getInt("orderid"));
            // An empty or null value leaves the label with its layout text rather than a formatted
            // line with a blank argument.
            if (!TextUtils.isEmpty(order.getTicketgate())) {
                tvTicketGate.setText(getResources().getString(R.string.bookings_ticket_gate, order.getTicketgate()));
            }
            if (!TextUtils.isEmpty(order.getPickNo())) {
                tvPickNo.setText(getResources().getString(R.string.bookings_pick_no, order.getPickNo()));
            }
            if (order.geteTicketInfoList() != null) {
                // Each ticket gives one row, formatted from name, pick-up number, coach, seat and
                // e-ticket number in that argument order; a null list adds no rows.
                for (TrainOrderDataModel.TrainorderdataBean.ETicketListBean ticket : order.geteTicketInfoList()) {
                    TextView row = new TextView(act);
                    // setPadding takes pixels, so the row spacing varies with screen density.
                    row.setPadding(24, 16, 24, 16);
                    row.setText(getResources().getString(R.string.bookings_e_ticket_row, ticket.getPName(),
                            ticket.getPickNo(), ticket.getCoachNo(), ticket.getSeatNo(), ticket.getETKNo()));
                    layoutETickets.addView(row);
                }
            }
        }
    }

    @Override
    protected void doViews() {
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
    }

    @Override
    public void showBottomView() {

    }

    @Override
    public void hideBottomView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                act.finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        MyApplication.instance.removeActivity(act);
        super.onDestroy();
    }

    @Override
    protected void setActivity() {
        act = this;
        MyApplication.instance.addActivity(this);
    }
}

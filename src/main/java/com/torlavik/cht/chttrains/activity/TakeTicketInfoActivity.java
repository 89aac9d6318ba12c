/*
 * Shows the pickup details for one order in English and Chinese. The "orderid" extra picks an
 * order from MyApplication.orderListMain, and its JSON content supplies the departure and arrival
 * cities. The passenger count and any pickup numbers are then written into the title and text
 * views. The back button closes the screen. setActivity registers the instance with MyApplication
 * and stores it in act, and onDestroy unregisters it.
 */
package com.torlavik.cht.chttrains.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseActivity;
import com.torlavik.cht.chttrains.model.City;
import com.torlavik.cht.chttrains.model.Order;
import com.torlavik.cht.chttrains.model.OrderContent;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;

/**
 * 取票号码页面
 */

public class TakeTicketInfoActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ib_back)
    private ImageView ivBack;

    @ViewInject(R.id.tv_tickets_num_en)
    private TextView tvTicketsNumEn;
    @ViewInject(R.id.tv_confirm_num_en)
    private TextView tvConfirmNumEn;
    @ViewInject(R.id.tv_tickets_num_ch)
    private TextView tvTicketsNumCh;
    @ViewInject(R.id.tv_confirm_num_ch)
    private TextView tvConfirmNumCh;


    private String TAG = TakeTicketInfoActivity.class.getSimpleName();
    /**
     * Set only in setActivity; onClick and onDestroy depend on it having been assigned.
     */
    private TakeTicketInfoActivity act;
    private Order order;

    private String fromCityEn;
    private String toCityEn;


    @Override
    protected int getLayoutId() {
        return R.layout.act_take_ticket_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) throws DbException {
        tvTitle.setText(getResources().getString(R.string.confirmation_number));

        Bundle extras = getIntent().getExtras();
        if( extras != null ){
            int id = extras.getInt("orderid");
            // The extra is used as a list index, not matched against an order field; a missing key
            // gives 0, the first order.
            order = MyApplication.orderListMain.get(id);

            //订单内容
            OrderContent orderContent = new Gson().fromJson(order.getOrderContent(),OrderContent.class);
            // The order content is a JSON string that Gson parses into OrderContent; the English
            // city names come from it.
            fromCityEn = orderContent.getDepartureCity();
            toCityEn = orderContent.getArrivalCity();
            tvTicketsNumEn.setText("We are picking up "+order.getPassengerNum()+" tickets, "+ fromCityEn +" to "+ toCityEn+" \r\n Confirm number:");
            // The Chinese sentence uses names looked up from the English city names.
            String fromCityCh = City.getCityName(fromCityEn);
            String toCityCh = City.getCityName(toCityEn);
            tvTicketsNumCh.setText("取"+order.getPassengerNum()+"张票，"+ fromCityCh +" 到 "+ toCityCh +",\r\n 订票号为:");

            //确认码
            if( !TextUtils.isEmpty(order.getPickNo()) ){
                // Pieces are joined with no separator, so "AB12,CD34" shows as "AB12CD34"; a null
                // or empty pickNo leaves both views unchanged.
                String[] pickNoArray = order.getPickNo().split(",");
                StringBuilder sb = new StringBuilder();
                for(int i = 0;i<pickNoArray.length;i++){
                    sb.append(pickNoArray[i]);
                }
                tvConfirmNumEn.setText(sb.toString());
                tvConfirmNumCh.setText(sb.toString());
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
        switch (v.getId()){
            case R.id.ib_back:
                // act refers to this activity, so this closes the page.
                act.finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the addActivity registration made in setActivity before the base class tears
        // down.
        MyApplication.instance.removeActivity(act);
        super.onDestroy();
    }

    @Override
    protected void setActivity() {
        act = this;
        MyApplication.instance.addActivity(this);
    }
}

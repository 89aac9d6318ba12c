/*
 * Shows the act_order_list layout and otherwise only registers itself with the application's
 * activity list on setup and removes itself on destroy; payFinish receives a payment result and an
 * order but its body does nothing with them.
 */
package com.torlavik.cht.chttrains.activity;

import android.os.Bundle;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseActivity;

public class OrderListActivity extends BaseActivity {

    private OrderListActivity act;

    /**
     * 支付完成
     */
    public void payFinish(boolean isPaySuccess, String order) {

    }

    @Override
    protected void setActivity() {
        act = this;
        MyApplication.instance.addActivity(act);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_order_list;
    }

    @Override
    public void showBottomView() {

    }

    @Override
    protected void initDatas() {
        
    }

    @Override
    protected void doViews() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    public void hideBottomView() {

    }

    @Override
    protected void onDestroy() {
        // Unregisters the reference added in setActivity before the base class tears down.
        MyApplication.instance.removeActivity(act);
        super.onDestroy();
    }

}

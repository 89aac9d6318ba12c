/*
 * Hosts a single PayFragment in R.id.frame_layout and holds no payment data itself.
 * SecureBookingActivity stores the order Bundle with MyApplication.setObj5 before opening this
 * screen, rather than passing it in intent extras. The activity registers with MyApplication's
 * activity list on setup and unregisters in onDestroy.
 */
package com.torlavik.cht.chttrains.activity;

import android.os.Bundle;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseActivity;
import com.torlavik.cht.chttrains.fragments.PayFragment;

public class PaymentActivity extends BaseActivity {
    private PaymentActivity act;
    private PayFragment payFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.act_payment;
    }

    @Override
    protected void setActivity() {
        this.act = this;
        MyApplication.instance.addActivity(this.act);
    }

    @Override
    protected void doViews() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // replace drops any fragment already in the container, so the frame holds only this new
        // PayFragment.
        payFragment = new PayFragment();
        act.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, payFragment).commit();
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
    protected void onDestroy() {
        MyApplication.instance.removeActivity(this.act);
        super.onDestroy();
    }
}

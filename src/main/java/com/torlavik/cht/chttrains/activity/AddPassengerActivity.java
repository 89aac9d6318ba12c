/*
 * Screen that hosts an AddPassengerFragment in frame_layout and keeps itself registered in the
 * application's activity list until it is destroyed.
 */
package com.torlavik.cht.chttrains.activity;

import android.os.Bundle;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseActivity;
import com.torlavik.cht.chttrains.fragments.AddPassengerFragment;

public class AddPassengerActivity extends BaseActivity {

	private AddPassengerActivity act;
	private AddPassengerFragment AddFragment;
	@Override
	public void hideBottomView() {

	}

	@Override
	public void showBottomView() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_addpassenger;
	}

	@Override
	protected void initDatas() {

	}

	/**
	 * Uses act, so setActivity must have run first; replace removes any fragment already in
	 * frame_layout.
	 */
	@Override
	protected void initView(Bundle savedInstanceState) {
		AddFragment = new AddPassengerFragment();
		act.getSupportFragmentManager().beginTransaction()
		.replace(R.id.frame_layout, AddFragment)
		.commit();
	}

	@Override
	protected void doViews() {

	}

	/**
	 * Stores the self reference used by initView and adds this screen to the application's list.
	 */
	@Override
	protected void setActivity() {
		act = this;
		MyApplication.instance.addActivity(act);
	}

	@Override
	protected void onDestroy() {
		MyApplication.instance.removeActivity(act);
		super.onDestroy();
	}

}

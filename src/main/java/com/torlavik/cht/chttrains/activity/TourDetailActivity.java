/*
 * Shows one tour passed in as a serialized Tour and forwards it to booking. All filling happens in
 * initDatas, which returns at once when the extra is absent. The Book button passes on the same
 * Tour object. The screen registers with MyApplication in setActivity and unregisters in
 * onDestroy.
 */
package com.torlavik.cht.chttrains.activity;

import Utils.ImageLoaderUtils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import chat.helpers.ChatHelper;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseActivity;
import com.torlavik.cht.chttrains.model.Tour;

import org.xutils.view.annotation.ViewInject;

/**
 * One tour of the list (extra "tour"): title, content, city, price and image; Book opens
 * TourBookingActivity with the same tour.
 */
public class TourDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ib_back)
    private ImageView ivBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.iv_tour_image)
    private ImageView ivTourImage;
    @ViewInject(R.id.tv_tour_title)
    private TextView tvTourTitle;
    @ViewInject(R.id.tv_tour_city)
    private TextView tvTourCity;
    @ViewInject(R.id.tv_tour_price)
    private TextView tvTourPrice;
    @ViewInject(R.id.tv_tour_content)
    private TextView tvTourContent;
    @ViewInject(R.id.btn_tour_book)
    private Button btnTourBook;

    /**
     * Set only in initDatas, from the "tour" extra; onClick passes it on unchanged.
     */
    private Tour tour;
    private TourDetailActivity act;

    @Override
    protected int getLayoutId() {
        return R.layout.act_tour_detail;
    }

    @Override
    protected void setActivity() {
        act = this;
        MyApplication.instance.addActivity(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initDatas() {
        Bundle bundle = getIntent().getExtras();
        // Without the extra the screen closes before any field is read; BaseActivity still calls
        // doViews afterwards, which only attaches listeners.
        if (bundle == null || !bundle.containsKey("tour")) {
            finish();
            return;
        }
        tour = (Tour) bundle.getSerializable("tour");
        // The tour title appears both in the toolbar and in the body.
        tvTitle.setText(tour.getTitle());
        tvTourTitle.setText(tour.getTitle());
        tvTourCity.setText(tour.getDeparturecity());
        // The price text is the prefix plus the value of getunPrice, so 120 gives "USD 120".
        tvTourPrice.setText("USD " + tour.getunPrice());
        tvTourContent.setText(tour.getConten());
        // With no image name, ivTourImage stays as the layout sets it; otherwise ChatHelper turns
        // the name into a full URL before loading.
        if (!TextUtils.isEmpty(tour.getPlistimg())) {
            ImageLoaderUtils.loadRoundedImage(act, ChatHelper.getImageUrl(tour.getPlistimg()), ivTourImage, 3);
        }
    }

    @Override
    protected void doViews() {
        ivBack.setOnClickListener(this);
        btnTourBook.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_tour_book:
                // The same Tour travels on under the same key this screen reads.
                Bundle bundle = new Bundle();
                bundle.putSerializable("tour", tour);
                gotoPager(act, TourBookingActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        MyApplication.instance.removeActivity(act);
        super.onDestroy();
    }

    @Override
    public void showBottomView() {
    }

    @Override
    public void hideBottomView() {
    }
}

/*
 * Shows a map screen with standard and satellite buttons, departure and arrival buttons, a search
 * box and a compass image. initDatas sets the starting selections and reads the departure and
 * arrival City objects from the intent extras. doViews routes every button and the search box to
 * this activity. The search box's watcher shows the search and clear buttons only while the text
 * is non-blank, and startIvCompass turns the compass image from its last angle to a new one.
 */
package com.torlavik.cht.chttrains.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.base.BaseActivity;
import com.torlavik.cht.chttrains.model.City;
import com.torlavik.cht.chttrains.model.CityLocation;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 地图
 */
public class MapViewActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    private static final String TAG = MapViewActivity.class.getSimpleName();
    /**
     * xUtils binds these fields from the given ids; they are null until that injection has run.
     */
    @ViewInject(R.id.btnStandard)
    private Button btnStandard;
    @ViewInject(R.id.btnSatellite)
    private Button btnSatellite;
    @ViewInject(R.id.btnSearch)
    Button btnSearch;
    @ViewInject(R.id.ib_back)
    ImageView ivBack;
    @ViewInject(R.id.llMapSearch)
    LinearLayout llMapSearch;
    @ViewInject(R.id.arriveStation)
    private Button arriveStation;
    @ViewInject(R.id.depStation)
    private Button depStation;

    @ViewInject(R.id.ivClearText)
    ImageView ivClearText;
    @ViewInject(R.id.ivCompass)
    ImageView ivCompass;
    private List<CityLocation> depatureLocationList = new ArrayList<>();
    private List<CityLocation> arriveLocationList = new ArrayList<>();
    private City depatureCityBean;
    private City arriveCityBean;

    private boolean isArrive;
    @ViewInject(R.id.etSearch)
    EditText etSearch;
    private String keyWord;
    int currentPage = 0;
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Trimming first means text made only of spaces counts as empty and keeps both buttons
            // hidden.
            if (TextUtils.isEmpty(charSequence.toString().trim())) {
                btnSearch.setVisibility(View.GONE);
                ivClearText.setVisibility(View.GONE);
            } else {
                btnSearch.setVisibility(View.VISIBLE);
                ivClearText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    private RotateAnimation rotateAnimation;
    private float lastBearing = 0f;

    public MapViewActivity() {
    }

    @Override
    protected void initDatas() {
        //设置刚进入的时候的默认值
        btnSatellite.setSelected(false);
        btnStandard.setSelected(true);
        depStation.setSelected(true);
        arriveStation.setSelected(false);

        // Both cities stay null when the activity starts without extras or without those keys.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            depatureCityBean = (City) bundle.getSerializable("depatureCityBean");
            arriveCityBean = (City) bundle.getSerializable("arriveCityBean");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        llMapSearch.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setActivity() {

    }

    @Override
    protected void doViews() {
        ivBack.setOnClickListener(this);
        btnStandard.setOnClickListener(this);
        btnSatellite.setOnClickListener(this);
        depStation.setOnClickListener(this);
        arriveStation.setOnClickListener(this);
        ivClearText.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        etSearch.addTextChangedListener(searchTextWatcher);
        etSearch.setOnEditorActionListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_view;
    }

    @Override
    public void hideBottomView() {

    }

    @Override
    public void showBottomView() {

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Returning false leaves the editor action to the default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        return false;
    }

    /**
     * 开始旋转Compass
     */
    private void startIvCompass(float bearing) {
        // Converts the bearing to 360 - bearing, so 90 gives 270 and 0 gives 360.
        float currentBearing = 360 - bearing;
        Log.d(TAG, "startIvCompass: " + currentBearing);
        // Rotates about the image's centre (0.5 of its own width and height), starting from the
        // angle where the previous animation ended.
        rotateAnimation = new RotateAnimation(
                lastBearing,
                currentBearing,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Holds the image at the final angle after the animation ends; without this it would snap
        // back to its start angle.
        rotateAnimation.setFillAfter(true);
        ivCompass.startAnimation(rotateAnimation);
        // Stored so that the next call starts from this angle instead of jumping.
        lastBearing = currentBearing;
    }
}

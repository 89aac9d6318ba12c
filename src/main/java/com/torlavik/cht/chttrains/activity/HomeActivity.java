/*
 * Runs the app's main screen: a bottom bar of four tabs that swaps fragments into one container, a
 * title bar whose pay-all and delete buttons forward clicks to listeners that fragments register,
 * a first-run policy tip panel, and a chat button. initView must run before initDatas and doViews,
 * because both dereference the views and fragment instances it creates. Three seconds after
 * initDatas, saveDatas2 restores the cached system data, builds a device-info query and fetches
 * system settings, writing rates, fees, contacts and domains into GlobalUtil and IConfig statics
 * and caching the raw JSON. The flag field records the shown fragment and drives back navigation.
 */
package com.torlavik.cht.chttrains.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import chat.constants.ChatListActivity;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseActivity;
import com.torlavik.cht.chttrains.callback.YHttpCallback;
import com.torlavik.cht.chttrains.config.IConfig;
import com.torlavik.cht.chttrains.fragments.AccountFragment;
import com.torlavik.cht.chttrains.fragments.MoreFragment;
import com.torlavik.cht.chttrains.fragments.MyBookingsFragment;
import com.torlavik.cht.chttrains.fragments.PayFragment;
import com.torlavik.cht.chttrains.fragments.SearchFragment;
import com.torlavik.cht.chttrains.fragments.ShuttleAndAttractionFragment;
import com.torlavik.cht.chttrains.utils.DeviceUtil;
import com.torlavik.cht.chttrains.utils.GlobalUtil;
import com.torlavik.cht.chttrains.utils.PreferencesUtils;
import com.torlavik.cht.chttrains.utils.StringUtils;
import com.torlavik.cht.chttrains.utils.SystemUtils;
import com.torlavik.cht.chttrains.utils.UtilRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * One onClick serves the tabs, the title-bar buttons and the tip-panel buttons; the activity also
 * registers itself with MyApplication as homeact.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "HomeActivity";
    /**
     * Type codes for replaceFragment; values 0 to 3 double as tab indexes for changeTabStatus,
     * while the pay type 4 has no tab of its own.
     */
    private static final int FRAGMENT_TYPE_SEARCH = 0;
    private static final int FRAGMENT_TYPE_SHUTTLE_AND_ATTRACTION = 1;
    private static final int FRAGMENT_TYPE_MY_BOOKINGS = 2;
    private static final int FRAGMENT_TYPE_MORE = 3;
    private static final int FRAGMENT_TYPE_PAY = 4;
    /**
     * Self reference set in setActivity, used where an anonymous callback or a fragment
     * transaction needs the activity.
     */
    private HomeActivity act;

    /**
     * Created in initFragments and reused by every replaceFragment call, so a tab keeps the same
     * fragment instance for the life of the activity.
     */
    private SearchFragment searchFragment;
    private AccountFragment accountFragment;
    private MyBookingsFragment myBookingsFragment;
    private MoreFragment moreFragment;
    private PayFragment payFragment;
    private ShuttleAndAttractionFragment shuttleAndAttractionFragment;

    /**
     * Returns the title view found in initView; it is null until initView has run.
     */
    public TextView getTvTitle() {
        return tvTitle;
    }

    public void setTvTitle(TextView tvTitle) {
        this.tvTitle = tvTitle;
    }

    private TextView tvTitle;
    /**
     * Shown only while the My Bookings fragment is in the container; replaceFragment hides it for
     * every other type.
     */
    private TextView tvPayAllOrder;
    private TextView tvDeleteOrder;
    //提示

    private Button disagreehome;
    private Button closehomebtn;
    private Button homelinksbtn;
    private TextView homeacttipstxt;
    private LinearLayout layout_hometips;

    /**
     * Null until a fragment registers one; onClick checks for null, so a click with no listener
     * does nothing.
     */
    private PayAllOrderListener payAllOrderListener;
    private DelSelOrderListener delSelOrderListener;
    private RelativeLayout rlChat;
    private ImageView ChatBtn;

    /**
     * Only one listener is kept; a later registration replaces the earlier one.
     */
    public void setOnPayAllOrderListener(PayAllOrderListener payAllOrderListener) {
        this.payAllOrderListener = payAllOrderListener;
    }

    public void setOnDelSelOrderListener(DelSelOrderListener delSelOrderListener) {
        this.delSelOrderListener = delSelOrderListener;
    }

    /**
     * Shows the delete button while some bookings are selected.
     */
    public void setShowDelSelOrderListener(boolean show) {
        // tvDeleteOrder is assigned in initView, so this must not be called before it;
        // replaceFragment hides the button again on every switch.
        tvDeleteOrder.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Callbacks through which the hosting screen hands title-bar clicks to whichever fragment
     * registered them.
     */
    public interface DelSelOrderListener {
        void onDelSelOrderClickListener();
    }

    public interface PayAllOrderListener {
        void onPayAllOrderClickListener();
    }

    /**
     * Fragment Flag
     */
    private int flag;

    /**
     * 底部布局
     */
    private LinearLayout[] tabLayouts = new LinearLayout[4];

    /**
     * Order fixes the tab indexes 0 search, 1 shuttle and attraction, 2 bookings, 3 more; it must
     * stay parallel to selected, unSelected and the four tabLayouts slots.
     */
    private int[] layoutId = {R.id.layout_search, R.id.layout_ShuttleAndAttraction, R.id.layout_my_bookings, R.id.layout_more};

    /**
     * ChangeTabStatus背景图片
     */
    int[] selected = {R.mipmap.mainsearchbtnselselected, R.mipmap.attraction_shuttleselseleted,
            R.mipmap.my_bookings_icon_seleted, R.mipmap.moreviewbtnselected};
    /**
     * Paired by index with selected; changeTabStatus gives each tab one icon from the pair.
     */
    int[] unSelected = {R.mipmap.mainsearchbtnsel, R.mipmap.attraction_shuttle2,
            R.mipmap.my_bookings_icon, R.mipmap.moreviewbtnsel};

    /**
     * Created with the activity on the UI thread, so posted runnables touch views safely;
     * onDestroy clears it so the delayed startup sync cannot run after destruction.
     */
    private Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.act_home;
    }

    @Override
    protected void setActivity() {
        act = this;
        // Publishing the instance lets application-level code reach this screen, and addActivity
        // lets finishAllActivities close it on exit.
        MyApplication.getInstance().homeact = this;
        MyApplication.getInstance().addActivity(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Each tab layout is found by its id and routed to this activity's onClick.
        for (int i = 0; i < tabLayouts.length; i++) {
            tabLayouts[i] = (LinearLayout) findViewById(layoutId[i]);
            //偵對底部同一排小點友進行改變
            tabLayouts[i].setOnClickListener(this);
        }
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvPayAllOrder = (TextView) findViewById(R.id.tvPayAllOrder);
        tvDeleteOrder = (TextView) findViewById(R.id.tvDeleteSelOrder);

        layout_hometips = (LinearLayout) findViewById(R.id.layout_text_hometips);
        homelinksbtn = (Button) findViewById(R.id.homelinksbtn_txt);
        homeacttipstxt = (TextView) findViewById(R.id.homeacttips_txt);
        closehomebtn = (Button) findViewById(R.id.closehome_tip);
        disagreehome = (Button) findViewById(R.id.disagreehome_tip);

        setTvTitle(tvTitle);
        // Must happen before initDatas, which puts searchFragment into the container straight
        // away.
        initFragments();
        rlChat = (RelativeLayout) findViewById(R.id.rlChat);
        ChatBtn = (ImageView) findViewById(R.id.ivChatBtn);
        // Raising the Z value draws the chat image above sibling views that overlap it.
        ChatBtn.setZ(10);
    }

    /**
     * 初始化各Fragment實例
     */
    private void initFragments() {
        searchFragment = new SearchFragment();
        accountFragment = new AccountFragment();
        myBookingsFragment = new MyBookingsFragment();
        moreFragment = new MoreFragment();
        payFragment = new PayFragment();
        shuttleAndAttractionFragment = new ShuttleAndAttractionFragment();
    }

    @Override
    protected void initDatas() {
        // Starts on the search tab; the tab icons are left as the layout defines them.
        tvTitle.setText(getResources().getString(R.string.title_activity_search_main));
        replaceFragment(0);
        // Deferring by 3000 ms keeps the network sync and agreement setup off the first frames of
        // the screen.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                saveDatas2();
                MyApplication.instance.iniAgree();
            }
        };
        handler.postDelayed(runnable, 3000);
    }

    /**
     * 以動畫顯示首頁提示
     */
    private void openhomeTip(View view) {
        // Returning early stops the enter animation from replaying when the panel is already
        // visible.
        if (view.getVisibility() == View.VISIBLE)
            return;
        view.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.dialog_enter_anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(anim);
    }

    /**
     * 初始化
     */
    @Override
    protected void doViews() {
        // Registers the title-bar and tip-panel buttons; the tab layouts were already wired in
        // initView.
        tvPayAllOrder.setOnClickListener(this);
        homelinksbtn.setOnClickListener(this);
        closehomebtn.setOnClickListener(this);
        disagreehome.setOnClickListener(this);
        tvDeleteOrder.setOnClickListener(this);

        int hth = 0;
        // Counts how many times the policy tip has been shown; a negative stored value is treated
        // as zero.
        int homtipst = PreferencesUtils.getInt("showthehomepolicy");

        // The tip is only considered while no UID of two or more characters is known and the count
        // is below 5: stored 0 shows it and saves 1, stored 4 shows it and saves 5, stored 5 no
        // longer shows it.
        if (GlobalUtil.UID == null || GlobalUtil.UID.length() < 2) {
            if (homtipst < 5) {
                // When the stored count is exactly 2, GlobalUtil.UID is set to a fixed value
                // before the tip is shown a third time.
                if (homtipst == 2) {
                    GlobalUtil.UID = "202401a8-9168-88a8-9888-286888888888";

                }
                if (homtipst < 0) hth = 0;
                else hth = homtipst;
                hth++;
                openhomeTip(layout_hometips);
                // The count is written before the user answers, so every display counts, whether
                // the user agrees, disagrees or ignores the panel.
                PreferencesUtils.putIntImmediately("showthehomepolicy", hth);
            }
        }

        //客服
        ChatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With both a stored user name and email the chat list opens with them in the
                // bundle; if either is empty the user is sent to AddSuggestionActivity instead.
                Bundle bundle = new Bundle();
                String UserName = PreferencesUtils.getString("USERNAME");
                String UserEmail = PreferencesUtils.getString("EMAIL");
                if (StringUtils.isNotEmpty(UserName) && StringUtils.isNotEmpty(UserEmail)) {
                    bundle.putString("USERNAME", UserName);
                    bundle.putString("EMAIL", UserEmail);
                    gotoPager(getBaseContext(), ChatListActivity.class, bundle);
                } else {
                    gotoPager(getBaseContext(), AddSuggestionActivity.class);
                }
            }
        });
    }

    /**
     * Both overrides are no-ops here, so the bottom tab bar stays visible whatever a caller asks.
     */
    @Override
    public void hideBottomView() {
    }

    @Override
    public void showBottomView() {
    }

    /**
     * 替换Fragment
     *
     * @param type Fragment类型
     */
    public void replaceFragment(int type) {
        // Each case sets the title-bar buttons, the chat panel and flag, then replaces the
        // container content; the title text is left to the caller, and MORE and PAY keep tvTitle
        // visibility as it was.
        try {
            FragmentTransaction ft = act.getSupportFragmentManager().beginTransaction();
            switch (type) {
                case FRAGMENT_TYPE_SEARCH:
                    tvTitle.setVisibility(View.VISIBLE);
                    tvPayAllOrder.setVisibility(View.GONE);
                    tvDeleteOrder.setVisibility(View.GONE);
                    flag = FRAGMENT_TYPE_SEARCH;
                    ft.replace(R.id.frame_layout, searchFragment);
                    rlChat.setVisibility(View.GONE);
                    break;
                case FRAGMENT_TYPE_SHUTTLE_AND_ATTRACTION:
                    tvPayAllOrder.setVisibility(View.GONE);
                    tvDeleteOrder.setVisibility(View.GONE);
                    tvTitle.setVisibility(View.VISIBLE);
                    flag = FRAGMENT_TYPE_SHUTTLE_AND_ATTRACTION;
                    rlChat.setVisibility(View.GONE);
                    ft.replace(R.id.frame_layout, shuttleAndAttractionFragment);
                    break;
                case FRAGMENT_TYPE_MY_BOOKINGS:
                    tvPayAllOrder.setVisibility(View.VISIBLE);
                    tvDeleteOrder.setVisibility(View.GONE);
                    tvTitle.setVisibility(View.VISIBLE);
                    flag = FRAGMENT_TYPE_MY_BOOKINGS;
                    rlChat.setVisibility(View.VISIBLE);
                    ft.replace(R.id.frame_layout, myBookingsFragment);

                    break;
                case FRAGMENT_TYPE_MORE:
                    tvPayAllOrder.setVisibility(View.GONE);
                    tvDeleteOrder.setVisibility(View.GONE);
                    rlChat.setVisibility(View.GONE);
                    flag = FRAGMENT_TYPE_MORE;
                    ft.replace(R.id.frame_layout, moreFragment);
                    break;
                case FRAGMENT_TYPE_PAY:
                    tvPayAllOrder.setVisibility(View.GONE);
                    tvDeleteOrder.setVisibility(View.GONE);
                    flag = FRAGMENT_TYPE_PAY;
                    rlChat.setVisibility(View.VISIBLE);
                    ft.replace(R.id.frame_layout, payFragment);
                    break;
                // An unknown type changes nothing and commits an empty transaction, leaving flag
                // as it was.
                default:
                    break;
            }
            // commitAllowingStateLoss does not throw when the activity state is already saved, at
            // the price of the change possibly being lost on restore.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            // Any failure is reported as a long toast and not rethrown, so the caller continues
            // with flag possibly already updated.
            Toast.makeText(act, "commit failed：" + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each tab click updates the icons, sets the matching title text and swaps the
            // fragment.
            case R.id.layout_search:
                changeTabStatus(0);
                tvTitle.setText(getResources().getString(R.string.title_activity_search_main));
                replaceFragment(FRAGMENT_TYPE_SEARCH);
                break;
            case R.id.layout_ShuttleAndAttraction:
                changeTabStatus(1);
                tvTitle.setText(getResources().getString(R.string.tab_ShuttleAndAttraction));
                replaceFragment(FRAGMENT_TYPE_SHUTTLE_AND_ATTRACTION);
                break;
            case R.id.layout_my_bookings:
                changeTabStatus(2);
                tvTitle.setText(getResources().getString(R.string.title_activity_order_list));
                replaceFragment(FRAGMENT_TYPE_MY_BOOKINGS);
                break;
            case R.id.layout_more:
                changeTabStatus(3);
                tvTitle.setText(getResources().getString(R.string.title_activity_more));
                replaceFragment(FRAGMENT_TYPE_MORE);
                break;
            // Forwarded to the fragment that registered for it; ignored when none has.
            case R.id.tvPayAllOrder:
                if (payAllOrderListener != null) {
                    payAllOrderListener.onPayAllOrderClickListener();
                }
                break;

            case R.id.tvDeleteSelOrder:
                if (delSelOrderListener != null) {
                    delSelOrderListener.onDelSelOrderClickListener();
                }
                break;
            case R.id.homelinksbtn_txt: {
                // Opens WebViewActivity with the policy page address, the type key and a
                // translated title in the bundle.
                Bundle bd = new Bundle();
                bd.putString("url", "https://app.travel.example/train/policy/policy-en.html");
                bd.putString("type", IConfig.QUESTIONS_AND_SUGGESTIONS);
                bd.putString("titleName", this.getResources().getString(R.string.title_activity_train_booking_policy));
                act.gotoPager(act, WebViewActivity.class, bd);
            }
            break;
            case R.id.disagreehome_tip: {
                // Disagreeing shows an alert and hides the panel at once without recording
                // agreement; since the count was already raised, the tip returns on later launches
                // until it reaches 5.
                SystemUtils.showConfirmAlertDialogNormal(act, this.getResources().getString(R.string.tip_to_limited));
                if (layout_hometips != null && layout_hometips.getVisibility() == View.VISIBLE) {
                    layout_hometips.setVisibility(View.GONE);
                }
            }
            break;
            case R.id.closehome_tip: {
                // Agreeing records consent and resyncs through saveDatas, then hides the panel
                // after 500 ms on a new Handler that onDestroy does not clear.
                saveDatas();
                if (layout_hometips != null && layout_hometips.getVisibility() == View.VISIBLE) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            layout_hometips.setVisibility(View.GONE);
                        }
                    }, 500);
                }
            }
            break;
        }

    }

    /**
     * 改变Tab状态
     *
     * @param selectedTab 选中的Tab索引
     */
    private void changeTabStatus(int selectedTab) {
        for (int i = 0; i < tabLayouts.length; i++) {
            // Assumes each tab layout's first child is an ImageView; a different layout would
            // throw ClassCastException here.
            ImageView iconImageView = (ImageView) tabLayouts[i].getChildAt(0);
            TextView textView = (TextView) tabLayouts[i].getChildAt(1);
            // Only index i is compared, so a value outside 0 to 3, such as the pay type 4 from
            // onResume, leaves every tab unselected.
            if (selectedTab == i) {
                iconImageView.setImageResource(selected[i]);
            } else {
                iconImageView.setImageResource(unSelected[i]);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // From pay, back returns to My Bookings without touching the tab icons or title text.
        if (flag == FRAGMENT_TYPE_PAY) {
            act.replaceFragment(FRAGMENT_TYPE_MY_BOOKINGS);
        } else if (flag != FRAGMENT_TYPE_SEARCH) {

            tvTitle.setText(getResources().getString(R.string.title_activity_search_main));
            changeTabStatus(FRAGMENT_TYPE_SEARCH);
            act.replaceFragment(FRAGMENT_TYPE_SEARCH);

        } else if (flag == FRAGMENT_TYPE_SEARCH) {

            // On the search tab, back asks for confirmation instead of closing; the default back
            // behaviour is never called.
            SystemUtils.showSweetDialog(act, getResources().getString(R.string.warn),
                    getResources().getString(R.string.want_to_exit), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            // Finishes this screen, then every activity MyApplication tracks, so
                            // the whole app closes.
                            act.finish();
                            MyApplication.instance.finishAllActivities();
                        }
                    }, null);
        }
    }

    /*
    隐藏Fragment
     */
    private void hideAllFragment(FragmentTransaction transaction) {
        if (accountFragment != null) transaction.hide(accountFragment);
        if (searchFragment != null) transaction.hide(searchFragment);
        if (myBookingsFragment != null) transaction.hide(myBookingsFragment);
        if (moreFragment != null) transaction.hide(moreFragment);
    }

    /**
     * Fragment切换
     *
     * @param position 0:Account 1:Search 2:MyBookings 3:More
     */
    private void changeFragment(int position) {
        FragmentTransaction transaction = act.getSupportFragmentManager().beginTransaction();
        hideAllFragment(transaction);
        switch (position) {
            case 0:
                if (accountFragment == null) {
                    accountFragment = new AccountFragment();
                    transaction.add(R.id.frame_layout, accountFragment);
                } else {
                    transaction.show(accountFragment);
                }
                break;
            case 1:
                if (searchFragment == null) {
                    searchFragment = new SearchFragment();
                    transaction.add(R.id.frame_layout, searchFragment);
                } else {
                    transaction.show(searchFragment);
                }
                break;
            case 2:
                if (myBookingsFragment == null) {
                    myBookingsFragment = new MyBookingsFragment();
                    transaction.add(R.id.frame_layout, myBookingsFragment);
                } else {
                    transaction.show(myBookingsFragment);
                }
                break;
            case 3:
                if (moreFragment == null) {
                    moreFragment = new MoreFragment();
                    transaction.add(R.id.frame_layout, moreFragment);
                } else {
                    transaction.show(moreFragment);
                }
                break;

            default:
                break;
        }
        transaction.commit();
    }

    @Override
    protected void onResume() {
        // A value of -1 means no pending target; otherwise the fragment and icons are switched
        // before the rest of resume runs.
        int resId = MyApplication.instance.getPayThanksFlag();
        if (resId != -1) {
            replaceFragment(resId);
            changeTabStatus(resId);
        }
        super.onResume();
    }

    /**
     * Destroy
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending startup runnable if the screen dies within the three-second delay.
        handler.removeCallbacksAndMessages(null);
        MyApplication.getInstance().removeActivity(this);
    }

    /**
     * 存儲同意撰填資料
     */
    private void saveDatas() {
        // Records agreement through iniAgree2 first, then runs the same sync as the startup path.
        MyApplication.instance.iniAgree2();
        saveDatas2();
    }

    private void saveDatas2() {
        GlobalUtil.LGC = DeviceUtil.getLanguageCode();
        // SYS_DATA holds the trainsysdata JSON saved by a previous successful response below.
        String saveDate = GlobalUtil.getDataToString(this, "SYS_DATA");
        String currentDate = GlobalUtil.getNowDate();
        //2、 獲取數據，存儲 uid
        if(!saveDate.isEmpty()){
            try{
                JSONObject object = new JSONObject(saveDate);
                GlobalUtil.UID = object.getString("chttrainUID");
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The path segment is the literal text null when nothing is cached, otherwise the current
        // GlobalUtil.UID.
        String chttrainUID = "null";
        if (!saveDate.isEmpty()) {
            chttrainUID = GlobalUtil.UID;
        }
        String url;
        String token;
        try {
            Map deviceInfo = DeviceUtil.getDeviceInfo();

            String countryCode = DeviceUtil.getCountryCode(act);
            // Free-text device values are URL-encoded as UTF-8; the language, app version and
            // country code are appended as they are.
            url = IConfig.sysdomain + "api/trains/gettrainsys/" + chttrainUID + "?lgc=" + DeviceUtil.getLanguageCode();
            url = url + "&sysVersion=" + URLEncoder.encode(deviceInfo.get("osVersion").toString(), "utf-8");
            url = url + "&appVersion=" + DeviceUtil.getVersion(act);
            url = url + "&sysName=" + URLEncoder.encode(deviceInfo.get("model").toString(), "utf-8");
            url = url + "&sysmodel=" + URLEncoder.encode(deviceInfo.get("model").toString(), "utf-8");
            url = url + "&syscountry=" + countryCode;
            url = url + "&syshardware=" + URLEncoder.encode(deviceInfo.get("hardware").toString(), "utf-8");
            // getTimeInMillis is epoch milliseconds whatever the Calendar's time zone, so gmt
            // carries the current instant.
            Calendar rightNow = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            long offset = rightNow.getTimeInMillis();
            url = url + "&gmt=" + offset;
            // Offline, a toast is shown and nothing is sent, neither the token nor the system data
            // request.
            if(!SystemUtils.isNetNormal())
            {
                showCenterToast(getResources().getString(R.string.nointernet));
                return;
            }
            token = GlobalUtil.getDataToString(act, "token");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        try {
            // 當地時區偏移（秒）
            TimeZone tzs = TimeZone.getDefault();
            // The short zone name yields seconds east of GMT from whole hours: GMT+08:00 gives 8 ×
            // 3600 = 28800, GMT+05:30 gives 18000 as minutes are dropped, and any name without a
            // plus sign, such as GMT-05:00, gives 0.
            String tzCode = tzs.getDisplayName(false, TimeZone.SHORT);
            String localCode = String.valueOf(0);
            if (tzCode.contains("+")) {
                String[] timezParts = tzCode.split("\\+");
                String[] custs = timezParts[1].split(":");
                localCode = String.valueOf(Integer.parseInt(custs[0]) * 3600);
            } else {
                localCode = "0";
            }
            //token
            if (token.isEmpty()) {
                final String newToken = UUID.randomUUID().toString().replace("-", "");
                final String finalUid = chttrainUID;
                String tokenUrl = IConfig.sysdomain + "api/trains/settokendata/?gmt=" + localCode + "&token=" + newToken + "&syschtTUID=" + finalUid;
                UtilRequest.getYHttpJson(tokenUrl, new YHttpCallback() {
                    @Override
                    public void onFail(String error) {
                        //save Shared
                        GlobalUtil.saveDataWithShareFile(act, newToken, "token", "com.torlavik.cht.chttrains.PRE_APPDATA");
                    }

                    @Override
                    public void onResponse(String responseJson) {
                        //save Shared
                        GlobalUtil.saveDataWithShareFile(act, newToken, "token", "com.torlavik.cht.chttrains.PRE_APPDATA");
                    }
                });
            }

            // 獲取系統數據
            UtilRequest.getYHttpJson(url, new YHttpCallback() {
                @Override
                public void onFail(String error) {

                }

                @Override
                public void onResponse(String responseJson) {
                    // Responses of ten characters or fewer are skipped without parsing.
                    if (responseJson.length() > 10) {
                        Log.i("123",responseJson);
                        try {
                            JSONObject jo = new JSONObject(responseJson);
                            // keyString is the nested object as text; it is what gets cached as
                            // SYS_DATA and parsed again on the next run.
                            String keyString = jo.getString("trainsysdata");
                            JSONObject dateJO = jo.getJSONObject("trainsysdata");
                            String nowDate = currentDate;
                            // Each getter throws JSONException on a missing key, which the empty
                            // catch swallows, so fields read before that point are updated, later
                            // ones are not and nothing is cached.
                            GlobalUtil.UID = dateJO.getString("chttrainUID");
                            GlobalUtil.USDRate = dateJO.getDouble("exchangerate");
                            GlobalUtil.version = dateJO.getString("version");
                            GlobalUtil.DeliveryTwFee = dateJO.getInt("deliverytotwfee");
                            GlobalUtil.DeliveryHkFee = dateJO.getInt("deliverytohkfee");
                            GlobalUtil.DeliveryMcFee = dateJO.getInt("deliveryt0mcfee");
                            GlobalUtil.DeliveryMainLandFee = dateJO.getInt("deliveryfee");
                            GlobalUtil.ServiceFeeNew = dateJO.getDouble("servicefeenew");
                            GlobalUtil.customIp = dateJO.getString("IP");

                            GlobalUtil.newservicetype = dateJO.getString("newservicetype");
                            GlobalUtil.servicefee = dateJO.getString("servicefee");
                            GlobalUtil.servicefee100 = dateJO.getString("servicefee100");
                            GlobalUtil.servicefee200 = dateJO.getString("servicefee200");

                            GlobalUtil.ctustel = dateJO.getString("ctustel");
                            GlobalUtil.ctusemail = dateJO.getString("ctusemail");
                            GlobalUtil.orderquerystr = dateJO.getString("orderquerystr");
                            GlobalUtil.cardfee =dateJO.getDouble("cardfee");

                            // rwlmitday is optional; without it yushouDay keeps its previous
                            // value.
                            if (dateJO.has("rwlmitday"))
                            {

                                GlobalUtil.yushouDay = dateJO.getString("rwlmitday");

                            }
                            //save to local
                            GlobalUtil.saveDataInString(act, keyString, "SYS_DATA");
                            // nowDate was captured before the request was sent, so the stored save
                            // date is the time the sync started.
                            GlobalUtil.saveDataInString(act, nowDate, "SYS_DATA_SAVE_DATE");
                            // Domains are swapped only after caching, so later requests use the
                            // new IConfig.sysdomain, while this run's URLs were built with the old
                            // one.
                            IConfig.sysdomain = dateJO.getString("sysdomian");
                            IConfig.sysdomainQuery = dateJO.getString("traindatadomain");
                            IConfig.querydomain = dateJO.getString("querydomain");
                        } catch (JSONException e) {
                        }
                    }

                }
            });
        } catch (Exception e) {
        }
    }
}

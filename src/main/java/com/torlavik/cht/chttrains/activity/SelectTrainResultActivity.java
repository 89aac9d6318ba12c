/*
 * Shows the trains running between two cities on a chosen day, lets the user step the day back or
 * forward, and narrows the list with filter check boxes. initDatas reads the cities from the
 * intent extras and the date from the application's obj2 slot, then calls getTrainListInfo. That
 * method fetches JSON over HTTP, parses it with Gson, and passes the rows to setAdapter, which
 * tags each row and appends a suggestion row. filterDatas rebuilds filterTotalList from datas, and
 * onItemClick reads whichever of the two lists is on screen to open the detail or suggestion page.
 * Shared state (datas, filterTotalList, departureDate, requestCount, dialog) ties these steps
 * together across asynchronous callbacks.
 */
package com.torlavik.cht.chttrains.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.adapter.TrainInfoResultAdapter;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseActivity;
import com.torlavik.cht.chttrains.callback.YHttpCallback;
import com.torlavik.cht.chttrains.config.IConfig;
import com.torlavik.cht.chttrains.model.City;
import com.torlavik.cht.chttrains.model.CityLocation;
import com.torlavik.cht.chttrains.model.GoodsCarBean;
import com.torlavik.cht.chttrains.model.QueryLeftNewDTO;
import com.torlavik.cht.chttrains.model.TrainInfoM;
import com.torlavik.cht.chttrains.utils.DateUtil;
import com.torlavik.cht.chttrains.utils.LoggerUtils;
import com.torlavik.cht.chttrains.utils.SystemUtils;
import com.torlavik.cht.chttrains.utils.UtilRequest;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;

/**
 * Acts as the click listener for the header and filter views and as the item listener for the
 * train list, so both onClick and onItemClick dispatch on views wired up in doViews.
 */
public class SelectTrainResultActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "SelectTrainResultActivity";
    /**
     * Extras key under which initDatas finds the departure City.
     */
    public static final String DEPATURE_CITY_BEAN = "depatureCityBean";
    public static final String ARRIVE_CITY_BEAN = "arriveCityBean";
    /**
     * Self reference used as the Context for dialogs, adapters and navigation. setActivity
     * registers it with MyApplication and onDestroy removes it.
     */
    private SelectTrainResultActivity act;
    @ViewInject(R.id.iv_back)
    private ImageView ivBack;
    @ViewInject(R.id.iv_previous)
    private ImageView ivPrevious;
    @ViewInject(R.id.tv_date)
    private TextView tvDate;
    @ViewInject(R.id.iv_next)
    private ImageView ivNext;
    @ViewInject(R.id.iv_refresh)
    private ImageView ivRefresh;
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.empty_view_textview)
    private TextView emptyTextView;
    @ViewInject(R.id.tvShopCardNumber)
    private TextView tvShopCardNumber;
    private TrainInfoResultAdapter adapter;
    private Calendar departureDate;
    private City depatureCityBean;
    private City arriveCityBean;
    @ViewInject(R.id.smart_refresh_layout)
    private SmartRefreshLayout smartRefreshLayout;
    @ViewInject(R.id.cbFilterHighSpeed)
    private CheckBox cbFilterHighSpeed;
    @ViewInject(R.id.cbFilterRegular)
    private CheckBox cbFilterRegular;
    @ViewInject(R.id.cbFilterFirstTime)
    private CheckBox cbFilterFirstTime;
    @ViewInject(R.id.cbFilterSecondTime)
    private CheckBox cbFilterSecondTime;
    @ViewInject(R.id.cbFilterThreeTime)
    private CheckBox cbFilterThreeTime;
    @ViewInject(R.id.cbFilterFourTime)
    private CheckBox cbFilterFourTime;
    @ViewInject(R.id.cbFilterAvailable)
    private CheckBox cbFilterAvailable;
    @ViewInject(R.id.tvRightArrowTitle)
    private TextView tvRightArrowTitle;
    @ViewInject(R.id.filterlayout)
    private RelativeLayout filterLayout;
    private float mDensity;
    /**
     * Pixel height the filter panel grows to in animateOpen: 200 dp converted with the screen
     * density and rounded, e.g. density 2.0 gives 200 * 2.0 + 0.5 = 400.5, cast to 400.
     */
    private int mHiddenViewMeasuredHeight;
    private LinearLayout headerView;
    private LinearLayout layoutFilter;
    @ViewInject(R.id.btnFilter)
    private Button btnFilter;
    /**
     * Rows from the last successful response plus the trailing suggestion row added by setAdapter.
     * setAdapter with isClear empties it in place.
     */
    private List<TrainInfoM> datas;
    /**
     * Progress dialog opened by a query that asked for one. Retries open no new dialog, so this
     * one stays up until the retry chain ends.
     */
    private cn.pedant.SweetAlert.SweetAlertDialog dialog;
    private HashMap<String, CityLocation> cityLocationHashMap = new HashMap<>();
    /**
     * Shared yyyy-MM-dd formatter. Once setNewSearchDate has set its time zone to GMT+8, later
     * query dates formatted in getTrainListInfo use that zone too.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Number of consecutive responses with an empty data array that getTrainListInfo accepts
     * before it stops retrying and shows the empty view.
     */
    private static final int MAX_REQUEST_COUNT = 3;
    /**
     * Counts consecutive empty-data responses. Every other response path resets it to 0, and the
     * finally block reads it to decide whether to dismiss the dialog.
     */
    private int requestCount = 0;
    /**
     * Filtered, time-sorted rows plus a suggestion row. onItemClick indexes into this list instead
     * of datas whenever any filter box is checked.
     */
    private List<TrainInfoM> filterTotalList = new ArrayList<TrainInfoM>();
    @ViewInject(R.id.rlShopCar)
    private RelativeLayout rlShopCar;
    /**
     * URL of the most recent query, built in getTrainListInfo.
     */
    private String url;


    /**
     * Adds this screen to the application's activity list. onDestroy undoes this.
     */
    @Override
    protected void setActivity() {
        act = this;
        MyApplication.instance.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_select_trian_result;
    }

    /**
     * Runs the first query: read the cities, choose the date, label the header, set the
     * previous-day button, then fetch. Both cities must be set before getTrainListInfo, which
     * dereferences them.
     */
    @Override
    protected void initDatas() {
        datas = new ArrayList<TrainInfoM>();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            depatureCityBean = (City) bundle.getSerializable(DEPATURE_CITY_BEAN);
            arriveCityBean = (City) bundle.getSerializable("arrCityBean");
        }
        // A Calendar handed over through the application's obj2 slot takes precedence over today's
        // date from DateUtil.getChineseCalendar.
        if (MyApplication.instance.getObj2() != null) {
            departureDate = (Calendar) MyApplication.instance.getObj2();
            // The slot is cleared once read, so a later screen does not pick up the same date.
            // onItemClick fills it again before opening the detail page.
            MyApplication.instance.setObj2(null);
        }
        if (departureDate == null) {
            departureDate = DateUtil.getChineseCalendar();
        }
        tvDate.setText(departureDate != null ? new SimpleDateFormat("EEE, MMM.dd, yyyy", Locale.US).format(departureDate.getTime()) : "");
        setPreviousEnable(departureDate);
        // Query with the progress dialog shown. The date used is the one the header now displays.
        getTrainListInfo(true, departureDate);
        cityLocationHashMap = CityLocation.getLocations();
    }

    @Override
    protected void doViews() {
        //标题左右事件
        ivBack.setOnClickListener(this);
        ivPrevious.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);
        tvRightArrowTitle.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        btnFilter.setOnClickListener(this);
        rlShopCar.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * Sets up bounce scrolling, computes the filter panel height, and installs the scroll listener
     * that slides the header out of view and back.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        smartRefreshLayout.setEnableOverScrollDrag(true);
        // Pure scroll mode keeps the over-scroll bounce of SmartRefreshLayout without refresh or
        // load actions.
        smartRefreshLayout.setEnablePureScrollMode(true);
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        mDensity = dm.density;
        mHiddenViewMeasuredHeight = (int) (200 * mDensity + 0.5);
        headerView = findViewById(R.id.layout_train_list_head);
        layoutFilter = findViewById(R.id.tvLayoutFilter);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Pushes the list below the header. Before the first layout pass a view's getHeight is
        // usually 0, so at this point the offset can be just the 180 px.
        smartRefreshLayout.animate().translationY(headerView.getHeight() + 180).setDuration(200).start();
        // Uses the change in the first visible position between callbacks to tell scroll
        // direction, hiding the header on the way down and showing it on the way up.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Tracks the header state so each animation starts only on a real change. onScroll
            // fires many times per gesture and would otherwise restart the animations.
            private boolean headerHidden = false;
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            private int mLastFirstVisibleItem = 0;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Equal positions, for example small scrolls within one row, change nothing.
                if (firstVisibleItem > mLastFirstVisibleItem) { // Scrolling down
                    hideHeader();
                } else if (firstVisibleItem < mLastFirstVisibleItem) { // Scrolling up
                    showHeader();
                }
                mLastFirstVisibleItem = firstVisibleItem;
            }

            private void hideHeader() {

                if (!headerHidden) {
                    headerView.animate().translationY(-headerView.getHeight()).setDuration(200).start();
                    smartRefreshLayout.animate().translationY(0).setDuration(200).start();
                    layoutFilter.animate().alpha(0f).setDuration(200).start();
                    headerHidden = true;
                }
            }

            private void showHeader() {
                if (headerHidden) {
                    headerView.animate().translationY(0).setDuration(200).start();
                    // Moves the list back down by exactly the header height, without the extra 180
                    // px used at start-up.
                    smartRefreshLayout.animate().translationY(headerView.getHeight()).setDuration(200).start();
                    layoutFilter.animate().alpha(1.0f).setDuration(200).start();
                    headerHidden = false;
                }
            }
        });
    }


    /**
     * 标题左右按钮跳转（加一天或者减一天）
     *
     */
    private void setNewSearchDate(int type) {
        // Type 0 moves one day back and 1 one day forward; any other value requeries the same day.
        int n = 0;
        if (type == 0) {
            n = -1;
        } else if (type == 1) {
            n = 1;
        }
        // The date is read as a GMT+8 calendar day so the day shift works on the same day the
        // header shows.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String s = sdf.format(departureDate.getTime());
        // A failure while parsing or building the new date ends the method silently, before
        // departureDate is replaced or a query is sent.
        try {
            Calendar calendar = DateUtil.getChineseCalendar();
            String[] split = s.split("-");
            // Rebuilds the date at midnight from its year, month and day parts. The month is
            // 1-based in text and 0-based in Calendar, hence the minus one.
            calendar.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]), 0, 0, 0);
            // Calendar is lenient by default, so day 31 plus 1 becomes day 32, which rolls over to
            // the 1st of the next month; day 1 minus 1 rolls back to the previous month's last
            // day.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + n);
            departureDate = calendar;
            tvDate.setText(new SimpleDateFormat("EEE, MMM.dd, yyyy", Locale.US).format(calendar.getTime()));
            setPreviousEnable(departureDate);
            getTrainListInfo(true, departureDate);
        } catch (Exception e) {
        }
    }

    /**
     * Enables the previous-day arrow only when DateUtil reports a day difference of at least 1
     * between the chosen date and today. The icon is swapped only on an actual state change.
     */
    private void setPreviousEnable(Calendar departureDate) {
        long dateDiffDay = DateUtil.getDateDiffDay(departureDate, DateUtil.getChineseCalendar());
        boolean b = ivPrevious.isEnabled();
        if (dateDiffDay < 1) {
            if (b) {
                ivPrevious.setEnabled(false);
                ivPrevious.setImageResource(R.drawable.previousbtn24);
            }
        } else {
            if (!b) {
                ivPrevious.setEnabled(true);
                ivPrevious.setImageResource(R.drawable.previousbtn);
            }
        }
    }

    /**
     * 就是我们熟悉的火车时刻表
     *
     * @param isVisibleDilog：是否要显示滚轮
     * @param depatureDate：出发日期
     */
    private void getTrainListInfo(final boolean isVisibleDilog, final Calendar depatureDate) {
        // Starts an asynchronous train query for the given day. The result arrives in the
        // callback, which fills or clears datas, may retry itself, and dismisses the dialog. A
        // missing network connection shows an alert and sends nothing.
        try {
            if (!SystemUtils.isNetNormal()) {
                SystemUtils.showConfirmAlertDialog(act, getResources().getString(R.string.nointernet));
                return;
            }
            if (depatureDate != null) {
                // Only the first call of a chain passes true. Retries pass false and leave the
                // existing dialog showing.
                if (isVisibleDilog) {
                    dialog = SystemUtils.showSweetDialogProgress(act);
                }
                String toCityPingYin = arriveCityBean.getCityPingYin();
                String fromCityPingYin = depatureCityBean.getCityPingYin();
                // Both cities need a pinyin name. If either is empty, no request is made and the
                // dialog is closed.
                if (!TextUtils.isEmpty(toCityPingYin) && !TextUtils.isEmpty(fromCityPingYin)) {
                    String strDepartureDate = "";
                    String depatureCityShortName = depatureCityBean.getShortName();
                    String arriveCityShortName = arriveCityBean.getShortName();
                    // The date goes into the URL only when both short names are present; otherwise
                    // the empty string is formatted in.
                    if (!TextUtils.isEmpty(depatureCityShortName) && !TextUtils.isEmpty(arriveCityShortName)) {
                        strDepartureDate = sdf.format(depatureDate.getTime());
                    }
                    // A Hong Kong city at either end switches to the Hong Kong API template. Both
                    // templates take the date, the departure short name and the arrival short
                    // name, in that order.
                    if (arriveCityBean.getShortName().equals(IConfig.SHORT_NAME_HONG_KONG) || depatureCityBean.getShortName().equals(IConfig.SHORT_NAME_HONG_KONG)) {
                        url = String.format(IConfig.hktrainAPI, strDepartureDate, depatureCityBean.getShortName(),
                                arriveCityBean.getShortName());
                    } else {
                        url = String.format(IConfig.querydomain + "otn/leftTicket/query" + IConfig.otnQueryParas, strDepartureDate,
                                depatureCityBean.getShortName(), arriveCityBean.getShortName());
                    }
                    // Both callbacks update the list and the dialog. Neither leaves datas holding
                    // rows from a failed request.
                    UtilRequest.getYHttpXml(url, new YHttpCallback() {
                        @Override
                        public void onFail(String ex) {
                            // Transport failure: datas is emptied and the empty list is shown
                            // before the toast.
                            setAdapter(datas, true);
                            showCenterToast(getResources().getString(R.string.query_failed));
                            SystemUtils.dissMissSweetDialog(dialog);
                        }

                        @Override
                        public void onResponse(String result) {
                            Log.d(TAG, "resultlist====: " + result);
                            if (!TextUtils.isEmpty(result)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    boolean status = jsonObject.getBoolean("status");
                                    if (status) {
                                        if (jsonObject.has("data")) {
                                            JSONArray data = jsonObject.getJSONArray("data");
                                            if (data.length() > 0) {
                                                // Any response with rows ends the retry chain, so
                                                // the next empty reply starts counting from 1 again.
                                                requestCount = 0;
                                                String s = data.toString();
                                                Gson gson = new Gson();
                                                Type type = new TypeToken<List<TrainInfoM>>() {
                                                }.getType();
                                                List<TrainInfoM> list = gson
                                                        .fromJson(s, type);
                                                Calendar calendar = Calendar.getInstance();
                                                Date curDate = new Date();
                                                calendar.setTime(curDate);
                                                // Gson may yield an empty list. Only a non-empty one
                                                // replaces datas.
                                                if (!SystemUtils.isListNullOrEmpty(list)) {
                                                    datas = list;
                                                    setAdapter(datas, false);
                                                    // The checked filters hold for the new day:
                                                    // filterDatas rebuilds filterTotalList from datas.
                                                    filterDatas(cbFilterHighSpeed.isChecked(), cbFilterRegular.isChecked(), cbFilterFirstTime.isChecked(),
                                                            cbFilterSecondTime.isChecked(), cbFilterThreeTime.isChecked(), cbFilterFourTime.isChecked(), cbFilterAvailable.isChecked());
                                                } else {
                                                    setAdapter(datas, false);
                                                    SystemUtils.showConfirmAlertDialog(act, getResources().getString(R.string.noResult));
                                                }
                                            } else {
                                                // Empty data array: retry silently up to
                                                // MAX_REQUEST_COUNT. With a limit of 3, the first
                                                // two empty replies each trigger a retry and the
                                                // third gives up.
                                                requestCount++;
                                                if (requestCount >= MAX_REQUEST_COUNT) {
                                                    setAdapter(datas, true);
                                                    // After the third empty reply the cleared list shows
                                                    // the empty text view, and the counter resets so the
                                                    // finally block dismisses the dialog.
                                                    listView.setEmptyView(emptyTextView);
                                                    requestCount = 0;
                                                } else {
                                                    // Recursive call without a new dialog. It returns as
                                                    // soon as the request is queued, so the finally
                                                    // block below runs before the retry's reply.
                                                    getTrainListInfo(false, depatureDate);
                                                }
                                            }
                                        } else {
                                            // A status-true reply without a data key empties the
                                            // list. The message depends on whether Hong Kong is at
                                            // either end.
                                            setAdapter(datas, true);
                                            if (arriveCityBean.getShortName().equals(IConfig.SHORT_NAME_HONG_KONG) || depatureCityBean.getShortName().equals(IConfig.SHORT_NAME_HONG_KONG)) {
                                                SystemUtils.showConfirmAlertDialog(act, getResources().getString(R.string.only_available_train_for_hk));
                                            } else {
                                                SystemUtils.showConfirmAlertDialog(act, getResources().getString(R.string.noResult));
                                            }
                                        }
                                    } else {
                                        // A status of false is reported with the no-internet
                                        // message, the same as unparseable JSON below.
                                        requestCount = 0;
                                        setAdapter(datas, true);
                                        SystemUtils.showConfirmAlertDialog(act, getResources().getString(R.string.nointernet));
                                    }
                                } catch (JSONException e) {
                                    requestCount = 0;
                                    setAdapter(datas, true);
                                    SystemUtils.showConfirmAlertDialog(act, getResources().getString(R.string.nointernet));
                                } finally {
                                    LoggerUtils.LogError("djd->requestCount:" + requestCount);
                                    // The dialog stays up while a retry is pending (count 1 or 2)
                                    // and is dismissed when the count is 0 or has reached the
                                    // limit.
                                    if (requestCount >= MAX_REQUEST_COUNT || requestCount == 0) {
                                        SystemUtils.dissMissSweetDialog(dialog);
                                    }
                                }
                            } else {
                                // An empty response body clears the list and closes the dialog at
                                // once, without touching requestCount.
                                setAdapter(datas, true);
                                SystemUtils.dissMissSweetDialog(dialog);
                                SystemUtils.showConfirmAlertDialog(act, getResources().getString(R.string.noResult));
                            }
                        }
                    });
                } else {
                    SystemUtils.dissMissSweetDialog(dialog);
                }

            }
        } catch (Exception ex) {
            // Anything thrown while building or sending the request, such as a city without a
            // short name, lands here.
            SystemUtils.dissMissSweetDialog(dialog);
            showCenterToast(getResources().getString(R.string.query_failed));
        }
    }

    /**
     * Binds a list to a fresh adapter. A null list does nothing. With isClear the same list object
     * is emptied in place, so passing datas empties the screen's backing list.
     */
    private void setAdapter(List<TrainInfoM> dataList, boolean isClear) {
        if (dataList != null) {
            if (isClear) {
                dataList.clear();
            } else {
                for (int i = 0; i < dataList.size(); i++) {
                    TrainInfoM bean = dataList.get(i);
                    bean.setType(TrainInfoM.TRAIN_TYPE);
                    dataList.set(i, bean);
                }
                // Each train row is tagged TRAIN_TYPE and one SEND_THOUGHT_TYPE row is appended,
                // so 5 trains become 6 rows with the suggestion entry last. filterDatas relies on
                // that last position.
                dataList.add(new TrainInfoM(TrainInfoM.SEND_THOUGHT_TYPE));
            }
            adapter = new TrainInfoResultAdapter(act, dataList, depatureCityBean, arriveCityBean);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Dispatches clicks from the views registered in doViews by their id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                act.finish();
                break;
            //点击前一天查询
            case R.id.iv_previous:
                setNewSearchDate(0);
                break;
            //点击后一天查询
            case R.id.iv_next:
                setNewSearchDate(1);
                break;
            case R.id.iv_refresh:
                // Requeries the current date with the progress dialog.
                getTrainListInfo(true, departureDate);
                break;
            case R.id.filterlayout:
                // Tapping the panel's own layout closes it.
                animateClose(filterLayout);//点击布局隐藏筛选界面
                animationIvClose();
                break;
            // The arrow toggles the panel by visibility. animateClose sets GONE only when its
            // animation ends, so a tap during closing closes it again.
            case R.id.tvRightArrowTitle:
                //显示筛选界面和隐藏筛选界面
                if (filterLayout.getVisibility() == View.GONE) {
                    animateOpen(filterLayout);
                    animationIvOpen();
                } else {
                    animateClose(filterLayout);
                    animationIvClose();
                }
                break;
            case R.id.btnFilter:
                // With no rows to filter the button only closes the panel.
                if (SystemUtils.isListNullOrEmpty(datas)) {
                    animateClose(filterLayout);
                    animationIvClose();
                    return;
                }
                boolean cbFilterHighSpeedChecked = cbFilterHighSpeed.isChecked();
                boolean cbFilterRegularChecked = cbFilterRegular.isChecked();
                boolean cbFilterFirstTimeChecked = cbFilterFirstTime.isChecked();
                boolean cbFilterSecondTimeChecked = cbFilterSecondTime.isChecked();
                boolean cbFilterThreeTimeChecked = cbFilterThreeTime.isChecked();
                boolean cbFilterFourTimeChecked = cbFilterFourTime.isChecked();
                boolean cbFilterAvailableChecked = cbFilterAvailable.isChecked();
                // The check box states are read at the moment of the tap. Checking boxes has no
                // effect until the button is pressed or a new query arrives.
                filterDatas(cbFilterHighSpeedChecked, cbFilterRegularChecked, cbFilterFirstTimeChecked, cbFilterSecondTimeChecked,
                        cbFilterThreeTimeChecked, cbFilterFourTimeChecked, cbFilterAvailableChecked);
                break;
            case R.id.rlShopCar:
                // The cart list comes from the database. If the read throws, contactList stays
                // null before the size check.
                List<GoodsCarBean> contactList = null;
                try {
                    contactList = findAllGoodsCarList();
                } catch (DbException e) {
                }
                if (contactList.size() > 0) {
                    // Resets successCount, failedCount and isError before commitOrder submits the
                    // cart entries.
                    successCount = 0;
                    failedCount = 0;
                    isError = false;
                    try {
                        commitOrder(contactList, act);
                    } catch (InterruptedException e) {
                    }
                }
                break;
        }
    }


    /**
     * 按车型、发车时段和是否有票筛选车次列表
     */
    private void filterDatas(boolean isHighSpeedChecked, boolean isRegularChecked, boolean isFirstTimeChecked,
                             boolean isSecondTimeChecked, boolean isThreeTimeChecked, boolean isFourTimeChecked,
                             boolean isAvailableChecked) {
        // Builds filterTotalList from datas. The type boxes (high-speed, regular) are OR-ed with
        // each other, the four departure-time slots are OR-ed with each other, and the type group,
        // the time group and the availability box are combined with AND. With no box checked, the
        // unfiltered datas is shown again instead.
        if (isHighSpeedChecked || isRegularChecked || isFirstTimeChecked || isSecondTimeChecked
                || isThreeTimeChecked || isFourTimeChecked || isAvailableChecked) {
            HashSet<TrainInfoM> results = new HashSet<>();
            for (int i = 0; i < datas.size(); i++) {
                // Skips the last row of datas, which setAdapter appended as the suggestion row.
                if (i != datas.size() - 1) {
                    TrainInfoM trainInfoM = datas.get(i);
                    QueryLeftNewDTO queryLeftNewDTO = trainInfoM.getQueryLeftNewDTO();
                    boolean isHave = false;
                    // High-speed means a train code starting with G or D, or a departure station
                    // telecode starting with C. With only this type checked, every other train is
                    // skipped; with both types checked, every train is marked.
                    if (isHighSpeedChecked) {
                        if (queryLeftNewDTO.getStation_train_code().startsWith("G")
                                || queryLeftNewDTO.getStation_train_code().startsWith("D")
                                || queryLeftNewDTO.getFrom_station_telecode().startsWith("C")) {
                            isHave = true;
                        } else if (!isRegularChecked) {
                            continue;
                        }
                    }
                    // Regular is the exact complement of the high-speed test. The continue applies
                    // only when the high-speed box is unchecked.
                    if (isRegularChecked) {
                        if (!queryLeftNewDTO.getStation_train_code().startsWith("G")
                                && !queryLeftNewDTO.getStation_train_code().startsWith("D")
                                && !queryLeftNewDTO.getFrom_station_telecode().startsWith("C")) {
                            isHave = true;
                        } else if (!isHighSpeedChecked) {
                            continue;
                        }
                    }
                    // Takes the hour from start_time. For example "06:45" gives "06", which has
                    // its leading zero dropped to "6", so the hour is 6.
                    String[] split = queryLeftNewDTO.getStart_time().split(":");
                    String strHour = split[0];
                    Integer curTime;
                    if (strHour.startsWith("0")) {
                        strHour = String.valueOf(strHour.charAt(1));
                        curTime = Integer.parseInt(strHour);
                    } else {
                        curTime = Integer.parseInt(strHour);
                    }
                    // The slots are 0–7, 8–11, 12–17 and 18–23. A match sets isHave, and a miss
                    // clears it only when no earlier slot is checked, which makes the checked
                    // slots an OR. Example with slots one and three checked: hour 5 stays true,
                    // hour 10 ends false, hour 14 ends true. A miss still overrides a type match.
                    if (curTime != -1) {
                        if (isFirstTimeChecked) {
                            if (curTime >= 0 && curTime < 8) {
                                isHave = true;
                            } else {
                                isHave = false;
                            }
                        }
                        if (isSecondTimeChecked) {
                            if (curTime >= 8 && curTime < 12) {
                                isHave = true;
                            } else {
                                if (!isFirstTimeChecked) {
                                    isHave = false;
                                }
                            }
                        }
                        if (isThreeTimeChecked) {
                            if (curTime >= 12 && curTime < 18) {
                                isHave = true;
                            } else {
                                if (!isFirstTimeChecked && !isSecondTimeChecked) {
                                    isHave = false;
                                }
                            }
                        }
                        if (isFourTimeChecked) {
                            if (curTime >= 18 && curTime < 24) {
                                isHave = true;
                            } else {
                                if (!isFirstTimeChecked && !isSecondTimeChecked && !isThreeTimeChecked) {
                                    isHave = false;
                                }
                            }
                        }
                    }
                    // No free seat of any class clears the row. With seats, the row is forced in
                    // only when this is the sole box checked; otherwise the result of the other
                    // groups stands.
                    if (isAvailableChecked) {
                        if (!isHaveTicke(queryLeftNewDTO)) {
                            isHave = false;
                        } else {
                            if (isHighSpeedChecked || isRegularChecked
                                    || isFirstTimeChecked || isSecondTimeChecked
                                    || isThreeTimeChecked || isFourTimeChecked) {

                            } else {
                                isHave = true;
                            }
                        }
                    }
                    // A HashSet collects the matches; its iteration order is not the list order,
                    // so the result is sorted below.
                    if (isHave) results.add(trainInfoM);
                }
            }

            filterTotalList.clear();
            filterTotalList.addAll(results);
            // Sorts by departure time, with "08:05" before "13:30". A time that fails to parse
            // compares equal to everything.
            Collections.sort(filterTotalList, new Comparator<TrainInfoM>() {
                @Override
                public int compare(TrainInfoM t1, TrainInfoM t2) {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    Date dt1 = null;
                    Date dt2 = null;
                    try {
                        dt1 = sdf.parse(t1.getQueryLeftNewDTO().getStart_time());
                        dt2 = sdf.parse(t2.getQueryLeftNewDTO().getStart_time());
                        if (dt1.getTime() - dt2.getTime() > 0) {
                            return 1;
                        } else if (dt1.getTime() - dt2.getTime() < 0) {
                            return -1;
                        }
                    } catch (ParseException e) {
                    }
                    return 0;
                }
            });
            // The suggestion row is appended after sorting so it always ends the list, as in
            // setAdapter.
            filterTotalList.add(new TrainInfoM(TrainInfoM.SEND_THOUGHT_TYPE));
            adapter = new TrainInfoResultAdapter(act, filterTotalList, depatureCityBean, arriveCityBean);
            listView.setAdapter(adapter);
            animateClose(filterLayout);
            animationIvClose();
            // With no matches the list shows only the suggestion row, and an alert explains that
            // the filter left no trains.
            if (results.isEmpty()) {
                String prompt_No_Data = getResources().getString(R.string.NO_TRAIN_AFTER_FILTER);
                SystemUtils.showConfirmAlertDialog(act, prompt_No_Data);
                return;
            }
        } else {
            // No box checked: the unfiltered datas is shown again. onItemClick then reads from
            // datas as well.
            if (!SystemUtils.isListNullOrEmpty(datas)) {
                adapter = new TrainInfoResultAdapter(act, datas, depatureCityBean, arriveCityBean);
                listView.setAdapter(adapter);
                animateClose(filterLayout);
                animationIvClose();
            }
        }
    }

    /**
     * Reports whether any of 18 seat-class counts shows seats. A value counts when it is not null,
     * not "--" and not 无 ("none"). The first such class returns true, and a null DTO returns
     * false.
     */
    private Boolean isHaveTicke(QueryLeftNewDTO queryLeftNewDTO) {
        if (queryLeftNewDTO == null) return false;
        String srrb_num = queryLeftNewDTO.getSrrb_num();
        if (srrb_num != null && !srrb_num.equals("--") && !srrb_num.equals("无"))
            return true;
        String swz_num = queryLeftNewDTO.getSwz_num();
        if (swz_num != null && !swz_num.equals("--") && !swz_num.equals("无"))
            return true;
        String fw_num = queryLeftNewDTO.getFw_num();
        if (fw_num != null && !fw_num.equals("--") && !fw_num.equals("无"))
            return true;
        String tw_num = queryLeftNewDTO.getTw_num();
        if (tw_num != null && !tw_num.equals("--") && !tw_num.equals("无"))
            return true;
        String zy_num = queryLeftNewDTO.getZy_num();
        if (zy_num != null && !zy_num.equals("--") && !zy_num.equals("无"))
            return true;
        String ze_num = queryLeftNewDTO.getZe_num();
        if (ze_num != null && !ze_num.equals("--") && !ze_num.equals("无"))
            return true;
        String dw_num = queryLeftNewDTO.getDw_num();
        if (dw_num != null && !dw_num.equals("--") && !dw_num.equals("无"))
            return true;
        String rw_num = queryLeftNewDTO.getRw_num();
        if (rw_num != null && !rw_num.equals("--") && !rw_num.equals("无"))
            return true;
        String gg_num = queryLeftNewDTO.getGg_num();
        if (gg_num != null && !gg_num.equals("--") && !gg_num.equals("无"))
            return true;
        String gr_num = queryLeftNewDTO.getGr_num();
        if (gr_num != null && !gr_num.equals("--") && !gr_num.equals("无"))
            return true;
        String yw_num = queryLeftNewDTO.getYw_num();
        if (yw_num != null && !yw_num.equals("--") && !yw_num.equals("无"))
            return true;
        String rz_num = queryLeftNewDTO.getRz_num();
        if (rz_num != null && !rz_num.equals("--") && !rz_num.equals("无"))
            return true;
        String yz_num = queryLeftNewDTO.getYz_num();
        if (yz_num != null && !yz_num.equals("--") && !yz_num.equals("无"))
            return true;
        String gip_num = queryLeftNewDTO.getGip_num();
        if (gip_num != null && !gip_num.equals("--") && !gip_num.equals("无"))
            return true;
        String qt_num = queryLeftNewDTO.getQt_num();
        if (qt_num != null && !qt_num.equals("--") && !qt_num.equals("无"))
            return true;
        String tz_num = queryLeftNewDTO.getTz_num();
        if (tz_num != null && !tz_num.equals("--") && !tz_num.equals("无"))
            return true;
        String wz_num = queryLeftNewDTO.getWz_num();
        if (wz_num != null && !wz_num.equals("--") && !wz_num.equals("无"))
            return true;
        String yb_num = queryLeftNewDTO.getYb_num();
        if (yb_num != null && !yb_num.equals("--") && !yb_num.equals("无"))
            return true;
        return false;
    }

    private void animationIvClose() {
        // A pivot type of 1 is Animation.RELATIVE_TO_SELF, so the rotation pivots at the view's
        // centre (0.5, 0.5).
        Animation animation = new RotateAnimation(180, 0, 1, 0.5f, 1, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(100);
    }

    private void animationIvOpen() {
        Animation animation = new RotateAnimation(0, 180, 1, 0.5f, 1, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(100);
    }


    /**
     * Grows the panel from height 0 to mHiddenViewMeasuredHeight.
     */
    private void animateOpen(View v) {
        // Visibility is set before the animator starts so the panel is drawn while it grows.
        v.setVisibility(View.VISIBLE);
        ValueAnimator animator = createDropAnimator(v, 0, mHiddenViewMeasuredHeight);
        animator.start();
    }

    /**
     * Shrinks the panel from its current height to 0, then hides it. onClick's toggle relies on
     * the GONE it sets at the end.
     */
    private void animateClose(final View v) {
        int origHeight = v.getHeight();
        ValueAnimator animator = createDropAnimator(v, origHeight, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs only after the last frame, so the panel keeps VISIBLE while it collapses.
                v.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    /**
     * Animates a view's layout height between two pixel values. No duration is set, so the
     * ValueAnimator default applies.
     */
    private ValueAnimator createDropAnimator(final View v, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator arg0) {
                int value = (int) arg0.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                // Each frame sets the height to the animated value: opening to 400 px ends at a
                // 400 px layout height.
                layoutParams.height = value;
                v.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Removes this screen from the application's activity list before the normal teardown.
     */
    @Override
    protected void onDestroy() {
        MyApplication.instance.removeActivity(act);
        super.onDestroy();
    }

    /**
     * Required overrides. This screen does nothing in them.
     */
    @Override
    public void showBottomView() {
    }

    @Override
    public void hideBottomView() {
    }

    /**
     * Opens the detail page for a tapped train or the suggestion page for the trailing row.
     * Near-term Hong Kong bookings are blocked with an alert.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (SystemUtils.isListNullOrEmpty(datas)) {
            return;
        }
        if (datas.get(i).getType() == TrainInfoM.SEND_THOUGHT_TYPE ) {
            gotoPager(act,AddSuggestionActivity.class);
             return;
        }else {
            Calendar calendar = DateUtil.getChineseCalendar();
            long dateDiffDay = DateUtil.getDateDiffDay(departureDate, calendar);
            // Booking rule for Hong Kong at either end, counted as days between the chosen date
            // and today. Under 7 days with no Guangzhou end: blocked. With Guangzhou at one end:
            // blocked only under 3 days. For example, Hong Kong–Guangzhou 5 days ahead is allowed,
            // and 2 days ahead is not.
            if (dateDiffDay < 7 && (arriveCityBean.getShortName().equals(IConfig.SHORT_NAME_HONG_KONG) || depatureCityBean.getShortName().equals(IConfig.SHORT_NAME_HONG_KONG))) {
                if (!arriveCityBean.getCityPingYin().equals("Guangzhou") && !depatureCityBean.getCityPingYin().equals("Guangzhou")) {
                    SystemUtils.showConfirmAlertDialog(act, "Sorry," + getResources().getString(R.string.tickets_for_HK));
                    return;
                } else {
                    if (dateDiffDay < 3) {
                        SystemUtils.showConfirmAlertDialog(act, "Sorry," + getResources().getString(R.string.tickets_for_GuangZhou));
                        return;
                    }
                }
            }
            boolean cbFilterHighSpeedChecked = cbFilterHighSpeed.isChecked();
            boolean cbFilterRegularChecked = cbFilterRegular.isChecked();
            boolean cbFilterFirstTimeChecked = cbFilterFirstTime.isChecked();
            boolean cbFilterSecondTimeChecked = cbFilterSecondTime.isChecked();
            boolean cbFilterThreeTimeChecked = cbFilterThreeTime.isChecked();
            boolean cbFilterFourTimeChecked = cbFilterFourTime.isChecked();
            boolean cbFilterAvailableChecked = cbFilterAvailable.isChecked();
            TrainInfoM trainInfoM;
            // The row comes from the list currently on screen: filterTotalList after any filter,
            // otherwise datas. Both have the suggestion row last, so position i lines up.
            if (cbFilterHighSpeedChecked || cbFilterRegularChecked || cbFilterFirstTimeChecked
                    || cbFilterSecondTimeChecked || cbFilterThreeTimeChecked || cbFilterFourTimeChecked
                    || cbFilterAvailableChecked) {
                trainInfoM = filterTotalList.get(i);
            } else {
                trainInfoM = datas.get(i);
            }
            if (trainInfoM == null || trainInfoM.getType() == TrainInfoM.SEND_THOUGHT_TYPE) {
                gotoPager(act,AddSuggestionActivity.class);
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("depatureCityBean", depatureCityBean);
                bundle.putSerializable("arriveCityBean", arriveCityBean);
                bundle.putSerializable("trainInfoM", trainInfoM);
                // The chosen date goes through the application's obj2 slot, not the bundle, just
                // as initDatas receives it.
                MyApplication.instance.setObj2(departureDate);
                gotoPager(act,DetailTrainInfoActivity.class, bundle);
            }
        }


    }

    /**
     * Refreshes the cart badge each time the screen returns. It is hidden for an empty cart and
     * otherwise shows the entry count.
     */
    @Override
    protected void onResume() {
        List<GoodsCarBean> contactList = null;
        try {
            contactList = findAllGoodsCarList();
        } catch (DbException e) {
        }
        // If the database read above threw, contactList is still null here.
        if (contactList.size() <= 0) {
            rlShopCar.setVisibility(View.GONE);
        } else {
            rlShopCar.setVisibility(View.VISIBLE);
            tvShopCardNumber.setText(contactList.size()+"");
        }
        super.onResume();
    }
}

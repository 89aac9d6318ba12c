/*
 * Shows the detail screen for one train: station names and times, a list of seat fares with
 * remaining tickets, a timetable that folds open and shut, a grid of train photos, and a badge for
 * cart items that can be committed as orders. initView inflates the list header and footer and
 * creates the data lists. initDatas then fills the header from the TrainInfoM extra and picks a
 * fare source: getPrice2 decodes fares from the ypinfo string on the device, while getPrice1
 * builds a URL that getPrice queries. Both fare paths build TrainPrice objects, inflate one
 * clickable row per price into layoutPrice, and call getSeatNum, which returns remaining counts
 * and also sets the flags that choose the ticket-collection tip. The timetable and photos are
 * fetched on their first click and then kept, and the departure date moves between screens through
 * MyApplication's obj2 slot.
 */
package com.torlavik.cht.chttrains.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.adapter.DetailTrainInfoPhotoRecyclerViewAdapter;
import com.torlavik.cht.chttrains.adapter.TrainScheduleAdapter;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseActivity;
import com.torlavik.cht.chttrains.callback.XCallBack;
import com.torlavik.cht.chttrains.callback.YHttpCallback;
import com.torlavik.cht.chttrains.config.IConfig;
import com.torlavik.cht.chttrains.model.City;
import com.torlavik.cht.chttrains.model.GoodsCarBean;
import com.torlavik.cht.chttrains.model.ImageModel;
import com.torlavik.cht.chttrains.model.QueryLeftNewDTO;
import com.torlavik.cht.chttrains.model.TrainInfoM;
import com.torlavik.cht.chttrains.model.TrainPrice;
import com.torlavik.cht.chttrains.model.TrainSchedule;
import com.torlavik.cht.chttrains.utils.DateUtil;
import com.torlavik.cht.chttrains.utils.GlobalUtil;
import com.torlavik.cht.chttrains.utils.PinyinUtils;
import com.torlavik.cht.chttrains.utils.SystemUtils;
import com.torlavik.cht.chttrains.utils.TypeConvertorUtil;
import com.torlavik.cht.chttrains.utils.UtilRequest;
import com.torlavik.cht.chttrains.utils.XUtilsManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements both listeners itself: View.OnClickListener for the back button, header and footer
 * views, and the photo adapter's OnItemClickListener for grid taps. The field act holds this same
 * instance so the anonymous callbacks and row listeners can reach it.
 */
public class DetailTrainInfoActivity extends BaseActivity implements View.OnClickListener, DetailTrainInfoPhotoRecyclerViewAdapter.OnItemClickListener {

    private static final String TAG = "DetailTrainInfoActivity"; //日志标记


    @ViewInject(value = R.id.ib_back)
    private ImageView ivBack;
    @ViewInject(value = R.id.tv_title)
    private TextView tvTitle; //标题
    @ViewInject(value = R.id.smart_refresh_layout)
    private SmartRefreshLayout smartRefreshLayout;
    @ViewInject(value = R.id.schedule_list_view)
    private ListView scheduleListView;

    /**
     * Cart badge inside the list header rather than the activity layout. onResume hides it when
     * the stored cart list is empty, and a click on it commits every stored cart item.
     */
    private RelativeLayout rlShopCar;
    private TextView tvShopCardNumber;

    /**
     * Bound in initView to the imageDatas list object. getTrainPhotos refills that same list in
     * place and then notifies, so the field must keep pointing at the list the adapter was given.
     */
    private DetailTrainInfoPhotoRecyclerViewAdapter detailTrainInfoPhotoRecyclerViewAdapter;
    private RecyclerView recyclerView;
    /**
     * Inflated in initView and attached to scheduleListView at the end of initDatas. Most of the
     * header widgets below are found through it with findViewById, since they are not in the
     * activity layout and so are not injected.
     */
    private View headerView;
    /**
     * Footer holding the photo grid, its toggle and its progress bar. initDatas attaches it to the
     * list together with the header.
     */
    private View footView;
    private TextView tvDepartCity;
    private TextView tvTDDepatureCityCn;
    private TextView tvTDDepatureTime;
    private TextView tvArriveCity;
    private TextView tvTDArriveCityCn;
    private TextView tvTDArriveTime;
    private TextView tvOIDepartDate;
    private TextView tvTDCostHours;
    private RelativeLayout LLSchedule;
    private ImageButton imgBtnSchedule;
    private LinearLayout llHowToClectT;
    private LinearLayout llTip1;
    private ImageView ivCloseTip1;
    private RelativeLayout rlTrainPhoto;
    private ImageButton imgBtnPhoto;
    private ProgressBar trainScheduleProgressBar;
    private ProgressBar trainPhotoProgressBar;
    /**
     * Starts false, so the first timetable click shows the rows. Each click flips it before rows
     * are copied in or cleared, so clicks alternate between showing and hiding.
     */
    private boolean isShow; //列车时刻表
    /**
     * Only flipped by a click once photos have loaded. getTrainPhotos sets it to true itself when
     * it first shows the grid, so the click after a successful load hides the grid.
     */
    private boolean isShowTrainPhoto; //车组照片
    private TextView ht_text;
    private TextView iv_text;
    /**
     * Receives one inflated row view per TrainPrice. Both fare paths append to it and never remove
     * existing children.
     */
    private LinearLayout layoutPrice;
    private TextView tvTDExchangeRate;

    /**
     * Header section shown and hidden together with the timetable rows when the schedule toggle is
     * clicked.
     */
    private LinearLayout layoutTimes;
    /**
     * Set to this in setActivity. The anonymous callbacks use it for finishing, inflating, colours
     * and navigation.
     */
    private DetailTrainInfoActivity act;
    private SweetAlertDialog dialog;
    /**
     * Shown by getPrice while the fare request runs. It is dismissed on failure or after the rows
     * are built, and cancelling it finishes the activity.
     */
    private Dialog progressDialog;
    //数据
    private TrainInfoM trainInfoM;
    //城市信息
    private City arriveCityBean; //到达城市
    private City depatureCityBean; //出发城市
    /**
     * initView resets it to zero. Only getPrice1 raises it, after the fare request has been
     * started.
     */
    public int reqcount;
    /**
     * Fare rows in display order. Each row view's tag is its index in this list, and the click
     * handler reads the entry back with that index, so the list and the rows must be built from
     * the same pass.
     */
    private List<TrainPrice> priceDatas;
    private List<ImageModel> imageDatas;
    /**
     * Rows currently given to the timetable adapter. It is emptied when the timetable is hidden
     * and refilled from scheduleTempDatas when it is shown.
     */
    private List<TrainSchedule> scheduleDatas;
    /**
     * Keeps the fetched timetable while the section is hidden. GetscheduleData skips the network
     * while this list holds rows.
     */
    private List<TrainSchedule> scheduleTempDatas;
    /**
     * Taken from the shared obj2 slot, or set to now, in initDatas. It feeds the request URLs, the
     * date label, diffHour and the 30-day check on fare rows.
     */
    private Calendar departureDate; //出发日期

    /**
     * Static, so it is built once per process by initSeatTypeCode and shared by every instance.
     * getPrice walks it in insertion order, so the put order there sets the order of fare rows on
     * that path.
     */
    static Map<String, String> seatTypeCodeMap;
    private TrainScheduleAdapter trainScheduleAdapter;
    /**
     * Public and static, so the last initDatas run on any instance sets it. A value below 1 greys
     * out fare rows, which also makes them ignore clicks.
     */
    public static long diffHour;
    /**
     * Set to true by getSeatNum for sleeper codes. After the rows are built it selects the sleeper
     * collection tip unless isotherseat is also set.
     */
    private boolean issleeper;
    /**
     * Set to true by getSeatNum for code F only. When set, it takes precedence over issleeper in
     * choosing the tip texts.
     */
    private boolean isotherseat;
    /**
     * True only after getTrainPhotos has parsed at least one photo entry. While false, a click on
     * the photo toggle triggers a new fetch instead of toggling the grid.
     */
    boolean isSuccess = false;


    @Override
    protected int getLayoutId() {
        return R.layout.act_detail_train_info;
    }

    /**
     * Registers the screen with the application's activity list. onDestroy removes it again, so
     * each instance added here is removed once.
     */
    @Override
    protected void setActivity() {
        act = this;
        MyApplication.instance.addActivity(this);
    }

    /**
     * Depends on initView having run first, because it writes to header widgets such as
     * tvOIDepartDate that only exist after the header is inflated. It fills the header from the
     * three extras, computes diffHour, starts one of the two fare paths, and finally attaches the
     * header and footer to the list.
     */
    @Override
    protected void initDatas() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            trainInfoM = (TrainInfoM) bundle.getSerializable("trainInfoM");
            arriveCityBean = (City) bundle.getSerializable("arriveCityBean");
            depatureCityBean = (City) bundle.getSerializable("depatureCityBean");
        }
        // obj2 is a one-shot hand-over: it is cleared right after reading so a later screen does
        // not pick up a stale date. The fare row click handler stores departureDate there again
        // before leaving.
        if (MyApplication.instance.getObj2() != null) {
            departureDate = (Calendar) MyApplication.instance.getObj2();
            MyApplication.instance.setObj2(null);
        }
        // With no handed-over date, the current moment becomes the departure date. Every later use
        // of departureDate in this screen therefore has a value.
        if (departureDate == null) {
            Date currentDate = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currentDate);
            departureDate = calendar;
        }
        // Locale.US keeps weekday and month names in English whatever the device locale is. The
        // pattern gives an abbreviated weekday, an abbreviated month with a dot, a two-digit day
        // and the year.
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("EEE, MMM.dd, yyyy", Locale.US);

        tvOIDepartDate.setText(simpleDateFormat1.format(departureDate.getTime()));
        // If any extra is missing, the date label is the only thing filled. No title is set, no
        // fare request is made, no schedule adapter is created, and the header and footer are
        // never attached to the list.
        if (trainInfoM == null || arriveCityBean == null || depatureCityBean == null) {
            return;
        }
        //车次信息
        QueryLeftNewDTO queryLeftNewDTO = trainInfoM.getQueryLeftNewDTO();
        // The title holds the train code, and getTrainPhotos reads its first character back from
        // tvTitle to filter photos. Changing what is shown here changes which photos appear.
        String train_code = queryLeftNewDTO.getStation_train_code();
        tvTitle.setText(train_code);

        DateFormat dateFormat_day = new SimpleDateFormat("yyyy-MM-dd"); //日

        // Default-locale formatter used only to join the day with the train's start time into one
        // timestamp.
        DateFormat dateFormat_day_yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String departDate_day = dateFormat_day.format(departureDate != null ? departureDate.getTime() : new Date());


        Calendar calendar = Calendar.getInstance();
        try {
            // Example: a day string "yyyy-MM-dd" plus " " plus a start time of "08:30" parses to
            // 08:30 on the departure day. If parsing fails, the empty catch leaves calendar at the
            // current time, and diffHour is measured from now.
            Date date6_2 = dateFormat_day_yyyy_MM_dd.parse(departDate_day + " " + queryLeftNewDTO.getStart_time());
            calendar.setTime(date6_2);
        } catch (ParseException e) {
        }
        // The result is stored in the static diffHour, which both fare paths read when colouring
        // rows.
        diffHour = DateUtil.getDateDiffHour(calendar, DateUtil.getChineseCalendar2());

        // Short display names keyed by station telecode. When a telecode has no entry, or the
        // entry is empty, the pinyin of the City bean passed in is shown instead.
        HashMap<String, String> maps = MyApplication.instance.getCityShortNameMaps();
        if (maps != null) {
            String szCityShower = maps.get(queryLeftNewDTO.getFrom_station_telecode());
            if (szCityShower == null || TextUtils.isEmpty(szCityShower)) {
                tvDepartCity.setText(depatureCityBean.getCityPingYin());
            } else {
                tvDepartCity.setText(szCityShower);
            }

            // The Chinese label falls back to the City bean's name when the station name is blank
            // after trimming. Otherwise the station name is shown.
            if (TextUtils.isEmpty(queryLeftNewDTO.getFrom_station_name().trim())) {
                tvTDDepatureCityCn.setText(depatureCityBean.getCityName());
            } else {
                String from_station_name_origin = queryLeftNewDTO.getFrom_station_name();
                // Removes every "}" from the station name before display, since replace acts on
                // all occurrences. The contains check only avoids a needless copy.
                if (from_station_name_origin.contains("}")) {
                    from_station_name_origin = from_station_name_origin.replace("}", "");
                }
                tvTDDepatureCityCn.setText(from_station_name_origin);
            }

            String szCityShowerArrive = maps.get(queryLeftNewDTO.getTo_station_telecode());
            if (szCityShowerArrive == null || TextUtils.isEmpty(szCityShowerArrive)) {
                tvArriveCity.setText(arriveCityBean.getCityPingYin());
            } else {
                tvArriveCity.setText(szCityShowerArrive);
            }

            if (TextUtils.isEmpty(queryLeftNewDTO.getTo_station_name().trim())) {
                tvTDArriveCityCn.setText(arriveCityBean.getCityName());
            } else {
                String to_station_name_origin = queryLeftNewDTO.getTo_station_name();
                if (to_station_name_origin.contains("}")) {
                    to_station_name_origin = to_station_name_origin.replace("}", "");
                }
                tvTDArriveCityCn.setText(to_station_name_origin);
            }
        } else {
            if (TextUtils.isEmpty(queryLeftNewDTO.getFrom_station_name().trim())) {
                tvTDDepatureCityCn.setText(depatureCityBean.getCityName());
                tvDepartCity.setText(depatureCityBean.getCityPingYin());
            } else {
                String from_station_name_origin = queryLeftNewDTO.getFrom_station_name();
                if (from_station_name_origin.contains("}")) {
                    from_station_name_origin = from_station_name_origin.replace("}", "");
                }
                tvTDDepatureCityCn.setText(from_station_name_origin);
                tvDepartCity.setText(PinyinUtils.getPinYin(from_station_name_origin));
            }

            if (TextUtils.isEmpty(queryLeftNewDTO.getTo_station_name().trim())) {
                tvTDArriveCityCn.setText(arriveCityBean.getCityName());
                tvArriveCity.setText(arriveCityBean.getCityPingYin());
            } else {
                String to_station_name_origin = queryLeftNewDTO.getTo_station_name();
                if (to_station_name_origin.contains("}")) {
                    to_station_name_origin = to_station_name_origin.replace("}", "");
                }
                tvTDArriveCityCn.setText(to_station_name_origin);
                tvArriveCity.setText(PinyinUtils.getPinYin(to_station_name_origin));
            }
        }

        String StartTime_O = queryLeftNewDTO.getStart_time();
        tvTDDepatureTime.setText(StartTime_O);//时间

        String ArriveTime_O = queryLeftNewDTO.getArrive_time();

        tvTDArriveTime.setText(ArriveTime_O);

        // Turns a duration such as "05:30" into "5h30m": one leading zero is dropped, the colon
        // becomes "h" and "m" is appended. A value like "10:05" keeps both digits and becomes
        // "10h05m".
        String LiShi_ = queryLeftNewDTO.getLishi();

        String LiShi_O;
        if (LiShi_.startsWith("0")) {
            try {
                LiShi_O = LiShi_.substring(1);
            } catch (Exception e) {
                LiShi_O = LiShi_;
            }
        } else {
            LiShi_O = LiShi_;
        }

        LiShi_O = LiShi_O.replace(":", "h");
        LiShi_O += "m";

        tvTDCostHours.setText(LiShi_O);

        // Each fare item in ypinfo takes 10 characters, so a length of 10 or more holds at least
        // one complete item that getPrice2 can decode without a request. Shorter strings fall back
        // to the network query in getPrice1.
        String szYPInfoNew = queryLeftNewDTO.getYpinfo();
        if (szYPInfoNew.length() > 9) {
            getPrice2(queryLeftNewDTO);
        } else {
            getPrice1(queryLeftNewDTO);
        }

        // Runs after both fare paths have already set the schedule adapter. A header or footer
        // attached later therefore still has to show, because the adapter is not set again before
        // this point.
        scheduleListView.addHeaderView(headerView);
        scheduleListView.addFooterView(footView);
    }

    /**
     * Must run before initDatas, which writes to the header views found here and relies on the
     * lists created here. Creating the adapters is left to other methods, except the photo
     * adapter.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Pure scroll mode makes the refresh layout only bounce on over-scroll; it never triggers
        // a refresh or a load-more.
        smartRefreshLayout.setEnablePureScrollMode(true);
        smartRefreshLayout.setEnableOverScrollDrag(true);

        // Inflated without a parent because the ListView adopts the view as its header in
        // initDatas.
        headerView = act.getLayoutInflater().inflate(R.layout.detail_train_info_header_view, null);

        tvShopCardNumber = headerView.findViewById(R.id.tvShopCardNumber);
        rlShopCar = headerView.findViewById(R.id.rlShopCar);
        rlShopCar.setOnClickListener(this);
        trainScheduleProgressBar = headerView.findViewById(R.id.trainScheduleProgressBar);

        layoutPrice = headerView.findViewById(R.id.layout_price);

        tvTDExchangeRate = headerView.findViewById(R.id.tvTDExchangeRate);

        // Reads GlobalUtil.USDRate once for the label, while both fare paths read it again each
        // time they compute prices.
        tvTDExchangeRate.setText("USD/CNY(1:" + GlobalUtil.USDRate + ")");

        tvDepartCity = headerView.findViewById(R.id.tvDepartCity);
        tvTDDepatureCityCn = headerView.findViewById(R.id.tvTDDepatureCityCn);
        tvTDDepatureTime = headerView.findViewById(R.id.tvTDDepatureTime);
        tvArriveCity = headerView.findViewById(R.id.tvArriveCity);
        tvTDArriveCityCn = headerView.findViewById(R.id.tvTDArriveCityCn);
        tvTDArriveTime = headerView.findViewById(R.id.tvTDArriveTime);
        tvOIDepartDate = headerView.findViewById(R.id.tvOIDepartDate);
        tvTDCostHours = headerView.findViewById(R.id.tvTDCostHours);
        LLSchedule = headerView.findViewById(R.id.LLSchedule);
        imgBtnSchedule = headerView.findViewById(R.id.imgBtnSchedule);
        llHowToClectT = headerView.findViewById(R.id.llHowToClectT);
        llTip1 = headerView.findViewById(R.id.llTip1);
        ht_text = headerView.findViewById(R.id.ht_text);
        iv_text = headerView.findViewById(R.id.iv_text);

        ivCloseTip1 = headerView.findViewById(R.id.ivCloseTip1);
        layoutTimes = headerView.findViewById(R.id.layout_times);

        footView = act.getLayoutInflater().inflate(R.layout.item_detail_info_footview, null);

        trainPhotoProgressBar = footView.findViewById(R.id.trainPhotoProgressBar);

        recyclerView = footView.findViewById(R.id.recyclerView);

        // A divider is added between photo cells; the 0 and the inset drawable are passed on to
        // SystemUtils.
        recyclerView.addItemDecoration(SystemUtils.getRecyclerViewDivider(this, 0, R.drawable.inset_recyclerview_divider));

        // Nested scrolling is turned off because the grid sits inside the ListView footer, so the
        // outer list does the scrolling. The layout puts four photos in each row.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));

        rlTrainPhoto = footView.findViewById(R.id.rlTrainPhoto);
        imgBtnPhoto = footView.findViewById(R.id.imgBtnPhoto);

        // All four lists are created here and keep their identity afterwards. Adapters receive
        // these objects, and the rest of the code clears and refills them in place.
        priceDatas = new ArrayList<>();
        imageDatas = new ArrayList<>();
        scheduleDatas = new ArrayList<>();
        scheduleTempDatas = new ArrayList<>();

        detailTrainInfoPhotoRecyclerViewAdapter = new DetailTrainInfoPhotoRecyclerViewAdapter(this, imageDatas);

        recyclerView.setAdapter(detailTrainInfoPhotoRecyclerViewAdapter);
        // Reset on every new instance, while the static seatTypeCodeMap and diffHour keep their
        // values across instances.
        reqcount = 0;
        issleeper = false;
        isotherseat = false;
        // Needs a Context for getString, which is why it is called here and not in a static block.
        // It fills the shared map only on its first call.
        initSeatTypeCode();
    }

    /**
     * Wires the click targets that live in the activity layout, the header and the footer. The
     * cart badge is already wired in initView, where it is found.
     */
    @Override
    protected void doViews() {
        ivBack.setOnClickListener(this);
        LLSchedule.setOnClickListener(this);
        imgBtnSchedule.setOnClickListener(this);
        llHowToClectT.setOnClickListener(this);
        ivCloseTip1.setOnClickListener(this);
        rlTrainPhoto.setOnClickListener(this);
        imgBtnPhoto.setOnClickListener(this);
        detailTrainInfoPhotoRecyclerViewAdapter.setOnItemClickListener(this);
    }

    @Override
    public void showBottomView() {

    }

    @Override
    public void hideBottomView() {

    }

    /**
     * One handler for all click targets, dispatched on the view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ib_back://返回
                act.finish();
                break;
            case R.id.LLSchedule:
            case R.id.imgBtnSchedule:
                //列车时刻表
                GetscheduleData();

                isShow = !isShow;
                if (isShow) {
                    imgBtnSchedule.setImageResource(R.drawable.hide);
                    layoutTimes.setVisibility(View.VISIBLE);
                    // Copies the cached timetable into both the backing list and the adapter. On
                    // the first click the cache is still empty, so only the notify runs here.
                    if (!SystemUtils.isListNullOrEmpty(scheduleTempDatas)) {
                        scheduleDatas.clear();
                        // Relies on trainScheduleAdapter having been created by getPrice or
                        // getPrice2 during initDatas, or by an earlier timetable response.
                        trainScheduleAdapter.clearDatas();
                        scheduleDatas.addAll(scheduleTempDatas);
                        trainScheduleAdapter.addDatas(scheduleDatas);
                    }
                    trainScheduleAdapter.notifyDataSetChanged();
                } else {
                    imgBtnSchedule.setImageResource(R.drawable.show);
                    layoutTimes.setVisibility(View.GONE);
                    // Hiding empties the visible rows but leaves scheduleTempDatas intact, so
                    // showing again needs no new request.
                    if (!SystemUtils.isListNullOrEmpty(scheduleTempDatas)) {
                        scheduleDatas.clear();
                        trainScheduleAdapter.clearDatas();
                    }
                    trainScheduleAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.llHowToClectT:
                openTip(llTip1);
                break;

            case R.id.ivCloseTip1:
                if (llTip1 != null) {
                    if (llTip1.getVisibility() == View.VISIBLE) {
                        llTip1.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.rlShopCar:
                List<GoodsCarBean> shopList = null;
                try {
                    // Reads the stored cart; a DbException is swallowed here.
                    shopList = findAllGoodsCarList();
                } catch (DbException e) {
                }

                if (shopList.size() > 0) {
                    // The commit counters and the error flag are reset before each commit, so
                    // results of an earlier commit do not mix with this one.
                    successCount = 0;
                    failedCount = 0;
                    isError = false;
                    try {
                        commitOrder(shopList, act);
                    } catch (InterruptedException e) {
                    }
                }
                break;
            case R.id.rlTrainPhoto:
            case R.id.imgBtnPhoto:
                // The first click only starts the download. On success getTrainPhotos opens the
                // grid itself, and later clicks toggle it.
                if (!isSuccess) {
                    getTrainPhotos();
                    return;
                }
                isShowTrainPhoto = !isShowTrainPhoto;
                if (isShowTrainPhoto) {
                    recyclerView.setVisibility(View.VISIBLE);
                    imgBtnPhoto.setImageResource(R.drawable.hide);
                    // Scrolls the list by 150 pixels, not to item 150, so the opened grid comes
                    // into view.
                    moveListViewToPosition(150);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    imgBtnPhoto.setImageResource(R.drawable.show);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the screen from the application's list before the base class tears it down,
        // which pairs with the add in setActivity.
        MyApplication.instance.removeActivity(act);
        super.onDestroy();

    }

    /**
     * Refreshes the cart badge each time the screen comes back to the front, so items added or
     * committed on other screens are reflected. The badge text is the count of stored cart items.
     */
    @Override
    protected void onResume() {
        List<GoodsCarBean> shopList = null;
        try {
            shopList = findAllGoodsCarList();
        } catch (DbException e) {
        }

        if (shopList.size() <= 0) {
            rlShopCar.setVisibility(View.GONE);
        } else {
            rlShopCar.setVisibility(View.VISIBLE);
            tvShopCardNumber.setText("" + shopList.size());
        }
        super.onResume();
    }

    /**
     * Shows a cancellable progress dialog and requests fares from urlPrice. On response it builds
     * one TrainPrice for each code in seatTypeCodeMap that has a seat count and a price in the
     * reply. The finally block inflates the rows and sets the tip, so rows are still built after a
     * parse error. The schedule adapter is created as soon as the request has been started, not
     * when it completes.
     */
    private void getPrice(String urlPrice, QueryLeftNewDTO queryLeftNewDTO) {
        // Cancelling the progress dialog finishes the whole screen, because fares are the main
        // content here.
        progressDialog = showProgressDialog(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                act.finish();
            }
        });
        UtilRequest.getYHttpXml(urlPrice, new YHttpCallback() {
            @Override
            public void onFail(String result) {
                // Skips UI work when the screen is already finishing. The failure is logged either
                // way.
                if (!act.isFinishing()) {
                    disMissDialog(progressDialog);
                    showCenterToast(getResources().getString(R.string.query_failed));
                }
                Utils.Logger.logDebug(TAG, "onFail: " + result);
            }

            @Override
            public void onResponse(String response) {
                // Cleared on each response so that rows built in finally come only from this
                // reply.
                priceDatas.clear();

                try {
                    JSONObject mainJsonObject = new JSONObject(response);

                    // The map is walked in the insertion order set by initSeatTypeCode, so fare
                    // rows appear as first class, second class, business, and so on.
                    Iterator<Map.Entry<String, String>> iterator = DetailTrainInfoActivity.seatTypeCodeMap.entrySet().iterator();
                    JSONObject json_P = null;
                    if (mainJsonObject.has("data") == true) {
                        json_P = mainJsonObject.getJSONObject("data");
                    }
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();

                        // The check sits inside the loop but fires on the first entry, so a reply
                        // without "data" shows one alert and the break ends the loop. Confirming
                        // the alert finishes the screen, and priceDatas stays empty, so no rows
                        // are built.
                        if (!mainJsonObject.has("data")) {
                            disMissDialog(progressDialog);
                            SystemUtils.showAlertDialogAndListener(act, getResources().getString(R.string.can_not_buy_ticket_in_two_hours), new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    act.finish();
                                }
                            });

                            break;
                        }

                        // getSeatNum also sets the sleeper and other-seat flags here for every
                        // code tried. A count of "--" drops the code before any price is looked
                        // up.
                        String trainsNum = getSeatNum(entry.getKey(), queryLeftNewDTO);
                        if (trainsNum.equals("--")) {
                            continue;
                        }

                        String seat_types_num = entry.getKey().trim();

                        String priceStr = null;
                        // A key of "A" plus the code takes priority over the bare code. Codes with
                        // neither key are skipped.
                        if (json_P.has("A" + seat_types_num) == true) {
                            priceStr = json_P.getString("A" + seat_types_num);
                        } else if (json_P.has(seat_types_num) == true) {
                            priceStr = json_P.getString(seat_types_num);
                        }

                        if (priceStr == null) {
                            continue;
                        }
                        Utils.Logger.logDebug(TAG, "onResponse priceStr: " + priceStr);
                        // The yuan sign is removed before parsing. If parsing still fails, both
                        // prices stay 0.0 and the row is still built.
                        priceStr = priceStr.replace("¥", "");

                        double priceNum = 0.0d;
                        double priceNum_USD = 0.0d;
                        try {
                            priceNum = Double.parseDouble(priceStr);

                            priceNum_USD = priceNum / GlobalUtil.USDRate;
                        } catch (Exception exx) {
                            Utils.Logger.logDebug(TAG, "onResponse: " + exx.getLocalizedMessage());
                        }

                        //按坐席类型加价
                        if (entry.getKey().equals("4") || entry.getKey().equals("3")) {
                            priceNum_USD = priceNum_USD * 1.07d;
                            priceNum *= 1.07d;
                        } else if (entry.getKey().equals("6") || entry.getKey().equals("F")) {
                            priceNum_USD = priceNum_USD * 1.20d;
                            priceNum *= 1.20d;
                        } else {
                            priceNum_USD = priceNum_USD * 1.02d;
                        }

                        //设置货币格式，会四舍五入对数据进行处理
                        Locale loc_old = Locale.getDefault();
                        Locale.setDefault(Locale.US);
                        DecimalFormat df = new DecimalFormat("###.0");


                        // 0.90 is added before rounding to one decimal, and "###.0" rounds
                        // half-even. With the code "1" example at rate 7, 100 / 7 × 1.02 ≈ 14.57,
                        // plus 0.90 gives 15.47, which formats as "15.5".
                        double priceNumUSDINT = Double.parseDouble(df.format(priceNum_USD + 0.90d));
                        double priceNumINT = Double.parseDouble(df.format(priceNum));//保留小数点第一位的功能
                        //设置回原来的默认语言.
                        Locale.setDefault(loc_old);


                        // Takes the integer part and adds 1 when the text has a decimal point, so
                        // "15.5" becomes 16. String.valueOf on a double such as 16.0 gives "16.0",
                        // so that value becomes 17.
                        String strForeignPrice = String.valueOf(priceNumUSDINT);
                        int iStrForeignPrice = 0;
                        if (strForeignPrice.contains(".")) {
                            strForeignPrice = strForeignPrice.split("\\.")[0];
                            Utils.Logger.logDebug(TAG, "foreignPriceStr: " + strForeignPrice);
                            iStrForeignPrice = Integer.parseInt(strForeignPrice);
                            iStrForeignPrice += 1;
                        } else {
                            iStrForeignPrice = Integer.parseInt(strForeignPrice);
                        }

                        // The rounded integer dollar figure goes into both foreign-price slots,
                        // while the yuan value keeps one decimal. The entry's value is the seat
                        // name, and its key is the seat code.
                        TrainPrice trainPrice = new TrainPrice(entry.getValue(), priceNumINT, Double.parseDouble(String.valueOf(iStrForeignPrice)), entry.getKey(), trainsNum, Double.parseDouble(String.valueOf(iStrForeignPrice)));
                        priceDatas.add(trainPrice);
                    }
                } catch (JSONException e) {
                    Utils.Logger.logDebug(TAG, "onResponse: " + e.getLocalizedMessage());
                } finally {
                    // Rows are built in finally, so entries parsed before a JSONException are
                    // still shown. The loop above asked getSeatNum for every code of the map; the
                    // tip's flags are set again from the rows built.
                    issleeper = isotherseat = false;
                    // One row is inflated per entry, in priceDatas order, and the row's index is
                    // kept in its tag for the click handler.
                    if (!SystemUtils.isListNullOrEmpty(priceDatas)) {
                        for (int i = 0; i < priceDatas.size(); i++) {
                            View view = act.getLayoutInflater().inflate(R.layout.item_train_price_list, null);

                            TrainPrice trainPrice = priceDatas.get(i);
                            getSeatNum(trainPrice.getTrainSeatCode(), queryLeftNewDTO);

                            Utils.Logger.logDebug(TAG, "djd trainPrice: " + trainPrice.toString());

                            TextView tvSeat = view.findViewById(R.id.tvSeat);
                            tvSeat.setText(trainPrice.getSeatType());
                            Double foreignPrice = trainPrice.getForeignPrice();
                            Double chinaPrice = trainPrice.getChinaPrice();

                            TextView tvPrice = view.findViewById(R.id.tvPrice);

                            // With a foreign value of 16.0 and a China value of 100.0 the text
                            // reads "$16.0 /￥100.0".
                            tvPrice.setText("$" + foreignPrice + " /￥" + chinaPrice);

                            String have = getResources().getString(R.string.have_word);

                            String ticketNum = trainPrice.getTrainsNum();
                            Calendar cNow = null;
                            // A count of "*" or the localized "have" word is shown as "30+". Such
                            // rows are greyed only when diffHour is below 1.
                            if (ticketNum.equals("*") || ticketNum.equals(have)) {
                                TextView tvTicketNum = view.findViewById(R.id.tvTicketNum);
                                tvTicketNum.setText("30+");

                                Utils.Logger.logDebug(TAG, "djd1: " + diffHour);
                                if (diffHour < 1) {
                                    tvSeat.setTextColor(ContextCompat.getColor(act,
                                            R.color.gray));
                                    tvPrice.setTextColor(ContextCompat.getColor(act,
                                            R.color.main_green_color));
                                    tvTicketNum.setTextColor(ContextCompat.getColor(act,
                                            R.color.gray));
                                    ImageView imgBtnSelect = view.findViewById(R.id.imgBtnSelect);
                                    imgBtnSelect.setImageResource(R.drawable.trainlist);
                                    imgBtnSelect.setColorFilter(ContextCompat.getColor(act,
                                            R.color.gray));
                                } else {
                                    tvSeat.setTextColor(ContextCompat.getColor(act,
                                            R.color.color_black));
                                    tvPrice.setTextColor(ContextCompat.getColor(act,
                                            R.color.main_green_color));
                                    tvTicketNum.setTextColor(ContextCompat.getColor(act,
                                            R.color.color_black));
                                    ImageView imgBtnSelect = view.findViewById(R.id.imgBtnSelect);
                                    imgBtnSelect.clearColorFilter();
                                }
                            } else {
                                // Numeric counts are compared against today through cNow for the
                                // 30-day rule below.
                                Date cur_date = new Date();
                                cNow = Calendar.getInstance();
                                cNow.setTime(cur_date);
                                int iTicketNum = TypeConvertorUtil.ConvertStringToInt(ticketNum);

                                // Codes 9 and F show "30+" instead of the parsed count when
                                // DateUtil.getDateDiffDay(departureDate, now) is 30 or more.
                                if (trainPrice.getTrainSeatCode().equals("9") || trainPrice.getTrainSeatCode().equals("F")) {
                                    if (DateUtil.getDateDiffDay(departureDate, cNow) >= 30) {
                                        TextView tvTicketNum = view.findViewById(R.id.tvTicketNum);
                                        tvTicketNum.setText("30+");
                                    } else {
                                        TextView tvTicketNum = view.findViewById(R.id.tvTicketNum);
                                        tvTicketNum.setText(String.valueOf(iTicketNum));
                                    }
                                } else {
                                    TextView tvTicketNum = view.findViewById(R.id.tvTicketNum);
                                    tvTicketNum.setText(String.valueOf(iTicketNum));
                                }

                                // A count of zero, or diffHour below 1, greys the row. For code 9
                                // the 30-day case overrides this and keeps the row active; F gets
                                // no such exception here.
                                if (iTicketNum == 0 || diffHour < 1) {
                                    if (trainPrice.getTrainSeatCode().equals("9")) {
                                        if (DateUtil.getDateDiffDay(departureDate, cNow) >= 30) {
                                            tvSeat.setTextColor(ContextCompat.getColor(act,
                                                    R.color.color_black));
                                            tvPrice.setTextColor(ContextCompat.getColor(act,
                                                    R.color.main_green_color));
                                            TextView tvTicketNum = view.findViewById(R.id.tvTicketNum);
                                            tvTicketNum.setTextColor(ContextCompat.getColor(act,
                                                    R.color.ticketnumbercolor));

                                            ImageView imgBtnSelect = view.findViewById(R.id.imgBtnSelect);
                                            imgBtnSelect.clearColorFilter();
                                        } else {
                                            tvSeat.setTextColor(ContextCompat.getColor(act,
                                                    R.color.gray));
                                            tvPrice.setTextColor(ContextCompat.getColor(act,
                                                    R.color.main_green_color));
                                            TextView tvTicketNum = view.findViewById(R.id.tvTicketNum);
                                            tvTicketNum.setTextColor(ContextCompat.getColor(act,
                                                    R.color.gray));
                                            ImageView imgBtnSelect = view.findViewById(R.id.imgBtnSelect);
                                            imgBtnSelect.setImageResource(R.drawable.trainlist);
                                            imgBtnSelect.setColorFilter(ContextCompat.getColor(act,
                                                    R.color.gray));
                                        }
                                    } else {
                                        tvSeat.setTextColor(ContextCompat.getColor(act,
                                                R.color.gray));
                                        tvPrice.setTextColor(ContextCompat.getColor(act,
                                                R.color.main_green_color));
                                        TextView tvTicketNum = view.findViewById(R.id.tvTicketNum);
                                        tvTicketNum.setTextColor(ContextCompat.getColor(act,
                                                R.color.gray));
                                        ImageView imgBtnSelect = view.findViewById(R.id.imgBtnSelect);
                                        imgBtnSelect.setImageResource(R.drawable.trainlist);
                                        imgBtnSelect.setColorFilter(ContextCompat.getColor(act,
                                                R.color.gray));
                                    }
                                } else {
                                    // Rows with 1 to 9 tickets and rows with 10 or more receive
                                    // the same colours and an active select icon.
                                    if (iTicketNum > 0 && iTicketNum < 10) {
                                        tvSeat.setTextColor(ContextCompat.getColor(act,
                                                R.color.color_black));
                                        tvPrice.setTextColor(ContextCompat.getColor(act,
                                                R.color.main_green_color));
                                        TextView tvTicketNum = view.findViewById(R.id.tvTicketNum);
                                        tvTicketNum.setTextColor(ContextCompat.getColor(act,
                                                R.color.ticketnumbercolor));
                                        ImageView imgBtnSelect = view.findViewById(R.id.imgBtnSelect);
                                        imgBtnSelect.clearColorFilter();
                                    } else {
                                        tvSeat.setTextColor(ContextCompat.getColor(act,
                                                R.color.color_black));
                                        tvPrice.setTextColor(ContextCompat.getColor(act,
                                                R.color.main_green_color));
                                        TextView tvTicketNum = view.findViewById(R.id.tvTicketNum);
                                        tvTicketNum.setTextColor(ContextCompat.getColor(act,
                                                R.color.ticketnumbercolor));
                                        ImageView imgBtnSelect = view.findViewById(R.id.imgBtnSelect);
                                        imgBtnSelect.clearColorFilter();
                                    }
                                }
                            }

                            // The tag stores the row's index in priceDatas, and the click handler
                            // reads the entry back with it.
                            view.setTag(i);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TextView tvSeat = v.findViewById(R.id.tvSeat);
                                    // The seat label's colour serves as the enabled flag: only
                                    // rows whose label is color_black react. Any change to the
                                    // colouring rules above therefore changes which rows can be
                                    // clicked.
                                    if (tvSeat.getCurrentTextColor() != ContextCompat.getColor(act,
                                            R.color.color_black)) {
                                        return;
                                    }

                                    int index = (int) v.getTag();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("trainInfoM", trainInfoM);
                                    bundle.putSerializable("arriveCityBean", arriveCityBean);
                                    bundle.putSerializable("depatureCityBean", depatureCityBean);
                                    // The TrainPrice is read from priceDatas when the row is
                                    // clicked, so the list must still match the rows at that time.
                                    bundle.putSerializable("trainPrice", priceDatas.get(index));

                                    String trainsNumSelf = null;
                                    TextView tvTicketNum = v.findViewById(R.id.tvTicketNum);
                                    CharSequence charSequence = tvTicketNum.getText();
                                    // Passes the count exactly as displayed, so it can be "30+" as
                                    // well as a plain number.
                                    trainsNumSelf = charSequence.toString().trim();
                                    bundle.putSerializable("trainsNumSelf", trainsNumSelf);

                                    // Puts the departure date back into the same one-shot slot
                                    // that initDatas reads and clears.
                                    MyApplication.instance.setObj2(departureDate);

                                    act.gotoPager(act, OrderInfoActivity.class, bundle);
                                }
                            });

                            // Rows are appended to whatever layoutPrice already holds.
                            layoutPrice.addView(view);
                        }
                    }

                    // A code F row sets isotherseat and takes precedence over a sleeper row. With
                    // neither flag set, the tip keeps its layout text.
                    if (isotherseat == true) {
                        ht_text.setText(R.string.personal_soft_sleeper);
                        iv_text.setText(R.string.how_to_colecct_tiket_contect2);
                    } else if (issleeper == true) {
                        ht_text.setText(R.string.info_header_collect3);
                        iv_text.setText(R.string.how_to_colecct_tiket_contect3);
                    }

                    // Dismissed only after all rows are in place, so the dialog covers the whole
                    // build.
                    disMissDialog(progressDialog);
                }
            }
        });
        // Runs right after the request is started, before any response. The timetable toggle needs
        // this adapter to exist.
        trainScheduleAdapter = new TrainScheduleAdapter(act, scheduleDatas);
        scheduleListView.setAdapter(trainScheduleAdapter);
    }

    /**
     * Builds the fare URL and hands it to getPrice. The same five values are formatted into one of
     * two templates: HKK as either station's telecode selects hktrainPriceAPI, and every other
     * route uses querydomain plus queryPriceUrl.
     */
    private void getPrice1(QueryLeftNewDTO queryLeftNewDTO) {
        String urlPrice = null;
        if (queryLeftNewDTO.getFrom_station_telecode().equals("HKK") || queryLeftNewDTO.getTo_station_telecode().equals("HKK")) {
            // The date is formatted with Locale.US so the digits stay ASCII whatever the device
            // locale is.
            urlPrice = String.format(IConfig.hktrainPriceAPI, queryLeftNewDTO.getTrain_no(), queryLeftNewDTO.getFrom_station_no(), queryLeftNewDTO.getTo_station_no(), queryLeftNewDTO.getSeat_types(), new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(departureDate.getTime()));

        } else {
            urlPrice = String.format(IConfig.querydomain + IConfig.queryPriceUrl, queryLeftNewDTO.getTrain_no(), queryLeftNewDTO.getFrom_station_no(), queryLeftNewDTO.getTo_station_no(), queryLeftNewDTO.getSeat_types(), new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(departureDate.getTime()));

        }

        getPrice(urlPrice, queryLeftNewDTO);
        // Counted after the request has been started, so it records requests issued, not replies
        // received.
        reqcount++;
    }

    /**
     * Decodes fares from ypinfo on the device, with no request. Each 10-character item gets
     * markups by seat code, and a code is priced once, on its first occurrence. Discounts come
     * from discountInfo, and the rows, the schedule adapter and the tip text are all built
     * synchronously before it returns.
     */
    private void getPrice2(QueryLeftNewDTO queryLeftNewDTO) {
        // ypinfo 每10位一项：1位坐席编码 + 5位票价(单位0.1元) + 4位余票信息
        String ypinfo = queryLeftNewDTO.getYpinfo();
        String TrainType = queryLeftNewDTO.getStation_train_code();
        // Items are counted by integer division, so trailing characters short of a full item are
        // ignored: a 25-character string yields 2 items.
        int items = ypinfo.length() / 10;
        BigDecimal dcResultOld = BigDecimal.valueOf(0);

        String strDiscountInfo = queryLeftNewDTO.getDiscountInfo();

        Map<String, BigDecimal> mapDiscountToli = new HashMap<>();
        // discountInfo is read in 5-character groups: the first character is the seat code, and
        // characters 2 to 4 are divided by 100 and rounded half-up to one decimal. Example:
        // "O1085" gives O → 85 / 100 = 0.85 → 0.9. A length of 4 passes the check but forms no
        // group.
        if (strDiscountInfo != null && strDiscountInfo.length() > 3) {
            int iDiscount = strDiscountInfo.length() / 5;
            for (int i = 0; i < iDiscount; i++) {
                String strDiscount = strDiscountInfo.substring(i * 5, i * 5 + 5);
                String strDiscountType = strDiscount.substring(0, 1);
                String strDiscountPrice = strDiscount.substring(2, 5);
                BigDecimal dcDiscountPrice = new BigDecimal(strDiscountPrice);
                BigDecimal dcDiscountResult = dcDiscountPrice.divide(BigDecimal.valueOf(100), 1, RoundingMode.HALF_UP);

                // When a code appears in several groups, the smallest divisor is kept.
                if (mapDiscountToli.get(strDiscountType) != null) {
                    BigDecimal dcDiscountOld = mapDiscountToli.get(strDiscountType);

                    if (dcDiscountOld.compareTo(dcDiscountResult) > 0) {
                        mapDiscountToli.put(strDiscountType, dcDiscountResult);
                    }
                } else {
                    mapDiscountToli.put(strDiscountType, dcDiscountResult);
                }
            }
        }

        // 记录已计价的坐席，重复的跳过
        String strFeeCash = "";

        for (int i = 0; i < items; i++) {
            String infoitem = ypinfo.substring(i * 10, i * 10 + 10);
            String trainSeatCode = infoitem.substring(0, 1);

            BigDecimal dcResult = null;
            BigDecimal dcResultInt = null;
            BigDecimal dcResultUSD = null;
            String str6Price = infoitem.substring(1, 6);

            // Example item "O002350021": "00235" divided by 10 gives 23.5 yuan. At a rate of 7,
            // the dollar base is 23.5 / 7 rounded half-up to one decimal, which is 3.4.
            dcResultInt = new BigDecimal(str6Price);

            dcResultInt = dcResultInt.divide(BigDecimal.valueOf(10), 1, RoundingMode.HALF_UP);

            dcResultUSD = dcResultInt.divide(BigDecimal.valueOf(GlobalUtil.USDRate.doubleValue()), 1, RoundingMode.HALF_UP);
            dcResult = dcResultInt;
            String strResultOld = dcResult.toPlainString();
            // The last four characters are parsed as an integer. For codes 2 and O, and for codes
            // with no case of their own, a value of 3000 or more prices the item as WZ.
            String strCheCi = infoitem.substring(6);

            // 用于显示名称与余票的坐席编码，计为无座时为 WZ
            String priceSeatCode = trainSeatCode;

            switch (trainSeatCode) {
                case "1": //硬座
                    if (!strFeeCash.contains("A1")) {
                        strFeeCash += ",A1,";
                        dcResultUSD = dcResultUSD.multiply(BigDecimal.valueOf(1.02));
                    } else {
                        continue;
                    }
                    break;
                case "2": //软座
                    // In the example the last four digits read 21, which is below 3000, so a code
                    // 2 item keeps its own code, while 3000 or more turns it into a WZ row.
                    if (Integer.parseInt(strCheCi) < 3000) {
                        if (!strFeeCash.contains("A2")) {
                            strFeeCash += ",A2,";
                            dcResultUSD = dcResultUSD.multiply(BigDecimal.valueOf(1.02));
                        } else {
                            continue;
                        }
                    } else {
                        if (!strFeeCash.contains("WZ")) {
                            strFeeCash += ",WZ,";
                            dcResultUSD = dcResultUSD.multiply(BigDecimal.valueOf(1.02));
                            priceSeatCode = "WZ";
                        } else {
                            continue;
                        }
                    }
                    break;
                case "3": //硬卧
                    if (!strFeeCash.contains("A3")) {
                        strFeeCash += ",A3,";
                        dcResultUSD = dcResultUSD.multiply(BigDecimal.valueOf(1.06));
                        dcResult = dcResult.multiply(BigDecimal.valueOf(1.06));
                    } else {
                        continue;
                    }
                    break;
                case "4": //软卧
                    if (!strFeeCash.contains("A4")) {
                        strFeeCash += ",A4,";
                        // Train codes containing Z, K or T get the smaller sleeper markup; any
                        // other train code gets 16%.
                        if (TrainType.contains("Z") || TrainType.contains("K") || TrainType.contains("T")) {
                            dcResultUSD = dcResultUSD.multiply(BigDecimal.valueOf(1.06));
                            dcResult = dcResult.multiply(BigDecimal.valueOf(1.06));
                        } else {
                            dcResultUSD = dcResultUSD.multiply(BigDecimal.valueOf(1.16));
                            dcResult = dcResult.multiply(BigDecimal.valueOf(1.16));
                        }
                    } else {
                        continue;
                    }
                    break;
                case "6": //高级软卧
                    if (!strFeeCash.contains("A6")) {
                        strFeeCash += ",A6,";
                        dcResultUSD = dcResultUSD.multiply(BigDecimal.valueOf(1.16));
                        dcResult = dcResult.multiply(BigDecimal.valueOf(1.16));
                    } else {
                        continue;
                    }
                    break;
                case "9": //商务座
                    if (!strFeeCash.contains("A9")) {
                        strFeeCash += ",A9,";
                        dcResultUSD = dcResultUSD.multiply(BigDecimal.valueOf(1.02));
                    } else {
                        continue;
                    }
                    break;
                // The priceSeatCode stays "A", which is neither a key in seatTypeCodeMap nor a
                // case in getSeatNum.
                case "A":
                    if (!strFeeCash.contains("A6")) {
                        if (TrainType.contains("Z") || TrainType.contains("K") || TrainType.contains("T")) {
                            dcResultUSD = dcResultUSD.multiply(BigDecimal.valueOf(1.07));
                            dcResult = dcResult.multiply(BigDecimal.valueOf(1.07));
                        } else {
                            dcResultUSD = dcResultUSD.multiply(BigDecimal.valueOf(1.16));
                            dcResult = dcResult.multiply(BigDecimal.valueOf(1.16));
                        }
                        strFeeCash += ",A6";
                    } else {
                        continue;
                    }
                    break;
                case "D": //优选一等座
                    if (!strFeeCash.contains("D")) {
                        dcResultUSD = dcResultUSD.multiply(BigDecimal.valueOf(1.02));
                        strFeeCash += ",D,";
                    } else {
                        continue;
                    }
                    break;
                case "F":
                    if (!strFeeCash.contains("F")) {
                        dcResultUSD = dcResultUSD.multiply(BigDecimal.valueOf(1.16));
                        dcResult = dcResult.multiply(BigDecimal.valueOf(1.16));
                        strFeeCash = strFeeCash + ",F,";
                    } else {
                        continue;
                    }
                    break;
                case "I":
                    if (!strFeeCash.contains("A4")) {
                        strFeeCash = strFeeCash + ",A4,";
                        strFeeCash = strFeeCash + ",I,";
                        dcResultUSD = dcResultUSD.multiply(BigDecimal.valueOf(1.16));
                        dcResult = dcResult.multiply(BigDecimal.valueOf(1.16));
                    } else {
                        continue;
                    }
                    break;
                case "J":
                    if (!strFeeCash.contains("A3")) {
                        strFeeCash = strFeeCash + ",A3,";
                        strFeeCash = strFeeCash + ",J,";
                        dcResultUSD = dcResultUSD.multiply(BigDecimal.valueOf(1.16));
                        dcResult = dcResult.multiply(BigDecimal.valueOf(1.16));
                    } else {
                        continue;
                    }
                    break;
                case "M": //一等座
                    if (!strFeeCash.contains("M")) {
                        strFeeCash += ",M,";
                        dcResultUSD = dcResultUSD.multiply(BigDecimal.valueOf(1.01));
                    } else {
                        continue;
                    }
                    break;
                case "O":    //二等座
                    if (Integer.parseInt(strCheCi) < 3000) {
                        if (!strFeeCash.contains("O")) {
                            strFeeCash += ",O,";
                            dcResultUSD = dcResultUSD.multiply(BigDecimal.valueOf(1.02));
                        } else {
                            continue;
                        }
                    } else {
                        if (!strFeeCash.contains("WZ")) {
                            strFeeCash += ",WZ,";
                            dcResultUSD = dcResultUSD.multiply(BigDecimal.valueOf(1.01));
                            priceSeatCode = "WZ";
                        } else {
                            continue;
                        }
                    }
                    break;
                case "P": //特等座
                    if (!strFeeCash.contains("P")) {
                        dcResultUSD = dcResultUSD.multiply(BigDecimal.valueOf(1.02));
                        strFeeCash += ",P,";
                    } else {
                        continue;
                    }
                    break;
                case "S":
                    if (!strFeeCash.contains("S")) {
                        strFeeCash += ",S,";

                        dcResultUSD = dcResultUSD.multiply(BigDecimal.valueOf(1.02));
                    } else {
                        continue;
                    }
                    break;
                // Codes without a case of their own are priced only as WZ, and only when the last
                // four digits reach 3000. Otherwise the item is skipped.
                default:
                    if (Integer.parseInt(strCheCi) >= 3000) {
                        if (!strFeeCash.contains("WZ")) {
                            strFeeCash += ",WZ,";
                            dcResultUSD = dcResultUSD.multiply(BigDecimal.valueOf(1.02));
                            priceSeatCode = "WZ";
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }
                    break;
            }

            //设置货币格式，会四舍五入对数据进行处理
            Locale loc_old = Locale.getDefault();
            // Same locale switch as in getPrice, so the formatted text uses "." and BigDecimal can
            // parse it. The rounding is half-even.
            Locale.setDefault(Locale.US);
            DecimalFormat df = new DecimalFormat("###.0");
            // Continuing the example: 3.4 × 1.02 = 3.468, plus 0.90 gives 4.368, which formats as
            // "4.4". The yuan price 23.5 stays "23.5".
            dcResultUSD = new BigDecimal(df.format(dcResultUSD.add(BigDecimal.valueOf(0.90d))));
            dcResult = new BigDecimal(df.format(dcResult));//保留小数点第一位的功能
            //设置回原来的默认语言.
            Locale.setDefault(loc_old);


            // BigDecimal's text keeps its scale, so "4.4" becomes 4 + 1 = 5, and a rounded "16.0"
            // becomes 17.
            String strForeignPrice = String.valueOf(dcResultUSD);
            int iStrForeignPrice = 0;
            if (strForeignPrice.contains(".")) {
                strForeignPrice = strForeignPrice.split("\\.")[0];
                Utils.Logger.logDebug(TAG, "foreignPriceStr: " + strForeignPrice);
                iStrForeignPrice = Integer.parseInt(strForeignPrice);
                iStrForeignPrice += 1;
            } else {
                iStrForeignPrice = Integer.parseInt(strForeignPrice);
            }

            // The call also sets issleeper or isotherseat for the rows built here, which is why
            // this path does not call getSeatNum again when drawing rows.
            String trainsNum = getSeatNum(priceSeatCode, queryLeftNewDTO);

            // The discount is looked up by the raw code, not by WZ. It divides the rounded dollar
            // value, not the integer figure: 4.4 / 0.9 gives 4.9 with half-up rounding.
            if (mapDiscountToli.containsKey(trainSeatCode) == true) {
                BigDecimal cDiscount = mapDiscountToli.get(trainSeatCode);
                dcResultUSD = dcResultUSD.divide(cDiscount, 1, RoundingMode.HALF_UP);
            }

            // The integer figure goes into the third slot and the discounted decimal into the
            // last. The seat name is looked up by the display code, so a WZ row gets the
            // standing-ticket label.
            TrainPrice trainPrice = new TrainPrice(seatTypeCodeMap.get(priceSeatCode), Double.valueOf(dcResult.doubleValue()), Double.valueOf(Double.parseDouble(String.valueOf(iStrForeignPrice))), priceSeatCode, trainsNum, Double.valueOf(dcResultUSD.doubleValue()));
            priceDatas.add(trainPrice);
        }

        // Rows are drawn with the same rules as in getPrice: "30+" for "*" or the "have" word,
        // grey when diffHour is below 1 or the count is 0, the code 9 exception at 30 days or
        // more, and clicks only on rows whose seat label is black.
        if (!SystemUtils.isListNullOrEmpty(priceDatas)) {
            for (int i = 0; i < priceDatas.size(); i++) {
                View view = act.getLayoutInflater().inflate(R.layout.item_train_price_list, null);

                TrainPrice trainPrice = priceDatas.get(i);

                Utils.Logger.logDebug(TAG, "djd trainPrice: " + trainPrice.toString());

                TextView tvSeat = view.findViewById(R.id.tvSeat);
                tvSeat.setText(trainPrice.getSeatType());
                Double foreignPrice = trainPrice.getForeignPrice();
                Double chinaPrice = trainPrice.getChinaPrice();

                TextView tvPrice = view.findViewById(R.id.tvPrice);

                tvPrice.setText("$" + foreignPrice + " /￥" + chinaPrice);

                String have = getResources().getString(R.string.have_word);

                String ticketNum = trainPrice.getTrainsNum();
                Calendar cNow = null;
                if (ticketNum.equals("*") || ticketNum.equals(have)) {
                    TextView tvTicketNum = view.findViewById(R.id.tvTicketNum);
                    tvTicketNum.setText("30+");

                    Utils.Logger.logDebug(TAG, "djd1: " + diffHour);
                    if (diffHour < 1) {
                        tvSeat.setTextColor(ContextCompat.getColor(act,
                                R.color.gray));
                        tvPrice.setTextColor(ContextCompat.getColor(act,
                                R.color.main_green_color));
                        tvTicketNum.setTextColor(ContextCompat.getColor(act,
                                R.color.gray));
                        ImageView imgBtnSelect = view.findViewById(R.id.imgBtnSelect);
                        imgBtnSelect.setImageResource(R.drawable.trainlist);
                        imgBtnSelect.setColorFilter(ContextCompat.getColor(act,
                                R.color.gray));
                    } else {
                        tvSeat.setTextColor(ContextCompat.getColor(act,
                                R.color.color_black));
                        tvPrice.setTextColor(ContextCompat.getColor(act,
                                R.color.main_green_color));
                        tvTicketNum.setTextColor(ContextCompat.getColor(act,
                                R.color.color_black));
                        ImageView imgBtnSelect = view.findViewById(R.id.imgBtnSelect);
                        imgBtnSelect.clearColorFilter();
                    }
                } else {
                    Date cur_date = new Date();
                    cNow = Calendar.getInstance();
                    cNow.setTime(cur_date);
                    int iTicketNum = TypeConvertorUtil.ConvertStringToInt(ticketNum);

                    if (trainPrice.getTrainSeatCode().equals("9") || trainPrice.getTrainSeatCode().equals("F")) {
                        if (DateUtil.getDateDiffDay(departureDate, cNow) >= 30) {
                            TextView tvTicketNum = view.findViewById(R.id.tvTicketNum);
                            tvTicketNum.setText("30+");
                        } else {
                            TextView tvTicketNum = view.findViewById(R.id.tvTicketNum);
                            tvTicketNum.setText(String.valueOf(iTicketNum));
                        }
                    } else {
                        TextView tvTicketNum = view.findViewById(R.id.tvTicketNum);
                        tvTicketNum.setText(String.valueOf(iTicketNum));
                    }

                    if (iTicketNum == 0 || diffHour < 1) {
                        if (trainPrice.getTrainSeatCode().equals("9")) {
                            if (DateUtil.getDateDiffDay(departureDate, cNow) >= 30) {
                                tvSeat.setTextColor(ContextCompat.getColor(act,
                                        R.color.color_black));
                                tvPrice.setTextColor(ContextCompat.getColor(act,
                                        R.color.main_green_color));
                                TextView tvTicketNum = view.findViewById(R.id.tvTicketNum);
                                tvTicketNum.setTextColor(ContextCompat.getColor(act,
                                        R.color.ticketnumbercolor));

                                ImageView imgBtnSelect = view.findViewById(R.id.imgBtnSelect);
                                imgBtnSelect.clearColorFilter();
                            } else {
                                tvSeat.setTextColor(ContextCompat.getColor(act,
                                        R.color.gray));
                                tvPrice.setTextColor(ContextCompat.getColor(act,
                                        R.color.main_green_color));
                                TextView tvTicketNum = view.findViewById(R.id.tvTicketNum);
                                tvTicketNum.setTextColor(ContextCompat.getColor(act,
                                        R.color.gray));
                                ImageView imgBtnSelect = view.findViewById(R.id.imgBtnSelect);
                                imgBtnSelect.setImageResource(R.drawable.trainlist);
                                imgBtnSelect.setColorFilter(ContextCompat.getColor(act,
                                        R.color.gray));
                            }
                        } else {
                            tvSeat.setTextColor(ContextCompat.getColor(act,
                                    R.color.gray));
                            tvPrice.setTextColor(ContextCompat.getColor(act,
                                    R.color.main_green_color));
                            TextView tvTicketNum = view.findViewById(R.id.tvTicketNum);
                            tvTicketNum.setTextColor(ContextCompat.getColor(act,
                                    R.color.gray));
                            ImageView imgBtnSelect = view.findViewById(R.id.imgBtnSelect);
                            imgBtnSelect.setImageResource(R.drawable.trainlist);
                            imgBtnSelect.setColorFilter(ContextCompat.getColor(act,
                                    R.color.gray));
                        }
                    } else {
                        if (iTicketNum > 0 && iTicketNum < 10) {
                            tvSeat.setTextColor(ContextCompat.getColor(act,
                                    R.color.color_black));
                            tvPrice.setTextColor(ContextCompat.getColor(act,
                                    R.color.main_green_color));
                            TextView tvTicketNum = view.findViewById(R.id.tvTicketNum);
                            tvTicketNum.setTextColor(ContextCompat.getColor(act,
                                    R.color.ticketnumbercolor));
                            ImageView imgBtnSelect = view.findViewById(R.id.imgBtnSelect);
                            imgBtnSelect.clearColorFilter();
                        } else {
                            tvSeat.setTextColor(ContextCompat.getColor(act,
                                    R.color.color_black));
                            tvPrice.setTextColor(ContextCompat.getColor(act,
                                    R.color.main_green_color));
                            TextView tvTicketNum = view.findViewById(R.id.tvTicketNum);
                            tvTicketNum.setTextColor(ContextCompat.getColor(act,
                                    R.color.ticketnumbercolor));
                            ImageView imgBtnSelect = view.findViewById(R.id.imgBtnSelect);
                            imgBtnSelect.clearColorFilter();
                        }
                    }
                }

                // The index tag and the click handler work as in getPrice. The handler hands the
                // row's TrainPrice, the displayed count and the departure date on to the order
                // screen.
                view.setTag(i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView tvSeat = v.findViewById(R.id.tvSeat);
                        if (tvSeat.getCurrentTextColor() != ContextCompat.getColor(act,
                                R.color.color_black)) {
                            return;
                        }

                        int index = (int) v.getTag();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("trainInfoM", trainInfoM);
                        bundle.putSerializable("arriveCityBean", arriveCityBean);
                        bundle.putSerializable("depatureCityBean", depatureCityBean);
                        bundle.putSerializable("trainPrice", priceDatas.get(index));

                        String trainsNumSelf = null;
                        TextView tvTicketNum = v.findViewById(R.id.tvTicketNum);
                        CharSequence charSequence = tvTicketNum.getText();
                        trainsNumSelf = charSequence.toString().trim();
                        bundle.putSerializable("trainsNumSelf", trainsNumSelf);

                        MyApplication.instance.setObj2(departureDate);

                        act.gotoPager(act, OrderInfoActivity.class, bundle);
                    }
                });

                layoutPrice.addView(view);
            }

        }

        // On this path the schedule adapter is created whether or not a fare row exists.
        trainScheduleAdapter = new TrainScheduleAdapter(act, scheduleDatas);
        scheduleListView.setAdapter(trainScheduleAdapter);

        // The flags were set by getSeatNum during the pricing loop. Unlike getPrice, this path
        // does not reset them first; they start false from initView.
        if (isotherseat == true) {
            ht_text.setText(R.string.personal_soft_sleeper);
            iv_text.setText(R.string.how_to_colecct_tiket_contect2);
        } else if (issleeper == true) {
            ht_text.setText(R.string.info_header_collect3);
            iv_text.setText(R.string.how_to_colecct_tiket_contect3);
        }
    }

    private String getSeatNum(String trainSeatCode, QueryLeftNewDTO queryLeftNewDTO) {
        switch (trainSeatCode) {
            case "1"://硬座
                return queryLeftNewDTO.getYz_num();
            case "2"://软座
                return queryLeftNewDTO.getRz_num();
            case "3":    //硬卧
                issleeper = true;
                return queryLeftNewDTO.getYw_num();
            case "4":    //软卧
                issleeper = true;
                return queryLeftNewDTO.getRw_num();

            case "WZ": //无座
                return queryLeftNewDTO.getWz_num();
            case "9":
                return queryLeftNewDTO.getSwz_num();
            case "M":
                return queryLeftNewDTO.getZy_num();
            case "O":
                return queryLeftNewDTO.getZe_num();

            case "D":
                return queryLeftNewDTO.getGg_num();
            case "P":
                return queryLeftNewDTO.getTz_num();

            case "MIN":
                if (queryLeftNewDTO.getGip_num() == null) {
                    return "0";
                } else {
                    return queryLeftNewDTO.getGip_num();
                }


            case "6":
                //高级软卧
                String strGr_num = queryLeftNewDTO.getGr_num();
                issleeper = true;
                return strGr_num;

            case "J":
                String strTw_num = "0";
                if (queryLeftNewDTO.getTw_num() != null) {
                    strTw_num = queryLeftNewDTO.getTw_num();
                }
                issleeper = true;
                return strTw_num;

            case "I":
                String strFw_num = "0";
                if (queryLeftNewDTO.getFw_num() != null) {
                    strFw_num = queryLeftNewDTO.getFw_num();
                }
                issleeper = true;
                return strFw_num;

            case "F":
                String strDw_num = "0";
                if (queryLeftNewDTO.getDw_num() != null) {
                    strDw_num = queryLeftNewDTO.getDw_num();
                }
                isotherseat = true;
                return strDw_num;
        }
        return "";
    }

    /**
     * Shows the footer spinner and downloads the photo index. Entries under "seat" are kept when
     * their type contains the first character of the train code in the title. On success the
     * adapter is refreshed, the grid opened and scrolled into view, and isSuccess set. Any other
     * outcome hides the spinner and shows a failure toast, and leaves isSuccess false.
     */
    private void getTrainPhotos() {
        trainPhotoProgressBar.setVisibility(View.VISIBLE);
        XUtilsManager.getInstance().getUrlFile(IConfig.trainImageUrl, new XCallBack() {
            @Override
            public void onFail(final String result) {
                // Both callbacks switch to the UI thread with runOnUiThread before touching views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.Logger.logDebug(TAG, "onFail: " + result);
                        trainPhotoProgressBar.setVisibility(View.GONE);
                        showCenterToast(getResources().getString(R.string.footer_failed));
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                Utils.Logger.logDebug(TAG, "onResponse: " + response);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty body counts as a failure and returns before the try, so this
                        // branch hides the spinner and shows the toast itself.
                        if (TextUtils.isEmpty(response)) {
                            trainPhotoProgressBar.setVisibility(View.GONE);
                            showCenterToast(getResources().getString(R.string.footer_failed));
                            isSuccess = false;
                            return;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("seat")) {
                                JSONArray seat = jsonObject.getJSONArray("seat");
                                if (seat != null && seat.length() > 0) {
                                    Gson gson = new Gson();
                                    List<ImageModel> tempImageDatas = gson.fromJson(seat.toString(), new TypeToken<List<ImageModel>>() {
                                    }.getType());
                                    List<ImageModel> temp1ImageDatas = new ArrayList<>();
                                    // This return sits inside the try, so the finally block still
                                    // runs, hides the spinner and shows the failure toast.
                                    if (SystemUtils.isListNullOrEmpty(tempImageDatas)) {
                                        isSuccess = false;

                                        return;
                                    }

                                    // Example: a title of "G123" keeps entries whose type contains
                                    // "G". An empty title keeps every parsed entry.
                                    String train_code = tvTitle.getText().toString().trim();
                                    if (!TextUtils.isEmpty(train_code)) {
                                        String trainFirstCode = String.valueOf(train_code.charAt(0));
                                        for (ImageModel imageModel : tempImageDatas) {
                                            if (imageModel.getType().contains(trainFirstCode)) {
                                                temp1ImageDatas.add(imageModel);
                                            }
                                        }
                                        tempImageDatas = temp1ImageDatas;
                                    }

                                    // Refills the list the adapter already holds, so
                                    // notifyDataSetChanged is enough to redraw the grid.
                                    imageDatas.clear();
                                    imageDatas.addAll(tempImageDatas);
                                    detailTrainInfoPhotoRecyclerViewAdapter.notifyDataSetChanged();
                                    isSuccess = true;
                                    recyclerView.setVisibility(View.VISIBLE);
                                    moveListViewToPosition(150);
                                    imgBtnPhoto.setImageResource(R.drawable.hide);
                                    isShowTrainPhoto = true;
                                } else {
                                    isSuccess = false;
                                }

                            } else {
                                isSuccess = false;
                            }
                        } catch (JSONException e) {
                            Utils.Logger.logDebug(TAG, "onResponse: " + e.getLocalizedMessage());
                            isSuccess = false;
                        } finally {
                            trainPhotoProgressBar.setVisibility(View.GONE);
                            if (isSuccess == false) {
                                showCenterToast(getResources().getString(R.string.footer_failed));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches the timetable once. It skips the request when either scheduleDatas or the cache
     * holds rows, and fills both lists from the reply. Repeated clicks while a request is pending
     * can start further requests, since both lists stay empty until a reply arrives.
     */
    private void GetscheduleData() {
        if (!(scheduleDatas.size() < 1 && SystemUtils.isListNullOrEmpty(scheduleTempDatas))) {
            return;
        }

        trainScheduleProgressBar.setVisibility(View.VISIBLE);
        QueryLeftNewDTO queryLeftNewDTO = trainInfoM.getQueryLeftNewDTO();

        String urlPrice = null;

        // HKK as either station's telecode selects the hktrainSchedule template; every other route
        // uses otnScheduleUrl. Both get the train number, both telecodes and the departure day.
        if (queryLeftNewDTO.getFrom_station_telecode().equals("HKK") || queryLeftNewDTO.getTo_station_telecode().equals("HKK")) {
            urlPrice = String.format(IConfig.hktrainSchedule, queryLeftNewDTO.getTrain_no(), queryLeftNewDTO.getFrom_station_telecode(), queryLeftNewDTO.getTo_station_telecode(),
                    new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(departureDate.getTime()));
        } else {
            urlPrice = String.format(IConfig.otnScheduleUrl, queryLeftNewDTO.getTrain_no(), queryLeftNewDTO.getFrom_station_telecode(), queryLeftNewDTO.getTo_station_telecode(),
                    new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(departureDate.getTime()));
        }

        Utils.Logger.logDebug(TAG, "initDatas: " + urlPrice);

        if (!TextUtils.isEmpty(urlPrice)) {
            UtilRequest.getYHttpXml(urlPrice, new YHttpCallback() {
                @Override
                public void onFail(String result) {
                    trainScheduleProgressBar.setVisibility(View.GONE);
                    Utils.Logger.logDebug(TAG, "onFail: " + result);
                }

                @Override
                public void onResponse(String response) {
                    Utils.Logger.logDebug(TAG, "onResponse: " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Rows are read from the "data" array nested inside the top-level "data"
                        // object. Any other shape leaves both lists empty.
                        if (jsonObject.has("data")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data.has("data")) {
                                JSONArray origin_all = data.getJSONArray("data");
                                Gson gson_all = new Gson();
                                List<TrainSchedule> scheduleOrigin = gson_all.fromJson(origin_all.toString(), new TypeToken<List<TrainSchedule>>() {
                                }.getType());
                                if (!SystemUtils.isListNullOrEmpty(scheduleOrigin)) {
                                    scheduleDatas.addAll(scheduleOrigin);
                                    // The cache is filled from scheduleDatas after the new rows
                                    // are added, so both lists hold the same rows.
                                    scheduleTempDatas.addAll(scheduleDatas);
                                }
                            }
                        }
                    } catch (JSONException e) {
                    } finally {
                        // Always rebinds the list to a fresh adapter over scheduleDatas, on
                        // success or on a parse error. This is how rows fetched after the first
                        // click become visible.
                        trainScheduleAdapter = new TrainScheduleAdapter(act, scheduleDatas);

                        scheduleListView.setAdapter(trainScheduleAdapter);

                        trainScheduleProgressBar.setVisibility(View.GONE);
                    }
                }
            });
        }
    }


    /**
     * Builds the shared code-to-name map once per process. Strings are resolved with this
     * activity's resources on the first call, so a later locale change is not reflected while the
     * map exists. The LinkedTreeMap keeps insertion order, which getPrice relies on for row order.
     */
    private void initSeatTypeCode() {
        if (seatTypeCodeMap == null) {
            seatTypeCodeMap = new LinkedTreeMap<>();
            seatTypeCodeMap.put("M", getString(R.string.first_class_seat)); //一等座
            seatTypeCodeMap.put("O", getString(R.string.second_class_seat));//二等座
            seatTypeCodeMap.put("9", getString(R.string.business_class_seat));//商务座
            // "-1" and "WZ" share the standing-ticket label. getPrice2 marks its standing rows
            // with "WZ".
            seatTypeCodeMap.put("-1", getString(R.string.standing_ticket));//临客-->无座票
            seatTypeCodeMap.put("WZ", getString(R.string.standing_ticket));//临客-->无座票
            seatTypeCodeMap.put("6", getString(R.string.superior_soft_sleeper));//高级软卧
            seatTypeCodeMap.put("4", getString(R.string.soft_sleeper));//软卧
            seatTypeCodeMap.put("3", getString(R.string.hard_sleeper));//硬卧
            seatTypeCodeMap.put("2", getString(R.string.soft_seat));//软座
            seatTypeCodeMap.put("1", getString(R.string.hard_seat));//硬座
            seatTypeCodeMap.put("MIN", getString(R.string.vip_room));//包厢-->VIP房间
            seatTypeCodeMap.put("F", getString(R.string.personal_soft_sleeper));//个人软包厢/多人软包厢
            seatTypeCodeMap.put("J", getString(R.string.second_class_Sleeper));//多人软包厢
            seatTypeCodeMap.put("I", getString(R.string.first_class_Sleeper));//一人软包厢
            seatTypeCodeMap.put("P", getString(R.string.superior_seat2));//特等座
            seatTypeCodeMap.put("D", getString(R.string.premium_1st_Class_Seat));//优选一等座
        }
    }

    /**
     * Does nothing if the tip is already visible, so repeated clicks do not replay the enter
     * animation.
     */
    private void openTip(View v) {
        if (v.getVisibility() == View.VISIBLE) return;
        v.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.dialog_enter_anim);
        v.startAnimation(animation);
    }

    /**
     * Ignores taps while no photos are held. Otherwise it stores the whole photo list in
     * MyApplication and passes only the tapped position in the bundle to ShowImageActivity.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (SystemUtils.isListNullOrEmpty(imageDatas)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        MyApplication.instance.setImageModelList(imageDatas);
        gotoPager(act, ShowImageActivity.class, bundle);
    }

    /**
     * Posting defers the scroll until after the pending layout, so the newly visible grid has its
     * size. The argument is a pixel distance, scrolled over 200 ms.
     */
    private void moveListViewToPosition(final int position) {
        scheduleListView.post(new Runnable() {
            @Override
            public void run() {
                scheduleListView.smoothScrollBy(position, 200);
            }
        });
    }
}

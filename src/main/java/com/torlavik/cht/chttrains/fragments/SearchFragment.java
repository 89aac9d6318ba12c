/*
 * Drives the train search screen: the user fills departure and arrival cities and a date, and a
 * search checks the form, records the city pair in a local search history and opens the results
 * screen. The results screen gets both cities as City objects in a Bundle, and the date through
 * MyApplication.setObj2. City picks come back through MyApplication's city map, which onResume
 * reads. The swap button rotates, then exchanges the two cities when the animation ends. History
 * loads on a worker thread into histroyDatas and reaches the list through MyHandler, while tapping
 * a history row fills the fields and opens the date picker, whose callback then runs the search
 * itself.
 */
package com.torlavik.cht.chttrains.fragments;

import Utils.Logger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.activity.HomeActivity;
import com.torlavik.cht.chttrains.activity.SelectCityActivity;
import com.torlavik.cht.chttrains.activity.SelectTrainResultActivity;
import com.torlavik.cht.chttrains.adapter.SearchHistoryAdapter;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseActivity;
import com.torlavik.cht.chttrains.base.BaseFragment;
import com.torlavik.cht.chttrains.model.City;
import com.torlavik.cht.chttrains.model.GoodsCarBean;
import com.torlavik.cht.chttrains.model.SearchHistroy;
import com.torlavik.cht.chttrains.utils.DateUtil;
import com.torlavik.cht.chttrains.utils.GlobalUtil;
import com.torlavik.cht.chttrains.utils.PreferencesUtils;
import com.torlavik.cht.chttrains.utils.SystemUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class SearchFragment extends BaseFragment implements
        Animation.AnimationListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "SearchFragment";

    /**
     * Set in onAttach before the superclass call; dialogs, toasts, navigation and the tip layout
     * lookup all go through it.
     */
    private HomeActivity act;
    private EditText fromDateEtxt, departureCityEtxt, arriveCityEtxt;
    private ImageView btnChange;
    private Button btnSearch;
    private RelativeLayout rlShopCar;
    private TextView tvShopCardNumber;
    /**
     * The four name fields hold each city's name and short name apart from the input text; city
     * selection fills them, onAnimationEnd swaps them, and search copies them into City objects
     * and history rows.
     */
    private String depatureCityName;
    private String depatureShortName;
    private String arriveCityName;
    private String arriveShortName;

    /**
     * History rows in display order, newest first; the worker thread fills it, and a search
     * replaces it with the database list before reordering it.
     */
    private List<SearchHistroy> histroyDatas;
    private SearchHistoryAdapter adapter;
    private SimpleDateFormat simpleDateFormat;
    /**
     * Null until a date is picked, and search refuses to run while it is null.
     */
    private Calendar departureDate;
    private DatePickerDialog datePickerDialog;
    private RotateAnimation animation;
    private ListView listView;
    private MyHandler myHandler;
    /**
     * Message codes the worker thread sends to MyHandler; only the success code rebuilds the list
     * adapter.
     */
    private final static int HISTROY_FIND_SUCCESS = 0x123;
    private final static int HISTROY_FIND_FAILED = 0x124;
    private boolean isHistoryItemClick;///日期选择是否由点击历史记录项触发
    /**
     * Cities of the tapped history row, kept for the date callback to forward to the results
     * screen; cancelling the picker clears it.
     */
    private Bundle histroyBundle;
    private SmartRefreshLayout smartRefreshLayout;
    private LinearLayout layout_hometips;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void initView(View v) {
        fromDateEtxt = (EditText) v.findViewById(R.id.eTxtDepatureDate);
        departureCityEtxt = (EditText) v.findViewById(R.id.eTxtDepatureCity);
        arriveCityEtxt = (EditText) v.findViewById(R.id.eTxtArriveCity);
        btnSearch = (Button) v.findViewById(R.id.btnSearch);
        btnChange = (ImageView) v.findViewById(R.id.btnChange);
        rlShopCar = (RelativeLayout) v.findViewById(R.id.rlShopCar);
        tvShopCardNumber = (TextView) v.findViewById(R.id.tvShopCardNumber);
        listView = (ListView) v.findViewById(R.id.list_view);
        smartRefreshLayout = (SmartRefreshLayout) v.findViewById(R.id.smart_refresh_layout);
        // Pure scroll mode leaves the layout as an elastic over-scroll wrapper around the history
        // list, with no refresh or load action.
        smartRefreshLayout.setEnablePureScrollMode(true);
        smartRefreshLayout.setEnableOverScrollDrag(true);

        // The footer takes list position histroyDatas.size(), which onItemClick filters out.
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_search_listview, null);
        listView.addFooterView(footView);
    }

    @Override
    protected void initDatas(View v) {
        initDatePaickDialog();
        histroyDatas = new LinkedList<>();
        // Built here on the main thread, so it binds to the main Looper; the worker thread started
        // next posts through it, so it must exist first.
        myHandler = new MyHandler(getActivity());
        new Thread(new HistroyRunnable()).start();/////查找搜索火车数据库

        // Half-turn around the button's centre over 700 ms; this fragment is the listener, so the
        // cities swap only when the turn ends.
        animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(700);
        animation.setAnimationListener(this);

    }

    /**
     * 开启弹框
     * @param view
     */
    private void openhomeTip(View view) {
        // The early return keeps a tip that is already showing from replaying its entrance
        // animation on repeated taps.
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        Animation bottomAnim = AnimationUtils.loadAnimation(act, R.anim.dialog_enter_anim);
        view.startAnimation(bottomAnim);

    }

    @Override
    @SuppressLint("WrongConstant")
    protected void doViews() {
        arriveCityEtxt.setOnClickListener(this);
        departureCityEtxt.setOnClickListener(this);
        fromDateEtxt.setOnClickListener(this);
        btnChange.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        rlShopCar.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // Looked up in the activity rather than the fragment view, so the tip layout belongs to
        // the activity's layout.
        layout_hometips = (LinearLayout) act.findViewById(R.id.layout_text_hometips);
        int delayMillis = 120000;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // 每隔 120s 执行一次
                MyApplication.instance.getmHandler().postDelayed(this, delayMillis);
            }
        };

    }

    /**
     * Runs off the main thread, so it only fills histroyDatas and signals MyHandler; list views
     * are touched only in handleMessage.
     */
    private class HistroyRunnable implements Runnable {
        @Override
        public void run() {
            DbManager manager = null;
            try {
                manager = MyApplication.instance.getDbManagerInstance();
            } catch (DbException e) {
                e.printStackTrace();
            }
            try {
                // Rows are appended to the shared list from this thread, before any adapter holds
                // it.
                List<SearchHistroy> list = manager.findAll(SearchHistroy.class);
                if (!SystemUtils.isListNullOrEmpty(list)) {
                    histroyDatas.addAll(list);
                }
            } catch (DbException e) {
                e.printStackTrace();
                if (myHandler != null) {
                    myHandler.sendEmptyMessage(HISTROY_FIND_FAILED);
                }
                Logger.logDebug(TAG, "initDatas 查找搜索火车数据库 findAll SearchHistroy error: " + e.getMessage());
            }

            // An empty result becomes a fresh ArrayList; otherwise the database order is reversed,
            // so the last row the database returned shows first.
            if (SystemUtils.isListNullOrEmpty(histroyDatas)) {
                histroyDatas = new ArrayList<>();
            } else {
                Collections.reverse(histroyDatas);
            }
            // Success is also sent after a failed query, so the adapter is still built, over a
            // possibly empty list.
            if (myHandler != null) {
                myHandler.sendEmptyMessage(HISTROY_FIND_SUCCESS);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One Bundle is shared by the cases that navigate; only the case that runs adds keys to
        // it.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.eTxtDepatureCity:
                // The flag tells SelectCityActivity which field to fill; the pick returns through
                // the city map that onResume reads under the same key.
                bundle.putBoolean("isSelectArriCity", false);
                act.gotoPager(act, SelectCityActivity.class, bundle);
                break;
            case R.id.eTxtArriveCity:
                bundle.putBoolean("isSelectArriCity", true);
                act.gotoPager(act, SelectCityActivity.class, bundle);
                break;
            case R.id.eTxtDepatureDate:
                datePickerDialog.show();
                break;
            case R.id.btnChange:

                String arrivePinYin = arriveCityEtxt.getText().toString()
                        .trim();
                String departurePinYin = departureCityEtxt.getText().toString()
                        .trim();

                // The rotation, and so the swap, runs only if at least one field has text; with
                // both empty, nothing happens.
                if (!TextUtils.isEmpty(arrivePinYin)
                        || !TextUtils.isEmpty(departurePinYin)) {
                    btnChange.startAnimation(animation);
                }
                break;
            case R.id.btnSearch:
                String uid=GlobalUtil.UID;
                // While GlobalUtil.UID is unset, a counter stored under "showthehomepolicy" gates
                // the search. With a stored 0, a tap shows the tip, stores 1 and returns; the next
                // tap stores 2 and returns. At 2, the UID is assigned and the search goes on
                // without storing. A negative count counts as 0, and a count of 5 or more skips
                // the tip and assigns the UID at once.
                if (uid==null||uid.length()<2) {

                    int anInt = PreferencesUtils.getInt("showthehomepolicy");
                    String uid1 = GlobalUtil.UID;
                    if ((uid1 == null || uid1.length() < 2) && anInt < 5) {
                        if (anInt == 2) {
                            GlobalUtil.UID = "202401a8-9168-88a8-9888-286888888888";
                        } else {
                            int i = (anInt < 0 ? 0 : anInt) + 1;
                            openhomeTip(layout_hometips);
                            PreferencesUtils.putIntImmediately("showthehomepolicy", i);
                            return;

                        }
                    }

                    GlobalUtil.UID = "202401a8-9168-88a8-9888-286888888888";
                }

                String departureCity = departureCityEtxt.getText().toString()
                        .trim();
                String arriveCity = arriveCityEtxt.getText().toString().trim();

                // The checks run in order: departure city, arrival city, then date; the first
                // empty one shows its toast and stops the search.
                if (TextUtils.isEmpty(departureCity)) {
                    showCenterToast(
                            act,
                            getResources().getString(R.string.departure_cannot_be_empty));
                    return;
                }
                if (TextUtils.isEmpty(arriveCity)) {
                    showCenterToast(act, getResources().getString(R.string.arrive_cannot_be_empty));
                    return;
                }

                if (departureDate == null) {
                    showCenterToast(
                            act,
                            getResources().getString(R.string.departure_date_cannot_be_empty));
                    return;
                }

                // Trips that touch "Hong Kong (Hung Hom)" need a day difference, from
                // DateUtil.getDateDiffDay against DateUtil.getChineseCalendar2, of at least 7, or
                // at least 3 when the other end is "Guangzhou". For example, with Guangzhou as one
                // end and a difference of 5, the check passes because 5 is not below 3.
                if (departureCity.equals("Hong Kong (Hung Hom)") || arriveCity.equals("Hong Kong (Hung Hom)")) {
                    Calendar chineseCalendar2 = DateUtil.getChineseCalendar2();
                    long dateDiffDay = DateUtil.getDateDiffDay(departureDate,chineseCalendar2);
                    if (!departureCity.equals("Guangzhou") && !arriveCity.equals("Guangzhou") ) {
                        if (dateDiffDay < 7) {
                            SystemUtils.showConfirmAlertDialog(act,  getResources().getString(R.string.tickets_for_HK));
                            return;
                        }
                    } else {
                        if (dateDiffDay < 3) {
                            SystemUtils.showConfirmAlertDialog(act,  getResources().getString(R.string.tickets_for_GuangZhou));
                            return;
                        }
                    }
                }

                DbManager manager = null;
                try {
                    manager = MyApplication.instance.getDbManagerInstance();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                try {
                    List<SearchHistroy> histroyDBList = manager.findAll(SearchHistroy.class);
                    SearchHistroy histroy = new SearchHistroy(arriveCityName,
                            arriveCity,
                            depatureCityName,
                            departureCity,
                            arriveShortName,
                            depatureShortName);

                    // When the database has rows, histroyDatas becomes that list in database
                    // order. A row counts as a duplicate if both pinyin texts match. For example,
                    // with five rows A to E and a new pair F, the first row A is deleted from the
                    // database and from index 0, F is saved and appended, and reversing gives F,
                    // E, D, C, B.
                    if (!SystemUtils.isListNullOrEmpty(histroyDBList)) {
                        histroyDatas = histroyDBList;
                        boolean exists = false;
                        for (int i = 0; i < histroyDBList.size(); i++) {
                            String arriveCityPinYin = histroyDBList.get(i).getArriveCityPinYin();
                            String departureCityPinYin = histroyDBList.get(i).getDepartureCityPinYin();
                            if (arriveCity.equals(arriveCityPinYin) && departureCity.equals(departureCityPinYin)) {
                                exists = true;
                                break;
                            }
                        }
                        // 只保存不重复的记录，最多保留5条
                        if (!exists) {
                            if (histroyDBList.size() >= 5) {
                                SearchHistroy histroyFirst = manager.findFirst(SearchHistroy.class);
                                manager.deleteById(SearchHistroy.class, histroyFirst.getId());
                                histroyDatas.remove(0);
                            }

                            manager.save(histroy);
                            histroyDatas.add(histroy);
                        }
                        Collections.reverse(histroyDatas);
                        adapter = new SearchHistoryAdapter(act, histroyDatas);
                        listView.setAdapter(adapter);
                    } else {
                        manager.save(histroy);
                        Collections.reverse(histroyDatas);
                        histroyDatas.add(histroy);
                        adapter.notifyDataSetChanged();
                    }
                } catch (DbException e) {
                    Logger.logDebug(TAG, "查找搜索火车数据库 findAll SearchHistroy error: " + e.getMessage());
                    e.printStackTrace();
                }
                // Cities are built from the stored names plus the trimmed input text. The date
                // travels separately through setObj2, because the Bundle carries only the two
                // cities.
                City depatureCity = new City(depatureCityName, departureCity, depatureShortName);
                City arrCity = new City(arriveCityName, arriveCity, arriveShortName);
                bundle.putSerializable("depatureCityBean", depatureCity);
                bundle.putSerializable("arrCityBean", arrCity);
                MyApplication.instance.setObj2(departureDate);
                act.gotoPager(act, SelectTrainResultActivity.class, bundle);
                break;
            case R.id.rlShopCar:
                List<GoodsCarBean> list = null;
                try {
                    list = ((BaseActivity)getActivity()).findAllGoodsCarList();
                } catch (DbException e) {
                    e.printStackTrace();
                }
               // A non-empty cart resets the activity's success and failure counters and error
               // flag before commitOrder submits the cart rows.
               if (list.size() > 0) {
                    ((BaseActivity)getActivity()).successCount=0;
                    ((BaseActivity)getActivity()).failedCount=0;
                    ((BaseActivity)getActivity()).isError=false;
                    try {
                        ((BaseActivity)getActivity()).commitOrder(list, act);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The date shows as weekday, abbreviated month, day and year in US English. The dialog opens
     * on the date from DateUtil.getChineseCalendar.
     */
    private void initDatePaickDialog() {
        simpleDateFormat = new SimpleDateFormat("EEE, MMM.dd, yyyy", Locale.US);
        Calendar chineseCalendar = DateUtil.getChineseCalendar();
        datePickerDialog = new DatePickerDialog(act,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // 设置日期
                        Calendar calendar = Calendar.getInstance();
                        // DatePicker months start at zero, as Calendar months do, so they pass
                        // straight through; the other fields keep the current time of day from
                        // getInstance.
                        calendar.set(year, monthOfYear, dayOfMonth);
                        String format = simpleDateFormat.format(calendar
                                .getTime());
                        fromDateEtxt.setText(format);
                        departureDate = calendar;
                        // On the history path, the same 7/3 day rule as the search button applies.
                        // A rejected date still stays in the field and in departureDate, but
                        // navigation is skipped and the flag is cleared.
                        if (isHistoryItemClick) {//如果搜索火车时将日期选择点击取消则其标志位为false
                            String departCity = departureCityEtxt.getText().toString().trim();
                            String arrivalCity = arriveCityEtxt.getText().toString().trim();
                            if (departCity.equals("Hong Kong (Hung Hom)") || arrivalCity.equals("Hong Kong (Hung Hom)")) {
                                Calendar chineseCalendar2 = DateUtil.getChineseCalendar2();//根据目前实际情况设置7/3天才能选时间
                                long dateDiffDay = DateUtil.getDateDiffDay(departureDate,chineseCalendar2);
                                if (!departCity.equals("Guangzhou") && !arrivalCity.equals("Guangzhou")) {//没有广州，但有香港（红磡）
                                    if (dateDiffDay < 7) {
                                        SystemUtils.showConfirmAlertDialog(act,
                                                getResources().getString(R.string.tickets_for_HK));
                                        isHistoryItemClick = false;
                                        return;
                                    }
                                } else {
                                    if (dateDiffDay < 3) {
                                        SystemUtils.showConfirmAlertDialog(act,
                                                getResources().getString(R.string.tickets_for_GuangZhou));
                                        isHistoryItemClick = false;
                                        return;
                                    }
                                }
                            }
                            // The names are copied from histroyBundle so that a later swap or
                            // button search uses this row's cities, and the Bundle goes to the
                            // results screen unchanged.
                            MyApplication.instance.setObj2(departureDate);
                            City depatureCity = (City) histroyBundle.getSerializable("depatureCityBean");
                            City arriveCity = (City) histroyBundle.getSerializable("arrCityBean");
                            depatureCityName = depatureCity.getCityName();
                            depatureShortName = depatureCity.getShortName();
                            arriveCityName = arriveCity.getCityName();
                            arriveShortName = arriveCity.getShortName();
                            act.gotoPager(act, SelectTrainResultActivity.class, histroyBundle);
                        }
                        // Cleared after both a plain pick and a history search, so the next plain
                        // date pick does not navigate.
                        isHistoryItemClick = false;
                    }
                },
                chineseCalendar.get(Calendar.YEAR),
                chineseCalendar.get(Calendar.MONTH), chineseCalendar.get(Calendar.DAY_OF_MONTH));
        //////如果选日期弹框取消则其标记位置为false
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isHistoryItemClick = false;
                histroyBundle = null;
            }
        });
        DatePicker datePicker = datePickerDialog.getDatePicker();
        // The minimum date must be set before add, because add changes the same Calendar that
        // becomes the 360-day maximum.
        datePicker.setMinDate(chineseCalendar.getTimeInMillis());//之前日期不能选择
        chineseCalendar.add(Calendar.DATE, 360);
        datePicker.setMaxDate(chineseCalendar.getTimeInMillis());//最多可选360天后
    }


    @Override
    public void onAnimationEnd(Animation animation) {
        // Names and short names are swapped along with the visible text, keeping each field's
        // hidden data with its city.
        String shortName = arriveShortName;
        arriveShortName = depatureShortName;
        depatureShortName = shortName;

        String depatureCity = depatureCityName;
        depatureCityName = arriveCityName;
        arriveCityName = depatureCity;

        String arrivePinYin = arriveCityEtxt.getText().toString().trim();
        arriveCityEtxt.setText(departureCityEtxt.getText().toString().trim());
        departureCityEtxt.setText(arrivePinYin);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onResume() {
        // The cart row is hidden when the cart is empty; otherwise its badge shows the count of
        // cart rows.
        List<GoodsCarBean> list = null;
        try {
            list = ((BaseActivity)getActivity()).findAllGoodsCarList();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (list.size() <= 0) {
            rlShopCar.setVisibility(View.GONE);
        } else {
            rlShopCar.setVisibility(View.VISIBLE);
            tvShopCardNumber.setText(list.size()+"");
        }

        // The map is cleared right after it is read, so a city pick is applied only once, on the
        // first resume after the selection screen.
        if (MyApplication.instance.getCityHashMap() != null) {
            HashMap<String, Object> map = MyApplication.instance.getCityHashMap();
            MyApplication.instance.setCityHashMap(null);
            String cityPingYin = (String) map.get("cityPingYin");
            // Unboxes the flag SelectCityActivity stored, which decides whether the pick fills the
            // arrival or departure field.
            boolean isSelectArriCity = (Boolean) map.get("isSelectArriCity");

            if (isSelectArriCity) {
                arriveCityEtxt.setText(cityPingYin);
                arriveShortName = (String) map.get("cityShortName");
                arriveCityName = (String) map.get("cityName");
            } else {
                departureCityEtxt.setText(cityPingYin);
                depatureShortName = (String) map.get("cityShortName");
                depatureCityName = (String)map.get("cityName");
            }
        }
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        act = (HomeActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        if (myHandler != null) {
            // Drops pending messages and nulls the handler; the worker thread checks for null
            // before each send, so a late finish posts nothing.
            myHandler.removeCallbacksAndMessages(null);
            myHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Guards the footer row: with three rows, the footer is at position 3, which is not below
        // the size, so the tap is ignored.
        if (position >= histroyDatas.size())
            return;
        SearchHistroy histroy = histroyDatas.get(position);
        City depaCity = new City(
                histroy.getDepartureCityName(),
                histroy.getDepartureCityPinYin(),
                histroy.getDepatureShortName());
        City arriCity = new City(
                histroy.getArriveCityName(),
                histroy.getArriveCityPinYin(),
                histroy.getArriveShortName());
        // Rows without a short name stop here, before any field, flag or Bundle changes.
        if (histroy.getArriveShortName() == null || histroy.getArriveShortName().isEmpty() ){
            showCenterToast(act,"Error getting city, please re-select the city in the input box.");
            return;
        }
        if (histroy.getDepatureShortName() == null || histroy.getDepatureShortName().isEmpty() ){
            showCenterToast(act,"Error getting city, please re-select the city in the input box.");
            return;
        }
        histroyBundle = new Bundle();
        histroyBundle.putSerializable("depatureCityBean", depaCity);
        histroyBundle.putSerializable("arrCityBean", arriCity);
        departureCityEtxt.setText(histroy.getDepartureCityPinYin());
        arriveCityEtxt.setText(histroy.getArriveCityPinYin());
        // The flag is set before the picker opens, so onDateSet takes the history path and goes
        // straight to results.
        isHistoryItemClick = true;
        datePickerDialog.show();//历史记录的时间选择框，选定日期后跳转查询结果
    }

    /**
     * Delivers the worker thread's result on the main thread. The activity is held weakly, and
     * messages are dropped once it is gone or finishing.
     */
    private class MyHandler extends Handler {
        private WeakReference<Activity> weakReference;

        public MyHandler(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = weakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case HISTROY_FIND_SUCCESS:
                    // The adapter wraps the shared histroyDatas list itself, so later changes to
                    // that list appear after notifyDataSetChanged.
                    adapter = new SearchHistoryAdapter(act, histroyDatas);
                    listView.setAdapter(adapter);
                    break;
                case HISTROY_FIND_FAILED:
                    break;
            }
        }
    }
}

/*
 * Shows the user's bookings in a single ListView that switches between train orders and tour
 * orders, both kept in process-wide caches on MyApplication. Each cache is filled from the local
 * database the first time it is needed. After that, the cached orders are sent to the server for a
 * status check, at most once per ten seconds for trains and once per twenty seconds for tours.
 * Returned changes are written to both the database and the cached objects before the list is
 * redrawn. Train orders can also be imported by email: each parsed order is saved or updated
 * locally, new ones are appended to the cache, and the user is told how many were added. The host
 * HomeActivity, kept from onAttach, supplies the context for every view step and forwards its "pay
 * all" and "delete selected" commands here.
 */
package com.torlavik.cht.chttrains.fragments;

import Utils.DateTimeUtils;
import Utils.Logger;
import Utils.OrderStatusMapper;
import Utils.ServerUrls;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import chat.helpers.ChatHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.activity.HomeActivity;
import com.torlavik.cht.chttrains.activity.OrderDetailActivity;
import com.torlavik.cht.chttrains.adapter.MyBookingsLvAdapter;
import com.torlavik.cht.chttrains.adapter.MyBookingsTourAdapter;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseFragment;
import com.torlavik.cht.chttrains.callback.YHttpCallback;
import com.torlavik.cht.chttrains.model.Order;
import com.torlavik.cht.chttrains.model.OrderContent;
import com.torlavik.cht.chttrains.model.TourOrder;
import com.torlavik.cht.chttrains.model.TrainLoadOrderModel;
import com.torlavik.cht.chttrains.model.TrainOrderDataModel;
import com.torlavik.cht.chttrains.utils.DateUtil;
import com.torlavik.cht.chttrains.utils.GlobalUtil;
import com.torlavik.cht.chttrains.utils.OrderUtils;
import com.torlavik.cht.chttrains.utils.SystemUtils;
import com.torlavik.cht.chttrains.utils.TourOrderUtils;
import com.torlavik.cht.chttrains.utils.UtilRequest;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * Pull-down refresh, row taps and the host's pay-all and delete-selected commands all go to the
 * adapter or cache of whichever list isTourOrderList currently selects.
 */
public class MyBookingsFragment extends BaseFragment implements OnRefreshListener, AdapterView.OnItemClickListener, HomeActivity.PayAllOrderListener, HomeActivity.DelSelOrderListener {
    private static final String TAG = MyBookingsFragment.class.getSimpleName();
    /**
     * Progress dialog built hidden in initView, shown when an email import starts, hidden again
     * when that request answers, and dismissed in onDestroyView.
     */
    private SweetAlertDialog dialog;
    /**
     * Host activity cast in onAttach; it supplies the context for colors, dialogs, adapters and
     * navigation.
     */
    private HomeActivity act;
    /**
     * Train-order adapter; it is rebuilt each time the train list is shown, so the pay and delete
     * commands always reach the newest one.
     */
    private MyBookingsLvAdapter adapter;
    private ListView listView;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Email import panel; it is shown by tapping the row after the last train order and hidden by
     * the cancel button or 500 ms after a load starts.
     */
    private LinearLayout layout_load_tips;
    private EditText loadOrderEmailTxt;
    private Button cancelLoadBtn, sureLoadBtn;
    private TextView tvTourOrderList, tvTainOrderList;
    private long anotherTime = 0L;
    /**
     * Chooses the shown list, and therefore which cache and adapter handle taps, refresh, pay and
     * delete; false by default, so train orders come first.
     */
    private Boolean isTourOrderList = false;
    /**
     * Tour-order adapter; tour status updates change its cached objects in place and then call
     * notifyDataSetChanged on it.
     */
    private MyBookingsTourAdapter adaptertour;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mybookings;
    }

    @Override
    protected void initView(View rootView) {
        // Every lookup below reads from the inflated root, so initView must run after inflation
        // and after onAttach has set act.
        listView = (ListView) rootView.findViewById(R.id.mylistview);
        // Created with act and hidden at once, so later code only needs show, hide or dismiss on
        // the same dialog.
        dialog = SystemUtils.showSweetDialogProgress(act);
        dialog.hide();
        smartRefreshLayout = rootView.findViewById(R.id.smart_refresh_layout);
        // Only pull-down refresh is used; there is no paging of orders.
        smartRefreshLayout.setEnableLoadMore(false);
        layout_load_tips = (LinearLayout) rootView.findViewById(R.id.layout_text_order_load_tips);//邮箱加载订单提示布局
        loadOrderEmailTxt = (EditText) rootView.findViewById(R.id.loadOrderEmailTxt);//邮箱加载订单
        cancelLoadBtn = (Button) rootView.findViewById(R.id.CancelLoadBtn);//取消
        sureLoadBtn = (Button) rootView.findViewById(R.id.SureLoadBtn);//加载
        // Checks the typed email before any request: empty text shows a toast, a malformed address
        // shows an alert, and both return without showing the progress dialog.
        sureLoadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = loadOrderEmailTxt.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    showCenterToast(act, getResources().getString(R.string.email_error));
                    return;
                }
                if (!SystemUtils.validateEmail(s)) {
                    SystemUtils.showConfirmAlertDialogNormal(act, getResources().getString(R.string.email_format_error));
                    return;
                }
                // The dialog is shown before the request so the user sees progress until
                // onResponse or onFail hides it.
                dialog.show();
                try {
                    // getLoadOrders declares DbException; catching it here closes the progress
                    // dialog and reports a load error instead of leaving the spinner open.
                    getLoadOrders(smartRefreshLayout);//获取订单，这个方法里面才真正发送请求尝试加载订单
                } catch (DbException e) {
                    dialog.dismissWithAnimation();
                    SystemUtils.showConfirmAlertDialogNormal(act, getResources().getString(R.string.order_load_error));
                }
                // The panel closes 500 ms after the request starts, whatever its outcome, because
                // the request itself runs asynchronously.
                if (layout_load_tips != null && layout_load_tips.getVisibility() == View.VISIBLE) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            //关闭
                            layout_load_tips.setVisibility(View.GONE);
                        }
                    }, 500);
                }
            }
        });
        cancelLoadBtn.setOnClickListener(new View.OnClickListener() {//邮箱加载布局
            @Override
            public void onClick(View view) {
                if (layout_load_tips != null && layout_load_tips.getVisibility() == View.VISIBLE) {
                    //关闭
                    layout_load_tips.setVisibility(View.GONE);
                }
            }
        });

        tvTourOrderList = rootView.findViewById(R.id.tvTourOrderList);
        tvTainOrderList = rootView.findViewById(R.id.tvTainOrderList);
        // Switching to tours sets the flag first, so taps and host commands go to the tour adapter
        // even before its list is drawn 200 ms later.
        tvTourOrderList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTourOrderList = true;
                tvTourOrderList.setTextColor(ContextCompat.getColor(act, R.color.colorWhite));
                tvTainOrderList.setTextColor(ContextCompat.getColor(act, R.color.chtchat_grey));
                // The list load is posted 200 ms later on the main looper, so the tab colors
                // change before the list is rebuilt.
                new android.os.Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            public void run() {
                                //Tour orderlist
                                getTourOrders(smartRefreshLayout);
                            }
                        }, 200);

            }
        });
        // Switching back to trains clears the flag and reloads through getOrders, which may also
        // start a status check against the server.
        tvTainOrderList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTourOrderList = false;
                tvTainOrderList.setTextColor(ContextCompat.getColor(act, R.color.colorWhite));
                tvTourOrderList.setTextColor(ContextCompat.getColor(act, R.color.chtchat_grey));
                new android.os.Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            public void run() {
                                //Train orderlist
                                try {
                                    getOrders(smartRefreshLayout);
                                } catch (DbException e) {
                                    dialog.dismissWithAnimation();
                                    SystemUtils.showConfirmAlertDialogNormal(act, getResources().getString(R.string.order_load_error));
                                }
                            }
                        }, 200);
            }
        });
        // The flag is a field, so while the same fragment instance is reused, a rebuilt view
        // reopens on the tab chosen before.
        if (isTourOrderList == false) {
            tvTainOrderList.setTextColor(ContextCompat.getColor(act, R.color.colorWhite));
            tvTourOrderList.setTextColor(ContextCompat.getColor(act, R.color.chtchat_grey));
        } else {
            tvTainOrderList.setTextColor(ContextCompat.getColor(act, R.color.chtchat_grey));
            tvTourOrderList.setTextColor(ContextCompat.getColor(act, R.color.colorWhite));
        }
    }

    @Override
    protected void initDatas(View rootView) {

    }

    @Override
    protected void doViews() {
        // Registers this fragment with the refresh layout, the list and the host activity; the
        // activity is cast to HomeActivity for the pay-all and delete-selected hooks.
        smartRefreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        ((HomeActivity) getActivity()).setOnPayAllOrderListener(this);
        ((HomeActivity) getActivity()).setOnDelSelOrderListener(this);
    }

    //邮箱加载订单
    private void getLoadOrders(final RefreshLayout refreshLayout) throws DbException {
        // Reads the address again from the field rather than taking it from the click handler; it
        // is trimmed only when appended to the URL.
        String email = loadOrderEmailTxt.getText().toString();
        if (email == null) {
            dialog.dismissWithAnimation();
            return;
        }
        // GET request carrying the guest email and the global user id; the reply is expected to be
        // a JSON array of order records.
        String loadOrderUrl = ServerUrls.appBaseUrl + "api/trains/getcusorder?guestemail=";
        UtilRequest.getYHttpXml(loadOrderUrl + email.trim() + "&syschtTUID=" + GlobalUtil.UID + "&appkey=YOUR_APP_KEY", new YHttpCallback() {
            @Override
            public void onFail(final String errMsg) {
                // On failure the progress dialog is hidden and a load-error alert replaces it.
                dialog.hide();
                SystemUtils.showConfirmAlertDialogNormal(act, getResources().getString(R.string.order_load_error));
            }

            @Override
            public void onResponse(String response) {
                // 提示加载了多少个订单
                Integer count = 0;
                // A reply of two characters or fewer is skipped without parsing; for example, an
                // empty JSON array "[]" has length 2.
                if (!TextUtils.isEmpty(response) && response.length() > 2) {
                    Gson gson = new Gson();
                    List<TrainLoadOrderModel> orderlist = gson.fromJson(response, new TypeToken<List<TrainLoadOrderModel>>() {
                    }.getType());
                    if (orderlist != null && orderlist.size() > 0) {
                        try {
                            DbManager myDbManager = MyApplication.instance.getDbManagerInstance();
                            // One contact value is fetched once and reused for every imported
                            // order.
                            String contact = OrderUtils.getaContact();
                            for (int i = 0; i < orderlist.size(); i++) {
                                TrainLoadOrderModel r;
                                String fromCityEn;
                                String toCityEn;
                                String orderContent;
                                double price;
                                try {
                                    r = orderlist.get(i);
                                    // A price that is not numeric throws NumberFormatException,
                                    // which the catch below turns into skipping this order.
                                    price = Double.parseDouble(r.getCOLIPrice());
                                    // The departure field is split on '|'. Index 0 is the train
                                    // code, 3 and 4 are city names, 5 holds the departure time and
                                    // date, and 6 holds the arrival time. Six fields pass this
                                    // check but fail on index 6 and are skipped by the catch.
                                    String[] listfrom = r.getDepartureTime().split("\\|");
                                    if (listfrom.length <= 5) {
                                        continue;
                                    }

                                    fromCityEn = listfrom[4];
                                    toCityEn = listfrom[3];
                                    String stationTrainCode = listfrom[0];
                                    String[] start = listfrom[6].split(" ");
                                    String arriveTime = start[0];
                                    // The departure part is read as space-separated tokens "T D1
                                    // D2 D3": T becomes startTime and "D1 D2 D3" becomes
                                    // departureDate. Fewer than four tokens throw and skip the
                                    // order.
                                    String[] departuretime = listfrom[5].split(" ");
                                    String startTime = departuretime[0];
                                    String departureDate = departuretime[1] + " " + departuretime[2] + " " + departuretime[3];
                                    // Builds the order content as JSON text with unquoted keys;
                                    // departureCity takes index 3 and arrivalCity takes index 4,
                                    // both trimmed.
                                    orderContent = "{startTime:\"" + startTime + "\",arriveTime:\"" + arriveTime + "\",stationTrainCode:\""
                                            + stationTrainCode + "\",departureCity:\"" + toCityEn.trim() + "\",arrivalCity:\"" + fromCityEn.trim() +
                                            "\",departureDate:\"" + departureDate + "\"}";
                                } catch (Exception e2) {
                                    continue;
                                }
                                // The server status is mapped through OrderStatusMapper and stored
                                // as text, and the creation time comes from
                                // DateUtil.getChineseDate.
                                Order order = new Order(r.getOrderSN(), r.getCOLIID(), orderContent, OrderStatusMapper.map(r.getOrderstatus()).toString(), DateUtil.getChineseDate(), String.valueOf(0),
                                        "{}", contact, "0", "0", price, "", toCityEn, fromCityEn);
                                // The existing local id, if any, is set on the order so
                                // saveOrUpdate can match a stored row by id; a result below 1 is
                                // treated as a new order.
                                Integer isOrderExist = OrderUtils.isExist(r.getOrderSN().toString());
                                order.setId(isOrderExist);
                                myDbManager.saveOrUpdate(order);
                                if (isOrderExist < 1) {//说明本地数据库还不存在这个订单，才让这存在0的数字增加，最后提示加载了多少条订单
                                    count++;
                                    // Only new orders are appended to the shared cache. If the
                                    // cache was never filled, it is first loaded from the database
                                    // and the order is then added.
                                    if (MyApplication.orderListMain != null) {
                                        MyApplication.orderListMain.add(order);
                                    } else {
                                        MyApplication.orderListMain = OrderUtils.getAllOrders();
                                        MyApplication.orderListMain.add(order);
                                    }
                                }
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                            Logger.logDebug(TAG, "onResponse111: " + e.getMessage());
                        }
                        // Sorts newest first by create_time in the form yyyy-MM-dd HH:mm:ss. For
                        // example, an order created at 10:05 goes before one created at 09:40 the
                        // same day, because dt2.compareTo(dt1) reverses the natural order.
                        if (!SystemUtils.isListNullOrEmpty(MyApplication.orderListMain)) {
                            Collections.sort(MyApplication.orderListMain, new Comparator<Order>() {
                                public int compare(Order o1, Order o2) {
                                    try {
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        Date dt1 = sdf.parse(o1.getCreate_time());
                                        Date dt2 = sdf.parse(o2.getCreate_time());
                                        return dt2.compareTo(dt1);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    return 999;
                                }
                            });
                        }
                        // The train adapter is rebuilt over the whole shared cache, so imported
                        // orders appear alongside those already stored.
                        adapter = new MyBookingsLvAdapter(act, MyApplication.orderListMain);
                        listView.setAdapter(adapter);
                    }
                }
                // The dialog is hidden on every reply path, including empty or unparseable-length
                // replies.
                dialog.hide();
                //若订单载入成功
                if (count > 0) {
                    // For example, three newly stored orders fill the order_load_end format with
                    // 3; when every order already existed, no message is shown.
                    String msg = String.format(getResources().getString(R.string.order_load_end), count);
                    SystemUtils.showConfirmAlertDialogNormal(act, msg);
                }
                // Ends the pull-down animation on the layout passed in; here that is always the
                // fragment's own refresh layout.
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Pay-all from the host goes to the adapter of the visible list; if that list has not been
     * built yet, the command does nothing.
     */
    @Override
    public void onPayAllOrderClickListener() {
        if (isTourOrderList == true) {
            if (adaptertour != null) {
                adaptertour.payChooseOrder();
            }
        } else {
            if (adapter != null) {
                adapter.payChooseOrder();
            }
        }
    }

    /**
     * Delete-selected is routed the same way as pay-all: tour adapter on the tour tab, train
     * adapter otherwise, ignored when null.
     */
    @Override
    public void onDelSelOrderClickListener() {
        if (isTourOrderList == true) {
            if (adaptertour != null) {
                adaptertour.delChooseOrder();
            }
        } else {
            if (adapter != null) {
                adapter.delChooseOrder();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed before the view is torn down so it does not outlive the screen
        // it belongs to.
        dialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        // The host is cast to HomeActivity before super.onAttach, so any other host activity
        // throws ClassCastException here.
        act = (HomeActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        // Reloads the current tab on every resume; a DbException while reading train orders is
        // rethrown as a RuntimeException.
        if (isTourOrderList == false) {
            tvTainOrderList.setTextColor(ContextCompat.getColor(act, R.color.colorWhite));
            tvTourOrderList.setTextColor(ContextCompat.getColor(act, R.color.chtchat_grey));
            try {
                getOrders(smartRefreshLayout);
            } catch (DbException e) {
                throw new RuntimeException(e);
            }
        } else {
            tvTainOrderList.setTextColor(ContextCompat.getColor(act, R.color.chtchat_grey));
            tvTourOrderList.setTextColor(ContextCompat.getColor(act, R.color.colorWhite));
            getTourOrders(smartRefreshLayout);
        }
        super.onResume();
        // autoRefresh starts a pull-down refresh, which calls onRefresh and so getOrders a second
        // time; the ten-second gate in getOrders limits the server calls this can cause.
        smartRefreshLayout.autoRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // On the tour tab, the position one past the last cached order is ignored; any other row
        // opens the detail screen with its tour order id.
        if (isTourOrderList == true) {
            if (i == MyApplication.orderListTourMain.size()) {
                return;
            }
            Bundle b = new Bundle();
            b.putString("tourorderId", MyApplication.orderListTourMain.get(i).getOrderId());
            act.gotoPager(act, OrderDetailActivity.class, b);
        } else {
            // On the train tab, the row one past the last order opens the email import panel
            // instead of a detail screen.
            if (i == MyApplication.orderListMain.size()) {
                //邮箱加载订单
                openhomeTip(layout_load_tips);//开
                return;
            }
            // Train details are keyed by order number; tour details, above, by order id, both sent
            // to the same detail activity.
            String orderNo = MyApplication.orderListMain.get(i).getOrderNo();
            Bundle b = new Bundle();
            b.putString("orderNo", orderNo);//订单号
            act.gotoPager(act, OrderDetailActivity.class, b);
        }
    }

    // 下拉刷新
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        try {
            // Always goes through getOrders. On the tour tab that only rebuilds the tour adapter
            // from its cache, with no server status check.
            getOrders(refreshLayout);
        } catch (DbException e) {
            throw new RuntimeException(e);
        }
    }

    private void getOrders(final RefreshLayout refreshLayout) throws DbException {
        // Tour branch: fills the tour cache on first use, rebuilds its adapter and ends the
        // refresh at once, without contacting the server.
        if (isTourOrderList == true) {
            if (MyApplication.orderListTourMain == null) {
                MyApplication.orderListTourMain = TourOrderUtils.getAllOrders();
            }
            adaptertour = new MyBookingsTourAdapter(act, MyApplication.orderListTourMain);
            listView.setAdapter(adaptertour);
            refreshLayout.finishRefresh();
        } else {
            // Train branch: the cache is read from the database only while it is still null; later
            // calls reuse it and let the server update it.
            if (MyApplication.orderListMain == null) {
                MyApplication.orderListMain = OrderUtils.getAllOrders();
            }
            // The refresh is ended before the status check, so the spinner stops even while the
            // server request is still running.
            refreshLayout.finishRefresh();

            // The sync runs 100 ms later on the main looper, so the database updates and list
            // rebuilds all happen on the UI thread.
            new android.os.Handler(Looper.getMainLooper()).postDelayed(
                    new Runnable() {
                        public void run() {
                            // The default of 11 passes the gate when no sync has happened yet. For
                            // example, a sync 4 s ago gives gapseconds 4, so orderidlist stays
                            // empty and only the local sort branch runs.
                            long gapseconds = 11;
                            if (MyApplication.updatesign != null) {
                                long d1 = new Date().getTime();
                                long d2 = MyApplication.updatesign.getTime();
                                gapseconds = Math.abs(d1 - d2) / 1000;
                            }
                            String orderidlist = "";
                            if (gapseconds > 10) {
                                try {
                                    DbManager myDbManager = MyApplication.instance.getDbManagerInstance();
                                    // Each cached order contributes its id if its departure date
                                    // is recent enough, and has its city columns repaired if
                                    // fromCityEn is missing.
                                    for (int i = 0; i < MyApplication.orderListMain.size(); i++) {
                                        try {
                                            String orderContent = MyApplication.orderListMain.get(i).getOrderContent();
                                            org.json.JSONObject myr = new org.json.JSONObject(orderContent);
                                            String departureDate = myr.getString("departureDate");
                                            Date date = null;
                                            // Departure dates are parsed first as "EEE, MMM.dd,
                                            // yyyy" in US English, then without the weekday; if
                                            // both fail, the catch below skips only this order's
                                            // id.
                                            DateFormat f = new SimpleDateFormat("EEE, MMM.dd, yyyy", Locale.US);
                                            try {
                                                date = f.parse(departureDate);
                                            } catch (ParseException e) {
                                                // fall back to the format without weekday
                                                f = new SimpleDateFormat("MMM.dd, yyyy", Locale.US);
                                                date = f.parse(departureDate);
                                            }
                                            Calendar c = Calendar.getInstance();
                                            c.setTime(date);
                                            Date day = new Date();
                                            Calendar calendar = Calendar.getInstance();
                                            calendar.setTime(day);
                                            // Only orders whose day difference from today, as
                                            // DateUtil.getDateDiffDay computes it, is above -8 are
                                            // added to the status request.
                                            long days = DateUtil.getDateDiffDay(c, calendar);
                                            if (days > -8) {
                                                // Ids are joined with a trailing comma that is
                                                // trimmed after the loop; for example, ids 12 and 34
                                                // give "12,34," and then "12,34".
                                                orderidlist = orderidlist + MyApplication.orderListMain.get(i).getOrderId() + ",";
                                            }
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                            Logger.logDebug(TAG, "updateorderlistcity: " + e2.getMessage());
                                        }
                                        //update from to City
                                        String fromO = MyApplication.orderListMain.get(i).getfromCityEn();
                                        // An empty fromCityEn, or the literal text "null",
                                        // triggers a repair from the JSON stored in the order's
                                        // contact field.
                                        if (TextUtils.isEmpty(fromO) || fromO.equals("null")) {
                                            try {
                                                String content = MyApplication.orderListMain.get(i).getContact();
                                                org.json.JSONObject myr = new org.json.JSONObject(content);
                                                String departureCity = myr.getString("departureCity");
                                                String arrivalCity = myr.getString("arrivalCity");
                                                departureCity = TextUtils.isEmpty(departureCity) ||
                                                        departureCity.equals("null") ? "" : departureCity;
                                                arrivalCity = TextUtils.isEmpty(arrivalCity) ||
                                                        arrivalCity.equals("null") ? "" : arrivalCity;
                                                // The row is written only when at least one city is
                                                // known, and a missing city is stored as an empty
                                                // string. Only the database row changes here; the
                                                // cached Order keeps its old fields.
                                                if (!TextUtils.isEmpty(arrivalCity) ||
                                                        !TextUtils.isEmpty(departureCity)) {
                                                    WhereBuilder b = WhereBuilder.b("orderId", "=", MyApplication.orderListMain.get(i).getOrderId());
                                                    KeyValue one = new KeyValue("fromCityEn", departureCity);
                                                    KeyValue two = new KeyValue("toCityEn", arrivalCity);
                                                    myDbManager.update(Order.class, b, one, two);
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Logger.logDebug(TAG, "updateorderlistcity: " + e.getMessage());
                                            }
                                        }

                                        Logger.logDebug(TAG, "getOrders: " + MyApplication.orderListMain.get(i).getOrderId() + "---"
                                                + MyApplication.orderListMain.get(i).getOrderNo() + "---" + MyApplication.orderListMain.get(i).getPassengerNum() + MyApplication.orderListMain.get(i).getCreate_time());
                                    }
                                    if (orderidlist.endsWith(",")) {
                                        orderidlist = orderidlist.substring(0, orderidlist.length() - 1);
                                    }
                                    // The ten-second window starts only after the scan finishes. A
                                    // DbException from getting the database manager escapes as a
                                    // RuntimeException.
                                    MyApplication.updatesign = new Date();
                                } catch (DbException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                            // The id list must be longer than five characters to be sent; for
                            // example, "12,34" has length 5, so the cached list is only sorted and
                            // shown.
                            if (orderidlist.length() > 5) {
                                String orderlistUrlstatus = ServerUrls.appBaseUrl + "api/trains/getorderstatus?oidlist=";
                                // Status request with the comma-separated ids, the global user id
                                // and English as the language; the reply updates the cache in
                                // place.
                                UtilRequest.getYHttpXml(orderlistUrlstatus + orderidlist + "&syschtTUID=" + GlobalUtil.UID + "&lgc=en", new YHttpCallback() {
                                    @Override
                                    public void onFail(final String errMsg) {
                                        Logger.logDebug(TAG, "onFail: " + errMsg);
                                        // A failed status request shows the cached orders from
                                        // MyApplication.orderListMain with their stored status.
                                        if (!SystemUtils.isListNullOrEmpty(MyApplication.orderListMain)) {
                                            adapter = new MyBookingsLvAdapter(act, MyApplication.orderListMain);
                                        } else {
                                            adapter = new MyBookingsLvAdapter(act, new ArrayList<Order>());
                                        }
                                        listView.setAdapter(adapter);
                                        refreshLayout.finishRefresh();
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        // An empty reply, or a reply that is just two quote
                                        // characters, counts as no update, and the cache is shown
                                        // unchanged.
                                        if (!TextUtils.isEmpty(response) && !response.equals("\"\"")) {
                                            Gson gson = new Gson();
                                            // A null parse result falls through to the empty-list
                                            // branch below, which shows no orders even if the
                                            // cache holds some.
                                            TrainOrderDataModel orderDataModel = gson.fromJson(response, TrainOrderDataModel.class);
                                            if (orderDataModel != null) {
                                                List<TrainOrderDataModel.TrainorderdataBean> orderBeans = orderDataModel.getTrainorderdata();
                                                if (orderBeans != null && orderBeans.size() > 0) {
                                                    DbManager myDbManager;
                                                    for (int i = 0; i < orderBeans.size(); i++) {
                                                        try {
                                                            // Each returned record is matched to the first
                                                            // cached order with the same orderId; records with
                                                            // no match change nothing.
                                                            myDbManager = MyApplication.instance.getDbManagerInstance();
                                                            TrainOrderDataModel.TrainorderdataBean bean = orderBeans.get(i);
                                                            for (int i2 = 0; i2 < MyApplication.orderListMain.size(); i2++) {
                                                                if (MyApplication.orderListMain.get(i2).getOrderId().equals(bean.getOrderid())) {
                                                                    OrderContent orderContent = new Gson().fromJson(MyApplication.orderListMain.get(i2).getOrderContent(), OrderContent.class);
                                                                    String startTime = bean.getdepTimestr();
                                                                    String departureDate = "";
                                                                    try {
                                                                        // The server date is rewritten in the "EEE, MMM.dd,
                                                                        // yyyy" English form that the departure-date scan
                                                                        // parses first; if conversion fails, the raw server
                                                                        // text is stored.
                                                                        departureDate = new SimpleDateFormat("EEE, MMM.dd, yyyy", Locale.ENGLISH).format(DateTimeUtils.parseUsDateTime(bean.getDepDate()));
                                                                    } catch (Exception e) {
                                                                        departureDate = bean.getDepDate();
                                                                    }
                                                                    // The server start time is used unless it is null or
                                                                    // at most one character long; then the stored
                                                                    // startTime is kept.
                                                                    startTime = startTime == null || startTime.length() <= 1 ? orderContent.getStartTime() : startTime;
                                                                    WhereBuilder b = WhereBuilder.b("orderId", "=", bean.getOrderid());
                                                                    // The database row gets status, pick number and
                                                                    // rebuilt content. The cached order additionally
                                                                    // gets the e-ticket list and ticket gate, which are
                                                                    // not written to the database here.
                                                                    KeyValue one = new KeyValue("payStatus", "" + bean.getOrderstatus());
                                                                    KeyValue two = new KeyValue("pickNo", bean.getPickno());
                                                                    // Rebuilt content has the same shape as imported
                                                                    // content, plus a seatType key, and city names come
                                                                    // straight from the server record.
                                                                    String orderContent2 = "{startTime:\"" + startTime + "\",arriveTime:\"" + bean.getArrivalTime() + "\",stationTrainCode:\""
                                                                            + bean.getTrainName() + "\",departureCity:\"" + bean.getDepCity().trim() + "\",arrivalCity:\"" + bean.getArrCity().trim() +
                                                                            "\",seatType:\"" + bean.getSeatType() + "\",departureDate:\"" + departureDate + "\"}";
                                                                    KeyValue three = new KeyValue("orderContent", orderContent2);
                                                                    myDbManager.update(Order.class, b, one, two, three);
                                                                    MyApplication.orderListMain.get(i2).setPayStatus("" + bean.getOrderstatus());
                                                                    MyApplication.orderListMain.get(i2).setPickNo(bean.getPickno());
                                                                    MyApplication.orderListMain.get(i2).seteTicketInfoList(bean.getETicketList());
                                                                    MyApplication.orderListMain.get(i2).setTicketgate(bean.getTicketgate());
                                                                    MyApplication.orderListMain.get(i2).setOrderContent(orderContent2);
                                                                    break;
                                                                }
                                                            }
                                                        } catch (Exception e2) {
                                                            Logger.logDebug(TAG, "onResponse: onRefresh " + e2.getMessage());
                                                        }
                                                    }
                                                }
                                                // Updated orders are re-sorted newest first by
                                                // create_time before the adapter is rebuilt over the
                                                // cache.
                                                if (!SystemUtils.isListNullOrEmpty(MyApplication.orderListMain)) {
                                                    Collections.sort(MyApplication.orderListMain, new Comparator<Order>() {
                                                        public int compare(Order o1, Order o2) {
                                                            try {
                                                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                                Date dt1 = sdf.parse(o1.getCreate_time());
                                                                Date dt2 = sdf.parse(o2.getCreate_time());
                                                                return dt2.compareTo(dt1);
                                                            } catch (ParseException e) {
                                                                e.printStackTrace();
                                                            }
                                                            return 999;
                                                        }
                                                    });
                                                }
                                                adapter = new MyBookingsLvAdapter(act, MyApplication.orderListMain);
                                                listView.setAdapter(adapter);
                                                refreshLayout.finishRefresh();
                                            } else {
                                                adapter = new MyBookingsLvAdapter(act, new ArrayList<Order>());
                                                listView.setAdapter(adapter);
                                                refreshLayout.finishRefresh();
                                            }
                                        } else {
                                            if (!SystemUtils.isListNullOrEmpty(MyApplication.orderListMain)) {
                                                adapter = new MyBookingsLvAdapter(act, MyApplication.orderListMain);
                                            } else {
                                                adapter = new MyBookingsLvAdapter(act, new ArrayList<Order>());
                                            }
                                            listView.setAdapter(adapter);
                                            refreshLayout.finishRefresh();
                                        }
                                    }
                                });
                            } else {
                                // No request is made: the cached orders are sorted newest first
                                // and shown, or an empty list is shown when the cache is empty.
                                if (!SystemUtils.isListNullOrEmpty(MyApplication.orderListMain)) {
                                    Collections.sort(MyApplication.orderListMain, new Comparator<Order>() {
                                        public int compare(Order o1, Order o2) {
                                            try {
                                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                Date dt1 = sdf.parse(o1.getCreate_time());
                                                Date dt2 = sdf.parse(o2.getCreate_time());
                                                return dt2.compareTo(dt1);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            return 999;
                                        }
                                    });
                                    adapter = new MyBookingsLvAdapter(act, MyApplication.orderListMain);
                                } else {
                                    adapter = new MyBookingsLvAdapter(act, new ArrayList<Order>());
                                }
                                listView.setAdapter(adapter);
                                refreshLayout.finishRefresh();
                            }
                        }
                    }, 100);
        }
    }

    /**
     * The cache is read from the database only when it is first filled; the adapter is built on
     * it each time, as in the train branch.
     */
    private void getTourOrders(final RefreshLayout refreshLayout) {
        // A DbException while reading tour orders is caught here, and the cache is left as it was.
        if (MyApplication.orderListTourMain == null) {
            try {
                MyApplication.orderListTourMain = TourOrderUtils.getAllOrders();
            } catch (DbException e) {
            }
        }
        // The tour list is drawn from the cache at once; any later status change edits these same
        // objects and then notifies the adapter.
        adaptertour = new MyBookingsTourAdapter(act, MyApplication.orderListTourMain);
        listView.setAdapter(adaptertour);
        refreshLayout.finishRefresh();
        // Twenty-second gate: for example, a check 15 s ago leaves isnewday false and nothing is
        // requested. Unlike the train sync, the timestamp is set before the request is built.
        boolean isnewday = true;
        if (MyApplication.updatesigntour != null) {
            long d1 = new Date().getTime();
            long d2 = MyApplication.updatesigntour.getTime();
            long gapseconds = Math.abs(d1 - d2) / 1000;
            if (gapseconds > 20) {
                isnewday = true;
            } else {
                isnewday = false;
            }
        } else {
            isnewday = true;//第一次的情况
        }

        if (isnewday) {
            MyApplication.updatesigntour = new Date();
            new android.os.Handler(Looper.getMainLooper()).postDelayed(
                    new Runnable() {
                        public void run() {
                            //update
                            String idlist = "";
                            for (int i = 0; i < MyApplication.orderListTourMain.size(); i++) {
                                TourOrder myo = MyApplication.orderListTourMain.get(i);
                                long timegap = 0;
                                // Only orders with a positive departure timestamp are checked, and
                                // only if they departed at most five days ago (432000 seconds).
                                // Future departures give a negative timegap, so they are included
                                // too.
                                if (myo.getDeparturedate() > 0) {
                                    timegap = (System.currentTimeMillis() - myo.getDeparturedate()) / 1000;
                                    // departed at most 5 days ago
                                    if (timegap <= (60 * 60 * 24 * 5)) {
                                        // set id list
                                        if (idlist.length() < 1) {
                                            idlist = idlist + myo.getOrderId();
                                        } else {
                                            idlist = idlist + "," + myo.getOrderId();
                                        }
                                    }
                                }

                            }
                            // With nothing to check, the progress dialog is closed and no request
                            // is sent.
                            if (idlist.isEmpty()) {
                                dialog.dismissWithAnimation();
                            } else {
                                // The POST body names the action, the comma-separated tour order
                                // ids, the client type and the global user id.
                                JSONObject myJson = new JSONObject();
                                try {
                                    myJson.put("tour", "getstatus");
                                    myJson.put("tourorderidlist", idlist);
                                    myJson.put("indentity", "android");
                                    myJson.put("syschtTUID", GlobalUtil.UID);
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                                UtilRequest.postYHttpJson(ChatHelper.buildUrl("gettourstatus/"), myJson.toString(), new YHttpCallback() {
                                    @Override
                                    public void onFail(final String errMsg) {
                                        // A failed request only shows a long toast with the error;
                                        // the list keeps its cached values.
                                        Toast.makeText(act, "Something went wrong:If possible, please provide us with feedback by opening the chat window to contact us so we can quickly fix it. Thank you very much." + errMsg, Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        // A reply containing the denial text is reported as a
                                        // login problem. Otherwise it is parsed as an array only
                                        // when longer than four characters.
                                        if (response.length() > 0) {
                                            if (response.contains("Permission denined")) {
                                                Toast.makeText(act, "There is a problem with logging in, please try again later. Or contact us via email, WhatsApp, or WeChat to check the problem. Thank you very much!".concat(""), Toast.LENGTH_LONG).show();
                                            } else {
                                                try {
                                                    boolean shouldupdate = false;
                                                    // update the list with status and voucher
                                                    if (response.length() > 4) {
                                                        try {
                                                            // Each element may carry id, state and note.
                                                            // Elements without id or state are skipped; a note
                                                            // is used only when present.
                                                            JSONArray myarray = new JSONArray(response);
                                                            for (int i = 0; i < myarray.length(); i++) {
                                                                JSONObject jo = myarray.getJSONObject(i);
                                                                if (jo.has("id")) {
                                                                    // update
                                                                    Integer oid = jo.getInt("id");
                                                                    if (jo.has("state")) {
                                                                        // updatestatus
                                                                        String status = jo.getString("state");
                                                                        String voucher = "";
                                                                        if (jo.has("note")) {
                                                                            voucher = jo.getString("note");
                                                                        }
                                                                        // db
                                                                        for (int j = 0; j < MyApplication.orderListTourMain.size(); j++) {
                                                                            TourOrder mytourO = MyApplication.orderListTourMain.get(j);
                                                                            // Server ids are compared with the server's order id
                                                                            // that the order was saved under.
                                                                            if (Objects.equals(mytourO.getOrderId(), String.valueOf(oid))) {
                                                                                // A state equal to the cached one is blanked, so
                                                                                // only real changes are written to the cache and the
                                                                                // database.
                                                                                if (Objects.equals(mytourO.getPayStatus(), status)) {
                                                                                    status = "";
                                                                                }

                                                                                if (status.isEmpty() == false) {
                                                                                    mytourO.setPayStatus(status);
                                                                                    TourOrderUtils.updatePayStatus(oid, status);
                                                                                    shouldupdate = (shouldupdate == true) ? shouldupdate : true;
                                                                                }
                                                                                // A non-empty note replaces the order content both
                                                                                // in the cache and in the database.
                                                                                if (voucher.isEmpty() == false) {
                                                                                    mytourO.setOrderContent(voucher);
                                                                                    TourOrderUtils.updateOrderContent(oid, voucher);
                                                                                    shouldupdate = (shouldupdate == true) ? shouldupdate : true;
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }

                                                            }
                                                        } catch (JSONException e) {

                                                            // A parse error is rethrown and caught by the outer
                                                            // handler, which reports it in a toast.
                                                            throw new JSONException(e.getMessage());
                                                        }
                                                        // The adapter is notified only when at least one
                                                        // order actually changed, so unchanged replies do
                                                        // not redraw the list.
                                                        if (shouldupdate) {
                                                            adaptertour.notifyDataSetChanged();
                                                            refreshLayout.finishRefresh();
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    Toast.makeText(act, "Something went wrong:If possible, please provide us with feedback by opening the chat window to contact us so we can quickly fix it. Thank you very much." + e.getMessage(), Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }, 100);
        }

    }


    /**
     * Makes the given view visible and plays the dialog enter animation on it; the listener's
     * callbacks do nothing.
     */
    private void openhomeTip(final View v) {
        v.setVisibility(View.VISIBLE);
        Animation myAni = AnimationUtils.loadAnimation(act, R.anim.dialog_enter_anim);
        myAni.setAnimationListener(new Animation.AnimationListener() {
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
        v.startAnimation(myAni);
    }
}

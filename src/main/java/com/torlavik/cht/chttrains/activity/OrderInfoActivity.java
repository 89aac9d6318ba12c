/*
 * Shows the booking form for one chosen train and seat class, prices it, and turns it into a cart
 * item that is saved to the local database or committed as an order. initDatas reads the train,
 * both cities and the price from the launching Intent, and the departure Calendar from
 * MyApplication's obj2. onResume picks up what the selection screens leave behind (passengers in
 * obj3, contact in obj4, the unavailable-seat choice in obj8, the collection index in
 * preferences), redraws the passenger rows and reprices through setPriceText. Book and Add to cart
 * check the same inputs and build a GoodsCarBean from the train data, the visible price texts and
 * stored hotel and address values. activityInCount and isAddCartFinish record that an item was
 * already saved, so later presses commit the cart or close the booking screens instead of saving a
 * second item.
 */
package com.torlavik.cht.chttrains.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseActivity;
import com.torlavik.cht.chttrains.config.IConfig;
import com.torlavik.cht.chttrains.model.City;
import com.torlavik.cht.chttrains.model.Contact;
import com.torlavik.cht.chttrains.model.GoodsCarBean;
import com.torlavik.cht.chttrains.model.Passenger;
import com.torlavik.cht.chttrains.model.QueryLeftNewDTO;
import com.torlavik.cht.chttrains.model.TrainInfoM;
import com.torlavik.cht.chttrains.model.TrainPrice;
import com.torlavik.cht.chttrains.utils.GlobalUtil;
import com.torlavik.cht.chttrains.utils.PinyinUtils;
import com.torlavik.cht.chttrains.utils.PreferencesUtils;
import com.torlavik.cht.chttrains.utils.StringUtils;
import com.torlavik.cht.chttrains.utils.SystemUtils;
import com.torlavik.cht.chttrains.utils.TypeConvertorUtil;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements View.OnClickListener itself: doViews registers this one instance on nine views, and
 * onClick tells them apart by view id.
 */
public class OrderInfoActivity extends BaseActivity implements View.OnClickListener {
    //日志
    private static final String TAG = "OrderInfoActivity";

    //上下文
    private OrderInfoActivity act;

    //对象
    private TrainInfoM trainInfoM;
    /**
     * Arrival city from the Intent. Its pinyin and name are used when the train data has no short
     * name or station name, and its pinyin is stored in each cart item.
     */
    private City arriveCityBean;
    //出发地
    private City depatureCityBean;
    //价格
    private TrainPrice trainPrice;
    //乘车人信息
    private List<Passenger> list;
    //联系人信息
    private Contact contact;
    /**
     * Train number string read from the extra "trainsNumSelf" and copied unchanged into each
     * GoodsCarBean.
     */
    private String ticketNumsSelf;

    //出发时间
    private Calendar departureDate;
    //主页头部按钮 按钮
    @ViewInject(R.id.ib_back)
    private ImageView ivBack;
    @ViewInject(R.id.ivShopping)
    private ImageView ivShopping;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.tvShopCardNumber)
    private TextView tvShopCardNumber;
    @ViewInject(R.id.tvDepartCity)
    private TextView tvDepartCity;
    @ViewInject(R.id.tvArriveCity)
    private TextView tvArriveCity;
    //车辆信息布局
    @ViewInject(R.id.tvTDCostHours)
    private TextView tvTDCostHours;
    @ViewInject(R.id.tvTDArriveTime)
    private TextView tvTDArriveTime;
    @ViewInject(R.id.tvTDDepatureCityCn)
    private TextView tvTDDepatureCityCn;
    @ViewInject(R.id.tvTDDepatureTime)
    private TextView tvTDDepatureTime;
    @ViewInject(R.id.tvTDArriveCityCn)
    private TextView tvTDArriveCityCn;
    /*旅客乘车信息*/
    //界面底部提示 提示为选择
    @ViewInject(R.id.tvOICollected)
    private TextView tvOICollected;
    @ViewInject(R.id.tvUnavailable)
    private TextView tvUnavailable;
    @ViewInject(R.id.tv_total_price)
    private TextView tvTotalPrice;
    //布局
    @ViewInject(R.id.rlShopCar)
    private RelativeLayout rlShopCar;
    @ViewInject(R.id.layout_add_passenger)
    private RelativeLayout layoutAddPassenger;
    @ViewInject(R.id.layout_add_contact)
    private RelativeLayout layoutAddContact;
    @ViewInject(R.id.layout_ticket_collection)
    private RelativeLayout layoutTicketCollection;
    @ViewInject(R.id.layout_ticket_unavailable)
    private RelativeLayout layoutTicketUnavailable;
    //票价 等级
    @ViewInject(R.id.tvOITicketPrice)
    private TextView tvOITicketPrice;
    @ViewInject(R.id.tvOITicketType)
    private TextView tvOITicketType;
    @ViewInject(R.id.tvOIServiceFee)
    private TextView tvOIServiceFee;
    @ViewInject(R.id.tvOIDeliverFee)
    private TextView tvOIDeliverFee;
    //乘车人信息
    @ViewInject(R.id.layout_passenger)
    private LinearLayout layoutPassenger;
    //联系人信息
    @ViewInject(R.id.layout_contact)
    private LinearLayout layoutContact;
    @ViewInject(R.id.tvOIContactName)
    private TextView tvOIContactName;
    @ViewInject(R.id.tvOIContactPassport)
    private TextView tvOIContactPassport;
    @ViewInject(R.id.tvOIDepartDate)
    private TextView tvOIDepartDate;
    @ViewInject(R.id.tv_train_booking_policy)
    private TextView tvTrainBookingPolicy;
    @ViewInject(R.id.btnAddCart)
    private Button btnAddCart;
    @ViewInject(R.id.btn_book)
    private Button btnBook;
    //用户确认信息
    @ViewInject(R.id.check_policy_box)
    private CheckBox checkPolicyBox;
    /**
     * Set to 1 by saveGoodsCard after an item is saved. While it is 0, Book builds a new
     * GoodsCarBean; after that, Book commits the whole cart instead.
     */
    private int activityInCount = 0;
    //初始 车票价格
    private double totalForeignPrice = 0.00;
    /**
     * Both totals are rewritten by setPriceText and rounded to whole units, then passed as strings
     * into each GoodsCarBean. The yuan total is the dollar total times GlobalUtil.USDRate.
     */
    private double totalChinaPrice = 0.00;
    //订单编号
    private List<String> orderNoList = new ArrayList<>();
    private List<String> orderIdList = new ArrayList<>();
    /**
     * Unavailable-seat selection handed over through obj8. An empty or null value is stored in the
     * cart item as "-1".
     */
    private String allSelVal;
    private static SweetAlertDialog dialog;
    //判断添加购物车是否完成
    private boolean isAddCartFinish = false;
    //乘车人是否全为儿童（儿童不能单独预订车票）
    private boolean isonlyChild = false;

    /**
     * 初始化数据
     */
    @Override
    protected void initDatas() {
        // The train, both cities and the price arrive as Serializable extras. setHeadeDatas reads
        // the city beans as fallbacks, so they are read before it runs.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            trainInfoM = (TrainInfoM) bundle.getSerializable("trainInfoM");
            arriveCityBean = (City) bundle.getSerializable("arriveCityBean");
            depatureCityBean = (City) bundle.getSerializable("depatureCityBean");
            trainPrice = (TrainPrice) bundle.getSerializable("trainPrice");
            // Expects trainPrice to be present whenever extras exist. The seat type shown here is
            // read back from this view when the cart item is built.
            tvOITicketType.setText(trainPrice.getSeatType());
            ticketNumsSelf = bundle.getString("trainsNumSelf");
            // The header, title and duration all come from the same DTO nested in trainInfoM.
            QueryLeftNewDTO dto = trainInfoM.getQueryLeftNewDTO();
            tvOICollected.setText(getResources().getString(R.string.have_not_choose_yet));
            tvUnavailable.setText(getResources().getString(R.string.have_not_choose_yet));
            tvTitle.setText("Booking " + dto.getStation_train_code());
            setHeadeDatas(dto);
            // Resets the stored collection choice to -1, so onResume shows the not-chosen text
            // until the collection screen writes a new index.
            PreferencesUtils.putIntImmediately("TICKET_COLLECTION_CHOOSE", -1);
        }
        // The departure Calendar is handed over through obj2 and cleared once taken, so a later
        // resume does not read it again. The ticket collection branch in onClick puts it back
        // before leaving.
        if (MyApplication.instance.getObj2() != null) {
            departureDate = (Calendar) MyApplication.instance.getObj2();
            MyApplication.instance.setObj2(null);
        }
        try {
            // Uses short US weekday and month names, a two-digit day and a four-digit year. With
            // no date the field is left empty, and a formatting error leaves the field unchanged.
            tvOIDepartDate.setText(departureDate == null ? "" : new SimpleDateFormat("EEE, MMM.dd, yyyy", Locale.US).format(departureDate.getTime()));
        } catch (Exception e) {
        }
    }

    /**
     * 初始化控件
     *
     * @param savedInstanceState
     */
    @Override
    protected void initView(Bundle savedInstanceState) {


    }

    /**
     * 添加购物车
     *
     * @param isclear
     * @param goodsCarBean
     * @throws DbException
     */
    private void saveGoodsCard(final boolean isclear, final GoodsCarBean goodsCarBean) throws DbException {
        // Saves first, then re-reads every stored item, so the badge count includes the new one.
        // An empty list hides the badge.
        final DbManager dbManager = MyApplication.instance.getDbManagerInstance();
        try {
            dbManager.save(goodsCarBean);
            List<GoodsCarBean> goodslist = findAllGoodsCarList();
            if (goodslist.size() <= 0) {
                tvShopCardNumber.setVisibility(View.GONE);
            } else {
                tvShopCardNumber.setVisibility(View.VISIBLE);
                tvShopCardNumber.setText(goodslist.size() + "");
            }
            // With isclear, the shared passenger and seat selections are reset, and every open
            // train result, train detail and order screen is finished, this one included.
            if (isclear) {
                MyApplication.instance.setObj3(null);
                MyApplication.instance.setSelectSeatText("-1");
                List<Activity> mActivityList = MyApplication.instance.getActivityList();
                for (int i = 0; i < mActivityList.size(); i++) {
                    String classname = mActivityList.get(i).getClass().getName();
                    if (!classname.equals(SelectTrainResultActivity.class.getName()) && !classname.equals(DetailTrainInfoActivity.class.getName()) && !classname.equals(OrderInfoActivity.class.getName()))
                        continue;
                    mActivityList.get(i).finish();
                }
            }
            // Reached only when the save and the count both succeed. Any exception is logged and
            // leaves activityInCount as it was, so Book would still build a fresh item.
            activityInCount = 1;
        } catch (Exception e) {
            Utils.Logger.logDebug(TAG, "onResponse111: " + e.getMessage());
        }
    }

    /**
     * 头部数据添加
     *
     * @param dto
     */
    private void setHeadeDatas(QueryLeftNewDTO dto) {
        // With the short-name map, each header city label uses the map entry for its station
        // telecode and falls back to the city bean's pinyin. Without the map, the labels use the
        // pinyin of the station name.
        HashMap<String, String> cityShortNameMaps = MyApplication.instance.getCityShortNameMaps();
        if (cityShortNameMaps != null) {
            //出发地
            String a = cityShortNameMaps.get(dto.getFrom_station_telecode());
            if (a == null || TextUtils.isEmpty(a)) {
                tvDepartCity.setText(depatureCityBean.getCityPingYin());
            } else {
                tvDepartCity.setText(a);
            }
            // Needs a non-null station name, because trim is called before the empty check. A
            // blank name falls back to the city bean's name. Otherwise every "}" is removed, so
            // "AB}" is shown as "AB".
            if (TextUtils.isEmpty(dto.getFrom_station_name().trim()))
                tvTDDepatureCityCn.setText(depatureCityBean.getCityName());
            else {
                String startName = dto.getFrom_station_name();
                if (startName.contains("}")) {
                    startName = startName.replace("}", "");
                }
                tvTDDepatureCityCn.setText(startName);
            }
            //目的地
            String b = cityShortNameMaps.get(dto.getTo_station_telecode());
            if (b == null || TextUtils.isEmpty(b)) {
                tvArriveCity.setText(arriveCityBean.getCityPingYin());
            } else {
                tvArriveCity.setText(b);
            }
            if (TextUtils.isEmpty(dto.getTo_station_name().trim()))
                tvTDArriveCityCn.setText(arriveCityBean.getCityName());
            else {
                String terminalName = dto.getTo_station_name();
                if (terminalName.contains("}")) {
                    terminalName = terminalName.replace("}", "");
                }
                tvTDArriveCityCn.setText(terminalName);
            }
        } else {
            //出发地
            if (TextUtils.isEmpty(dto.getFrom_station_name().trim())) {

                // Without the map, a blank station name takes both labels from the city bean.
                tvTDDepatureCityCn.setText(depatureCityBean.getCityName());
                tvDepartCity.setText(depatureCityBean.getCityPingYin());
            } else {
                String startName = dto.getFrom_station_name();
                if (startName.contains("}")) {
                    startName = startName.replace("}", "");
                }
                tvTDDepatureCityCn.setText(startName);
                // Otherwise the English label is the pinyin of the cleaned station name.
                tvDepartCity.setText(PinyinUtils.getPinYin(startName));
            }
            //目的地
            if (TextUtils.isEmpty(dto.getTo_station_name().trim())) {
                tvTDArriveCityCn.setText(arriveCityBean.getCityName());
                tvArriveCity.setText(arriveCityBean.getCityPingYin());
            } else {
                String terminalName = dto.getTo_station_name();
                if (terminalName.contains("}")) {
                    terminalName = terminalName.replace("}", "");
                }
                tvTDArriveCityCn.setText(terminalName);
                tvArriveCity.setText(PinyinUtils.getPinYin(terminalName));
            }
        }
        tvTDDepatureTime.setText(dto.getStart_time());
        tvTDArriveTime.setText(dto.getArrive_time());
        //处理路途时间
        String whole = dto.getLishi();
        // Removes one leading zero from the duration, then swaps the colon for "h" and appends
        // "m": "05:30" becomes "5h30m" and "00:45" becomes "0h45m".
        if (whole.startsWith("0")) {
            try {
                whole = whole.substring(1);
            } catch (Exception e) {
            }
        }
        tvTDCostHours.setText(whole.replace(":", "h") + "m");
    }

    /**
     * 设置点击监听
     */
    @Override
    protected void doViews() {
        // All nine views share one listener; each needs an id case in onClick, or a tap on it does
        // nothing.
        ivBack.setOnClickListener(this);
        layoutAddPassenger.setOnClickListener(this);
        layoutAddContact.setOnClickListener(this);
        layoutTicketCollection.setOnClickListener(this);
        layoutTicketUnavailable.setOnClickListener(this);
        tvTrainBookingPolicy.setOnClickListener(this);
        rlShopCar.setOnClickListener(this);
        btnAddCart.setOnClickListener(this);
        btnBook.setOnClickListener(this);
    }

    /**
     * 设置选择票信息 状态
     *
     * @param codeIndex
     */
    private void setOICollectedText(int codeIndex) {
        // Any index of 0 or more counts as chosen. The -1 written by initDatas shows the
        // not-chosen text.
        if (codeIndex > -1) {
            tvOICollected.setText(getResources().getString(R.string.selected));
        } else {
            tvOICollected.setText(getResources().getString(R.string.have_not_choose_yet));
        }
    }

    /**
     * 设置订单价格
     *
     * @param passengers
     * @param childsize
     */
    private void setPriceText(List<Passenger> passengers, int childsize) {
        // Works in dollars. It adds a ticket subtotal from the adult fare and any child fare, a
        // per-passenger service fee and a delivery fee of zero, then rounds and converts to yuan
        // with GlobalUtil.USDRate. Any exception is only logged and leaves whichever texts were
        // already set.
        try {
            // -1 means the caller did not count children, so the count is taken from the list. For
            // a null or empty list it stays -1, which skips ticket and service fee pricing.
            if (childsize == -1) {
                if (!SystemUtils.isListNullOrEmpty(passengers)) {
                    childsize = 0;
                    for (int i = 0; i < passengers.size(); i++) {
                        if (passengers.get(i).isChild()) {
                            childsize = childsize + 1;
                        }
                    }
                }
            }
            Utils.Logger.logDebug(TAG, "setPriceText1: " + childsize);
            // Without a price nothing changes, not even the stored totals.
            if (trainPrice != null) {
                /*订单价格计算*/
                double chinaPrice = trainPrice.getChinaPrice();
                double foreignPrice = trainPrice.getForeignPrice();
                /*订单价格初始化*/
                totalForeignPrice = 0.00;
                if (childsize != -1) {
                    if (childsize == 0) {

                        // Example with no children: a fare of 60 and 3 passengers give 180, shown
                        // as "$180=60x3".
                        totalForeignPrice = passengers.size() * foreignPrice;
                        tvOITicketPrice.setText("$" + (int) Math.round(totalForeignPrice) + "=" + (int) foreignPrice + "x" + passengers.size());
                        //不等于0            儿童价格优惠
                    } else if (trainPrice.getTrainSeatCode().equals("3") ||
                            trainPrice.getTrainSeatCode().equals("4") ||
                            trainPrice.getTrainSeatCode().equals("F") ||
                            trainPrice.getTrainSeatCode().equals("6") ||
                            trainPrice.getTrainSeatCode().equals("J") ||
                            trainPrice.getTrainSeatCode().equals("I")) {
                        // For these seat codes a child pays the full fare, so the subtotal equals
                        // passengers times fare. The text shows both parts without rounding.
                        double childTotalPrice = foreignPrice * 1;
                        totalForeignPrice = (passengers.size() - childsize) * foreignPrice + childsize * childTotalPrice;
                        tvOITicketPrice.setText("$" + totalForeignPrice + "=" + (int) foreignPrice + "x" + (passengers.size() - childsize) + "+" + childTotalPrice + "x" + childsize);

                    } else {
                        // Other seats price a child from the original dollar price: 0.79 of it for
                        // seat code "9" and half of it otherwise, capped at the adult fare.
                        // Example: original 80, fare 60, seat "9" gives 63.2, which is capped to
                        // 60.
                        double childTotalPrice;
                        if (trainPrice.getTrainSeatCode().equals("9")) {
                            childTotalPrice = trainPrice.getOriginalPriceDollar() * 0.79;
                        } else {
                            childTotalPrice = trainPrice.getOriginalPriceDollar() * 0.5;
                        }
                        //如果儿童价格大于铺位价格则不优惠
                        if (childTotalPrice > foreignPrice) {
                            childTotalPrice = foreignPrice;
                        }
                        //int赋值 向上取整
                        if (String.valueOf(childTotalPrice).contains(".")) {
                            // A fractional child fare becomes the next whole dollar: 42.5 becomes
                            // 43, a whole fare such as 60 (the capped adult fare) stays.
                            childTotalPrice = Math.ceil(childTotalPrice);
                        }
                        // Adults times fare plus children times the rounded-up child fare, e.g. 2
                        // x 60 + 1 x 43 = 163.
                        totalForeignPrice = (passengers.size() - childsize) * foreignPrice + childsize * childTotalPrice;
                        tvOITicketPrice.setText("$" + (int) Math.round(totalForeignPrice) + "=" + (int) foreignPrice + "x" + (passengers.size() - childsize) + "+" + childTotalPrice + "x" + childsize);
                    }
                }
                //订单递送费用
                double deliver = 0.0;
                // Delivery is fixed at zero, in both the text and the sum.
                tvOIDeliverFee.setText("$0");
                Utils.Logger.logDebug(TAG, "setPriceText2: " + childsize);
                if (childsize != -1) {
                    Utils.Logger.logDebug(TAG, "setPriceText3: " + childsize);
                    Utils.Logger.logDebug(TAG, "Math.round(foreignPrice * 0.1)1: " + (double) Math.round(foreignPrice * 0.1));
                    double taxPrice;
                    // The fee depends on a tenth of the fare, rounded to a whole number. If that
                    // is 5, the fee is 5 per passenger. Below 5, it is 5 per passenger when the
                    // fare is at least 5, or the fare itself when the fare is under 5. Above 5, it
                    // is 5 plus 3 percent of the fare, rounded up. Example: a fare of 40 rounds to
                    // 4, so 3 passengers pay 15.
                    if (Math.round(foreignPrice * 0.1) == 5.0) {
                        taxPrice = Math.round(foreignPrice * 0.1) * passengers.size();
                        Utils.Logger.logDebug(TAG, "Math.round(foreignPrice * 0.1)2: " + taxPrice);
                    } else if (Math.round(foreignPrice * 0.1) < 5.0 && foreignPrice >= 5.00) {
                        taxPrice = 5 * passengers.size();
                        Utils.Logger.logDebug(TAG, "Math.round(foreignPrice * 0.1)3: " + taxPrice);
                    } else if (Math.round(foreignPrice * 0.1) < 5.0 && foreignPrice < 5.00) {
                        taxPrice = foreignPrice * passengers.size();
                        Utils.Logger.logDebug(TAG, "Math.round(foreignPrice * 0.1)4: " + taxPrice);
                        Utils.Logger.logDebug(TAG, "Math.round(foreignPrice * 0.1)2: " + taxPrice);
                    } else if (Math.round(foreignPrice * 0.1) < 5.0 && foreignPrice >= 5.00) {
                        taxPrice = 5 * passengers.size();
                        Utils.Logger.logDebug(TAG, "Math.round(foreignPrice * 0.1)3: " + taxPrice);
                    } else if (Math.round(foreignPrice * 0.1) < 5.0 && foreignPrice < 5.00) {
                        taxPrice = foreignPrice * passengers.size();
                        Utils.Logger.logDebug(TAG, "Math.round(foreignPrice * 0.1)4: " + taxPrice);
                    } else if (Math.round(foreignPrice * 0.1) > 5.0) {
                        Utils.Logger.logDebug(TAG, "进来了taxPrice > 5 " + (double) Math.round(foreignPrice * 0.1) + "foreignPrice:" + foreignPrice);
                        double ServiceFee = SystemUtils.getDouble2Number(5.00 + foreignPrice * 0.03);
                        Utils.Logger.logDebug(TAG, "ServiceFee1: " + ServiceFee);
                        //int赋值 向上取整
                        if (String.valueOf(ServiceFee).contains(".")) {
                            // Same step as the child fare: a fare of 110 gives 5 + 3.3 = 8.3,
                            // which becomes 9 per passenger; a fare of 100 gives 8.
                            ServiceFee = Math.ceil(ServiceFee);
                        }
                        taxPrice = ServiceFee * passengers.size();
                        Utils.Logger.logDebug(TAG, "Math.round(foreignPrice * 0.1)5: " + taxPrice);
                    } else {
                        // Reached when no earlier test holds, as for a NaN fare: its rounded tenth
                        // is 0, but it fails both fare comparisons.
                        taxPrice = 5 * passengers.size();
                        Utils.Logger.logDebug(TAG, "Math.round(foreignPrice * 0.1)6: " + taxPrice);
                    }
                    // The fee text is the rounded dollar amount and is later copied into the cart
                    // item.
                    tvOIServiceFee.setText("$" + Math.round(taxPrice));
                    Utils.Logger.logDebug(TAG, "Math.round(taxPrice)1 " + Math.round(taxPrice));
                    // Example: tickets 180, delivery 0 and fee 21 give 201. The text reads "$201.0
                    // USD (...)" because the total is a double. The yuan figure is 201 times
                    // USDRate, rounded.
                    totalForeignPrice = totalForeignPrice + deliver + taxPrice;
                    totalForeignPrice = Math.round(totalForeignPrice);
                    totalChinaPrice = Math.round(totalForeignPrice * GlobalUtil.USDRate);
                    Utils.Logger.logDebug(TAG, "totalForeignPrice:" + totalForeignPrice + "GlobalUtil.USDRate:" + GlobalUtil.USDRate + ",totalChinaPrice" + totalChinaPrice);
                    tvTotalPrice.setText("$" + totalForeignPrice + " USD (" + totalChinaPrice + " CNY)");
                } else {
                    Utils.Logger.logDebug(TAG, "setPriceText4: " + childsize);
                    // Without a passenger count the fee is 0, and the total is the zeroed subtotal
                    // plus delivery.
                    tvOIServiceFee.setText("$" + 0);
                    totalForeignPrice = totalForeignPrice + deliver;
                    totalForeignPrice = Math.round(totalForeignPrice);

                    totalChinaPrice = Math.round(totalForeignPrice * GlobalUtil.USDRate);
                    tvTotalPrice.setText("$" + totalForeignPrice + " USD (" + totalChinaPrice + " CNY)");
                }
            }
        } catch (Exception e) {
            Utils.Logger.logDebug(TAG, "setPriceText: " + e.getLocalizedMessage());
        }
    }

    /**
     * 获取布局 赋值
     *
     * @return
     */
    @Override
    protected int getLayoutId() {
        return R.layout.act_order_info;
    }

    /**
     * 隐藏底部视图
     */
    @Override
    public void hideBottomView() {

    }

    /**
     * 显示底部视图
     */
    @Override
    public void showBottomView() {

    }

    /**
     * 注册当前Activity
     */
    @Override
    protected void setActivity() {
        // act is the reference onClick uses for dialogs, navigation and finish. The registry entry
        // is what lets saveGoodsCard and Add to cart finish this screen; onDestroy removes it.
        act = this;
        MyApplication.instance.addActivity(this);
    }

    /**
     * 返回时清除已选乘车人和座位
     */
    @Override
    public void onBackPressed() {
        // Clearing obj3 and the seat text makes the next order screen start with no passengers.
        // Unlike the header back button, this keeps the collection position.
        MyApplication.instance.setObj3(null);
        MyApplication.instance.setSelectSeatText("-1");
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // All branches run inside one try, and any exception is dropped without a dialog or log.
        try {
            Bundle bundle = new Bundle();
            switch (v.getId()) {
                case R.id.ib_back:
                    // Besides the selections cleared on system back, the header button also resets
                    // the collection position to -1.
                    MyApplication.instance.setTicketCollectionCheckBoxPos(-1);
                    MyApplication.instance.setObj3(null);
                    MyApplication.instance.setSelectSeatText("-1");
                    act.finish();
                    break;
                case R.id.rlShopCar:
                    // Tapping the cart badge commits every stored item; an empty cart does
                    // nothing. isError, failedCount and successCount are reset before each
                    // commitOrder call.
                    try {
                        List<GoodsCarBean> goodslist = findAllGoodsCarList();
                        if (goodslist.size() > 0) {
                            isError = false;
                            failedCount = 0;
                            successCount = 0;
                            commitOrder(goodslist, act);
                        }
                    } catch (Exception e) {

                    }
                    break;
                case R.id.layout_ticket_collection:
                    // The collection screen gets the cities, train code, seat code and passenger
                    // count (0 when there is no list). The departure date goes back into obj2
                    // because initDatas cleared it.
                    bundle.putSerializable("arriveCityBean", arriveCityBean);
                    bundle.putSerializable("depatureCityBean", depatureCityBean);
                    bundle.putString("trainCode", trainInfoM.getQueryLeftNewDTO().getStation_train_code());
                    bundle.putString("trainSeatCode", trainPrice.getTrainSeatCode());
                    //passengerNumber传递人数
                    if (StringUtils.isEmpty(list)) {
                        bundle.putInt("passengerNumber", 0);
                    } else {
                        bundle.putInt("passengerNumber", list.size());
                    }
                    MyApplication.instance.setObj2(departureDate);
                    gotoPager(act, TicketCollectionActivity.class, bundle);
                    break;
                case R.id.layout_add_passenger:
                    // No result comes back through onActivityResult; onResume reads the chosen
                    // passengers from obj3 and the contact from obj4.
                    bundle.putBoolean("isSelectPassenger", true);
                    bundle.putString("title", getResources().getString(R.string.title_activity_select_passenger));
                    gotoPager(act, PassengerManageActivity.class, bundle);
                    break;
                case R.id.layout_ticket_unavailable:
                    gotoPager(act, TicketUnAvailableActivity.class);
                    break;
                case R.id.layout_add_contact:
                    bundle.putBoolean("isSelectContact", true);
                    gotoPager(act, MyContactManageActivity.class, bundle);
                    break;
                case R.id.btn_book:
                    // Book checks, in this order: network, passengers, contact, the policy box,
                    // and that not every passenger is a child. The first failure shows a dialog
                    // and stops.
                    if (!SystemUtils.isNetNormal()) {
                        SystemUtils.showConfirmAlertDialog(act, getResources().getString(R.string.nointernet));
                        return;
                    }
                    if (SystemUtils.isListNullOrEmpty(list)) {
                        SystemUtils.showConfirmAlertDialog(act, getResources().getString(R.string.passenger_field1));
                        return;
                    }
                    if (contact == null) {
                        SystemUtils.showConfirmAlertDialog(act, getResources().getString(R.string.contact_field2));
                        return;
                    }
                    if (!checkPolicyBox.isChecked()) {
                        SystemUtils.showConfirmAlertDialog(act, getResources().getString(R.string.must_agree_policy));
                        return;
                    }
                    if (isonlyChild) {
                        SystemUtils.showConfirmAlertDialog(act, getResources().getString(R.string.child_adult));
                        return;
                    }
                    if (trainInfoM != null) {
                        QueryLeftNewDTO dto = trainInfoM.getQueryLeftNewDTO();
                        // A seat code that converts to a positive number gets an "A" prefix, so
                        // "3" becomes "A3"; other codes are kept as they are.
                        String trainSeatCode = TypeConvertorUtil.ConvertStringToInt(trainPrice.getTrainSeatCode()) > 0 ? "A" + trainPrice.getTrainSeatCode() : trainPrice.getTrainSeatCode();

                        GoodsCarBean goodsCarBean;
                        if (activityInCount == 0) {//防止加入两次购物车
                            // The date is needed only to build a new item. The cart branch further
                            // down does not check it.
                            if (departureDate == null) {
                                SystemUtils.showConfirmAlertDialog(act, getResources().getString(R.string.departure_date_cannot_be_empty));
                                return;
                            }
                            String departDate;
                            try {
                                // Stored as year-month-day in the US locale. If formatting throws,
                                // Date.toString is used instead.
                                departDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(departureDate.getTime());
                            } catch (Exception e) {
                                departDate = departureDate.getTime().toString();
                            }
                            // The item copies display texts as shown, including the full total
                            // text with its USD and CNY parts. Hotel and address values come from
                            // stored data through getDataToStringT.
                            goodsCarBean = new GoodsCarBean(new Gson().toJson(contact), new Gson().toJson(list), ticketNumsSelf, dto.getStation_train_code(),
                                    tvDepartCity.getText().toString().trim(), tvArriveCity.getText().toString().trim(),
                                    dto.getStart_time(), dto.getArrive_time(), departDate,
                                    dto.getFrom_station_telecode(), dto.getTo_station_telecode(),
                                    dto.getDay_difference(), trainPrice.getSeatType(), SystemUtils.Double2Int(trainPrice.getForeignPrice()), SystemUtils.Double2Int(trainPrice.getChinaPrice()),
                                    trainPrice.getTrainsNum(), trainPrice.getTrainSeatCode(), "", "0", trainSeatCode, StringUtils.isEmpty(allSelVal) ? "-1" : allSelVal, MyApplication.instance.getTicketCollectionCheckBoxPos(),
                                    GlobalUtil.getDataToStringT(act, "deliveryAddress", "HotelInfoF"), GlobalUtil.getDataToStringT(act, "hotelPhone", "HotelInfoF"),
                                    GlobalUtil.getDataToStringT(act, "hotelCheckInName", "HotelInfoF"), GlobalUtil.getDataToStringT(act, "hotelName", "HotelInfoF"),
                                    GlobalUtil.getDataToStringT(act, "hotelCheckIn", "HotelInfoF"), GlobalUtil.getDataToStringT(act, "hotelCHeckOut", "HotelInfoF"), MyApplication.instance.getSelectSeatText(),
                                    tvOIServiceFee.getText().toString().trim(), tvOIDeliverFee.getText().toString().trim(), tvTotalPrice.getText().toString().trim(), GlobalUtil.getDataToStringT(act, "phoneNum", "PersonalAddressF"),
                                    GlobalUtil.getDataToStringT(act, "receiverName", "PersonalAddressF"), depatureCityBean.getCityPingYin(), arriveCityBean.getCityPingYin(), tvOITicketType.getText().toString().trim(), totalForeignPrice + "", totalChinaPrice + "");
                        } else {
                            goodsCarBean = null;

                        }
                        List<GoodsCarBean> goodslist = new ArrayList<>();
                        // After Add to cart no new item is built: this booking is in the cart, so
                        // Book commits the cart.
                        if (goodsCarBean != null) goodslist.add(goodsCarBean); else goodslist.addAll(findAllGoodsCarList());
                        // The counters are reset before each commit, as in the cart badge branch.
                        isError = false;
                        failedCount = 0;
                        successCount = 0;
                        commitOrder(goodslist, act);
                    }
                    break;
                case R.id.btnAddCart:
                    // Add to cart does not check the network. The first press saves an item; later
                    // presses, after the same input checks, close the train result, train detail
                    // and order screens.
                    if (isonlyChild) {
                        SystemUtils.showConfirmAlertDialog(act, getResources().getString(R.string.child_adult));
                        return;
                    }
                    if (isAddCartFinish) {
                        if (SystemUtils.isListNullOrEmpty(list)) {
                            SystemUtils.showConfirmAlertDialog(act, getResources().getString(R.string.passenger_field1));
                            return;
                        }
                        if (contact == null) {
                            SystemUtils.showConfirmAlertDialog(act, getResources().getString(R.string.contact_field2));
                            return;
                        }
                        if (!checkPolicyBox.isChecked()) {
                            SystemUtils.showConfirmAlertDialog(act, getResources().getString(R.string.must_agree_policy));
                            return;
                        }
                        // The same reset as saveGoodsCard with isclear: the selections are cleared
                        // and all three screen types are finished.
                        MyApplication.instance.setObj3(null);
                        MyApplication.instance.setSelectSeatText("-1");
                        List<Activity> mActivityList = MyApplication.instance.getActivityList();
                        for (int i = 0; i < mActivityList.size(); i++) {
                            String classname = mActivityList.get(i).getClass().getName();
                            if (classname.equals(SelectTrainResultActivity.class.getName()) || classname.equals(DetailTrainInfoActivity.class.getName()) || classname.equals(OrderInfoActivity.class.getName())) {
                                mActivityList.get(i).finish();
                            }
                        }
                    } else {
                        if (SystemUtils.isListNullOrEmpty(list)) {
                            SystemUtils.showConfirmAlertDialog(act, getResources().getString(R.string.passenger_field1));
                            return;
                        }
                        if (contact == null) {
                            SystemUtils.showConfirmAlertDialog(act, getResources().getString(R.string.contact_field2));
                            return;
                        }
                        if (!checkPolicyBox.isChecked()) {
                            SystemUtils.showConfirmAlertDialog(act, getResources().getString(R.string.must_agree_policy));
                            return;
                        }
                        if (trainInfoM != null) {
                            QueryLeftNewDTO dto = trainInfoM.getQueryLeftNewDTO();
                            String trainSeatCode = TypeConvertorUtil.ConvertStringToInt(trainPrice.getTrainSeatCode()) > 0 ? "A" + trainPrice.getTrainSeatCode() : trainPrice.getTrainSeatCode();
                            // As in Book, a missing departure date stops here, before any item is
                            // built.
                            if (departureDate == null) {
                                SystemUtils.showConfirmAlertDialog(act, getResources().getString(R.string.departure_date_cannot_be_empty));
                                return;
                            }
                            String departDate;
                            try {
                                departDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(departureDate.getTime());
                            } catch (Exception e) {
                                departDate = departureDate.getTime().toString();
                            }
                            GoodsCarBean goodsCarBean;
                            // Differs from Book only in the total text, which keeps the part
                            // before "USD", e.g. "$201.0".
                            goodsCarBean = new GoodsCarBean(new Gson().toJson(contact), new Gson().toJson(list), ticketNumsSelf, dto.getStation_train_code(),
                                    tvDepartCity.getText().toString().trim(), tvArriveCity.getText().toString().trim(),
                                    dto.getStart_time(), dto.getArrive_time(), departDate,
                                    dto.getFrom_station_telecode(), dto.getTo_station_telecode(),
                                    dto.getDay_difference(), trainPrice.getSeatType(), SystemUtils.Double2Int(trainPrice.getForeignPrice()), SystemUtils.Double2Int(trainPrice.getChinaPrice()),
                                    trainPrice.getTrainsNum(), trainPrice.getTrainSeatCode(), "", "0", trainSeatCode, StringUtils.isEmpty(allSelVal) ? "-1" : allSelVal, MyApplication.instance.getTicketCollectionCheckBoxPos(),
                                    GlobalUtil.getDataToStringT(act, "deliveryAddress", "HotelInfoF"), GlobalUtil.getDataToStringT(act, "hotelPhone", "HotelInfoF"),
                                    GlobalUtil.getDataToStringT(act, "hotelCheckInName", "HotelInfoF"), GlobalUtil.getDataToStringT(act, "hotelName", "HotelInfoF"),
                                    GlobalUtil.getDataToStringT(act, "hotelCheckIn", "HotelInfoF"), GlobalUtil.getDataToStringT(act, "hotelCHeckOut", "HotelInfoF"), MyApplication.instance.getSelectSeatText(),
                                    tvOIServiceFee.getText().toString().trim(), tvOIDeliverFee.getText().toString().trim(), tvTotalPrice.getText().toString().trim().split("USD")[0].trim(), GlobalUtil.getDataToStringT(act, "phoneNum", "PersonalAddressF"),
                                    GlobalUtil.getDataToStringT(act, "receiverName", "PersonalAddressF"),depatureCityBean.getCityPingYin(),arriveCityBean.getCityPingYin(),tvOITicketType.getText().toString().trim(),totalForeignPrice+"",totalChinaPrice+"");
                            try {
                                // Called with false, so this screen stays open. Besides the badge,
                                // only activityInCount changes.
                                saveGoodsCard(false, goodsCarBean);
                            } catch (DbException e) {
                            }
                            // The cart is re-read to show or hide the whole badge container, not
                            // just the count text.
                            List<GoodsCarBean> goodslist = null;
                            try {
                                goodslist = findAllGoodsCarList();
                            } catch (DbException e) {
                            }
                            if (StringUtils.isEmpty(goodslist)) {
                                rlShopCar.setVisibility(View.GONE);
                            } else {
                                rlShopCar.setVisibility(View.VISIBLE);
                                tvShopCardNumber.setText(goodslist.size() + "");
                            }
                            // Relabels the button and sets isAddCartFinish, so the next press
                            // takes the closing branch.
                            btnAddCart.setText(StringUtils.getStringFromValues(this, R.string.research));
                            isAddCartFinish = true;
                        }
                    }
                    break;
                case R.id.tv_train_booking_policy:
                    // The policy page address is built from the language code in GlobalUtil.LGC.
                    bundle.putString("url", "https://app.trainbooking.example/train/policy/policy-" + GlobalUtil.LGC + ".html");
                    bundle.putString("type", IConfig.QUESTIONS_AND_SUGGESTIONS);
                    bundle.putString("titleName", getResources().getString(R.string.title_activity_train_booking_policy));
                    gotoPager(act, WebViewActivity.class, bundle);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        // Removing the entry keeps the activity registry limited to screens that still exist.
        MyApplication.instance.removeActivity(act);
        super.onDestroy();
    }

    /**
     * 返回页面
     */
    @Override
    protected void onResume() {
        // Runs after every return from the selection screens. It refreshes the cart badge,
        // passenger rows, prices, contact and both selection labels.
        List<GoodsCarBean> goodslist = null;
        try {
            goodslist = findAllGoodsCarList();
        } catch (DbException e) {
        }
        if (StringUtils.isEmpty(goodslist)) {
            rlShopCar.setVisibility(View.GONE);
        } else {
            rlShopCar.setVisibility(View.VISIBLE);
            tvShopCardNumber.setText(goodslist.size() + "");
        }
        // obj3 is read but not cleared, so the same passengers reappear on each resume until back
        // or a clearing path sets it to null. The rows are rebuilt from scratch each time.
        if (MyApplication.instance.getObj3() != null) {
            list = (List<Passenger>) MyApplication.instance.getObj3();
            Utils.Logger.logDebug(TAG, "onResume: " + Arrays.toString(list.toArray()));
            if (!SystemUtils.isListNullOrEmpty(list)) {
                layoutPassenger.removeAllViews();
                View view;
                int childsize = 0;
                for (int i = 0; i < list.size(); i++) {
                    Passenger passenger = list.get(i);
                    view = act.getLayoutInflater().inflate(R.layout.item_passenger_view, null);
                    if (passenger.isChild()) {
                        ((ImageView) view.findViewById(R.id.imgPeopleType)).setImageResource(R.mipmap.child);
                        childsize = childsize + 1;
                    } else {
                        ((ImageView) view.findViewById(R.id.imgPeopleType)).setImageResource(R.mipmap.adult);
                    }
                    ((TextView) view.findViewById(R.id.tvDisplayNameCheck)).setText(passenger.getName() + " " + passenger.getlastName());
                    ((TextView) view.findViewById(R.id.tvSAPassport)).setText(passenger.getPassportNum());
                    // The last row hides its divider line.
                    if (i + 1 == list.size()) {
                        view.findViewById(R.id.tvBottmonLine).setVisibility(View.GONE);
                    }
                    layoutPassenger.addView(view);
                }
                // isonlyChild is true only when there is at least one passenger and all of them
                // are children. Book and Add to cart refuse that case.
                if (childsize > 0 && childsize == list.size()) {
                    isonlyChild = true;
                } else {
                    isonlyChild = false;
                }
                // The child count is passed in, so setPriceText does not count again. An empty
                // list skips repricing and leaves the old texts.
                setPriceText(list, childsize);
            }
        }
        //联系人相关逻辑
        if (MyApplication.instance.getObj4() != null) {
            // The contact is taken from obj4 and cleared. Its email fills the second contact line.
            contact = (Contact) MyApplication.instance.getObj4();
            MyApplication.instance.setObj4(null);
            layoutContact.setVisibility(View.VISIBLE);
            tvOIContactName.setText(contact.getName());
            tvOIContactPassport.setText(contact.getEmail());
        }
        // Index stored under this key; the -1 written by initDatas means nothing is chosen.
        int codeIndex = PreferencesUtils.getInt("TICKET_COLLECTION_CHOOSE");
        setOICollectedText(codeIndex);

        // obj8 is taken and cleared like obj4. Without a new value, the earlier allSelVal and its
        // label stay as they are.
        if (MyApplication.instance.getObj8() != null) {
            allSelVal = (String) MyApplication.instance.getObj8();
            MyApplication.instance.setObj8(null);
            if (TextUtils.isEmpty(allSelVal)) {
                tvUnavailable.setText(getResources().getString(R.string.have_not_choose_yet));
            } else {
                tvUnavailable.setText(getResources().getString(R.string.selected));
            }
        }
        super.onResume();
    }
}

/*
 * Shows the summary of a tour order passed in the launching intent and hands that order on to
 * payment. initDatas reads the "tour" and "TourOrders" extras and fills in the totals, order
 * fields, contact and one inflated row per passenger, with the contact and passengers parsed from
 * JSON by Gson. The payment button packs the order, prices, cities and contact into a Bundle,
 * stores it in MyApplication.instance through setObj5 and opens PaymentActivity. The toolbar back
 * button, the system back key and onDestroy each call deleteAllGoodsCar, which removes every
 * GoodsCarBean row from the app database.
 */
package com.torlavik.cht.chttrains.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseActivity;
import com.torlavik.cht.chttrains.model.City;
import com.torlavik.cht.chttrains.model.Contact;
import com.torlavik.cht.chttrains.model.GoodsCarBean;
import com.torlavik.cht.chttrains.model.Passenger;
import com.torlavik.cht.chttrains.model.Tour;
import com.torlavik.cht.chttrains.model.TourOrder;
import com.torlavik.cht.chttrains.utils.LoggerUtils;
import com.torlavik.cht.chttrains.utils.SystemUtils;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;

public class TourSecureBookingActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.btSBAPayment)
    private Button btSBAPayment;
    @ViewInject(R.id.tvForeignTotalPrice)
    private TextView tvForeignTotalPrice;
    @ViewInject(R.id.tvChinaTotalPrice)
    private TextView tvChinaTotalPrice;
    private TextView OrderNo;
    private TextView TrainInfo;
    private TextView SBASeatInfoTour;
    private LinearLayout PassengerTour;
    private TextView SBATicketCollectionTour;
    private TextView SBAContactTour;
    /**
     * Set to this in setActivity and used as the Context for inflation, resources, dialogs and
     * navigation.
     */
    private TourSecureBookingActivity act;
    private TourOrder tourorder;
    /**
     * Built only in initDatas when an order is present, then sent to payment under the "price"
     * key.
     */
    private String totalPriceStr;
    private Tour ttour;
    @ViewInject(R.id.ib_back)
    private ImageView ivBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    /**
     * Neither fee changes anywhere in this class, so payment receives "0" for both deliveryFee and
     * serviceFee.
     */
    private int deliveryTotalFee = 0;
    private int serviceTotalFee = 0;


    @Override
    protected void setActivity() {
        this.act = this;
        // Adds this screen to the application's activity list; onDestroy removes it again.
        MyApplication.instance.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_tour_secure_booking;
    }

    @Override
    public void showBottomView() {

    }

    @Override
    public void hideBottomView() {

    }

    @Override
    protected void initDatas() {
        tvTitle.setText(getResources().getString(R.string.title_activity_secure_booking));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The tour is optional; without it, payment gets empty strings for fromCity and
            // toCity.
            if (bundle.containsKey("tour")) {
                ttour = (Tour) bundle.getSerializable("tour");
            }
            // getSerializable yields null when the key is absent, and then the whole summary below
            // is skipped.
            tourorder = (TourOrder) bundle.getSerializable("TourOrders");
            if (tourorder != null) {
                double forignTotalPrice = 0;
                double chinaTotalPrice = 0;
                // Both totals come as strings and are printed as doubles, so "100" becomes 100.0
                // and the label reads "$100.0USD". Double.parseDouble throws NumberFormatException
                // for non-numeric text and NullPointerException for null.
                forignTotalPrice += Double.parseDouble(tourorder.getforignTotalPriceStr());
                chinaTotalPrice += Double.parseDouble(tourorder.getchinaTotalPriceStr());
                tvForeignTotalPrice.setText("$" + forignTotalPrice + "USD");
                tvChinaTotalPrice.setText("(" + chinaTotalPrice + " CNY)");
                // Unlike the two labels, this combined text puts a space before USD, for example
                // "$100.0 USD (700.0 CNY)".
                totalPriceStr = "$" + forignTotalPrice + " USD (" + chinaTotalPrice + " CNY)";
                OrderNo = (TextView) findViewById(R.id.tvSBAOrderNo_tour);
                OrderNo.setText(tourorder.getOrderId());
                TrainInfo = (TextView) findViewById(R.id.tvSBATrainInfo_tour);
                TrainInfo.setText(tourorder.getTourTitle());
                //Seat info
                SBASeatInfoTour = (TextView) findViewById(R.id.tvSBASeatInfo_tour);
                SBASeatInfoTour.setText(tourorder.getRemark());
                //ticket
                SBATicketCollectionTour = (TextView) findViewById(R.id.tvSBATicketCollection_tour);
                SBATicketCollectionTour.setText(tourorder.getRemark());
                // This overwrites the remark set on the line above, so the label shows the fixed
                // collection-type string.
                SBATicketCollectionTour.setText(act.getResources().getString(R.string.collect_type_tour));
                Gson g = new Gson();

                Contact contact = null;
                // The contact is stored on the order as a JSON string; its name, phone and email
                // are joined with commas below.
                contact = g.fromJson(tourorder.getContact(), Contact.class);
                SBAContactTour = (TextView) findViewById(R.id.tvSBAContact_tour);
                SBAContactTour.setText(contact.getName() + "," + contact.getContactPhone() + "," + contact.getEmail());

                PassengerTour = (LinearLayout) findViewById(R.id.llPassenger_tour);
                // The anonymous TypeToken subclass keeps the generic List<Passenger> type so Gson
                // can build Passenger elements rather than plain maps.
                List<Passenger> passengerList = g.fromJson(tourorder.getPassengerJson(), new TypeToken<List<Passenger>>() {
                }.getType());
                //remove all view
                PassengerTour.removeAllViews();
                //add new view
                for (Passenger passenger : passengerList) {
                    // Inflated without a parent; addView below attaches each row to the passenger
                    // container, which is emptied just before the loop so a second run does not
                    // duplicate rows.
                    View view = LayoutInflater.from(act).inflate(R.layout.item_secure_booking, null);
                    ImageView ivAdult = (ImageView) view.findViewById(R.id.ivAdult);
                    TextView tvSBAPassenger = (TextView) view.findViewById(R.id.tvSBAPassenger);

                    // The child flag picks the icon; every other passenger gets the adult image.
                    ivAdult.setImageResource(passenger.isChild() ? R.drawable.child : R.drawable.adult);
                    // Each row reads "first last, passport", built from the passenger's name, last
                    // name and passport number.
                    tvSBAPassenger.setText(passenger.getName() + " " + passenger.getlastName() + ", " + passenger.getPassportNum());
                    PassengerTour.addView(view);
                }
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void doViews() {
        // The injected views are wired here; the summary views are looked up with findViewById
        // inside initDatas.
        btSBAPayment.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btSBAPayment: {
                // With no network the user only sees an alert, and nothing is stored or opened.
                if (!SystemUtils.isNetNormal()) {
                    SystemUtils.showConfirmAlertDialog(act, getResources().getString(R.string.nointernet));
                    return;
                }
                Bundle b = new Bundle();
                // Empty when there is no order; otherwise "orderNo" and "orderId" carry the same
                // order id.
                StringBuilder orderNo = new StringBuilder();
                if (tourorder != null) {
                    orderNo.append(tourorder.getOrderId());
                }
                LoggerUtils.logEverything("订单号:" + orderNo.toString());
                b.putString("orderNo", orderNo.toString());
                b.putString("orderId", tourorder.getOrderId());
                b.putString("price", totalPriceStr);
                b.putString("deliveryFee", deliveryTotalFee + "");
                b.putString("serviceFee", serviceTotalFee + "");
                // The departure city is added only when its English name is non-empty, while the
                // arrival city is always added.
                if (tourorder.getfromCityEn() != null && !tourorder.getfromCityEn().isEmpty()) {
                    b.putSerializable("depatureCityBean", new City(tourorder.getfromCityEn()));
                }
                b.putSerializable("arriveCityBean", new City(tourorder.gettoCityEn()));
                // These keys hold plain strings even though putSerializable is used.
                b.putSerializable("fromCity", ttour == null ? "" : ttour.getDeparturecity());
                b.putSerializable("toCity", ttour == null ? "" : ttour.getArrivalcity());
                b.putSerializable("TourOrder", tourorder);
                Gson g = new Gson();//json 解析类
                // The contact JSON is parsed again here rather than reusing the object from
                // initDatas.
                b.putSerializable("contact", g.fromJson(tourorder.getContact(), Contact.class));//联系人
                // The Bundle travels through the application singleton instead of intent extras,
                // so it must be stored before gotoPager opens PaymentActivity.
                MyApplication.instance.setObj5(b);
                gotoPager(act, PaymentActivity.class);
            }
            break;
            case R.id.ib_back:
                try {
                    // deleteAllGoodsCar declares DbException, so each caller catches it; a failed
                    // delete is only printed and the screen still closes.
                    deleteAllGoodsCar();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                act.finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The cart table is cleared on every destroy, including after the back paths above have
        // already cleared it.
        MyApplication.instance.removeActivity(act);
        try {
            deleteAllGoodsCar();
        } catch (DbException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        try {
            deleteAllGoodsCar();
        } catch (DbException e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    /*
    * 删除所有的数据
    * */
    private void deleteAllGoodsCar() throws DbException {
        // db.delete with a class removes all rows of that table; a DbException from it is logged
        // here rather than passed to the caller.
        DbManager db = MyApplication.instance.getDbManagerInstance();
        try {
            db.delete(GoodsCarBean.class);
        } catch (DbException e) {
            e.printStackTrace();
            LoggerUtils.LogError("删除数据出错:" + e.getLocalizedMessage());
        }
    }
}

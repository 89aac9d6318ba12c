/*
 * Shows the booking summary before payment. initDatas reads order, train, city, fee, seat,
 * ticket-collection, contact and price values from the intent extras. It also reads the passenger
 * list and departure Calendar left in MyApplication's obj1 and obj2 slots, clearing each slot
 * after use. The payment button first checks the network. It then packs the order data into a
 * Bundle, stores it in obj5 and opens PaymentActivity, which reads it from there. Back finishes
 * the screen.
 */
package com.torlavik.cht.chttrains.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseActivity;
import com.torlavik.cht.chttrains.model.City;
import com.torlavik.cht.chttrains.model.Contact;
import com.torlavik.cht.chttrains.model.Passenger;
import com.torlavik.cht.chttrains.model.QueryLeftNewDTO;
import com.torlavik.cht.chttrains.model.TrainInfoM;
import com.torlavik.cht.chttrains.utils.SystemUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ViewInject;

public class SecureBookingActivity extends BaseActivity implements View.OnClickListener {
    private SecureBookingActivity act;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ib_back)
    private ImageView ivBack;
    @ViewInject(R.id.tvSBAContact)
    private TextView tvSBAContact;
    @ViewInject(R.id.tvSBATrainInfo)
    private TextView tvSBATrainInfo;
    @ViewInject(R.id.tvSBASeatInfo)
    private TextView tvSBASeatInfo;
    @ViewInject(R.id.tvSBATicketCollection)
    private TextView tvSBATicketCollection;
    @ViewInject(R.id.tvSBAOrderNo)
    private TextView tvSBAOrderNo;
    @ViewInject(R.id.llPassenger)
    private LinearLayout llPassenger;
    @ViewInject(R.id.btSBAPayment)
    private Button btSBAPayment;
    /**
     * Arrives through MyApplication.getObj2 rather than the intent; it stays null if that slot was
     * empty.
     */
    private Calendar departureDate;
    private City depatureCityBean;
    private City arriveCityBean;
    private TrainInfoM trainInfoM;
    /**
     * price holds both totals split by "USD"; hotelName and receiverName are filled only for the
     * matching ticketCollection mode.
     */
    private String hotelName, receiverName, price, orderNo, orderId, ticketType, allSelVal;
    private String deliveryFee;//运费
    private String serviceFee;//服务费
    @ViewInject(R.id.tvChinaTotalPrice)
    private TextView tvChinaTotalPrice;
    @ViewInject(R.id.tvForeignTotalPrice)
    private TextView tvForeignTotalPrice;
    @ViewInject(R.id.tvSYBtips)
    private TextView tvSYBtips;
    private String ticketNumsSelf;
    private String payStatus;
    private Contact contact;
    private List<Passenger> passengers;
    /**
     * 1 means delivery to a hotel, 2 means delivery to a personal address, and any other value,
     * including the getInt default 0, means self-collection.
     */
    private int ticketCollection;

    @Override
    protected int getLayoutId() {
        return R.layout.act_secure_booking;
    }

    @Override
    protected void setActivity() {
        this.act = this;
        MyApplication.instance.addActivity(this.act);
    }


    @Override
    protected void doViews() {
        btSBAPayment.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initDatas() {
        tvTitle.setText(getResources().getString(R.string.title_activity_secure_booking));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderNo = bundle.getString("orderNo");
            tvSBAOrderNo.setText(orderNo);
            payStatus = bundle.getString("payStatus");
            orderId = bundle.getString("orderId");
            trainInfoM = (TrainInfoM) bundle.getSerializable("trainInfoM");
            depatureCityBean = (City) bundle.getSerializable("depatureCity");
            arriveCityBean = (City) bundle.getSerializable("arriveCity");
            ticketType = bundle.getString("ticketType");
            allSelVal = bundle.getString("allSelVal");

            deliveryFee = bundle.getString("deliveryFee");
            serviceFee = bundle.getString("serviceFee");
            ticketNumsSelf = bundle.getString("ticketNumsSelf");
            // Drops the plus sign so the count parses, so "10+" becomes "10".
            if (ticketNumsSelf.contains("+")) {
                ticketNumsSelf = ticketNumsSelf.replace("+", "").trim();
            }
            // Only counts below 10 show the green few-tickets tip, with %d replaced by the count;
            // "7" shows it and "10+" does not.
            if (Integer.parseInt(ticketNumsSelf) < 10) {
                String few_tickest = getResources().getString(R.string.few_tickest);
                tvSYBtips.setText(few_tickest.replace("%d", ticketNumsSelf));
                tvSYBtips.setTextColor(ContextCompat.getColor(this.act, R.color.green));
            }
            // A non-empty allSelVal means seats were already picked.
            if (!TextUtils.isEmpty(allSelVal)) {
                tvSBASeatInfo.setText(ticketType + "\n" + getResources().getString(R.string.selected));
            } else {
                tvSBASeatInfo.setText(ticketType + "\n" + getResources().getString(R.string.have_not_choose_yet));
            }
            ticketCollection = bundle.getInt("ticketCollection");
            if (ticketCollection == 1) {
                hotelName = bundle.getString("hotelName");
                tvSBATicketCollection.setText(getResources().getString(R.string.delivery_to_hotel) + "\n hotelName:" + hotelName);
            } else if (ticketCollection == 2) {
                receiverName = bundle.getString("receiverName");
                tvSBATicketCollection.setText(getResources().getString(R.string.delivery_to_personal_address) + "\n receiverName:" + receiverName);
            } else {
                tvSBATicketCollection.setText(getResources().getString(R.string.collect_myself));
            }
            // The contact must be present, since its fields are read right away and passed on to
            // payment.
            contact = (Contact) bundle.getSerializable("contact");
            tvSBAContact.setText(contact.getName() + "," + contact.getContactPhone() + "," + contact.getEmail());
            price = bundle.getString("price");
            // Splits the two totals on "USD", so "25USD170" shows "25USD" and "170"; the string
            // must contain "USD" followed by text, or index 1 is missing.
            String[] pricearr = price.split("USD");
            tvForeignTotalPrice.setText(pricearr[0] + "USD");
            tvChinaTotalPrice.setText(pricearr[1]);
        }
        // The slot is cleared after reading so a later screen does not reuse this passenger list.
        if (MyApplication.instance.getObj1() != null) {
            passengers = (List<Passenger>) MyApplication.instance.getObj1();
            MyApplication.instance.setObj1(null);
            // Old rows are removed before adding new ones so passengers are not listed twice.
            llPassenger.removeAllViews();
            for (Passenger passenger : passengers) {
                View view = act.getLayoutInflater().inflate(R.layout.item_secure_booking, null);
                ImageView ivAdult = view.findViewById(R.id.ivAdult);
                TextView tvSBAPassenger = view.findViewById(R.id.tvSBAPassenger);
                ivAdult.setImageResource(passenger.isChild() ? R.drawable.child : R.drawable.adult);
                tvSBAPassenger.setText(passenger.getName() + " " + passenger.getlastName() + ", " + passenger.getPassportNum());
                llPassenger.addView(view);
            }
        }
        // The train line needs trainInfoM and both city beans from the extras as well as the
        // Calendar from obj2.
        if (MyApplication.instance.getObj2() != null) {
            departureDate = (Calendar) MyApplication.instance.getObj2();
            MyApplication.instance.setObj2(null);
            QueryLeftNewDTO queryLeftNewDTO = trainInfoM.getQueryLeftNewDTO();
            // Locale.US keeps English day and month names whatever the device language is.
            String date = new SimpleDateFormat("EEE, MMM.dd, yyyy", Locale.US).format(departureDate.getTime());
            tvSBATrainInfo.setText(date + "\n" + queryLeftNewDTO.getStation_train_code() + "," + depatureCityBean.getCityPingYin() + "-" + arriveCityBean.getCityPingYin());
        }
    }

    @Override
    public void showBottomView() {

    }

    @Override
    public void hideBottomView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btSBAPayment:
                // Without a network the dialog is shown and nothing is stored or opened.
                if (!SystemUtils.isNetNormal()) {
                    SystemUtils.showConfirmAlertDialog(act, getResources().getString(R.string.nointernet));
                    return;
                }
                Bundle bundle2 = new Bundle();
                bundle2.putString("orderNo", orderNo);
                bundle2.putString("orderId", orderId);
                bundle2.putString("price", price);
                bundle2.putString("deliveryFee", deliveryFee);
                bundle2.putString("serviceFee", serviceFee);
                // The city beans are stored under keys ending in "Bean", which differ from the
                // "depatureCity" and "arriveCity" keys this screen reads.
                bundle2.putSerializable("depatureCityBean", depatureCityBean);
                bundle2.putSerializable("arriveCityBean", arriveCityBean);
                bundle2.putSerializable("trainInfoM", trainInfoM);
                bundle2.putSerializable("contact", contact);
                // PaymentActivity gets this Bundle from MyApplication, not from intent extras, so
                // obj5 must be set before gotoPager.
                MyApplication.instance.setObj5(bundle2);
                act.gotoPager(act, PaymentActivity.class);
                break;
            case R.id.ib_back:
                this.act.finish();
                break;
        }
    }

    public void payFinish(boolean isSuccess, String errStr) {

    }

    @Override
    protected void onDestroy() {
        MyApplication.instance.removeActivity(this.act);
        super.onDestroy();
    }
}

/*
 * Binds a list of saved orders to list rows and adds one extra trailing row that only shows a
 * load-booked-orders text. Each order row reads its pay status string to choose an icon, label,
 * action button and background. It also parses the order's content JSON for route, times and a
 * reservation-date hint. Row controls carry their list position as a tag and send clicks back to
 * this adapter's onClick, which opens payment, voucher or e-ticket screens or toggles selection.
 * Selection flags live on the Order objects in the list, and delChooseOrder and payChooseOrder act
 * on those flags.
 */
package com.torlavik.cht.chttrains.adapter;

import Utils.Logger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.activity.ETicketInfoActivity;
import com.torlavik.cht.chttrains.activity.HomeActivity;
import com.torlavik.cht.chttrains.activity.PaymentActivity;
import com.torlavik.cht.chttrains.activity.TakeTicketInfoActivity;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.MyBaseAdapter;
import com.torlavik.cht.chttrains.model.Contact;
import com.torlavik.cht.chttrains.model.Order;
import com.torlavik.cht.chttrains.utils.DateUtil;
import com.torlavik.cht.chttrains.utils.StringUtils;
import com.torlavik.cht.chttrains.utils.SystemUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * Implements View.OnClickListener itself, so every row shares one listener instance and the
 * clicked row is found from the view's position tag.
 */
public class MyBookingsLvAdapter extends MyBaseAdapter<Order> implements View.OnClickListener {

    private final static String TAG = "MyBookingsLvAdapter";
    /**
     * Set by casting the constructor's context, so the adapter can only be built with a
     * HomeActivity. It is used for inflating, resources, toasts, navigation and the
     * delete-listener toggle.
     */
    private HomeActivity act;
    /**
     * Holds the caller's list reference, so removals in delChooseOrder and selection changes in
     * onClick change that same list.
     */
    private List<Order> datas;
    /**
     * Reset to zero at the start of each payChooseOrder call before the chosen orders' fees are
     * summed into it.
     */
    private double totalPrice = 0;
    /**
     * Written by getItemView for every bound row and by the pay-now click, so it holds whichever
     * order was parsed last. payChooseOrder uses same-named locals instead.
     */
    private String fromCity;
    private String toCity;
    private String trainNo;

    public MyBookingsLvAdapter(Context context, List<Order> listDatas) {
        super(context, listDatas);
        act = (HomeActivity) context;
        this.datas = listDatas;
    }

    /**
     * Reports one more row than there are orders to make room for the trailing load row. With an
     * empty list the count is 1 and only that row is shown.
     */
    @Override
    public int getCount() {
        return datas.size() + 1;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        final ViewHolderLoadMsg vh2;
        if (position == datas.size()) {           // extra last row: load booked orders
            // The load row is inflated fresh on every call and ignores convertView, so it is
            // always a new view tagged with ViewHolderLoadMsg.
            convertView = act.getLayoutInflater().inflate(R.layout.item_my_bookings_load, null);
            vh2 = new ViewHolderLoadMsg();
            vh2.tvLoadOrderTxt = (TextView) convertView.findViewById(R.id.tvLoadOrderTxt);
            convertView.setTag(vh2);
            vh2.tvLoadOrderTxt.setText(act.getResources().getString(R.string.load_booked_order));

            return convertView;
        }

        final ViewHolder vh;
        // Reuses a recycled view only when its tag is an order ViewHolder. A recycled load row
        // carries ViewHolderLoadMsg, so it fails this check and a new order row is inflated
        // instead of a wrong cast.
        if (convertView != null && convertView.getTag().getClass() == ViewHolder.class) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            convertView = act.getLayoutInflater().inflate(R.layout.item_my_bookings, null);
            vh = new ViewHolder();

            vh.tvBookingNum = (TextView) convertView.findViewById(R.id.tv_booking_num);
            vh.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            vh.ivStatus = (ImageView) convertView.findViewById(R.id.iv_status);
            vh.tvDepartCity = (TextView) convertView.findViewById(R.id.tvDepartCity);
            vh.tvArriveCity = (TextView) convertView.findViewById(R.id.tvArriveCity);
            vh.tvTDDepatureTime = (TextView) convertView.findViewById(R.id.tvTDDepatureTime);
            vh.tvTDArriveTime = (TextView) convertView.findViewById(R.id.tvTDArriveTime);
            vh.tvTrainCode = (TextView) convertView.findViewById(R.id.tv_train_code);
            vh.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            vh.tvTimeStatus = (TextView) convertView.findViewById(R.id.tv_time_status);
            vh.btnPayNow = (Button) convertView.findViewById(R.id.btn_pay_now);
            vh.rlElect = (RelativeLayout) convertView.findViewById(R.id.rlElect);
            vh.layoutBooking = (LinearLayout) convertView.findViewById(R.id.layout_bookings);

            vh.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            convertView.setTag(vh);
        }

        // With getCount at size + 1 and the load row returned above, any position reaching here is
        // below datas.size().
        if (datas.size() > position) {

            final Order bookingsResults = datas.get(position);
            // Restores the checkbox from the Order's flag, because a recycled view still shows the
            // previous row's checked state.
            vh.checkBox.setChecked(bookingsResults.isChoose());


            vh.tvBookingNum.setText("Booking No. " + bookingsResults.getOrderNo());

            // Shows the icon before the switch because statuses "6" and "8" hide it. A recycled
            // row from one of those would otherwise keep its icon hidden.
            vh.ivStatus.setVisibility(View.VISIBLE);
            // Only "0" and "4" show btnPayNow, and only "2" and "4" show rlElect. "6" and "8" hide
            // the icon and use the gray2 background, while the other cases use white.
            switch (bookingsResults.getPayStatus()) {
                case "1":
                    vh.ivStatus.setImageResource(R.drawable.pay_completed);
                    vh.tvStatus.setText(act.getResources().getString(R.string.paid));
                    vh.tvStatus.setTextColor(Color.parseColor("#ffa8d08d"));
                    vh.btnPayNow.setVisibility(View.GONE);
                    vh.rlElect.setVisibility(View.GONE);
                    vh.btnPayNow.setCompoundDrawables(null, null, null, null);
                    vh.layoutBooking.setBackgroundColor(ContextCompat.getColor(act, R.color.colorWhite));
                    break;
                case "2":
                    vh.ivStatus.setImageResource(R.drawable.issued);
                    vh.tvStatus.setText(act.getResources().getString(R.string.issued));
                    vh.tvStatus.setTextColor(Color.parseColor("#ffa8d08d"));
                    vh.btnPayNow.setVisibility(View.GONE);
                    vh.rlElect.setVisibility(View.VISIBLE);
                    vh.layoutBooking.setBackgroundColor(ContextCompat.getColor(act, R.color.colorWhite));
                    break;
                case "3":
                    vh.ivStatus.setImageResource(R.drawable.delivering);
                    vh.tvStatus.setText(act.getResources().getString(R.string.beingdeliverd));
                    vh.tvStatus.setTextColor(Color.parseColor("#ffa8d08d"));
                    vh.btnPayNow.setVisibility(View.GONE);
                    vh.rlElect.setVisibility(View.GONE);
                    vh.btnPayNow.setCompoundDrawables(null, null, null, null);
                    vh.layoutBooking.setBackgroundColor(ContextCompat.getColor(act, R.color.colorWhite));
                    break;
                case "0":
                    vh.ivStatus.setImageResource(R.drawable.wait_pay);
                    vh.tvStatus.setText(act.getResources().getString(R.string.unpaid));
                    vh.tvStatus.setTextColor(Color.parseColor("#e2e2e2"));

                    vh.btnPayNow.setVisibility(View.VISIBLE);
                    vh.rlElect.setVisibility(View.GONE);
                    vh.btnPayNow.setCompoundDrawables(null, null, null, null);
                    // Resets text, size 12 and background, because status "4" puts voucher text,
                    // size 10 and a yellow shape on the same button in recycled rows.
                    vh.btnPayNow.setText(act.getResources().getString(R.string.orderdt_paynow));
                    vh.btnPayNow.setTextSize(12);
                    vh.btnPayNow.setBackground(ContextCompat.getDrawable(act, R.drawable.shape_btn_done));
                    vh.layoutBooking.setBackgroundColor(ContextCompat.getColor(act, R.color.colorWhite));
                    break;
                case "4":
                    vh.ivStatus.setImageResource(R.drawable.self_collecting);
                    vh.tvStatus.setText(act.getResources().getString(R.string.selfcollecting));
                    vh.tvStatus.setTextColor(Color.parseColor("#ffa8d08d"));

                    Drawable drawable = ContextCompat.getDrawable(act, R.drawable.ic_issued);
                    // setCompoundDrawables draws nothing without bounds, so the icon is sized to
                    // its minimum width and height first. The other cases pass nulls to strip it
                    // from recycled rows.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                    vh.btnPayNow.setCompoundDrawables(drawable, null, null, null);
                    vh.btnPayNow.setText(act.getResources().getString(R.string.pick_up_voucher));
                    vh.btnPayNow.setTextSize(10);
                    vh.btnPayNow.setBackground(ContextCompat.getDrawable(act, R.drawable.shape_btn_yellow));
                    vh.btnPayNow.setVisibility(View.VISIBLE);
                    vh.rlElect.setVisibility(View.VISIBLE);
                    vh.layoutBooking.setBackgroundColor(ContextCompat.getColor(act, R.color.colorWhite));
                    break;
                case "5":
                    vh.ivStatus.setImageResource(R.drawable.completed_icon);
                    vh.tvStatus.setText(act.getResources().getString(R.string.ticketcollected));
                    vh.tvStatus.setTextColor(Color.parseColor("#ffa8d08d"));

                    vh.btnPayNow.setVisibility(View.GONE);
                    vh.btnPayNow.setCompoundDrawables(null, null, null, null);
                    vh.rlElect.setVisibility(View.GONE);
                    vh.layoutBooking.setBackgroundColor(ContextCompat.getColor(act, R.color.colorWhite));
                    break;
                case "6":
                    vh.ivStatus.setVisibility(View.GONE);
                    vh.tvStatus.setText(act.getResources().getString(R.string.ordercancel));

                    vh.btnPayNow.setVisibility(View.GONE);
                    vh.btnPayNow.setCompoundDrawables(null, null, null, null);
                    vh.rlElect.setVisibility(View.GONE);
                    vh.layoutBooking.setBackgroundColor(ContextCompat.getColor(act, R.color.gray2));
                    break;
                case "7":
                    vh.ivStatus.setImageResource(R.drawable.pay_completed);
                    vh.tvStatus.setText(act.getResources().getString(R.string.paidneedcopy));
                    vh.tvStatus.setTextColor(Color.parseColor("#ffa8d08d"));

                    vh.btnPayNow.setVisibility(View.GONE);
                    vh.rlElect.setVisibility(View.GONE);
                    vh.btnPayNow.setCompoundDrawables(null, null, null, null);
                    vh.layoutBooking.setBackgroundColor(ContextCompat.getColor(act, R.color.colorWhite));
                    break;
                case "8":
                    vh.ivStatus.setVisibility(View.GONE);
                    vh.tvStatus.setText(act.getResources().getString(R.string.orderexpired));

                    vh.btnPayNow.setVisibility(View.GONE);
                    vh.btnPayNow.setCompoundDrawables(null, null, null, null);
                    vh.rlElect.setVisibility(View.GONE);
                    vh.layoutBooking.setBackgroundColor(ContextCompat.getColor(act, R.color.gray2));
                    break;
            }

            // getString throws JSONException on any missing key. The remaining texts and the
            // time-status line of a recycled row then keep their old values, and only a log entry
            // is written.
            String orderContentStr = bookingsResults.getOrderContent();
            try {

                JSONObject jsonObject = new JSONObject(orderContentStr);
                String tdDepatureTime = jsonObject.getString("startTime");
                String tdArriveTime = jsonObject.getString("arriveTime");
                // These assignments go to the shared fields, not locals, so binding any row
                // overwrites what an earlier pay-now click stored.
                fromCity = jsonObject.getString("departureCity");
                toCity = jsonObject.getString("arrivalCity");
                trainNo = jsonObject.getString("stationTrainCode");
                String departDate = jsonObject.getString("departureDate");
                vh.tvDepartCity.setText(fromCity);
                vh.tvArriveCity.setText(toCity);
                vh.tvTDDepatureTime.setText(tdDepatureTime);
                vh.tvTDArriveTime.setText(tdArriveTime);
                vh.tvTrainCode.setText(trainNo);
                vh.tvDate.setText(departDate);
                // Tries the weekday form first, then the form without a weekday. If the fallback
                // also fails, its ParseException reaches the outer catch. Whichever format parsed
                // is kept and reused below, so the hint date is printed in the same layout as
                // departDate.
                SimpleDateFormat format = new SimpleDateFormat("EEE, MMM.dd, yyyy", Locale.US);
                Date dateD;
                try {
                    dateD = format.parse(departDate);
                } catch (Exception e) {
                    format = new SimpleDateFormat("MMM. dd, yyyy", Locale.US);
                    dateD = format.parse(departDate);
                }

                Calendar c1 = Calendar.getInstance();
                c1.setTime(dateD);

                Date date = new Date();
                Calendar c2 = Calendar.getInstance();
                c2.setTime(date);


                // The day difference from DateUtil.getDateDiffDay between departure and now picks
                // the case. At 15 or more, the row shows the resdate text followed by the
                // departure date moved back 14 days through c1. For example, a diff of 20 prints a
                // date 14 days before departure, while a diff of 14 or less clears the text.
                long diff = DateUtil.getDateDiffDay(c1, c2);
                if (diff >= 15) {

                    c1.add(Calendar.DAY_OF_MONTH, -14);

                    Date d = c1.getTime();
                    vh.tvTimeStatus.setText(act.getResources().getString(R.string.orderdt_resdate) + format.format(d));
                } else {
                    vh.tvTimeStatus.setText("");
                }

            } catch (JSONException e) {
                Logger.logDebug(TAG, "getItemView: " + e.getMessage());
            } catch (ParseException e) {
                e.printStackTrace();
                Logger.logDebug(TAG, "getItemView: " + e.getMessage());
            }


            // Tags each control with its position rather than the Order, so onClick looks the
            // order up in datas at click time. All three controls share this adapter as their
            // listener.
            vh.btnPayNow.setTag(position);
            vh.btnPayNow.setOnClickListener(this);

            vh.rlElect.setTag(position);
            vh.rlElect.setOnClickListener(this);

            vh.checkBox.setTag(position);
            vh.checkBox.setOnClickListener(this);

        }
        return convertView;

    }

    /**
     * Asks for confirmation first. The deletion runs only inside the confirm callback passed to
     * showSweetDialog.
     */
    public void delChooseOrder() {
        SystemUtils.showSweetDialog(act, act.getResources().getString(R.string.warn), act.getResources().getString(R.string.want_to_delete), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                // Selection is checked only after confirming, so with nothing chosen the dialog
                // still appears and is followed by the choose-at-least-one toast.
                if (!checkChooseOrderList()) {
                    act.showCenterToast(StringUtils.getStringFromValues(act, R.string.choose_at_least_one));
                    return;
                }
                if (SystemUtils.isListNullOrEmpty(datas))
                    return;
                try {
                    DbManager db = MyApplication.instance.getDbManagerInstance();
                    // Collects ids first and deletes afterwards, because removing from datas while
                    // scanning it by index would skip the entry that follows each removal.
                    List<Integer> idList = new LinkedList<>();
                    for (int i = 0; i < datas.size(); i++) {
                        Order order = datas.get(i);
                        if (order.isChoose())
                            idList.add(order.getId());
                    }

                    // Each id is deleted from the Order table, then the first list entry with that
                    // id is removed. Objects.equals compares the id values, so boxed Integer ids
                    // match by value.
                    for (int i = 0; i < idList.size(); i++) {
                        db.deleteById(Order.class, idList.get(i));

                        for (int j = 0; j < datas.size(); j++) {
                            if (Objects.equals(datas.get(j).getId(), idList.get(i))) {
                                datas.remove(j);
                                break;
                            }
                        }
                    }

                    // Notifies once after all removals, so the list redraws a single time.
                    MyBookingsLvAdapter.this.notifyDataSetChanged();
                } catch (DbException e) {
                    e.printStackTrace();
                    act.showCenterToast(act.getResources().getString(R.string.delete_failed));
                    Logger.logDebug(TAG, "onMenuItemClick: " + e.getMessage());
                }
            }
        }, null);
    }

    /**
     * Keeps only chosen orders whose pay status is "0". Chosen orders in any other status are
     * dropped without a message.
     */
    public void payChooseOrder() {
        List<Order> chooseOrderList = new LinkedList<>();
        for (Order order : getChooseOrderList()) {
            if ("0".equals(order.getPayStatus()))
                chooseOrderList.add(order);
        }

        if (StringUtils.isEmpty(chooseOrderList)) {
            act.showCenterToast(StringUtils.getStringFromValues(act, R.string.choose_at_least_one));
            return;
        }

        // Contact and route come only from the first chosen order. The other orders contribute
        // just their numbers and fees.
        Order firstOrder = chooseOrderList.get(0);
        String contactStr = firstOrder.getContact();
        Contact contactObject;
        // These locals shadow the fields of the same names, so this method leaves the fields
        // untouched. On bad content JSON they stay empty, because that catch only prints the stack
        // trace.
        String fromCity = "";
        String toCity = "";
        String trainNo = "";
        try {
            // Malformed contact JSON throws and resets the whole contact to empty strings.
            JSONObject jsonObject = new JSONObject(contactStr);
            contactObject = new Contact(CKValue(jsonObject, "name"), CKValue(jsonObject, "passportNum"), CKValue(jsonObject, "email"), CKValue(jsonObject, "phone"), CKValue(jsonObject, "gavin"), CKValue(jsonObject, "nationality"), CKValue(jsonObject, "city"), CKValue(jsonObject, "nationalitycode"), CKValue(jsonObject, "citycode"));

        } catch (final JSONException e) {
            e.printStackTrace();
            Logger.logDebug(TAG, "onClick: " + e.getMessage());
            contactObject = new Contact("", "", "", "", "", "", "", "", "");
        }
        String orderContentStr = firstOrder.getOrderContent();
        try {
            JSONObject jsonObject = new JSONObject(orderContentStr);
            fromCity = jsonObject.getString("departureCity");
            toCity = jsonObject.getString("arrivalCity");
            trainNo = jsonObject.getString("stationTrainCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        totalPrice = 0;
        String orderPriceList = "";
        String orderNoList = "";
        // Builds the totals in list order. For example, chosen orders "ABCD123" and "ABCD456" give
        // orderNoList "ABCD123,ABCD456," and orderPriceList entries starting "123-" and "456-",
        // each followed by its fee and a comma.
        for (Order order : chooseOrderList) {
            totalPrice += order.getTotalFee();
            // Drops the first four characters of the order number. Any order number shorter than
            // four characters makes substring throw, and nothing here catches that.
            String orderNo = order.getOrderNo().substring(4);
            orderPriceList += orderNo + "-" + order.getTotalFee() + ",";
            orderNoList += order.getOrderNo() + ",";
        }
        // Trims the trailing comma from orderNoList, which is never empty here because at least
        // one order passed the check above. orderPriceList keeps its trailing comma.
        orderNoList = orderNoList.substring(0, orderNoList.length() - 1);

        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNoList);
        bundle.putString("orderId", firstOrder.getOrderId());
        // price carries the summed fee of all chosen orders as a string, unlike the single-order
        // path in onClick.
        bundle.putString("price", String.valueOf(totalPrice));
        bundle.putString("fromCity", fromCity);
        bundle.putString("toCity", toCity);
        bundle.putString("trainNo", trainNo);
        Logger.logDebug(TAG, "onClick: " + firstOrder.getContact());
        bundle.putSerializable("contact", contactObject);
        // Both bundles are stored on MyApplication through setObj5 and setObj10 before gotoPager,
        // rather than passed with the navigation call.
        MyApplication.instance.setObj5(bundle);

        bundle = new Bundle();
        bundle.putString("orderPriceList", orderPriceList);
        MyApplication.instance.setObj10(bundle);

        act.gotoPager(act, PaymentActivity.class);
    }


    /**
     * Returns TRUE at the first chosen order and FALSE for an empty list or a list with none
     * chosen.
     */
    private Boolean checkChooseOrderList() {
        for (int i = 0; i < datas.size(); i++) {
            Order order = datas.get(i);
            if (order.isChoose())
                return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * Builds a new list on each call, in datas order, holding the same Order objects as datas.
     */
    public List<Order> getChooseOrderList() {
        List<Order> chooseOrderList = new LinkedList<>();
        for (int i = 0; i < datas.size(); i++) {
            Order order = datas.get(i);
            if (order.isChoose())
                chooseOrderList.add(order);
        }
        return chooseOrderList;
    }

    /**
     * Any exception in a branch, such as a failed tag cast or a stale position, is caught by the
     * outer catch and only logged, so the click then has no visible effect.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_pay_now:

                    // The position tag was set during binding. If datas has shrunk since then, get
                    // throws and the outer catch logs it.
                    int position = (Integer) v.getTag();
                    Order orderModel = datas.get(position);
                    String orderContentStr = orderModel.getOrderContent();
                    try {
                        JSONObject jsonObject = new JSONObject(orderContentStr);
                        // Unlike payChooseOrder, this branch writes the shared fields and resets
                        // all three to empty strings when the content JSON fails.
                        fromCity = jsonObject.getString("departureCity");
                        toCity = jsonObject.getString("arrivalCity");
                        trainNo = jsonObject.getString("stationTrainCode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.logDebug(TAG, "onClick: " + e.getMessage());
                        fromCity = "";
                        toCity = "";
                        trainNo = "";
                    }
                    Contact contactObject;
                    String contactStr = orderModel.getContact();
                    try {
                        JSONObject jsonObject = new JSONObject(contactStr);
                        contactObject = new Contact(CKValue(jsonObject, "name"), CKValue(jsonObject, "passportNum"), CKValue(jsonObject, "email"), CKValue(jsonObject, "phone"), CKValue(jsonObject, "gavin"), CKValue(jsonObject, "nationality"), CKValue(jsonObject, "city"), CKValue(jsonObject, "nationalitycode"), CKValue(jsonObject, "citycode"));
                    } catch (final JSONException e) {
                        e.printStackTrace();
                        Logger.logDebug(TAG, "onClick: " + e.getMessage());
                        contactObject = new Contact("", "", "", "", "", "", "", "", "");
                    }


                    // Pays a single order: price and totalPrice both carry that order's fee. Pay
                    // statuses other than "0" and "4" fall through with no action.
                    if (orderModel.getPayStatus().equals("0")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("orderNo", orderModel.getOrderNo());
                        bundle.putString("orderId", orderModel.getOrderId());
                        bundle.putString("price", String.valueOf(orderModel.getTotalFee()));
                        bundle.putString("fromCity", fromCity);
                        bundle.putString("toCity", toCity);
                        bundle.putString("trainNo", trainNo);
                        bundle.putSerializable("contact", contactObject);
                        bundle.putString("totalPrice", String.valueOf(orderModel.getTotalFee()));
                        MyApplication.instance.setObj5(bundle);
                        act.gotoPager(act, PaymentActivity.class);
                    } else if (orderModel.getPayStatus().equals("4")) {
                        // The pick-up voucher: the order's pick-up numbers.
                        Bundle bundle = new Bundle();
                        // "orderid" carries the list position, not the order's own id.
                        bundle.putInt("orderid", position);
                        act.gotoPager(act, TakeTicketInfoActivity.class, bundle);
                    }

                    break;
                case R.id.rlElect:

                    // Passes the list position under "orderid", the same way as the voucher
                    // branch.
                    int position1 = (Integer) v.getTag();
                    Bundle bundle = new Bundle();
                    bundle.putInt("orderid", position1);
                    act.gotoPager(act, ETicketInfoActivity.class, bundle);

                    break;
                case R.id.checkBox:

                    // Stores the checkbox state on the Order. Setting the same object back leaves
                    // the list contents unchanged, and notify redraws the rows.
                    int positionCheck = (Integer) v.getTag();
                    Order orderInfo = datas.get(positionCheck);
                    orderInfo.setChoose(((CheckBox) v).isChecked());
                    datas.set(positionCheck, orderInfo);
                    MyBookingsLvAdapter.this.notifyDataSetChanged();
                    // Tells HomeActivity whether any order is still selected. A check reports TRUE
                    // directly, while an uncheck rescans datas for any remaining choice.
                    if (((CheckBox) v).isChecked()) {
                        act.setShowDelSelOrderListener(Boolean.TRUE);
                    } else {
                        boolean isHaveChoose = checkChooseOrderList();
                        if (isHaveChoose) {
                            act.setShowDelSelOrderListener(Boolean.TRUE);
                        } else {
                            act.setShowDelSelOrderListener(Boolean.FALSE);
                        }
                    }
                    break;
            }
        } catch (Exception exce) {

            Logger.logDebug(TAG, "onResponse111: " + exce.getMessage());

        }
    }

    /**
     * Returns an empty string for a missing key or an empty value, so Contact never receives null
     * from an absent field. The has check keeps getString from throwing on missing keys; for
     * example, JSON without "email" yields "" for email.
     */
    private String CKValue(JSONObject json, String code) throws JSONException {
        if (json.has(code)) {
            String value = json.getString(code);
            return value == null || value.isEmpty() ? "" : value;
        }
        return "";
    }

    /**
     * Its class is what getItemView checks to stop a recycled load row from being reused as an
     * order row.
     */
    static class ViewHolderLoadMsg {
        TextView tvLoadOrderTxt;
    }


    /**
     * Caches the row's child views, looked up once per inflation, so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        TextView tvBookingNum;
        CheckBox checkBox;
        TextView tvStatus;
        ImageView ivStatus;
        TextView tvDepartCity;
        TextView tvArriveCity;
        TextView tvTDDepatureTime;
        TextView tvTDArriveTime;
        TextView tvTrainCode;
        TextView tvDate;
        TextView tvTimeStatus;
        LinearLayout layoutBooking;
        Button btnPayNow;
        RelativeLayout rlElect;
    }

}

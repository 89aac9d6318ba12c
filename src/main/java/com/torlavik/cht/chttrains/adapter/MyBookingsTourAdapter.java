/*
 * Binds a list of tour orders to booking rows in a HomeActivity list, plus one trailing load row,
 * and turns row clicks into selection, single-order payment, batch payment and batch deletion.
 * Each order's isChoose flag is the shared selection state: checkbox clicks set it, and the batch
 * pay, batch delete and selection checks read it. The payment paths parse an order's contact and
 * content JSON into a Contact and route values, store them in a Bundle on MyApplication.instance,
 * then open PaymentActivity. Deletion removes orders through TourOrderUtils and from the very list
 * the caller passed in, then refreshes the rows.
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

import chat.helpers.ChatHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.activity.HomeActivity;
import com.torlavik.cht.chttrains.activity.PaymentActivity;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.MyBaseAdapter;
import com.torlavik.cht.chttrains.model.Contact;
import com.torlavik.cht.chttrains.model.Tour;
import com.torlavik.cht.chttrains.model.TourData;
import com.torlavik.cht.chttrains.model.TourOrder;
import com.torlavik.cht.chttrains.utils.StringUtils;
import com.torlavik.cht.chttrains.utils.SystemUtils;
import com.torlavik.cht.chttrains.utils.TourOrderUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter is its own click listener; row controls carry their position as a tag so onClick can
 * find the matching order.
 */
public class MyBookingsTourAdapter extends MyBaseAdapter<TourOrder> implements View.OnClickListener {

	private static final String TAG = "MyBookingsTourAdapter";
	private HomeActivity act;
	/**
	 * Route values written by the pay-now click from the order content; payChooseOrder declares
	 * locals of the same names, so it leaves these untouched.
	 */
	private String fromCity;
	private String toCity;
	private String trainNo;
	/**
	 * Sum of fees for the batch payment, reset to 0 at the start of each summing loop.
	 */
	private double totalPrice = 0;
	private List<TourOrder> datas;

	public MyBookingsTourAdapter(Context ctx, List<TourOrder> datas) {
		super(ctx, datas);
		// The context must be a HomeActivity; any other Context throws ClassCastException here.
		act = (HomeActivity) ctx;
		// Keeps the caller's list reference itself, so removals in delChooseOrder also shrink the
		// caller's list.
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// one extra row for the "load more" item
		return datas.size() + 1;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		// The position one past the last order is the load row; it is inflated anew on every call
		// rather than reused.
		if (position == datas.size()) {
			convertView = act.getLayoutInflater().inflate(R.layout.item_my_bookings_load, null);
			ViewHolderLoadMsg holder = new ViewHolderLoadMsg();
			holder.tvLoadOrderTxt = (TextView) convertView.findViewById(R.id.tvLoadOrderTxt);
			convertView.setTag(holder);
			return convertView;
		}

		ViewHolder holder = null;
		// A recycled load row carries a ViewHolderLoadMsg tag, so the class check forces a fresh
		// order layout instead of a failing cast.
		if (convertView == null || convertView.getTag().getClass() != ViewHolder.class) {
			convertView = act.getLayoutInflater().inflate(R.layout.tour_booking_my_bookings, null);

			holder = new ViewHolder();
			holder.tvBookingNum = (TextView) convertView.findViewById(R.id.tv_booking_tour_num);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status_tour);
			holder.ivStatus = (ImageView) convertView.findViewById(R.id.iv_status_tour);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.btnPayNow = (Button) convertView.findViewById(R.id.btn_pay_now);

			holder.itemTitleTour = (TextView) convertView.findViewById(R.id.item_title_tour);
			holder.itemContent = (TextView) convertView.findViewById(R.id.item_content);
			holder.itemOrderTourInfo = (TextView) convertView.findViewById(R.id.item_order_tour_info);
			holder.itemPrice = (TextView) convertView.findViewById(R.id.item_price);

			holder.rlElect = (RelativeLayout) convertView.findViewById(R.id.rlElect);
			holder.layoutBooking = (LinearLayout) convertView.findViewById(R.id.layout_bookings);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TourOrder tourOrder = datas.get(position);
		holder.itemTitleTour.setText(tourOrder.getTourTitle());
		String orderContent = tourOrder.getOrderContent();
		// The info line is the formatted departure date, two spaces, the passenger count, a space
		// and the people label, e.g. date + "  3 " + label.
		holder.itemOrderTourInfo.setText(ChatHelper.formatDate(tourOrder.getDeparturedate())
				+ "  "
				+ tourOrder.getPassengerNum()
				+ " "
				+ SystemUtils.getResources().getString(
						R.string.tour_order_list_people));
		// Empty order content falls back to the cached tour text found by tour id; a null or
		// non-positive id, or an unknown tour, leaves the text view as it was. A null content
		// throws here.
		if (orderContent.isEmpty()) {
			if (tourOrder.getTourId() != null && tourOrder.getTourId() > 0) {
				Tour tour = TourData.getInstance().getTourById(tourOrder.getTourId());
				if (tour != null) {
					holder.itemContent.setText(tour.getConten());
				}
			}
		}else{
			holder.itemContent.setText(orderContent);
		}

		holder.itemPrice.setText(tourOrder.getforignTotalPriceStr() + " USD");
		holder.checkBox.setChecked(tourOrder.isChoose());

		holder.tvBookingNum.setText("Booking No. " + tourOrder.getOrderId());
		String payStatus = tourOrder.getPayStatus();
		// Reset to visible because cases "6" and "8" hide the icon and this view may be reused for
		// another row.
		holder.ivStatus.setVisibility(View.VISIBLE);
		// Each case sets the status views again because holders are reused across rows; a status
		// outside "0" to "8" matches no case and keeps whatever the previous row set. A null
		// status throws NullPointerException.
		switch (payStatus) {
			case "0":// 待付款
				holder.ivStatus.setImageResource(R.drawable.wait_pay);
				holder.tvStatus.setText(act.getResources().getString(R.string.unpaid));
				holder.tvStatus.setTextColor(Color.parseColor("#e2e2e2"));
				holder.btnPayNow.setVisibility(View.VISIBLE);
				holder.rlElect.setVisibility(View.GONE);
				// Clears the ticket icon that case "4" may have left on a recycled button.
				holder.btnPayNow.setCompoundDrawables(null, null, null, null);
				holder.btnPayNow.setText(act.getResources().getString(R.string.orderdt_paynow));
				holder.btnPayNow.setTextSize(12);
				holder.btnPayNow.setBackground(ContextCompat.getDrawable(act, R.drawable.shape_btn_done));
				holder.layoutBooking.setBackgroundColor(ContextCompat.getColor(act, R.color.colorWhite));
				break;
			case "1":
				holder.ivStatus.setImageResource(R.drawable.pay_completed);
				holder.tvStatus.setText(act.getResources().getString(R.string.paid)); //已付款
				holder.tvStatus.setTextColor(Color.parseColor("#ffa8d08d"));
				holder.btnPayNow.setVisibility(View.GONE);
				holder.rlElect.setVisibility(View.GONE);
				holder.btnPayNow.setCompoundDrawables(null, null, null, null);
				holder.layoutBooking.setBackgroundColor(ContextCompat.getColor(act, R.color.colorWhite));
				break;
			case "2":
				holder.ivStatus.setImageResource(R.drawable.issued);
				holder.tvStatus.setText(act.getResources().getString(R.string.issued)); //已出票
				holder.tvStatus.setTextColor(Color.parseColor("#ffa8d08d"));
				holder.btnPayNow.setVisibility(View.GONE);
				holder.rlElect.setVisibility(View.VISIBLE);
				holder.layoutBooking.setBackgroundColor(ContextCompat.getColor(act, R.color.colorWhite));
				break;
			case "3":
				holder.ivStatus.setImageResource(R.drawable.delivering);
				holder.tvStatus.setText(act.getResources().getString(R.string.beingdeliverd)); //邮寄中
				holder.tvStatus.setTextColor(Color.parseColor("#ffa8d08d"));
				holder.btnPayNow.setVisibility(View.GONE);
				holder.rlElect.setVisibility(View.GONE);
				holder.btnPayNow.setCompoundDrawables(null, null, null, null);
				holder.layoutBooking.setBackgroundColor(ContextCompat.getColor(act, R.color.colorWhite));
				break;
			case "4": //待领取
				holder.ivStatus.setImageResource(R.drawable.self_collecting);
				holder.tvStatus.setText(act.getResources().getString(R.string.selfcollecting));
				holder.tvStatus.setTextColor(Color.parseColor("#ffa8d08d"));
				// A compound drawable needs bounds before it can be drawn; the icon's minimum size
				// is used.
				Drawable drawable = ContextCompat.getDrawable(act, R.drawable.ic_issued);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.btnPayNow.setCompoundDrawables(drawable, null, null, null);
				holder.btnPayNow.setText(act.getResources().getString(R.string.pick_up_voucher));
				holder.btnPayNow.setTextSize(10);
				holder.btnPayNow.setBackground(ContextCompat.getDrawable(act, R.drawable.shape_btn_yellow));
				holder.btnPayNow.setVisibility(View.VISIBLE);
				holder.rlElect.setVisibility(View.VISIBLE);
				holder.layoutBooking.setBackgroundColor(ContextCompat.getColor(act, R.color.colorWhite));
				break;
			case "5":
				holder.ivStatus.setImageResource(R.drawable.completed_icon);
				holder.tvStatus.setText(act.getResources().getString(R.string.ticketcollected)); //已领票
				holder.tvStatus.setTextColor(Color.parseColor("#ffa8d08d"));
				holder.btnPayNow.setVisibility(View.GONE);
				holder.btnPayNow.setCompoundDrawables(null, null, null, null);
				holder.rlElect.setVisibility(View.GONE);
				holder.layoutBooking.setBackgroundColor(ContextCompat.getColor(act, R.color.colorWhite));
				break;
			case "6":
				holder.ivStatus.setVisibility(View.GONE);
				holder.tvStatus.setText(act.getResources().getString(R.string.ordercancel)); //已取消
				holder.btnPayNow.setVisibility(View.GONE);
				holder.btnPayNow.setCompoundDrawables(null, null, null, null);
				holder.rlElect.setVisibility(View.GONE);
				holder.layoutBooking.setBackgroundColor(ContextCompat.getColor(act, R.color.gray2));
				break;
			case "7":
				holder.ivStatus.setImageResource(R.drawable.pay_completed);
				holder.tvStatus.setText(act.getResources().getString(R.string.paidneedcopy)); //已付款（需复印）
				holder.tvStatus.setTextColor(Color.parseColor("#ffa8d08d"));
				holder.btnPayNow.setVisibility(View.GONE);
				holder.rlElect.setVisibility(View.GONE);
				holder.btnPayNow.setCompoundDrawables(null, null, null, null);
				holder.layoutBooking.setBackgroundColor(ContextCompat.getColor(act, R.color.colorWhite));
				break;
			case "8": //订单已失效
				holder.ivStatus.setVisibility(View.GONE);
				holder.tvStatus.setText(act.getResources().getString(R.string.orderexpired));
				holder.btnPayNow.setVisibility(View.GONE);
				holder.btnPayNow.setCompoundDrawables(null, null, null, null);
				holder.rlElect.setVisibility(View.GONE);
				holder.layoutBooking.setBackgroundColor(ContextCompat.getColor(act, R.color.gray2));
				break;
		}

		// Position tags are set on every bind because views are recycled, and onClick reads them
		// back to index datas.
		holder.btnPayNow.setTag(position);
		holder.btnPayNow.setOnClickListener(this);

		holder.rlElect.setTag(position);
		holder.rlElect.setOnClickListener(this);

		holder.checkBox.setTag(position);
		holder.checkBox.setOnClickListener(this);

		return convertView;
	}

	/**
	 * Collects the orders whose isChoose flag is set, in list order; the result is empty when none
	 * is selected.
	 */
	public List<TourOrder> getChooseOrderList(){
		List<TourOrder> orderList = new LinkedList<TourOrder>();
		for(int i = 0; i < datas.size(); i++) {
			TourOrder order = datas.get(i);
			boolean isChoose = order.isChoose();
			if (isChoose) {
				orderList.add(order);
			}
		}
		return orderList;
	}

	/**
	 * Pays the chosen unpaid orders at once: the first of them supplies the contact, cities and
	 * train code, while the price is summed over all of them.
	 */
	public void payChooseOrder() {
		// Only selected orders still awaiting payment (status "0") join the batch; other selected
		// orders are skipped.
		List<TourOrder> choosedData = new LinkedList<TourOrder>();
		for (TourOrder chosen : getChooseOrderList()) {
			if ("0".equals(chosen.getPayStatus())) {
				choosedData.add(chosen);
			}
		}
		// 提示最少选择一个订单
		if (StringUtils.isEmpty(choosedData)) {
			act.showCenterToast(StringUtils.getStringFromValues(act, R.string.choose_at_least_one));
			return;
		}
		// The empty check above guarantees at least one order here.
		TourOrder order = choosedData.get(0);
		Contact contact;
		String orderContent = order.getContact();
		String fromCity = "";
		String toCity = "";
		try {
			// If the contact JSON fails to parse, an all-empty Contact is used instead.
			JSONObject obj = new JSONObject(orderContent);
			contact = new Contact(CKValue(obj,"name"), CKValue(obj,"passportNum"), CKValue(obj,"email"), CKValue(obj,"phone"), CKValue(obj,"gavin"),
								  CKValue(obj,"nationality"), CKValue(obj,"city"), CKValue(obj,"nationalitycode"), CKValue(obj,"citycode"));
		} catch (JSONException e) {
			Logger.logDebug(TAG,"onClick: "+e.getMessage());
			contact = new Contact("", "", "", "", "","","","","");
		}
		String priceList = "";
		orderContent = order.getOrderContent();
		String trainNo = "";
		try {
			JSONObject json = new JSONObject(orderContent);
			// The cities come from the order content. If it has no "stationTrainCode" or fails to
			// parse, trainNo stays "".
			fromCity = CKValue(json, "departureCity");
			toCity = CKValue(json, "arrivalCity");
			trainNo = json.getString("stationTrainCode");
		} catch (JSONException e) {
		}
		// Reset so a second batch payment doesn't add onto the previous sum.
		totalPrice = 0;
		String orderNo = "";
		String orderIds = "";
		// Example: ids "TR001234" and "TR005678" give orderIds "TR001234,TR005678," and priceList
		// "1234-fee,5678-fee," pairing each id after its first four characters with its fee; an id
		// shorter than four characters throws StringIndexOutOfBoundsException.
		for (int i = 0; i < choosedData.size(); i++) {
			TourOrder chosen = choosedData.get(i);
			totalPrice = totalPrice + chosen.getTotalFee();
			priceList = priceList + chosen.getOrderId().substring(4) + "-" + chosen.getTotalFee() + ",";
			orderIds = orderIds + chosen.getOrderId() + ",";
		}
		// Drops the trailing comma; orderIds is never empty here because choosedData holds at
		// least one order.
		orderNo = orderIds.substring(0, orderIds.length() - 1);

		//进入支付页面
		Bundle orderDetailBundle = new Bundle();
		orderDetailBundle.putString("orderNo", orderNo);
		orderDetailBundle.putString("orderId", order.getOrderId());
		// The price is the summed fee of every batched order, while orderId is only the first
		// order's id.
		orderDetailBundle.putString("price", String.valueOf(totalPrice));
		orderDetailBundle.putString("fromCity", fromCity);
		orderDetailBundle.putString("toCity", toCity);
		orderDetailBundle.putString("trainNo", trainNo);
		Logger.logDebug(TAG, "onClick: " + order.getContact());
		orderDetailBundle.putSerializable("contact", contact);
		// The route bundle and the price list go into separate slots on the application object
		// before PaymentActivity is opened.
		MyApplication.instance.setObj5(orderDetailBundle);
		Bundle priceListBundle = new Bundle();
		priceListBundle.putString("orderPriceList", priceList);
		MyApplication.instance.setObj10(priceListBundle);
		act.gotoPager(act, PaymentActivity.class);
	}

	/**
	 * Asks for confirmation first; the selection is checked only after the user confirms, and no
	 * cancel handler is given.
	 */
	public void delChooseOrder() {
		SystemUtils.showSweetDialog(act, act.getResources().getString(R.string.warn), act.getResources().getString(R.string.want_to_delete),
				new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog dialog) {
				dialog.dismissWithAnimation();
				//没有选中订单
				if(!checkChooseOrderList()){
					act.showCenterToast(StringUtils.getStringFromValues(act, R.string.choose_at_least_one));
					return;
				}
				if (!SystemUtils.isListNullOrEmpty(datas)) {
					try {
						// Ids are gathered first so the scan over datas isn't disturbed by the
						// list shrinking during removal.
						List<Integer> delList = new LinkedList<Integer>();
						for (int i = 0; i < datas.size(); i++) {
							TourOrder order = datas.get(i);
							boolean isChoose = order.isChoose();
							if (isChoose) {
								delList.add(order.getId());
							}
						}
						for(int i = 0; i < delList.size(); i++) {
							TourOrderUtils.deleteOrders(delList.get(i));
							datas.remove(delList.get(i));
                            // Removes only the first order with that id; Objects.equals also
                            // matches two null ids.
                            for(int j = 0; j < datas.size(); j++){
                                if(Objects.equals(datas.get(j).getId(), delList.get(i))){
                                    datas.remove(j);
                                    break;
                                }
                            }
						}
                        notifyDataSetChanged();
					} catch (Exception e) {
						act.showCenterToast(act.getResources().getString(R.string.delete_failed));
						Logger.logDebug(TAG,"onMenuItemClick: "+e.getMessage());
					}
				}
			}
		},null);
	}

	/**
	 * Returns true at the first selected order and false for an empty list.
	 */
	private Boolean checkChooseOrderList(){
		for (int i = 0; i < datas.size(); i++) {
			if(datas.get(i).isChoose()){
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.checkBox: {
				// The tag is the row position stored in getItemView.
				int position = (int) v.getTag();
				TourOrder order = datas.get(position);
				// The checkbox's new checked state becomes the order's selection flag, then all
				// rows are redrawn.
				order.setChoose(((CheckBox) v).isChecked());
				datas.set(position, order);
				notifyDataSetChanged();
				//选中复选框时只显示删除控件，取消选中时必须判断一下剩余订单列表是否有选中项
                boolean isChecked = ((CheckBox) v).isChecked();
                if (isChecked) { //选中
                    act.setShowDelSelOrderListener(true);
                    return;
                }
                if(checkChooseOrderList()){ //剩余订单列表有选中项
					act.setShowDelSelOrderListener(true);
					return;
				}
				act.setShowDelSelOrderListener(false);
			}
			break;
			case R.id.btn_pay_now:
				String orderContent;
				String contact;
				int position = (int) v.getTag();
				TourOrder order = datas.get(position);
				orderContent = order.getOrderContent();
				try {
					JSONObject json = new JSONObject(orderContent);
					// As in payChooseOrder, the cities here come from the order content, and they
					// are written to the fields.
					trainNo = CKValue(json, "stationTrainCode");
					// Unlike trainNo, missing city keys throw here, which sends all three route
					// fields to "" in the catch.
					fromCity = json.getString("departureCity");
					toCity = json.getString("arrivalCity");
				} catch (JSONException e) {
					Logger.logDebug(TAG,"onClick: "+e.getMessage());
					trainNo = "";
					fromCity = "";
					toCity = "";
				}
				contact = order.getContact();
				Contact contact2;
				try {
					JSONObject json = new JSONObject(contact);
					contact2 = new Contact(CKValue(json,"name"), CKValue(json,"passportNum"), CKValue(json,"email"), CKValue(json,"phone"), CKValue(json,"gavin"),
										   CKValue(json,"nationality"), CKValue(json,"city"), CKValue(json,"nationalitycode"), CKValue(json,"citycode"));
				} catch (JSONException e) {
					Logger.logDebug(TAG,"onClick: "+e.getMessage());
					contact2 = new Contact("", "", "", "", "","","","","");
				}
				// Only an unpaid order opens payment, with its own id as both orderNo and orderId
				// and its fee as both price and totalPrice; status "4" and others do nothing.
				if (order.getPayStatus().equals("0")) {
					Bundle orderDetailBundle = new Bundle();
					orderDetailBundle.putString("orderNo", order.getOrderId());
					orderDetailBundle.putString("orderId", order.getOrderId());
					orderDetailBundle.putString("price", String.valueOf(order.getTotalFee()));
					orderDetailBundle.putString("fromCity", fromCity);
					orderDetailBundle.putString("toCity", toCity);
					orderDetailBundle.putString("trainNo", trainNo);
					orderDetailBundle.putSerializable("contact", contact2);
					orderDetailBundle.putString("totalPrice",String.valueOf(order.getTotalFee()));
					MyApplication.instance.setObj5(orderDetailBundle);
					act.gotoPager(act, PaymentActivity.class);
				} else if (order.getPayStatus().equals("4")) {
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Returns "" for a missing key or an empty value, so absent contact or route keys give empty
	 * strings rather than an exception.
	 */
	private String CKValue(JSONObject json,String key) throws JSONException {
		if (!json.has(key)) {
			return "";
		}
		String result = json.getString(key);
		if (result == null || result.isEmpty()) {
			return "";
		}
		return result;
	}

	/**
	 * Holder for the trailing load row; its class tells getItemView the view can't be reused for
	 * an order row.
	 */
	static class ViewHolderLoadMsg{
		TextView tvLoadOrderTxt;
	}

	static class ViewHolder {
		TextView tvBookingNum;
		TextView tvStatus;
		ImageView ivStatus;
		TextView tvDate;
		Button btnPayNow;
		TextView tvTDDepatureTime;
		TextView tvTDArriveTime;
		TextView tvTrainCode;
		TextView tvArriveCity;
		TextView tvTimeStatus;
		TextView itemTitleTour;
		TextView itemContent;
		TextView itemOrderTourInfo;
		TextView itemPrice;
		LinearLayout layoutBooking;
		CheckBox checkBox;
		RelativeLayout rlElect;
	}

}

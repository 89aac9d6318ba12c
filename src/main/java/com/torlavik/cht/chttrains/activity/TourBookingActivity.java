/*
 * Runs a booking screen for one tour, shuttle or attraction item that arrives as the "tour" intent
 * extra. The user picks visitors and a contact on other screens, and a tour date and time through
 * chained dialogs; the price is then worked out from group-size tiers. onResume reads the visitor
 * list and contact from the application's shared obj3 and obj4 slots, rebuilds the visitor rows
 * and recomputes the price. The chosen time is kept in the "sel_tour_time" preference, which every
 * picker path writes and initView and onResume read back. The book button checks its preconditions
 * before addTour posts the order, saves it locally and opens TourSecureBookingActivity.
 */
package com.torlavik.cht.chttrains.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import chat.constants.ChatListActivity;
import chat.helpers.ChatHelper;

import com.google.gson.Gson;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseActivity;
import com.torlavik.cht.chttrains.callback.YHttpCallback;
import com.torlavik.cht.chttrains.config.IConfig;
import com.torlavik.cht.chttrains.model.Contact;
import com.torlavik.cht.chttrains.model.Passenger;
import com.torlavik.cht.chttrains.model.QueryLeftNewDTO;
import com.torlavik.cht.chttrains.model.Tour;
import com.torlavik.cht.chttrains.model.TourOrder;
import com.torlavik.cht.chttrains.utils.DateUtil;
import com.torlavik.cht.chttrains.utils.GlobalUtil;
import com.torlavik.cht.chttrains.utils.PreferencesUtils;
import com.torlavik.cht.chttrains.utils.StringUtils;
import com.torlavik.cht.chttrains.utils.SystemUtils;
import com.torlavik.cht.chttrains.utils.TourOrderUtils;
import com.torlavik.cht.chttrains.utils.UtilRequest;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;

/**
 * Acts as the single click listener for the back button, the selection rows, the policy link and
 * the book button; onClick sends each tap by view id.
 */
public class TourBookingActivity extends BaseActivity implements View.OnClickListener {


    // Back button
    @ViewInject(R.id.ib_back)
    private ImageView ivBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    /**
     * AM/PM chooser, shown after a date is picked when the tour's time type contains neither
     * "noshow" nor "showhour".
     */
    private SweetAlertDialog sweetAlertDialog;



    /**
     * Formatted text of the chosen tour time; booking is refused while it is empty, and it is set
     * by the picker callbacks or restored in initView.
     */
    private String SelTIME;
    /**
     * Epoch milliseconds of the same moment as SelTIME; sent as "date" and stored in the saved
     * TourOrder.
     */
    private long SelTIMELong;



    // Contact info
    @ViewInject(R.id.layout_add_contact)
    private RelativeLayout layoutAddContact;
    @ViewInject(R.id.layout_contact)
    private LinearLayout layoutContact;
    @ViewInject(R.id.tvOIContactName)
    private TextView tvOIContactName;
    @ViewInject(R.id.tvOIContactPassport)
    private TextView tvOIContactPassport;
    // Passenger info layout
    @ViewInject(R.id.layout_add_passenger)
    private RelativeLayout layoutAddPassenger;
    @ViewInject(R.id.layout_Other_Requests)
    private RelativeLayout layoutotherrequests;
    @ViewInject(R.id.layout_tour_date_time)
    private RelativeLayout layouttourdatetime;

    @ViewInject(R.id.layout_passenger)
    private LinearLayout layoutPassenger;
    @ViewInject(R.id.tvTour_Other_Info)
    private TextView tvtour_Other_Info;

    @ViewInject(R.id.tvOtherRequests)
    private TextView tvotherRequests;

    @ViewInject(R.id.tv_tour_select_time)
    private TextView tvtourselecttime;

    // Price layout
    @ViewInject(R.id.tvOITicketType)
    private TextView tvOITicketType;
    @ViewInject(R.id.tvOICollected)
    private TextView tvOICollected;
    @ViewInject(R.id.tvOITicketPrice)
    private TextView tvOITicketPrice;
    @ViewInject(R.id.tvOIDeliverFee)
    private TextView tvOIDeliverFee;
    @ViewInject(R.id.tv_total_price)
    private TextView tvTotalPrice;
    @ViewInject(R.id.tvTourTitle)
    private TextView tvtourTitle;
    @ViewInject(R.id.tvTour_Price)
    private TextView tvtour_Price;
    @ViewInject(R.id.check_policy_box)
    private CheckBox checkPolicyBox;
    @ViewInject(R.id.tvShopCardNumber)
    private TextView tvShopCardNumber;


    @ViewInject(R.id.etNotAvailableNote)
    private EditText etnotAvailableNote;
    // Train booking policy
    @ViewInject(R.id.tv_train_booking_policy)
    private TextView tvTrainBookingPolicy;
    // Train booking
    @ViewInject(R.id.btn_book)
    private Button btnBook;
    @ViewInject(R.id.other_req_arrow)
    private TextView otherreqarrow;
    @ViewInject(R.id.other_req_title)
    private TextView otherreqtitle;



    private DatePickerDialog datePickerDialog;
    /**
     * Date parts saved by the date listener, so that the time picker and the AM/PM buttons can
     * later add a time to them; the month is zero-based, as DatePicker delivers it and
     * Calendar.set expects it.
     */
    private int seldayOfMonth, selmonth, selyear;

    private int activityInCount = 0;
    // ticket numbers
    private String ticketNumsSelf;



    /**
     * Whole-dollar total including postage, set by setPriceText and sent as "totalprice"; it stays
     * 0.0 until a visitor list has been priced.
     */
    private double totalForeignPrice = 0.0;
    /**
     * totalForeignPrice times GlobalUtil.USDRate, rounded; shown beside the USD total and stored
     * with the order.
     */
    private double totalChinaPrice = 0.0;


    private boolean isAddCartFinish = false;
    /**
     * True when every selected visitor is a child; the book button then refuses to submit.
     */
    private boolean isonlyChild = false;


    /**
     * Visitors taken from the application's obj3 slot in onResume; it stays null until a list
     * arrives there.
     */
    private List<Passenger> list;
    /**
     * Set from the application's obj4 slot in onResume; booking is refused while it is null.
     */
    private Contact contact;
    // History bundle
    private Bundle histroyBundle;
    private boolean isHistoryItemClick;
    private TimePickerDialog timePickerDialog ;
    private static final String TAG = TourBookingActivity.class.getSimpleName();

    private Tour tour;

    /**
     * Self reference, used as the Context and the activity inside the anonymous listeners below.
     */
    private TourBookingActivity act;

    @ViewInject(R.id.ivChatBtn)
    private ImageView ChatBtn;

    /**
     * The one pattern used both to format picked times and to parse the stored preference back; if
     * it changes, strings saved under the old pattern fail to parse in initView.
     */
    private SimpleDateFormat simpleDateFormat;
    private static SweetAlertDialog dialog;
    private Calendar departureDate;



    /**
     * Short summary of the pickup, drop-off and other-request strings, rebuilt in each onResume
     * and stored in the TourOrder.
     */
    private String allSelVal;
    @Override
    protected void setActivity() {
        act = this;
        // Registers with the application's activity list; onDestroy removes it again.
        MyApplication.instance.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tour_booking_view;
    }

    @Override
    protected void doViews() {
        ivBack.setOnClickListener(this);




        layoutAddPassenger.setOnClickListener(this);
        layoutAddContact.setOnClickListener(this);
        layouttourdatetime.setOnClickListener(this);
        layoutotherrequests.setOnClickListener(this);

        tvTrainBookingPolicy.setOnClickListener(this);
        btnBook.setOnClickListener(this);

        // Tapping the selected-time text opens the same date dialog as the date row does, so the
        // dialog must already exist when the tap comes; initDatas builds it.
        tvOICollected.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                datePickerDialog.show();
            }
        });
    }

    @Override
    protected void initDatas() {
        // Built before tour is read; its date listener reads tour only when a date is chosen, not
        // at construction.
        initDatePaickDialog();


        Bundle bundle = this.getIntent().getExtras();

        // Without a "tour" extra the labels keep their layout defaults and tour stays null, and
        // addTour then just finishes the activity.
        if (bundle != null && bundle.containsKey("tour")) {

            tour = (Tour) bundle.getSerializable("tour");
            String selectType = "";
            // Type 1 is labelled as a tour and type 3 as a shuttle; every other type value is
            // labelled as an attraction.
            if(tour.getType() == 1){
                selectType = "Tour";
            }else   if(tour.getType() == 3){
                selectType = "Shtuttle";
            }else{
                selectType = "Attraction";
            }
            tvOITicketType.setText(selectType);
            tvOICollected.setText(getResources().getString(R.string.have_not_choose_yet));
            tvTitle.setText("Booking "+ tour.getTitle());
            tvtourTitle.setText(tour.getTitle());

            // Tags replace the default header tip only when they are present and non-empty.
            if(tour.getTags() != null && !tour.getTags().isEmpty()){
                tvtour_Other_Info.setText(tour.getTags());
            }else{
                tvtour_Other_Info.setText(getResources().getString(R.string.tour_booking_head_tip));
            }
            // For shuttles the free-text note is hidden and a tappable summary that opens
            // TourSelectLocationActivity takes its place; addTour then takes the remark from the
            // application's other-requests string instead of the note field.
            if(tour.getType() == 3){
                etnotAvailableNote.setVisibility(View.GONE);
                tvotherRequests.setVisibility(View.VISIBLE);
                otherreqarrow.setVisibility(View.VISIBLE);
                otherreqtitle.setText(getResources().getString(R.string.tour_pick_location_title));
                tvtourselecttime.setText(getResources().getString(R.string.tour_pick_up_date_title));
                tvotherRequests.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        act.gotoPager(act, TourSelectLocationActivity.class);
                    }
                });

            }

        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ChatBtn = findViewById(R.id.ivChatBtn);
        // Raises elevation so the floating chat button draws above the other views.
        ChatBtn.setZ(10);
        // Opens the chat list only when both USERNAME and EMAIL are stored in preferences;
        // otherwise the suggestion screen opens.
        ChatBtn.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            String username_p = PreferencesUtils.getString("USERNAME");
            String email_p = PreferencesUtils.getString("EMAIL");
            if (StringUtils.isNotEmpty(username_p) && StringUtils.isNotEmpty(email_p)) {
                bundle.putString("USERNAME", username_p);
                bundle.putString("EMAIL", email_p);
                act.gotoPager(act   , ChatListActivity.class, bundle);
            } else {
                act.gotoPager(act, AddSuggestionActivity.class);
            }
        });
        // Restores a time picked on an earlier visit, since the preference is cleared only after a
        // successful order; a stored string that does not match the pattern is rethrown as a
        // RuntimeException.
        var sel_tour_time = PreferencesUtils.getString("sel_tour_time");
        if(sel_tour_time != null && !sel_tour_time.isEmpty()){
            try {
                if (simpleDateFormat == null)
                    simpleDateFormat = new SimpleDateFormat("EEE, MMM.dd, yyyy  HH:mm a", Locale.US);
                Date selDate = simpleDateFormat.parse(sel_tour_time);
                SelTIME = sel_tour_time;
                SelTIMELong = selDate.getTime();
            }catch (Exception ex){
                throw new RuntimeException(ex);
            }
            setOICollectedText(sel_tour_time);
        }
    }

    @Override
    protected void onDestroy() {
        MyApplication.instance.removeActivity(act);
        super.onDestroy();
    }

    private void setHeadeDatas(QueryLeftNewDTO result) {
    }


    private void setOICollectedText(String itemSelTxt){
        // Falls back to the "not chosen yet" placeholder whenever StringUtils.isNotEmpty rejects
        // the text.
        if (StringUtils.isNotEmpty(itemSelTxt)) {
            tvOICollected.setText(itemSelTxt);
        } else {
            tvOICollected.setText(getResources().getString(R.string.have_not_choose_yet));

        }
    }

    /**
     * Picks a per-person price from the largest group tier that the head count exceeds and that
     * has a positive price, multiplies it by the count, adds postage and rounds. For example, 6
     * visitors with unPrice6 unset and unPrice5 = 40 give 240, shown as "$240=40x6"; postage 10
     * makes 250, and a rate of 7 gives 1750 CNY.
     */
    private void setPriceText(List<Passenger> passengers, int childs) {
        try {
            double cprice = 0;
            double postage = 0;
            int total = 0;

            // The base price is cut to a whole number by intValue, while tier prices are used as
            // they are; the label below also casts the unit price to int.
            cprice = tour.getunPrice().intValue();
            total = passengers.size();
            // Group price tiers: the largest tier exceeded with a price set wins
            if (total > 50 && tour.getunPrice50()>0) {
                cprice = tour.getunPrice50();
            } else if (total > 10 && tour.getunPrice10()>0) {
                cprice = tour.getunPrice10();
            } else if (total > 9 && tour.getunPrice9()>0) {
                cprice = tour.getunPrice9();
            } else if (total > 8 && tour.getunPrice8()>0) {
                cprice = tour.getunPrice8();
            } else if (total > 7 && tour.getunPrice7()>0) {
                cprice = tour.getunPrice7();
            } else if (total > 6 && tour.getunPrice6()>0) {
                cprice = tour.getunPrice6();
            } else if (total > 5 && tour.getunPrice5()>0){
                cprice = tour.getunPrice5();
            } else if (total > 4 && tour.getunPrice4()>0){
                cprice = tour.getunPrice4();
            } else if (total > 3 && tour.getunPrice3()>0){
                cprice = tour.getunPrice3();
            } else if (total > 2 && tour.getunPrice2()>0)  {
                cprice = tour.getunPrice2();
            } else {
                cprice = tour.getunPrice().intValue();
            }
            totalForeignPrice = total * cprice;
            tvOITicketPrice.setText("$" + (int) (Math.round(totalForeignPrice)) + "=" + (int) cprice+"x"+total);
            // Postage is added after the ticket label is written, so the ticket line shows
            // visitors only while the total includes delivery.
            postage = tour.getPostage().intValue();
            if (postage > 0) {
                tvOIDeliverFee.setText("$" + postage);
            } else {
                tvOIDeliverFee.setText("$0");
            }
            totalForeignPrice +=postage;
            totalForeignPrice = Math.round(totalForeignPrice);

            totalChinaPrice = Math.round(totalForeignPrice * GlobalUtil.USDRate);
            tvTotalPrice.setText("$" + totalForeignPrice + " USD (" + totalChinaPrice + " CNY)");
        }catch (Exception ex){
            // Any exception is only logged; the screen keeps whatever text had been set before it.
            Utils.Logger.logDebug(TAG,"setPriceText: "+ ex.getLocalizedMessage());
        }
    }


    /**
     * Called only from the book button after its checks pass, so list is non-empty and contact and
     * SelTIME are set.
     */
    private void addTour() {
        if (tour == null) {
            act.finish();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("tourorder", "post");
            jsonObject.put("syschtTUID",GlobalUtil.UID);
            jsonObject.put("pid", tour.getId());
            jsonObject.put("cnum", list.size());
            jsonObject.put("title", tour.getTitle());
            // "price" carries the base unit price, while "totalprice" carries the tiered total
            // with postage.
            jsonObject.put("price", tour.getunPrice());
            jsonObject.put("totalprice", totalForeignPrice);
            jsonObject.put("deliveryfee", "0");
            jsonObject.put("other","");
            jsonObject.put("date",SelTIMELong);
            Gson gson = new Gson();
            jsonObject.put("pusername",contact.getName() );
            jsonObject.put("pusermail", contact.getEmail() );
            // The visitor list is embedded as a JSON string inside the JSON body, not as a nested
            // array.
            jsonObject.put("visitorslist",gson.toJson(list) );
            jsonObject.put("timeinterval",System.currentTimeMillis() );
            // Non-shuttles send the typed note; shuttles send the shared other-requests text, plus
            // the departure and arrival cities when they are not the empty string.
            if(tour.getType()!=3){
                jsonObject.put("remark", etnotAvailableNote.getText().toString());
            }else{
                jsonObject.put("remark", MyApplication.instance.gettouretotherrequestsStr());
                var departurecity = tour.getDeparturecity();
                if (!Objects.equals(departurecity, "")) {
                    jsonObject.put("departurecity",departurecity );
                }

                var arrivalcity = tour.getArrivalcity();
                if (!Objects.equals(arrivalcity, "")) {
                    jsonObject.put("arrivalcity",arrivalcity );
                }
            }
        }catch (JSONException ex){
            // A JSON build failure is rethrown unchecked, so no request is sent.
            throw new RuntimeException(ex);
        }

        UtilRequest.postYHttpJson(ChatHelper.buildUrl("addtourorder/"),jsonObject.toString(), new YHttpCallback(){
            @Override
            public void onResponse(String result) {
                // An empty reply is ignored without any message to the user.
                if (result.length() > 0) {

                    try {
                        if((result.contains("Permission denined"))) {
                            Toast.makeText(act, "There is a problem with logging in, please try again later. Or contact us via email, WhatsApp, or WeChat to check the problem. Thank you very much!", Toast.LENGTH_LONG).show();
                        }else {
                            // The server replies with the new order id; a reply starting with "P" counts as success
                            int orderid ;
                            // Quotes are stripped from the reply before it is read: a reply
                            // `"1234"` becomes id 1234, a reply starting with "P" counts as id 1,
                            // and anything that is not a number throws NumberFormatException,
                            // which the catch below shows as a toast.
                            if( result.replace("\"", "").startsWith("P")){
                                orderid = 1;
                            }else {
                                orderid = Integer.parseInt(result.replace("\"", ""));
                            }
                            if (orderid > 0) {
                                // Clears the remembered time so that the next booking starts
                                // without one.
                                PreferencesUtils.putString("sel_tour_time","");
                                Gson gson = new Gson();
                                // The stripped reply becomes the order's id; visitors and contact
                                // are stored as JSON strings, next to the current date from
                                // DateUtil and the selection summary.
                                TourOrder tourOrder = new TourOrder(result.replace("\"", ""),"","","0",  DateUtil.getChineseDate(),String.valueOf(list.size()),gson.toJson(list)
                                        ,gson.toJson(contact),String.valueOf(tour.getunPrice()), String.valueOf(tour.getunPrice().intValue()*GlobalUtil.USDRate),
                                        totalForeignPrice,"","","",tour.getTitle(),String.valueOf(tour.getType()),allSelVal,
                                        String.valueOf(totalForeignPrice),String.valueOf(totalChinaPrice),SelTIMELong,tour.getId());
                                DbManager dbManager = MyApplication.instance.getDbManagerInstance();
                                try {
                                    // A failed local save only shows a toast; navigation to the
                                    // secure booking screen still happens below.
                                    dbManager.saveBindingId(tourOrder);
                                    List<TourOrder> orderList = MyApplication.orderListTourMain;
                                    // Appends to the in-memory order cache when it is already
                                    // loaded; otherwise the whole cache is reloaded through
                                    // TourOrderUtils, which takes in the order just saved.
                                    if (orderList != null) {
                                        orderList.add(tourOrder);
                                    } else {
                                        MyApplication.orderListTourMain = TourOrderUtils.getAllOrders();
                                    }
                                } catch (DbException e) {
                                    Toast.makeText(act, "Failed to Save. Please reopen the chat window or contact us for assistance. Thank you.", Toast.LENGTH_LONG).show();
                                    Utils.Logger.logDebug(TAG, "onResponse111: "+e.getMessage());
                                }
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("TourOrders", tourOrder);
                                bundle.putSerializable("tour", tour);
                                // Passes both the saved order and the tour on to
                                // TourSecureBookingActivity.
                                gotoPager(act, TourSecureBookingActivity.class, bundle);
                            } else {
                                Toast.makeText(act, "Failed to Save. Please reopen the chat window or contact us for assistance. Thank you.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }catch (Exception ex){
                        Toast.makeText(act, "Something went wrong:"+ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFail(String e) {
                Toast.makeText(act, "Something went wrong:"+e, Toast.LENGTH_LONG).show();

            }
        });

    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();

        switch (v.getId()) {

            case R.id.ib_back:
                act.finish();
                break;
            // Add passenger
            case R.id.layout_add_passenger:
                // Opens the passenger screen in selection mode; onResume then reads a visitor list
                // from the application's obj3 slot.
                bundle.putBoolean("isSelectPassenger",true);
                bundle.putString("title", getResources().getString(R.string.title_activity_select_visitors));
                gotoPager(act, PassengerManageActivity.class, bundle);
                break;

            // Add contact
            case R.id.layout_add_contact:
                // Opens the contact screen in selection mode; onResume reads a contact from obj4.
                bundle.putBoolean("isSelectContact",true);
                gotoPager(act, MyContactManageActivity.class, bundle);
                break;
            // Select date of tour
            case R.id.layout_tour_date_time:
                datePickerDialog.show();
                break;
            case R.id.layout_Other_Requests:
                // Only shuttles (type 3) open the location screen; for other types the tap does
                // nothing.
                if (tour.getType() == 3) {
                    gotoPager(act, TourSelectLocationActivity.class);
                }
                break;

            // Booking policy
            case R.id.tv_train_booking_policy:
                // The policy page is chosen by the language code in GlobalUtil.LGC.
                bundle.putString("url", "https://app.travel.example/train/policy/policy-" + GlobalUtil.LGC + ".html");
                bundle.putString("type", IConfig.QUESTIONS_AND_SUGGESTIONS);
                bundle.putString("titleName", getResources().getString(R.string.title_activity_train_booking_policy));
                gotoPager(act, WebViewActivity.class, bundle);
                break;
            // Booking
            case R.id.btn_book:

                // The checks run in order and only the first failing one is reported; addTour runs
                // only when network, visitors, contact, policy consent, adult presence and time
                // are all in place.
                if (!SystemUtils.isNetNormal()) {
                    SystemUtils.showConfirmAlertDialog(act, getResources().getString(R.string.nointernet));
                } else if (SystemUtils.isListNullOrEmpty(list)) {
                    SystemUtils.showConfirmAlertDialog(act, getResources().getString(R.string.passenger_field1));
                } else if (contact == null) {
                    SystemUtils.showConfirmAlertDialog(act, getResources().getString(R.string.contact_field2));
                } else if (!checkPolicyBox.isChecked()) {
                    SystemUtils.showConfirmAlertDialog(act, getResources().getString(R.string.must_agree_policy));
                } else if (isonlyChild) {
                    SystemUtils.showConfirmAlertDialog(act, getResources().getString(R.string.child_adult));
                } else if (!StringUtils.isNotEmpty(SelTIME)) {
                    SystemUtils.showConfirmAlertDialog(act, getResources().getString(R.string.ticket_collection_field3));
                } else {
                    addTour();
                }
                break;


            default:
                break;
        }
    }

    @Override
    public void showBottomView() {

    }

    @Override
    public void hideBottomView() {

    }



    @Override
    protected void onResume() {
        // obj3 is not cleared here, unlike obj4, so the same list is read again on every resume
        // until onBackPressed clears it.
        if (MyApplication.instance.getObj3() != null) {
            list = (List<Passenger>) MyApplication.instance.getObj3();
            Utils.Logger.logDebug(TAG, "onResume: " + Arrays.toString(list.toArray()));
            // Refresh passenger view
            if (!SystemUtils.isListNullOrEmpty(list)) {
                // Rows are rebuilt from scratch on each resume so that removed visitors disappear.
                layoutPassenger.removeAllViews();
                int childs = 0;
                for (int i = 0; i < list.size(); i++) {
                    Passenger passenger = list.get(i);
                    View v = act.getLayoutInflater().inflate(R.layout.item_passenger_view, null);

                    if (passenger.isChild()) {
                        ((ImageView) v.findViewById(R.id.imgPeopleType)).setImageResource(R.mipmap.child);
                        childs++;
                    } else {
                        ((ImageView) v.findViewById(R.id.imgPeopleType)).setImageResource(R.mipmap.adult);

                    }
                    ((TextView) v.findViewById(R.id.tvDisplayNameCheck)).setText(passenger.getName()+" "+ passenger.getlastName());
                    ((TextView) v.findViewById(R.id.tvSAPassport)).setText(passenger.getPassportNum());
                    // The last row hides its divider line.
                    if ((i + 1) == list.size()) {
                        v.findViewById(R.id.tvBottmonLine).setVisibility(View.GONE);
                    }
                    layoutPassenger.addView(v);
                }
                // A non-empty list made up only of children blocks booking; an empty list never
                // reaches this point.
                if (childs > 0 && childs == list.size()) {
                    isonlyChild = true;
                } else {
                    isonlyChild = false;
                }
                // Runs only for a non-empty list, so an empty list leaves the earlier price text
                // in place.
                setPriceText(list,childs);
            }
        }
        if (MyApplication.instance.getObj4() != null) {
            contact = (Contact) MyApplication.instance.getObj4();
            // Cleared after reading, so a contact is taken only once; later resumes keep the field
            // unless a new one arrives.
            MyApplication.instance.setObj4(null);
            layoutContact.setVisibility(View.VISIBLE);
            tvOIContactName.setText(contact.getName());
            tvOIContactPassport.setText(contact.getEmail());
        }

        // Read again on each resume so that the label shows the stored time.
        setOICollectedText(PreferencesUtils.getString("sel_tour_time"));
        // Each non-empty string adds at most its first 10 characters plus "... ": "Central Station
        // North" becomes "Central St... ", while shorter strings are added whole followed by a
        // space.
        allSelVal = "";
        var pickuplocation = MyApplication.instance.getetpickuplocationStr();
        if(!Objects.equals(pickuplocation, "")){
            allSelVal = allSelVal + (pickuplocation.length() > 10 ? pickuplocation.substring(0, 10)+"... " :pickuplocation+" ");
        }
        var dropofflocation = MyApplication.instance.getetdropofflocationStr();
        if(!Objects.equals(dropofflocation, "")){
            allSelVal = allSelVal + (dropofflocation.length() > 10 ? dropofflocation.substring(0, 10)+"... " :dropofflocation+ " ");
        }
        var otherrequests = MyApplication.instance.gettouretotherrequestsStr();
        if(!Objects.equals(otherrequests, "")){
            allSelVal = allSelVal + (otherrequests.length() > 10 ?  otherrequests.substring(0, 10)+"... " :otherrequests+" ");
        }
        if (TextUtils.isEmpty(allSelVal)) {
            tvotherRequests.setText(getResources().getString(R.string.have_not_choose_yet));
        } else {
            tvotherRequests.setText(allSelVal);
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Clears the shared visitor list and sets the shared seat text to "-1" on the way out, so
        // a later booking screen does not pick up this selection.
        MyApplication.instance.setObj3(null);
        MyApplication.instance.setSelectSeatText("-1");
        super.onBackPressed();
    }

    /**
     * Builds the three chained pickers: the date dialog, then, depending on the tour's time type,
     * either a fixed 9:00, the time picker, or the AM/PM dialog.
     */
    private void initDatePaickDialog(){
        Calendar calendar = Calendar.getInstance();
        if (simpleDateFormat == null)
        simpleDateFormat = new SimpleDateFormat("EEE, MMM.dd, yyyy  HH:mm a", Locale.US);
        // The date dialog opens on, and is limited below by, the calendar returned by
        // DateUtil.getChineseCalendar.
        Calendar oneDayTOm = DateUtil.getChineseCalendar();
        datePickerDialog = new DatePickerDialog(act, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int i, int m, int d) {
                selyear = i;
                selmonth = m;
                seldayOfMonth = d;
                // The time type is matched by substring: "noshow" sets 9:00 without asking,
                // "showhour" asks for an exact time, and anything else asks for AM or PM.
                if(tour.getTimetype().contains("noshow")){
                    Calendar calendar2 = Calendar.getInstance();
                    calendar2.set(selyear,selmonth,seldayOfMonth,9,0);
                    var SelectTime = simpleDateFormat.format( calendar2.getTime());
                    tvOICollected.setText(SelectTime);
                    SelTIME = SelectTime;
                    SelTIMELong = calendar2.getTimeInMillis();
                    PreferencesUtils.putString("sel_tour_time",SelectTime);
                }else{
                    if(tour.getTimetype().contains("showhour")){
                        timePickerDialog.show();
                    }else{
                        // The isShowing check keeps a repeated date selection from showing the
                        // AM/PM dialog twice.
                        if(!sweetAlertDialog.isShowing()){
                            sweetAlertDialog.show();
                        }
                    }
                }

            }
        },oneDayTOm.get(Calendar.YEAR), oneDayTOm.get(Calendar.MONTH), oneDayTOm.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                // Cancelling the date dialog resets the history fields; any time already stored
                // stays as it was.
                isHistoryItemClick = false;
                histroyBundle = null;


            }
        });
        datePickerDialog.getDatePicker().setMinDate(oneDayTOm.getTimeInMillis()); // 将开车日期定为当前日期


        // The calendar is moved forward only after setMinDate has read it, so the range runs from
        // the minimum date to 480 days after it.
        oneDayTOm.add(Calendar.DAY_OF_MONTH, 480);
        datePickerDialog.getDatePicker().setMaxDate(oneDayTOm.getTimeInMillis());

        // Starts at the device's current hour and minute, in 24-hour mode, and combines the picked
        // time with the saved date parts.
        timePickerDialog = new TimePickerDialog(this,new TimePickerDialog.OnTimeSetListener(){

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(selyear,selmonth,seldayOfMonth,hourOfDay,minute);
                var SelectTime = simpleDateFormat.format( calendar.getTime());
                tvOICollected.setText(SelectTime);
                SelTIME = SelectTime;
                SelTIMELong = calendar.getTimeInMillis();
                PreferencesUtils.putString("sel_tour_time",SelectTime);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        // Confirm carries the AM label and sets 9:00; cancel carries the PM label and sets 14:00.
        // Both store the time the same way the other pickers do.
        sweetAlertDialog = new SweetAlertDialog(act);
        sweetAlertDialog.setCancelButtonBackgroundColor(ContextCompat.getColor(act, R.color.chtchat_color_primary_dark));
        sweetAlertDialog.setConfirmButtonBackgroundColor(ContextCompat.getColor(act, R.color.chtchat_color_primary));
        sweetAlertDialog.setCancelText(getResources().getString(R.string.choose_pm));
        sweetAlertDialog.setConfirmText(getResources().getString(R.string.choose_am));
        sweetAlertDialog.setContentText(getResources().getString(R.string.choose_apm_yet));
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(selyear,selmonth,seldayOfMonth,9,0);
                var SelectTime = simpleDateFormat.format( calendar.getTime());
                tvOICollected.setText(SelectTime);
                SelTIME = SelectTime;
                SelTIMELong = calendar.getTimeInMillis();
                PreferencesUtils.putString("sel_tour_time",SelectTime);

                // The parameter hides the field of the same name, but both refer to the dialog
                // being clicked, so this dismisses the AM/PM dialog.
                if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
                    sweetAlertDialog.dismiss();
                }
            }
        });
        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(selyear,selmonth,seldayOfMonth,14,0);
                var SelectTime = simpleDateFormat.format( calendar.getTime());
                tvOICollected.setText(SelectTime);
                SelTIME = SelectTime;
                SelTIMELong = calendar.getTimeInMillis();
                PreferencesUtils.putString("sel_tour_time",SelectTime);
                // The PM path dismisses the dialog the same way once the 14:00 time is stored.
                if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
                    sweetAlertDialog.dismiss();
                }
            }
        });
    }
}

/*
 * Shows the payment screen for a booked order and sends the user to one of four payment paths:
 * ScanCardActivity, AlipayActivity, WxPayActivity, or a web payment page opened in
 * WebViewActivity. Order data arrives as a Bundle left in the application's getObj5 slot.
 * initDatas reads and clears that Bundle once, and the fields it fills (price, orderNo, cities,
 * train) are the state every click handler reads. Results come back the same way: onResume, which
 * also runs when the fragment is unhidden or becomes visible, consumes a card result from getObj6
 * and a payment outcome from getObj7, clearing each so it is handled once. A payment click can
 * also post a short log message on a background thread when order price details are stored.
 */
package com.torlavik.cht.chttrains.fragments;

import Utils.DiscountUtil;
import Utils.SignUtils2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import chat.constants.ChatListActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.activity.AddSuggestionActivity;
import com.torlavik.cht.chttrains.activity.AlipayActivity;
import com.torlavik.cht.chttrains.activity.HomeActivity;
import com.torlavik.cht.chttrains.activity.PayConfirmActivity;
import com.torlavik.cht.chttrains.activity.PaymentActivity;
import com.torlavik.cht.chttrains.activity.ScanCardActivity;
import com.torlavik.cht.chttrains.activity.SecureBookingActivity;
import com.torlavik.cht.chttrains.activity.WebViewActivity;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseFragment;
import com.torlavik.cht.chttrains.callback.YHttpCallback;
import com.torlavik.cht.chttrains.config.IConfig;
import com.torlavik.cht.chttrains.model.CardInfo;
import com.torlavik.cht.chttrains.model.City;
import com.torlavik.cht.chttrains.model.Contact;
import com.torlavik.cht.chttrains.model.TrainInfoM;
import com.torlavik.cht.chttrains.utils.DateUtil;
import com.torlavik.cht.chttrains.utils.GlobalUtil;
import com.torlavik.cht.chttrains.utils.PreferencesUtils;
import com.torlavik.cht.chttrains.utils.StringUtils;
import com.torlavik.cht.chttrains.utils.SystemUtils;
import com.torlavik.cht.chttrains.utils.UtilRequest;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import net.sourceforge.simcpux.WxPayActivity;

public class PayFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvTitle;
    private ImageView ivBack, ChatBtn;
    private Context context;
    /**
     * Host activity, cast once in initView; the web payment dialog listener navigates through it
     * via getAct.
     */
    private PaymentActivity act;
    private TextView tvPayOrderNo, tvPayPrice, tvAlipayDiscount, tvWechatDiscount, tvPayDialogNote;
    private RelativeLayout trIpayLinks, trAlipay, trWxPay, trPaypalweb, rlChat;

    /**
     * orderNo may hold several comma-separated numbers, and every payment path sends only the part
     * before the first comma, e.g. "A1,A2" becomes "A1".
     */
    private String orderNo, orderId;
    /**
     * Either a full display string such as "$120 USD (780 CNY)" or a bare USD amount such as
     * "120"; payment paths take the part before "USD" and strip "$".
     */
    private String price;
    /**
     * Whole-yuan amount as a string, derived in initDatas and used only for the discount lookup.
     */
    private String yuanPrice;
    private String fromCity;
    private String toCity;
    /**
     * Optional; when depatureCityBean is null, the plain fromCity and toCity strings are sent
     * instead of city pinyin.
     */
    private City depatureCityBean;
    private City arriveCityBean;
    private String trainNo;
    private String serviceFee;
    private String deliveryFee;
    private Contact contact;
    private TrainInfoM trainInfoM;
    public static String payPalPrice;

    private ActivityResultLauncher<String> cameraPermission;
    private ActivityResultLauncher<Intent> getActivityResult;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_payment;
    }

    @Override
    protected void initView(View view) {
        context = getActivity();
        // The cast requires the hosting activity to be a PaymentActivity, otherwise a
        // ClassCastException is thrown here.
        act= (PaymentActivity) context;
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        ivBack = (ImageView) view.findViewById(R.id.ib_back);

        tvPayOrderNo = (TextView) view.findViewById(R.id.tvPayOrderNo);
        tvPayPrice = (TextView) view.findViewById(R.id.tvPayPrice);
        tvAlipayDiscount = (TextView) view.findViewById(R.id.tvAlipayDiscount);
        tvWechatDiscount = (TextView) view.findViewById(R.id.tvWechatDiscount);
        tvPayDialogNote = (TextView) view.findViewById(R.id.tvPayDialogNote);
        trIpayLinks = (RelativeLayout) view.findViewById(R.id.trIpayLinks);
        trAlipay = (RelativeLayout) view.findViewById(R.id.trAlipay);
        trWxPay = (RelativeLayout) view.findViewById(R.id.trWxPay);
        trPaypalweb = (RelativeLayout) view.findViewById(R.id.trPaypalweb);
        rlChat = (RelativeLayout) view.findViewById(R.id.rlChat);
        ChatBtn = (ImageView) view.findViewById(R.id.ivChatBtn);
        rlChat.setVisibility(View.VISIBLE);
        // Raising the chat button's elevation draws it above overlapping sibling views so it stays
        // visible and tappable.
        ChatBtn.setZ(10);
        ChatBtn.setOnClickListener(v -> {
            Bundle bu = new Bundle();
            String user = PreferencesUtils.getString("USERNAME");
            String email = PreferencesUtils.getString("EMAIL");

            // The stored username and email must both be non-empty to open the chat list with
            // them; otherwise the user goes to the suggestion screen.
            if (StringUtils.isNotEmpty(user) && StringUtils.isNotEmpty(email)) {

                bu.putString("USERNAME", user);
                bu.putString("EMAIL", email);
                gotoPager(act, ChatListActivity.class, bu);
            } else {
                gotoPager(act, AddSuggestionActivity.class);
            }
        });
    }

    @Override
    protected void initDatas(View view) {
        tvTitle.setText(context.getResources().getString(R.string.pay_ment));

        // When the slot is null, nothing is filled in and all order fields stay null.
        if (MyApplication.instance.getObj5() != null) {
            Bundle bu = (Bundle) MyApplication.instance.getObj5();
            orderNo = bu.getString("orderNo");
            orderId = bu.getString("orderId");
            price = bu.getString("price");
            contact = (Contact) bu.getSerializable("contact");
            trainNo = bu.getString("trainNo");
            fromCity = bu.getString("fromCity");
            toCity = bu.getString("toCity");
            depatureCityBean = (City) bu.getSerializable("depatureCityBean");
            arriveCityBean = (City) bu.getSerializable("arriveCityBean");
            trainInfoM = (TrainInfoM) bu.getSerializable("trainInfoM");
            deliveryFee = bu.getString("deliveryFee");
            serviceFee = bu.getString("serviceFee");
            // Clearing the slot right after reading makes the handover one-shot, so the same order
            // is not read again later.
            MyApplication.instance.setObj5(null);

            tvPayOrderNo.setText("Sample Rail Tickets -" + orderNo);

            // Example: "$120 USD (780 CNY)" splits on "USD" into "$120 " and " (780 CNY)", and
            // stripping "(", ")" and "CNY" with trims leaves "780".
            if (price.contains("USD")) {
                tvPayPrice.setText(price);
                yuanPrice = price.split("USD")[1];
                if (yuanPrice.contains("(")) yuanPrice = yuanPrice.replace("(", "").trim();
                if (yuanPrice.contains(")")) yuanPrice = yuanPrice.replace(")", "").trim();
                if (yuanPrice.contains("CNY")) yuanPrice = yuanPrice.replace("CNY", "").trim();
            } else {
                // Example with a rate of 7.25: "100" gives 725.0, String.valueOf yields "725.0",
                // and splitting on the dot keeps "725", so the label reads "$100 (725 CNY) ".
                yuanPrice = String.valueOf(Double.parseDouble(price) * GlobalUtil.USDRate);
                if (yuanPrice.contains(".")) {
                    yuanPrice = yuanPrice.split("\\.")[0];
                }
                tvPayPrice.setText("$" + price + " (" + yuanPrice + " CNY) ");
            }

            // Rounds to a whole number string, e.g. "780.6" becomes "781"; a non-numeric value
            // throws NumberFormatException here.
            yuanPrice = String.valueOf(Math.round(Double.parseDouble(yuanPrice)));
            int disPrice = DiscountUtil.getDiscount(yuanPrice);
            if (disPrice > 0) {
                // Both labels are built from the Alipay label's layout text by replacing every "0"
                // character with the discount, so the WeChat label copies that wording.
                String strDisc = tvAlipayDiscount.getText().toString();
                tvAlipayDiscount.setText(strDisc.replace("0", String.valueOf(disPrice)));
                tvWechatDiscount.setText(strDisc.replace("0", String.valueOf(disPrice)));
            } else {
                tvAlipayDiscount.setVisibility(View.GONE);
                tvWechatDiscount.setVisibility(View.GONE);
            }

            DateUtil.getChineseCalendar();
            String note = context.getString(R.string.note);
            // The customer phone number from GlobalUtil is appended after two spaces and the text
            // ends with a period.
            note += "  " + GlobalUtil.ctustel;
            tvPayDialogNote.setText(note + ".");
        }
    }

    @Override
    protected void doViews() {
        // Only these five views go through onClick; the chat button has its own listener set in
        // initView.
        ivBack.setOnClickListener(this);
        trIpayLinks.setOnClickListener(this);
        trAlipay.setOnClickListener(this);
        trWxPay.setOnClickListener(this);
        trPaypalweb.setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing the fragment again re-runs onResume so a result left in the application slots
        // while it was hidden is handled.
        super.onHiddenChanged(hidden);
        if (hidden) {
            return;
        }
        onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A card result is consumed once: the slot is cleared before it is inspected, so it cannot
        // trigger a second navigation.
        if (MyApplication.instance.getObj6() != null) {
            CardInfo cardInfo = (CardInfo) MyApplication.instance.getObj6();
            MyApplication.instance.setObj6(null);
            boolean bSugg = cardInfo.isOk();
            if (bSugg) {
                // An OK result with an error message only shows that message; an OK result without
                // one continues to confirmation, and a not-OK result does nothing.
                if (!cardInfo.getErrorMsg().isEmpty()) {
                    SystemUtils.showConfirmAlertDialog(getActivity(), cardInfo.getErrorMsg());
                } else {
                    Bundle bundle = new Bundle();
                    // For "$120 USD (780 CNY)" this yields "120"; a bare "120" has no "USD", so
                    // split returns it whole and the result is the same.
                    String usd = price.split("USD")[0].replace("$", "").trim();
                    String orderNo0 = orderNo.contains(",") ? orderNo.split(",")[0] : orderNo;
                    bundle.putString("orderNo", orderNo0);
                    bundle.putDouble("totalPrice", Double.parseDouble(usd));
                    // The card details go through MyApplication rather than the Bundle, so
                    // PayConfirmActivity must read them from there.
                    MyApplication.instance.setCardInfo(cardInfo);
                    bundle.putString("orderId", orderId);
                    bundle.putString("orderNo", orderNo0);
                    gotoPager(getActivity(), PayConfirmActivity.class, bundle);
                }
            }
        }

        if (MyApplication.instance.getObj7() != null) {
            // A true value means a payment finished; it is cleared first so the navigation below
            // runs only once.
            boolean bPayOk = (boolean) MyApplication.instance.getObj7();
            MyApplication.instance.setObj7(null);
            if (bPayOk) {
                // Classes are compared by exact name, so a subclass of HomeActivity takes the else
                // branch.
                if (getActivity().getClass().getName().equals(HomeActivity.class.getName())) {
                    ((HomeActivity) getActivity()).getTvTitle().setVisibility(View.VISIBLE);
                    ((HomeActivity) getActivity()).replaceFragment(2);
                } else {
                    // Outside HomeActivity, every open PaymentActivity and SecureBookingActivity
                    // in the application's list is finished, which also closes this fragment's
                    // host.
                    for (Activity activity : MyApplication.instance.getActivityList()) {
                        if (activity.getClass().getName().equals(PaymentActivity.class.getName())
                                || activity.getClass().getName().equals(SecureBookingActivity.class.getName()))
                            activity.finish();
                    }
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible re-runs onResume so pending card or payment results are handled as soon
        // as the fragment is shown.
        if (isVisibleToUser) {
            onResume();
        }
    }

    @Override
    public void onClick(View v) {
        // logInfos gets a marker for the chosen path, or the exception message on failure, and it
        // decides whether the log post after the switch runs.
        int id = v.getId();
        String orderPriceList = "";
        String logInfos = "";
        switch (id) {
            case R.id.ib_back:
                // Inside HomeActivity, back switches to it and shows fragment 2; any other host is
                // simply finished.
                if (getActivity().getClass().getName().equals(HomeActivity.class.getName())) {
                    MyApplication.getInstance().switchToActivity(HomeActivity.class);
                    MyApplication.getInstance().homeact.replaceFragment(2);
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.trIpayLinks:
                try {
                    // pricem[0] is the USD part, e.g. "$120 " for "$120 USD (780 CNY)", or the
                    // whole string when there is no "USD".
                    String[] pricem = price.split("USD");

                    Bundle bundle = new Bundle();
                    String orderNo0 = orderNo.contains(",") ? orderNo.split(",")[0] : orderNo;

                    bundle.putString("orderNo", orderNo0);
                    bundle.putString("totalPrice", pricem[0].replace("$", "").trim());

                    bundle.putSerializable("contact", contact);
                    bundle.putSerializable("trainname", trainNo);
                    bundle.putSerializable("fromcity", fromCity);
                    bundle.putSerializable("tocity", toCity);

                    gotoPager(getActivity(), ScanCardActivity.class, bundle);
                    logInfos = "usp合并付";
                } catch (Exception ex) {
                    logInfos = ex.getMessage();
                    showToast(getContext(), "The payment encountered an error in the order information. Please give us feedback, thank you very much.");
                }
                break;
            case R.id.trAlipay:
                try {
                    Intent it = new Intent(getActivity(), AlipayActivity.class);
                    String aliorder = orderNo.contains(",") ? orderNo.split(",")[0] : orderNo;
                    String totalPrice = price.split("USD")[0].replace("$", "").trim();
                    it.putExtra("orderNo", aliorder);
                    it.putExtra("totalPrice", totalPrice);
                    it.putExtra("subTotalPrice", totalPrice);
                    // With a departure City object, the arrival City is used as well; without one,
                    // the plain strings are sent, with a null trainNo sent as "".
                    if (depatureCityBean == null) {
                        it.putExtra("fromCity", fromCity);
                        it.putExtra("toCity", toCity);
                        it.putExtra("trainNo", trainNo == null ? "" : trainNo);
                    } else {
                        it.putExtra("fromCity", depatureCityBean.getCityPingYin());
                        it.putExtra("toCity", arriveCityBean.getCityPingYin());
                        // Without train details the fixed label "Ticket" is sent as trainNo.
                        it.putExtra("trainNo", trainInfoM == null ? "Ticket" : trainInfoM.getQueryLeftNewDTO().getStation_train_code());
                    }
                    getActivity().startActivity(it);
                    logInfos = "al合并付";
                } catch (Exception ex) {
                    logInfos = ex.getMessage();
                    showToast(getContext(), "The payment encountered an error in the order information. Please give us feedback, thank you very much.");
                }
                break;
            case R.id.trWxPay:
                try {
                    Intent it = new Intent(context, WxPayActivity.class);
                    String wxorder = orderNo.contains(",") ? orderNo.split(",")[0] : orderNo;
                    String totalPrice = price.split("USD")[0].replace("$", "").trim();
                    it.putExtra("orderNo", wxorder);
                    it.putExtra("totalPrice", totalPrice);
                    getActivity().startActivity(it);
                    logInfos = "wx合并付";
                } catch (Exception ex) {
                    logInfos = ex.getMessage();
                    showToast(getContext(), "The payment encountered an error in the order information. Please give us feedback, thank you very much.");
                }

                break;
            case R.id.trPaypalweb:

                // The URL is built only when the user confirms the dialog, but the marker below is
                // set as soon as the dialog is shown, whether or not they confirm.
                SystemUtils.showSweetDialogOK(getActivity(), SweetAlertDialog.NORMAL_TYPE, getResources().getString(R.string.PayPalWithWebTitle),
                        getResources().getString(R.string.PayPalWithWeb),
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                Bundle bundle = new Bundle();
                                String strUrl2;
                                try {
                                    String orderId2 = orderNo.contains(",") ? orderNo.split(",")[0] : orderNo;

                                    // Fields are read through the static accessors when the button
                                    // is tapped, so they reflect the values initDatas set.
                                    String total_amount = getPrice(PayFragment.this).split("USD")[0].replace("$", "").trim();
                                    // Example: departure "Beijing" and arrival "Shanghai" give the
                                    // subject "BeijingtoShanghai", with no spaces.
                                    String subject = getDepatureCityBean(PayFragment.this) == null
                                            ? (getFromCity(PayFragment.this)
                                            + "to" + getToCity(PayFragment.this))
                                            : getDepatureCityBean(PayFragment.this).getCityPingYin()
                                            + "to" + getArriveCityBean(PayFragment.this).getCityPingYin();
                                    // Example: a total of "120" at a rate of 7.25 gives 870.0,
                                    // rounded to "870".
                                    String rmb_amount = Math.round(Double.parseDouble(total_amount)*GlobalUtil.USDRate)+"";
                                    // The "_B" suffix on order_id is also used in the signature
                                    // and the fallback item name, so these must stay in step.
                                    String encode_str = "order_id=" + orderId2 + "_B&subject=" + subject + "&view=en_APP&total_amount=" + total_amount + "&currency=USD&rmb_amount=" + rmb_amount + "&wx_account=cht";

                                    // The signature input repeats currency, order_id, rmb_amount
                                    // and total_amount in alphabetical key order with the same
                                    // values as the query, plus the key parameter; its hash is
                                    // appended as sign.
                                    String sSign = "currency=USD&order_id=" + orderId2 + "_B&rmb_amount=" + rmb_amount + "&total_amount=" + total_amount + "&key=YOUR_SIGN_KEY";

                                    sSign = SignUtils2.md5(sSign);
                                    encode_str += "&sign=" + sSign;

                                    // The return URL carries its own & and = characters, so it is
                                    // URL-encoded to stay one parameter; URLEncoder.encode
                                    // declares a checked exception, which this try covers.
                                    encode_str += "&return_url=" + URLEncoder.encode("https://www.railtickets.example/thanksforpaidtransfer.aspx?orderid=" + orderId2 + "&tp=" + total_amount, "UTF-8");

                                    // The whole query, with cancel_url appended unencoded, is
                                    // Base64-encoded with flag 0, which is Base64.DEFAULT, and
                                    // placed after the "?".
                                    strUrl2 = "https://secure.tourservice.example/pay/paymentservice/?" + Base64.encodeToString((encode_str + "&cancel_url=https://www.railtickets.example/booking/mybookings.aspx").getBytes(StandardCharsets.UTF_8), 0);

                                } catch (Exception e) {
                                    // fall back to a direct PayPal link with a random suffix on the item name
                                    int orderNo1 = (int) ((Math.random() * 9 + 1) * 10);

                                    // Reached only when building the signed URL throws; this path
                                    // needs no signature or rate conversion.
                                    String sPrice = getPrice(PayFragment.this).split("USD")[0].replace("$", "").trim();
                                    String oid = getOrderNo(PayFragment.this).contains(",") ? getOrderNo(PayFragment.this).split(",")[0] : getOrderNo(PayFragment.this);
                                    // The suffix orderNo1 ranges from 10 to 99, since random*9+1
                                    // lies in [1,10) and times 10 gives [10,100) before
                                    // truncation, e.g. order "A1" may become item "A1_B57".
                                    String strUrl2_1 = "https://www.paypal.com/cgi-bin/webscr?cmd=_xclick&business=pays@tourservice.example&amount="
                                            + sPrice + "&item_name=" + oid
                                            + "_B" + orderNo1 + "&currency_code=USD&lc=en_us&no_shipping=1&pbtype=general&bn=paywiz4mso-001.000&mrb=YOUR_MRB_ID";

                                    strUrl2 = strUrl2_1;
                                }

                                // WebViewActivity receives the URL, with the web payment constant
                                // used both as type and title.
                                bundle.putString("url", strUrl2);
                                bundle.putString("type", IConfig.PaymentPaypalWeb);
                                bundle.putString("titleName", IConfig.PaymentPaypalWeb);

                                // Navigation goes through the host activity's gotoPager, and the
                                // dialog is dismissed only after the page is opened.
                                getAct(PayFragment.this).gotoPager(getActivity(), WebViewActivity.class, bundle);
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
                logInfos = "ppw合并付";
                break;
            default:
                break;
        }
        // A length above 1 skips the empty default and the back button, which set no marker.
        if (logInfos.length() > 1) {
            Bundle b10 = (Bundle) MyApplication.instance.getObj10();
            if (b10 != null && b10.containsKey("orderPriceList")) {
                orderPriceList = b10.getString("orderPriceList");
            }
            // For the WeChat path with no stored price list, the marker is replaced by the order
            // number and a fixed note so that a message is still sent.
            if (logInfos.contains("wx合") && (orderPriceList == null || orderPriceList.length() < 1)) {
                logInfos = logInfos.replace("wx合并付", orderNo + "-安卓微信支付中,");
                orderPriceList = "请核对。";
            }
            // Other paths post only when a price list longer than one character is stored in the
            // getObj10 Bundle.
            if (orderPriceList != null && orderPriceList.length() > 1) {
                String strParam = "m=" + logInfos + orderPriceList;
                // The request runs on a new thread because Android forbids network calls on the
                // main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Both callbacks are empty, so the outcome of the log post is ignored
                            // and never shown to the user.
                            UtilRequest.postYHttp(IConfig.server("https://app.tourservice.example/") + "api/TestMsg/", strParam, new YHttpCallback() {
                                @Override
                                public void onResponse(String xml) {

                                }

                                @Override
                                public void onFail(String msg) {

                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }).start();
                // The stored price list is cleared once the post has started, so a later click
                // logs only if new details are stored.
                MyApplication.instance.setObj10(null);
            }
        }
    }

    /**
     * These static accessors let the anonymous dialog listener read the fragment's current fields
     * when it runs.
     */
    static PaymentActivity getAct(PayFragment payFragment) {
        return payFragment.act;
    }

    static City getArriveCityBean(PayFragment payFragment) {
        return payFragment.arriveCityBean;
    }

    static City getDepatureCityBean(PayFragment payFragment) {
        return payFragment.depatureCityBean;
    }

    static String getFromCity(PayFragment payFragment) {
        return payFragment.fromCity;
    }

    static String getOrderNo(PayFragment payFragment) {
        return payFragment.orderNo;
    }

    static String getPrice(PayFragment payFragment) {
        return payFragment.price;
    }

    static String getToCity(PayFragment payFragment) {
        return payFragment.toCity;
    }
}

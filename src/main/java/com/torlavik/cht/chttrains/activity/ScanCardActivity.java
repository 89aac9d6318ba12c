/*
 * Opens the card.io scanner 300 ms after initDatas, requiring expiry and CVV but not a postal
 * code. When the scanner returns, the scanned card and the order extras are turned into IPayLinks
 * fields. Those fields and a CardInfo are stored on MyApplication, and the activity finishes. A
 * cancelled scan, an invalid expiry or a missing CVV finishes the activity without storing
 * anything. Every path through onActivityResult ends in finish.
 */
package com.torlavik.cht.chttrains.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseActivity;
import com.torlavik.cht.chttrains.model.CardInfo;
import com.torlavik.cht.chttrains.model.Contact;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

public class ScanCardActivity extends BaseActivity {
    private ScanCardActivity act;
    private int MY_SCAN_REQUEST_CODE = 100;
    private String ERROR_MSG = "";
    /**
     * Set to true only once a scan result arrives; it is then copied into the CardInfo.
     */
    public boolean cardinofOK;
    private CreditCard gScanResult;
    private Intent scanIntent;
    private String orderNo, tocity, fromcity, trainname;
    private Double totalPrice;
    private Contact contact;
    protected IPayLinks iPayLinks;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_card;
    }

    @Override
    protected void setActivity() {
        this.act = this;
        MyApplication.instance.addActivity(this.act);
    }

    @Override
    protected void doViews() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initDatas() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderNo = bundle.getString("orderNo");
            // Strips the dollar sign and spaces before parsing, so "$12.50 " gives 12.5; a missing
            // or non-numeric totalPrice throws.
            totalPrice = Double.parseDouble(bundle.getString("totalPrice").replace("$", "").trim());
            contact = (Contact) bundle.getSerializable("contact");
            trainname = bundle.getString("trainname");
            tocity = bundle.getString("tocity");
            fromcity = bundle.getString("fromcity");
        }
        scanIntent = new Intent(this, CardIOActivity.class);
        scanIntent.putExtra("io.card.payment.requireExpiry", true);
        scanIntent.putExtra("io.card.payment.requireCVV", true);
        scanIntent.putExtra("io.card.payment.requirePostalCode", false);
        // The Handler binds to the current thread's looper, so the scanner launch runs on the main
        // thread after the delay.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
            }
        }, 300);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        iPayLinks = new IPayLinks();
        // This extra is only present when card.io returns a scanned card; otherwise the code skips
        // to finish.
        if (data != null && data.hasExtra("io.card.payment.scanResult")) {
            this.cardinofOK = true;
            gScanResult = data.getParcelableExtra("io.card.payment.scanResult");
            if (!gScanResult.isExpiryValid()) {
                ERROR_MSG = "expiry valid";
                finish();
                return;
            }
            if (gScanResult.cvv == null || gScanResult.cvv.isEmpty()) {
                finish();
                return;
            }
            CardInfo cardInfo = new CardInfo(cardinofOK, ERROR_MSG, gScanResult);
            MyApplication.instance.setObj6(cardInfo);
            String cardNum = gScanResult.cardNumber;
            String expiresYear = String.valueOf(gScanResult.expiryYear);
            String expiresMonth = String.valueOf(gScanResult.expiryMonth);
            // Pads single-digit months, so 3 becomes "03".
            if (String.valueOf(expiresMonth).length() == 1) {
                expiresMonth = "0" + expiresMonth;
            }
            String cvv = gScanResult.cvv;
            String cardFristName = contact.getName();
            // Uses only the first of comma-separated order numbers and appends CBT, so "A1,B2"
            // becomes "A1CBT".
            String realorderno = orderNo.contains(",") ? orderNo.split(",")[0] : orderNo;
            realorderno+="CBT";
            iPayLinks.cardExpirationMonth = expiresMonth;
            // A four-digit year is cut to its last two digits; any other length is kept as is.
            if (expiresYear.length() == 4) {
                expiresYear = expiresYear.substring(2);
            }
            iPayLinks.cardExpirationYear = expiresYear;
            String cardHolderEmail = contact.getEmail();
            if (cardHolderEmail != null && !cardHolderEmail.isEmpty()) {
                cardHolderEmail = cardHolderEmail.trim();
            }
            if(realorderno != null && !realorderno.isEmpty()){
                realorderno = realorderno.trim();
            }
            iPayLinks.cardHolderEmail = cardHolderEmail;
            iPayLinks.cardFirstName = cardFristName.trim();
            iPayLinks.cardLastName = cardFristName.trim();
            iPayLinks.cardNumber = cardNum;
            iPayLinks.securityCode = cvv;
            iPayLinks.goodsDesc = realorderno+"-China Train Booking";
            iPayLinks.goodsName = realorderno;
            // Converts dollars to whole cents with Math.round, so 12.5 becomes "1250".
            iPayLinks.orderAmount = String.valueOf(Math.round(totalPrice * 100));
            // Same first order number as realorderno, but without the CBT suffix.
            iPayLinks.orderId = orderNo.contains(",") ? orderNo.split(",")[0] : orderNo;
            iPayLinks.deptoarr = trainname+": "+fromcity+" to"+tocity;
            if(contact!=null) {
                iPayLinks.citycode = contact.getCitycode();
                iPayLinks.conuntriescode = contact.getNationalitycode();
                iPayLinks.uphone = contact.getContactPhone();
            }
            // Stored on MyApplication rather than returned through setResult, so the caller reads
            // the card data from there.
            MyApplication.instance.setiPayLinks(iPayLinks);

        }
        finish();
    }

    @Override
    public void showBottomView() {

    }

    @Override
    public void hideBottomView() {

    }

    @Override
    protected void onDestroy() {
        MyApplication.instance.removeActivity(this.act);
        super.onDestroy();
    }
}

/*
 * Runs the payment confirmation screen for a train booking order. It shows the order number, price
 * and scanned card, and when the user confirms it posts sorted, URL-encoded parameters from the
 * application's payment links object on a worker thread. The response text is matched against
 * markers. "succeed" opens the thanks page. An errorCode 3200 JSON body leads to either a gather
 * post or a challenge dialog. Comma-separated text becomes an error message. Callbacks reach the
 * UI only through a Handler, and the static helpers use the static act instance to load pinned
 * certificates for HTTPS calls.
 */
package com.torlavik.cht.chttrains.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseActivity;
import com.torlavik.cht.chttrains.callback.YHttpCallback;
import com.torlavik.cht.chttrains.dialogfragment.handleDialogFragment;
import com.torlavik.cht.chttrains.model.CardInfo;
import com.torlavik.cht.chttrains.utils.SystemUtils;
import com.torlavik.cht.chttrains.utils.UtilRequest;

import io.card.payment.CreditCard;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class PayConfirmActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PayConfirmActivity";
    /**
     * Holds the most recently set-up instance, assigned in setActivity and never cleared. The
     * static helpers, the HTTPS methods and the callbacks all reach the activity through it, so it
     * must be set before any of them runs.
     */
    private static PayConfirmActivity act;
    /**
     * Taken from the application singleton in initDatas and then cleared there, so each scanned
     * card is used by only one confirmation screen.
     */
    private CardInfo cardInfo;
    private String orderNo;
    private String orderId;
    private Double totalPrice;
    /**
     * Progress dialog created when payment is confirmed; message 101 on myHandler dismisses it if
     * it exists.
     */
    private cn.pedant.SweetAlert.SweetAlertDialog dialog;
    @ViewInject(R.id.imgCardIcon)
    private ImageView cardIcon;
    @ViewInject(R.id.tvPayOrderNo)
    private TextView tvPayOrderNo;
    @ViewInject(R.id.tvPayPrice)
    private TextView tvPayPrice;
    @ViewInject(R.id.tvCardInfo)
    private TextView tvCardInfo;
    @ViewInject(R.id.btnCancelPay)
    private Button btnCancel;
    @ViewInject(R.id.btnComfirmPay)
    private Button btnComfirmPay;
    @ViewInject(R.id.btnChangePayment)
    private Button btnChangePay;
    /**
     * Parameters posted in the gather step, filled from the redirectParam field of a 3200 response
     * or through setGatherParams.
     */
    private JSONObject gatherParams;
    /**
     * Holds different things depending on the step: the gather target URL, the challenge URL taken
     * from a "failed:3200," reply, or, after a "failed:" reply, the error text that is shown.
     */
    private String redirectUrl;

    /**
     * A Handler built without an explicit Looper uses the looper of the thread that creates the
     * activity, so network callbacks can post here to touch the UI. Message 88 carries a String in
     * obj that is shown as an alert on the current activity. Message 101 dismisses the progress
     * dialog.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 88:
                    String msgStr = (String) msg.obj;
                    SystemUtils.showConfirmAlertDialogNormal(getCurrentActivity(), msgStr);
                    break;
                case 101:
                    if(dialog!=null){
                        dialog.dismissWithAnimation();
                    }
                    break;
            }
        }
    };
    /**
     * Keeps the text from the first '{' through the last '}' inclusive, so `ok{"a":"b"}x` becomes
     * `{"a":"b"}`, and expects at least one brace pair. Escaped quotes \" are turned into single
     * quotes, so `{\"k\":\"v\"}` becomes `{'k':'v'}`, which org.json still parses because it
     * accepts single-quoted strings.
     */
    public static String JSONTokener(String response){
        String info = response.substring(response.indexOf("{"),response.lastIndexOf("}")+1);
        if (info.contains("\\\"")){
         return  info.replace("\\\"","'");
        }
        return info;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.payment_comfirm_alert_dialog;
    }

    /**
     * Returns the static instance, which is the last one set up and not necessarily the instance
     * whose callback is running.
     */
    static PayConfirmActivity getCurrentActivity() {
        return act;
    }

    @Override
    protected void setActivity() {

        // Registered with the application's activity list here and removed again in onDestroy.
        act = this;
        MyApplication.instance.addActivity(act);
    }
    /**
     * Posts gatherParams to redirectUrl as a form body. Keys come in JSONObject iteration order,
     * each value is read with getString and encoded with Uri.encode, and pairs are joined with
     * '&'. For example, a=1 and b="x y" give "a=1&b=x%20y". The reply is matched in this order:
     * "succeed", then ":3200", then "failed:", then "failed". The ":3200" test must come before
     * "failed:" because a 3200 reply also starts with "failed:".
     */
    protected void handlegather()  throws JSONException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException{
        Iterator iterator = gatherParams.keys();
        TreeMap<String, Object> treemap = new TreeMap<>();
        String strParams = "";
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            String value = gatherParams.getString(key);
            treemap.put(key, value);
            strParams += key + "=" + Uri.encode(value) + "&";
        }
        String params = "";
        // Drops the trailing '&'; an empty gatherParams leaves an empty body.
        if (strParams.length() > 0) {
            params = strParams.substring(0, strParams.length() - 1);
        }
        UtilRequest.postYHttp(redirectUrl, params, new YHttpCallback() {
            @Override
            public void onFail(String msg) {
                // The network error text is appended to the alert, and the progress dialog is
                // closed after the alert is queued.
                showAltDialog("Server network error." + msg);
                closeAltDialog();
            }
            @Override
            public void onResponse(String response) {
                closeAltDialog();
                if (response != null && response.contains("succeed")) {
                    showAltDialog("succeed");
                    Bundle data = new Bundle();
                    data.putString("orderId", getOrderId(PayConfirmActivity.this));
                    data.putString("orderNo", getOrderNo(PayConfirmActivity.this));
                    // Sets the application's obj7 flag before leaving for the thanks page,
                    // carrying orderId and orderNo in the bundle.
                    MyApplication.instance.setObj7(true);
                    getCurrentActivity().gotoPager(getCurrentActivity(), PayThanks2Activity.class, data);
                    getCurrentActivity().finish();
                } else if (response != null && response.contains(":3200")) {
                    redirectUrl = response.replace("failed:3200,", "");
                    handlechallenge();
                } else if (response != null && response.contains("failed:")) {

                    // The remainder is stored in redirectUrl and shown as the error text. For
                    // example, "failed:Card declined" shows "Card declined".
                    redirectUrl = response.replace("failed:", "");

                    showAltDialog(redirectUrl);
                }else if (response != null && response.contains("failed")) {
                    showAltDialog(response);
                }
            }
        });
    }
    /**
     * Shows handleDialogFragment with redirectUrl as its url on act's fragment manager. When the
     * fragment is dismissed, its listener receives a result string. "succeed" opens the thanks
     * page. Text containing "failed" is shown with a "failed," prefix removed. Anything else shows
     * a generic failure.
     */
    protected  void  handlechallenge(){
        handleDialogFragment mEditNameDialogFragment = new handleDialogFragment();
        mEditNameDialogFragment.url = redirectUrl;
        mEditNameDialogFragment.setOnItemClickListener(new handleDialogFragment.onDismissViewClickListener() {
            @Override
            public void onDismisshandle(String varibales) {
                closeAltDialog();
                if (varibales.contains("succeed")) {
                    showAltDialog("succeed");
                    Bundle data = new Bundle();
                    data.putString("orderId", getOrderId(PayConfirmActivity.this));
                    data.putString("orderNo", getOrderNo(PayConfirmActivity.this));
                    MyApplication.instance.setObj7(true);
                    getCurrentActivity().gotoPager(getCurrentActivity(), PayThanks2Activity.class, data);
                    getCurrentActivity().finish();
                } else if (varibales.contains("failed")) {
                    String msg = varibales.replace("failed,", "");

                    showAltDialog(msg);
                } else {
                    showAltDialog("Transaction fails.");
                }
            }
        });
        mEditNameDialogFragment.show(act.getSupportFragmentManager(), "EditNameDialog");
    }
    protected void resulthandle(){

    }
    /**
     * Posts message 101 instead of dismissing directly, so it can be called from network callbacks
     * off the UI thread.
     */
    protected void closeAltDialog() {
        Message msg = Message.obtain();
        msg.what = 101;
        myHandler.sendMessage(msg);
    }
    /**
     * These static accessors take the instance explicitly and read or write its private fields.
     */
    static  String getOrderId(PayConfirmActivity act){
        return act.orderId;
    }
    static  String getOrderNo(PayConfirmActivity act){
        return act.orderNo;
    }
    static String getRedirectUrl(PayConfirmActivity act){
        return  act.redirectUrl;
    }
    static  void setRedirectUrl(PayConfirmActivity act,String  rediUrl){
        act.redirectUrl=rediUrl;
    }
    static void setGatherParams(PayConfirmActivity act,JSONObject gather){
        act.gatherParams=gather;
    }
    static  cn.pedant.SweetAlert.SweetAlertDialog getDialog(PayConfirmActivity act){

        return  act.dialog;
    }

    @Override
    protected void initDatas() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (MyApplication.instance.getCardInfo() != null) {
                cardInfo = MyApplication.instance.getCardInfo();
                MyApplication.instance.setCardInfo(null);
                if (cardInfo.getScanResult() != null) {
                    CreditCard card = cardInfo.getScanResult();
                    Bitmap bmpt = card.getCardType().imageBitmap(act);
                    cardIcon.setImageBitmap(bmpt);
                    String info = card.getCardType().name+" x-" + (card.getLastFourDigitsOfCardNumber());
                    tvCardInfo.setText(info);
                }
            }
            totalPrice = bundle.getDouble("totalPrice");
            orderNo = bundle.getString("orderNo");
            orderId = bundle.getString("orderId");
            // Title is the fixed prefix, a dash, then the order number.
            tvPayOrderNo.setText("China Train Booking"+"-"+orderNo);
            tvPayPrice.setText("$"+totalPrice);
        }
    }

    @Override
    protected void doViews() {
        // All three buttons route to onClick in this class.
        btnCancel.setOnClickListener(this);
        btnChangePay.setOnClickListener(this);
        btnComfirmPay.setOnClickListener(this);
    }

    @Override
    public void showBottomView() {

    }

    @Override
    public void hideBottomView() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Nullable
    private static X509TrustManager createTrustCustomTrustManager(InputStream certificate) {
        try {
            // Create a KeyStore containing our trusted CAs
            CertificateFactory cf = CertificateFactory.getInstance("X.509","BC");

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) initialises an empty keystore so entries can be added.
            keyStore.load(null);
            // The certificate is read from the assets
            keyStore.setCertificateEntry("ca", cf.generateCertificate(certificate));
            if (certificate != null) {
                certificate.close();
            }
            // Create a trustManager containing our trusted CAs
            String algorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(algorithm);
            trustManagerFactory.init(keyStore);

            // Extract the X509TrustManager from the list, which is the initialization result
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // Guards the cast below: a different count or type means the default factory produced
            // something unexpected.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers));
            }
            return (X509TrustManager) trustManagers[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Chooses a certificate asset by URL substring. The first listed fragment found in the URL
     * wins, and "<fragment>.crt" is opened from assets. Null is returned when no fragment matches
     * or the asset cannot be opened.
     */
    private InputStream getInputStreamFromAsset(String url) {
        String certificate = "";
        // The same six fragments appear in createHostnameVerifier, so only hosts that can pass the
        // verifier have a matching certificate asset.
        String[] certificates = new String[]{"payment-gateway.example", "3ds-challenge.n26", "secure7.arcot", "apata.io", "cardinalcommerce", "useepay"};
        for (String i : certificates) {
            if (url.contains(i)) {
                certificate = i;
                break;
            }
        }
        if (certificate == "") {
            return null;
        }
        try {
            return getAssets().open(certificate + ".crt");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * POST request over HTTPS with the certificate from the assets
     *
     * @param url   The URL of the server where the request is sent
     * @param param Request parameters, structured as name1=value1&name2=value2
     * @return URL response result
     */

    public static String insureResponsePost(String url, String param) {
        // Posts param over HTTPS, trusting only the certificate chosen for this URL, and requires
        // act to be set because the asset lookup is an instance method. The body is read line by
        // line. If the reply carries a Location header, the body is discarded and the new location
        // is fetched with insureResponseRedirecthttps. On any exception the message is logged and
        // an empty string is returned.
        StringBuffer buffer = new StringBuffer();
        PrintWriter pw = null;
        BufferedReader in = null;
        HttpsURLConnection conn = null;
        String result = "";
        try {
            //Create a trusted SSL factory
            TrustManager[] tm = {PayConfirmActivity.createTrustCustomTrustManager(act.getInputStreamFromAsset(url))};
            SSLContext context = SSLContext.getInstance("SSL");
            // The context's only trust manager is the pinned one built from the asset, so the
            // handshake is checked against that certificate rather than the system store.
            context.init(null, tm, new SecureRandom());

            SSLSocketFactory ssf = context.getSocketFactory();

            URL realUrl = new URL(url);
            conn = (HttpsURLConnection) realUrl.openConnection();

            //Only accept the known hosts
            conn.setHostnameVerifier(createHostnameVerifier());

            // Set common request attributes
            conn.setRequestMethod("POST");
            // Waits up to 20 seconds to connect and up to 300 seconds for data.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(300000);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // Send the POST request must be set to true
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // post method cannot use caching
            conn.setUseCaches(false);
            // Must be set before the connection opens so the handshake uses the pinned context.
            conn.setSSLSocketFactory(ssf);
            // Redirects are handled manually below
            conn.setInstanceFollowRedirects(false);

            //Get httpsurlconnection Output stream
            pw = new PrintWriter(conn.getOutputStream());
            // Logs the target URL together with the request parameters.
            Log.i("123", url + "post请求数据" + param);
            // Send request parameters
            pw.print(param);
            // Flushing pushes the body out before getInputStream sends the request and waits for
            // the reply.
            pw.flush();

            // Gets the data input stream from the httpsurlconnection
            InputStream is = conn.getInputStream();
            in = new BufferedReader(
                    new InputStreamReader(is));
            String line;
            // readLine strips line breaks, so a multi-line body is joined with no separators.
            while ((line = in.readLine()) != null) {
                buffer.append(line);
            }

            //If the return is a new location, it is handled in this way
            String location = conn.getHeaderField("Location");
            // Automatic redirects are off, so a Location header is followed here, with a GET and
            // its own certificate lookup for the new URL.
            if (location != null) {
                result = insureResponseRedirecthttps(location);
            } else {
                result = buffer.toString();
            }
        } catch (Exception e) {
            Log.i("请求异常", e.getMessage());
        } finally {
            try {
                if (pw != null) {
                    pw.close();
                }
                if (in != null) {
                    in.close();
                }
                if (conn != null) {
                    // Turn off the net connection
                    conn.disconnect();
                }
            } catch (IOException ex) {
                Log.i("调用异常", ex.getMessage());

            }

        }
        // Logs the URL with the final result, which is empty after a failure.
        Log.i("123", url + "post请求响应结果" + result);

        return result;
    }

    /**
     * POST request over HTTP
     *
     * @param url   http
     * @param param Request parameters, structured as name1=value1&name2=value2
     * @return URL response result
     */

    public static String insureResponsePosthttp(String url, String param) {
        // Plain-HTTP version of insureResponsePost, with the same timeouts and form body but no
        // certificate or Location handling. HttpURLConnection follows redirects itself by default.
        // Failures are logged and give an empty string.
        StringBuffer buffer = new StringBuffer();
        PrintWriter pw = null;
        BufferedReader in = null;
        HttpURLConnection conn = null;
        String result = "";
        try {
            URL realUrl = new URL(url);
            conn = (HttpURLConnection) realUrl.openConnection();
            // Set common request attributes
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(300000);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // Send the POST request must be set to true
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // post method cannot use caching
            conn.setUseCaches(false);

            //Get httpurlconnection Output stream
            pw = new PrintWriter(conn.getOutputStream());
            Log.i("123", url + "post请求数据" + param);

            // Send request parameters
            pw.print(param);
            pw.flush();

            // Gets the data input stream from the httpurlconnection
            InputStream is = conn.getInputStream();
            in = new BufferedReader(
                    new InputStreamReader(is));
            String line;
            while ((line = in.readLine()) != null) {
                buffer.append(line);
            }

            result = buffer.toString();
        } catch (Exception e) {
            Log.i("请求异常", e.getMessage());
        } finally {
            try {
                if (pw != null) {
                    pw.close();
                }
                if (in != null) {
                    in.close();
                }
                if (conn != null) {
                    // Turn off the net connection
                    conn.disconnect();
                }
            } catch (IOException ex) {
                Log.i("调用异常", ex.getMessage());

            }

        }
        Log.i("123", url + "post请求响应结果" + result);

        return result;
    }

    /**
     * GET request, response result
     *
     * @param url http
     */
    public static String insureResponseRedirect(String url) {
        // Plain GET with default timeouts that returns the body joined without line breaks.
        // Exceptions are swallowed silently, and an empty string is returned.
        StringBuffer buffer = new StringBuffer();
        String result = "";
        BufferedReader in = null;
        HttpURLConnection conn = null;
        try {
            URL realUrl = new URL(url);
            conn = (HttpURLConnection) realUrl.openConnection();

            // Set common request attributes
            conn.setRequestMethod("GET");

            // Gets the data input stream from the connection
            InputStream is = conn.getInputStream();
            in = new BufferedReader(
                    new InputStreamReader(is));
            String line;
            while ((line = in.readLine()) != null) {
                buffer.append(line);
            }
            result = buffer.toString();
        } catch (Exception e) {
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (conn != null) {
                    // Turn off the net connection
                    conn.disconnect();
                }
            } catch (IOException e) {
            }
        }
        return result;
    }

    public static String insureResponseRedirecthttps(String url) {
        // HTTPS GET with the certificate chosen from this URL and the restricted hostname check. A
        // Location header makes the method disconnect and call itself with the new URL, which
        // re-selects the certificate for that host. Otherwise the body is read line by line.
        // Exceptions are logged and give an empty string.
        StringBuffer buffer = new StringBuffer();
        String result = "";
        BufferedReader in = null;
        HttpsURLConnection conn = null;
        try {
            //Create a trusted SSL factory
            TrustManager[] tm = {PayConfirmActivity.createTrustCustomTrustManager(act.getInputStreamFromAsset(url))};
            SSLContext context = SSLContext.getInstance("SSL");
            context.init(null, tm, new SecureRandom());

            SSLSocketFactory ssf = context.getSocketFactory();

            URL realUrl = new URL(url);
            conn = (HttpsURLConnection) realUrl.openConnection();

            //Only accept the known hosts
            conn.setHostnameVerifier(createHostnameVerifier());

            // Set common request attributes
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(300000);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // No output stream is requested, so the request goes out as the GET set above with no
            // body.
            conn.setDoOutput(false);
            conn.setDoInput(true);

            conn.setUseCaches(false);
            conn.setSSLSocketFactory(ssf);
            //Redirects are followed manually by calling this method again
            conn.setInstanceFollowRedirects(false);

            // Reading a header sends the request and gets the status line and headers before any
            // body is read.
            String location = conn.getHeaderField("Location");
            if (location != null) {
                conn.disconnect();
                result = insureResponseRedirecthttps(location);
            } else {

                // Gets the data input stream from the httpsurlconnection
                InputStream is = conn.getInputStream();
                in = new BufferedReader(
                        new InputStreamReader(is));
                String line;
                while ((line = in.readLine()) != null) {
                    buffer.append(line);
                }
                result = buffer.toString();
            }
        } catch (Exception e) {
            Log.i("请求异常", e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (conn != null) {
                    // Turn off the net connection
                    conn.disconnect();
                }
            } catch (IOException e) {
                Log.i("调用异常", e.getMessage());
            }
        }
        return result;
    }

    /**
     * Accepts a host only if its name contains one of the listed fragments and the platform's
     * default verifier also accepts the session. Any other host returns false without further
     * checks.
     */
    private static HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                String[] hostNames = new String[]{"payment-gateway.example", "3ds-challenge.n26", "secure7.arcot", "apata.io", "cardinalcommerce", "useepay"};
                for (String i : hostNames) {
                    boolean result = hostname.contains(i);
                    if (result) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                }
                return false;
            }
        };
    }

    @Override
    public void onClick(View view) {
        // Cancel and Change Payment both just finish the activity. Confirm does work only when the
        // application's payment links object exists; otherwise nothing happens and no dialog
        // appears.
        switch (view.getId()) {
            case R.id.btnCancelPay:
                // act is static, so this finishes the latest set-up instance.
                this.act.finish();
                break;
            case R.id.btnChangePayment:
                this.act.finish();
                break;
            case R.id.btnComfirmPay:
                if (MyApplication.instance.getiPayLinks() != null) {
                    // The progress dialog and the parameter map are created on the UI thread
                    // before the worker thread starts.
                    dialog = SystemUtils.showSweetDialogProgress(act);
                    final HashMap<String, String> map = MyApplication.instance.getiPayLinks().Excute2();
                    new Thread() {
                        @Override
                        public void run() {
                            List<String> list = new ArrayList<>();
                            list.addAll(map.keySet());
                            // Keys are sorted alphabetically before encoding. For example, {b:"2",
                            // a:"x y"} gives "a=x%20y&b=2".
                            Collections.sort(list);
                            String params = "";
                            for (int i = 0; i < list.size(); i++) {
                                params += list.get(i) + "=" + Uri.encode(map.get(list.get(i))) + "&";
                            }
                            if (params.length() > 0) {
                                params = params.substring(0, params.length() - 1);
                            }
                            // Callbacks do UI work only through showAltDialog and closeAltDialog,
                            // which post to myHandler.
                            UtilRequest.postYHttp(IPayLinks.payUrl, params, new YHttpCallback() {
                                @Override
                                public void onFail(String errorMsg) {
                                    showAltDialog("Server network error.");
                                    closeAltDialog();
                                }

                                @Override
                                public void onResponse(String response) {
                                    //succeedPayment
                                    if (response != null && response.contains("succeed")) {
                                        showAltDialog("succeed");
                                        Bundle data = new Bundle();
                                        data.putString("orderId", getOrderId(PayConfirmActivity.this));
                                        data.putString("orderNo", getOrderNo(PayConfirmActivity.this));
                                        MyApplication.instance.setObj7(true);
                                        closeAltDialog();
                                        getCurrentActivity().gotoPager(getCurrentActivity(), PayThanks2Activity.class, data);
                                        getCurrentActivity().finish();
                                    } else if (response.contains("errorCode\":\"3200")) {
                                       try{
                                           // The JSON's resultCode chooses the next step. "gather"
                                           // posts redirectParam to redirectUrl. "challenge" opens
                                           // the challenge dialog on redirectUrl. Any other value
                                           // reports a system error.
                                           String info = JSONTokener(response);
                                           JSONObject json = null;
                                           if (info != null && info.length() > 0) {
                                               json = new JSONObject(info);
                                           }
                                           String resultCode = json.getString("resultCode");
                                           if (resultCode.equals("gather")) {
                                               gatherParams = new JSONObject(json.getString("redirectParam"));
                                               redirectUrl = json.getString("redirectUrl");
                                               handlegather();
                                           } else if (resultCode.equals("challenge")) {
                                               redirectUrl = json.getString("redirectUrl");
                                               handlechallenge();
                                           } else {
                                               String msg = "Transaction fails, system error.";
                                               closeAltDialog();
                                               showAltDialog(msg);
                                           }

                                       }catch (JSONException | NoSuchAlgorithmException | KeyStoreException | KeyManagementException e){
                                           closeAltDialog();
                                           showAltDialog("Transaction failed. Please use another payment method. Or try changing to another card.");
                                       }


                                    } else if (response.contains(",")) {
                                        String ms = "Transaction failed. Please use another payment method. Or try changing to another card.";
                                        // Splitting with limit -1 keeps empty fields, and the
                                        // message is built from fields 1 to 3. For example,
                                        // "failed,Card declined,Call bank" gives "Card
                                        // declined,Call bank". Field 2 is joined with "," and
                                        // field 3 with ", ". Later fields are dropped.
                                        String[] msg = response.split(",", -1);
                                        String Msg = msg[1];
                                        if (msg.length > 2) {
                                            Msg += "," + msg[2];
                                        }
                                        if (msg.length > 3) {
                                            Msg += ", " + msg[3];
                                        }
                                        if (Msg.length() > 0) {
                                            // Messages that mention "risk", "enabled" or "honor"
                                            // are replaced with the generic advice text.
                                            if (Msg.contains("risk") || Msg.contains("enabled") || Msg.contains("honor")) {
                                                Msg = ms;
                                            }
                                            closeAltDialog();
                                            showAltDialog(Msg);
                                        } else {
                                            String msgd = "Transaction fails, system error.";
                                            closeAltDialog();
                                            showAltDialog(msgd);
                                        }
                                    } else {
                                        // The reply matched none of the known shapes.
                                        String msgd = "Transaction fails, system error.";
                                        showAltDialog(msgd);
                                        closeAltDialog();
                                    }
                                }
                            });

                        }
                    }.start();
                }
                break;
        }
    }

    /**
     * Posts message 88 so the alert is shown on the handler's thread even when called from a
     * worker thread.
     */
    protected void showAltDialog(String msg) {
        Message message = Message.obtain();
        message.what = 88;
        message.obj = msg;
        myHandler.sendMessage(message);
    }


    @Override
    protected void onDestroy() {
        // Removes this instance from the application's list before the platform tears it down; the
        // static act reference is left as it is.
        MyApplication.instance.removeActivity(this);

        super.onDestroy();
    }
}

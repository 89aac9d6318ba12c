/*
 * Shows one booking's detail page as server-rendered HTML inside a WebView, with a title bar
 * showing the order number and a back button. The launching Intent picks the source. A
 * "tourorderId" extra sends a JSON POST with the id, user id, platform and language, while an
 * "orderNo" extra sends a GET on a path built from the number and the device language code. Either
 * way the response string is loaded as HTML against a base URL, and a failure only shows a toast.
 * Links tapped inside the page are routed through MyWebViewClient.
 */
package com.torlavik.cht.chttrains.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import chat.helpers.ChatHelper;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseActivity;
import com.torlavik.cht.chttrains.callback.YHttpCallback;
import com.torlavik.cht.chttrains.config.IConfig;
import com.torlavik.cht.chttrains.model.Tour;
import com.torlavik.cht.chttrains.utils.DeviceUtil;
import com.torlavik.cht.chttrains.utils.GlobalUtil;
import com.torlavik.cht.chttrains.utils.SystemUtils;
import com.torlavik.cht.chttrains.utils.UtilRequest;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * 订单详情界面
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Self reference used by the inner callbacks and for the application's activity registration;
     * it is assigned in setActivity.
     */
    private OrderDetailActivity act;

    @ViewInject(R.id.web_view)
    private WebView webView;
    @ViewInject(R.id.progress_bar)
    private ProgressBar progressBar;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ib_back)
    private ImageView ivBack;

    private Tour tour;
    private String orderNo;

    /**
     * Holds the request URL chosen by whichever extra initDatas found; it stays null if neither
     * extra is present.
     */
    private String reqUrl;

    @Override
    protected void setActivity() {
        act = this;
        // Registers with the application's activity list; onDestroy removes this same reference,
        // so the two calls must stay paired.
        MyApplication.instance.addActivity(act);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_webview;
    }

    @Override
    public void showBottomView() {

    }

    @Override
    protected void initDatas() {
        /** 获取传递过来的参数 */
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // The tour path is checked first, so when both extras are present "orderNo" is
            // ignored.
            if (bundle.containsKey("tourorderId")) {
                orderNo = bundle.getString("tourorderId");
                // A null or empty tour id sends nothing and leaves the page on the "loading"
                // placeholder set in initView.
                if (orderNo != null && orderNo.length() > 0) {
                    tvTitle.setText(orderNo);
                    reqUrl = ChatHelper.buildUrl("gettourdetailhs/");
                    JSONObject object = new JSONObject();
                    try {
                        object.put("tourorder", orderNo);
                        // The same id goes out under two keys, "tourorder" and "orderid".
                        object.put("orderid", orderNo);
                        object.put("syschtTUID", GlobalUtil.UID);
                        object.put("indentity", "android");//说明是安卓平台
                        object.put("lag", GlobalUtil.LGC);//语言类型
                    } catch (JSONException e) {
                        // A JSON error is rethrown unchecked, so a half-built body is never
                        // posted.
                        throw new RuntimeException(e);
                    }
                    String json = object.toString();//参数填充完毕
                    UtilRequest.postYHttpJson(reqUrl, json, new YHttpCallback() {
                        @Override
                        public void onResponse(String response) {
                            // Rendering with IConfig.querydomain as the base makes relative links
                            // and resources in the returned HTML resolve against that domain.
                            webView.loadDataWithBaseURL(IConfig.querydomain, response, "text/html", "UTF-8", "");
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            // On failure the WebView keeps whatever it last showed, normally the
                            // placeholder.
                            showCenterToast(act.getResources().getString(R.string.query_failed));
                        }
                    });
                }
            } else if (bundle.containsKey("orderNo")){
                orderNo = bundle.getString("orderNo");
                tvTitle.setText(orderNo);
                // The number and language code go straight into the path, e.g. number A123 with
                // language code en ends in "booking-details/A123/en".
                String domain = IConfig.sysdomain + "api/trains/booking-details/" + orderNo + "/" + DeviceUtil.getLanguageCode();
                reqUrl = domain;
                // No body is sent on this path; everything the request carries is in the URL.
                UtilRequest.getYHttpXml(reqUrl, new YHttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        webView.loadDataWithBaseURL("https://app.tours.example/", response, "text/html", "UTF-8", "");
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        showCenterToast(act.getResources().getString(R.string.query_failed));
                    }
                });
            }
        }
    }

    @Override
    protected void doViews() {
        ivBack.setOnClickListener(this);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100; the bar hides only at 100 and reappears with the
                // current value whenever a later load is under way.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView(Bundle savedInstanceState) {
        WebSettings settings = webView.getSettings();
        // Scripts inside the loaded detail HTML run only because of this setting.
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setHorizontalScrollBarEnabled(false);
        // Placeholder page shown until a response replaces it; it remains if the extras match
        // neither branch or the request fails.
        webView.loadDataWithBaseURL("", "loading", "text/html", "UTF-8", "");

    }

    @Override
    public void hideBottomView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back://后退按钮
                act.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        MyApplication.instance.removeActivity(act);
        super.onDestroy();
    }

    /**
     * Keeps link navigation inside this WebView and also hands any link containing ".pdf" to an
     * external viewer.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every tapped link, PDF or not, is loaded into this WebView before the PDF check.
            view.loadUrl(url);
            // The match is on the whole URL string, so ".pdf" anywhere in it, including a query
            // string, counts.
            if (url.contains(".pdf")) {
                Uri path = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(path, "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(android.provider.Browser.EXTRA_APPLICATION_ID, act.getPackageName());
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // When no app accepts application/pdf, the same Intent is retried typed as
                    // plain text before giving up with a dialog.
                    intent.setDataAndType(path, "text/plain");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e2) {
                        SystemUtils.showConfirmAlertDialog(act, "No PDF application found");
                    }
                } catch (Exception e) {
                    // Any other launch failure ends in a generic dialog rather than a crash.
                    SystemUtils.showConfirmAlertDialog(act, "Unknown error");
                }
            }
            // Returning true marks the URL as handled here, so the WebView does no navigation of
            // its own beyond the loadUrl above.
            return true;
        }
    }
}

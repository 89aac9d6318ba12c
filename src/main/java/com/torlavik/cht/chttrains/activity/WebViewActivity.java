/*
 * Shows a web page whose url, type and title come from intent extras, with a loading dialog and a
 * progress bar. initView calls initDatas, which configures WebSettings, loads the url and then
 * installs one of two WebViewClients depending on whether the url contains "https". Both clients
 * show the dialog when a page starts and dismiss it when it finishes; the https client sends
 * ".pdf" links to a bundled asset page, opens AddSuggestionActivity for "sendmessage" links and
 * cancels on certificate errors, while the other client's routing depends on type. The back button
 * steps through the web history before closing, and hexToBytes is a standalone static converter.
 */
package com.torlavik.cht.chttrains.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseActivity;
import com.torlavik.cht.chttrains.config.IConfig;
import com.torlavik.cht.chttrains.utils.SystemUtils;

import org.xutils.view.annotation.ViewInject;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag for the debug log lines in initDatas and shouldOverrideUrlLoading.
     */
    private static final String TAG = "WebViewActivity";

    @ViewInject(R.id.web_view)
    private WebView webView;

    @ViewInject(R.id.progress_bar)
    private ProgressBar progressBar;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.ib_back)
    private ImageView ivBack;

    private String url;

    /**
     * Compared with IConfig.QUESTIONS_AND_SUGGESTIONS by the non-https client to decide how links
     * are routed.
     */
    private String type;

    //加载提示dialog
    private SweetAlertDialog dialog;

    private WebViewActivity act;

    @Override
    protected void setActivity() {
        this.act = this;
        MyApplication.instance.addActivity(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_webview;
    }

    @Override
    public void showBottomView() {

    }

    @Override
    public void hideBottomView() {

    }

    @Override
    protected void initDatas() {

        // Created once and then reused, so running initDatas again does not stack dialogs.
        if (dialog == null) {
            dialog = SystemUtils.showSweetDialogProgress(act);
        }

        Bundle bundle = getIntent().getExtras();
        // All three extras are read only when "url" is present; "type" and "titleName" are ignored
        // otherwise.
        if (bundle != null && bundle.getString("url") != null) {
            url = bundle.getString("url");
            type = bundle.getString("type");
            tvTitle.setText(bundle.getString("titleName"));
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // File access stays on, but the two settings below stop file URLs from reaching other
        // files or other origins.
        webSettings.setAllowFileAccess(true);
        // Pinch zoom works through the built-in controls, while setDisplayZoomControls(false)
        // below hides their on-screen buttons.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccessFromFileURLs(false);//不允许文件网址访问其他文件

        webSettings.setAllowUniversalAccessFromFileURLs(false);//不允许文件网址访问其他网址
        webSettings.setSupportZoom(true);//支持缩放
        //隐藏缩放控件
        webSettings.setDisplayZoomControls(false);

        webView.loadUrl(url);
        Utils.Logger.logDebug(TAG, "initDatas: " + type);
        //设置webViewClient
        if (url.contains("https")) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Exceptions from the dialog are swallowed, so a failed show or dismiss does
                    // not stop the page load.
                    try {
                        //加载完毕关闭dialog
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                    }

                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    try {
                        //开始加载网页时显示进度条
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.endsWith(".pdf")) {
                        String turl = "file:///android_asset/index.html?" + url;
                        view.loadUrl(turl);
                    } else if (url.contains("sendmessage")) {
                        //跳转到发送建议页面
                        gotoPager(act, AddSuggestionActivity.class);
                    } else {
                        view.loadUrl(url);
                    }
                    // Returning true means the WebView leaves navigation to the loadUrl calls
                    // above, so a "sendmessage" link opens the suggestion screen and never loads.
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Certificate errors are never ignored; the load is cancelled.
                    handler.cancel();
                }
            });
        } else {

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    //加载完毕关闭dialog
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    //开始加载网页时显示进度条
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Utils.Logger.logDebug(TAG, "shouldOverrideUrlLoading: " + url + "type=" + type);
                    // For the questions-and-suggestions type, "sendmessage" links open the
                    // suggestion screen and every other link loads in place.
                    if (type.equals(IConfig.QUESTIONS_AND_SUGGESTIONS)) {
                        if (url.contains("sendmessage")) {
                            //跳转到发送建议页面
                            gotoPager(act, AddSuggestionActivity.class);
                        } else {
                            webView.loadUrl(url);
                        }
                    } else {
                        // For other types, links containing "http" load in place; schemes such as
                        // "tel:" or "mailto:" go to another app through ACTION_VIEW, and if none
                        // can handle them the ActivityNotFoundException is ignored and nothing
                        // happens.
                        if (url.contains("http")) {
                            webView.loadUrl(url);
                        } else {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                            }
                        }
                    }


                    return true;
                }
            });

        }


        //添加进度
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 95 the bar is hidden; at 40 it is shown with progress 40.
                if (newProgress > 90) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    /**
     * Converts a lowercase hex string to bytes; returns null for empty or invalid input.
     */
    public static byte[] hexToBytes(String hexStr) {
        if (hexStr == null || hexStr.trim().length() == 0) {
            return null;
        }

        // Integer division ignores a trailing odd character, so "abc" yields one byte, from "ab".
        int size = hexStr.length() / 2;
        char[] chars = hexStr.toCharArray();
        byte[] buffer = new byte[size];

        for (int i = 0; i < size; i++) {

            // Only the lowercase alphabet is searched, so "AB" or a space gives -1 and the whole
            // result is null.
            int iHigh = "0123456789abcdef".indexOf(chars[2 * i]);
            int iLow = "0123456789abcdef".indexOf(chars[2 * i + 1]);

            if (iHigh == -1 || iLow == -1) {

                return null;
            }

            // For "1f", iHigh is 1 and iLow is 15, so (1 << 4) | 15 stores 31.
            buffer[i] = (byte) ((iHigh << 4) | iLow);
        }

        return buffer;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The page setup lives in initDatas, so it runs once the views exist.
        initDatas();
    }

    @Override
    protected void doViews() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                // Back first steps through the WebView's history and closes the screen only when
                // there is nothing left to go back to.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    act.finish();
                }

                break;

        }
    }



    @Override
    protected void onDestroy() {
        // Removes this screen from the application's activity list that setActivity added it to.
        MyApplication.instance.removeActivity(act);
        super.onDestroy();
    }
}

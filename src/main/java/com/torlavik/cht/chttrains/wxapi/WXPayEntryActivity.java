/*
 * Receives the result of a WeChat pay request and acts on it. onCreate and onNewIntent hand the
 * delivered intent to the SDK, which calls back onResp. onResp keeps the result code in gRetCode
 * so that onCreate can still react to a callback that ran before the back button was looked up. On
 * success it reports the order to the server on a background thread, sets a flag on the
 * application, opens the thanks screen and closes. On failure it shows an alert and reveals the
 * back button, and on any other code it just closes.
 */
package com.torlavik.cht.chttrains.wxapi;

import Utils.Logger;
import Utils.ServerUrls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.activity.PayThanks2Activity;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.callback.YHttpCallback;
import com.torlavik.cht.chttrains.utils.GlobalUtil;
import com.torlavik.cht.chttrains.utils.SystemUtils;
import com.torlavik.cht.chttrains.utils.UtilRequest;

import net.sourceforge.simcpux.WxPayActivity;

// 微信支付结果回调
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    Button btn = null;

    /**
     * Holds the last code from onResp. The starting value 999 matches neither branch, so the check
     * in onCreate fires only after a real callback.
     */
    int gRetCode = 999;

    Context context = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.wx_pay_result);

        context = this;

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Passing this activity as the handler sends the parsed response to onResp.
        api.handleIntent(getIntent(), this);

        btn = (Button) findViewById(R.id.btnBackToRepayFromWx);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // If onResp ran during handleIntent above, btn was still null and its guard skipped it, so
        // the failed state is applied here.
        if (gRetCode == -1) {
            btn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newly delivered result.
        setIntent(intent);
        api.handleIntent(intent, this);
    }


    /**
     * Requests from the SDK are ignored, because this screen only handles responses.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        int ret = resp.errCode;
        // The code is stored before the type check, so any response type updates gRetCode.
        gRetCode = ret;
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            // A code of 0 is treated as success and -1 as failure. Every other code simply closes
            // the screen.
            if (ret == 0) {

                // The status request runs off the main thread and its result is only logged, so
                // the navigation below does not wait for it.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            String serverURL = ServerUrls.appBaseUrl + "api/trains/getorderpaystatus";
                            String parameters = "?orderid=" + WxPayActivity.orderId + "&syschtTUID=" + GlobalUtil.UID;
                            // Price parsing sits inside the try, so a non-numeric price is caught
                            // and logged instead of ending the thread with an exception.
                            parameters += "&lgc=" + GlobalUtil.LGC + "&status=" + "OKWX" + "&price=" + SystemUtils.getInt(Double.parseDouble(WxPayActivity.price));
                            UtilRequest.getYHttpXml(serverURL + parameters, new YHttpCallback() {
                                @Override
                                public void onResponse(String xmlString) {
                                    Logger.logDebug("result", "result:" + xmlString);
                                }

                                @Override
                                public void onFail(String ex) {
                                    Logger.logDebug("result", "Failresult:" + ex);
                                }
                            });
                        } catch (Exception ex) {
                            Logger.logDebug("WXPayEntry", "run-eGtRequest: " + ex.getMessage());
                        }
                    }
                }).start();

                Intent intent = new Intent(this, PayThanks2Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("orderNo", WxPayActivity.orderId);
                intent.putExtras(bundle);

                MyApplication.instance.setObj7(true);
                startActivity(intent);
                // Finishing removes this result screen, so Back from the thanks screen does not
                // return here.
                finish();

            } else if (ret == -1) {

                Logger.logDebug("WXPayEntry", "onResp: " + resp.errStr);

                SystemUtils.showAlertDialogAndListener(this, "Pay Failed,Please Try Again Or Contact the customer service.", new SweetAlertDialog.OnSweetClickListener() {
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        finish();
                    }
                });

                // btn is null when this runs from the handleIntent call in onCreate, because btn
                // is looked up afterwards.
                if (btn != null) {
                    btn.setVisibility(View.VISIBLE);
                }
            } else {

                finish();
            }
        }
    }
}

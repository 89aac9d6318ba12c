package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (billing, not served by any registry): Alipay can't be
 * reached from here, so every payment answers unpaid (resultStatus 4000, "order payment failed").
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Pays the signed order string; the answer has Alipay's keys resultStatus, result and memo.
     */
    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", "4000");
        answer.put("result", "");
        answer.put("memo", "Alipay is not available: the order is not paid.");
        return answer;
    }
}

// Stand-in for the Alipay SDK's PayTask, which no package registry serves. Nothing is paid here:
// payV2 answers resultStatus "4000" (not paid) unless a test has called answerNext first.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String nextStatus;
    private static String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        synchronized (PayTask.class) {
            lastOrderInfo = orderInfo;
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", nextStatus != null ? nextStatus : "4000");
            result.put("result", "");
            result.put("memo", nextStatus != null ? "" : "支付未完成");
            nextStatus = null;
            return result;
        }
    }

    /** For tests only: the status the next payV2 answers. */
    public static synchronized void answerNext(String resultStatus) {
        nextStatus = resultStatus;
    }

    /** For tests only: the order string the last payV2 was given. */
    public static synchronized String lastOrderInfo() {
        return lastOrderInfo;
    }
}

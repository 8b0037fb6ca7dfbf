// Stand-in for the Alipay client SDK's payment call, which no package registry serves. There is no
// Alipay here, so a payment is never made: payV2 answers "6001" (the payer left without paying)
// and the order stays unpaid. Only a test may set another answer, through answerForTest.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String UNPAID = "6001";
    private static volatile String answer = UNPAID;
    private static volatile String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /** The result map as the SDK gives it: resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        lastOrderInfo = orderInfo;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answer);
        result.put("result", "");
        result.put("memo", UNPAID.equals(answer) ? "支付未完成" : "");
        return result;
    }

    public String getVersion() {
        return "stand-in";
    }

    /** For tests only: the resultStatus that the next payments answer (null: unpaid again). */
    public static void answerForTest(String resultStatus) {
        answer = resultStatus == null ? UNPAID : resultStatus;
    }

    /** For tests only: the order string the last payment was given. */
    public static String lastOrderInfo() {
        return lastOrderInfo;
    }
}

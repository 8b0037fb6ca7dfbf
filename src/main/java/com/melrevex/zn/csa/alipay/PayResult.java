package com.melrevex.zn.csa.alipay;

import java.util.Map;

/**
 * The map PayTask.payV2 returns: resultStatus "9000" means paid; result is the signed answer to
 * verify.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}

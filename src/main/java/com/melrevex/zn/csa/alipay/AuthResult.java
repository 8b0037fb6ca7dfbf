/*
 * Splits the raw result text on & and reads each pair's value after its first '=', keeping only
 * the values for the two codes. A null map, or one without a result entry, leaves the fields that
 * were not found null.
 */
package com.melrevex.zn.csa.alipay;

import java.util.Map;

/**
 * The answer of AuthTask.authV2: resultStatus, and from its result text the result_code and
 * auth_code.
 */
public class AuthResult {

    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            // With removeBrackets, a value wrapped in double quotes loses them, so result_code="X"
            // gives X. The length check leaves a lone quote character untouched.
            if (removeBrackets && value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
                value = value.substring(1, value.length() - 1);
            }
            if (pair.startsWith("result_code")) {
                resultCode = value;
            } else if (pair.startsWith("auth_code")) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}

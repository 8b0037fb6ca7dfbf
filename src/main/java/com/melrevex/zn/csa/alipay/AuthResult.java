package com.melrevex.zn.csa.alipay;

import java.util.Map;

/**
 * The map AuthTask.authV2 returns: resultStatus, and in result the "&"-joined pairs with
 * result_code and auth_code (their values in quotes when removeBrackets is asked for).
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
            if (pair.startsWith("result_code=")) {
                resultCode = value(pair, removeBrackets);
            } else if (pair.startsWith("auth_code=")) {
                authCode = value(pair, removeBrackets);
            }
        }
    }

    private static String value(String pair, boolean removeBrackets) {
        String value = pair.substring(pair.indexOf('=') + 1);
        if (removeBrackets && value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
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

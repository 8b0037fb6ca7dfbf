// Stand-in for the Alipay client SDK's sign-in authorization, which no package registry serves.
// There is no Alipay here, so it never authorizes: it answers "6001" (left without authorizing).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "未授权");
        return result;
    }
}

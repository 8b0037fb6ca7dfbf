// Part of the WeChat SDK stand-in (see IWXAPI): makes the API handle. registerApp answers true and
// nothing is sent anywhere; nobody is signed in and nothing is paid through it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }
        };
    }
}

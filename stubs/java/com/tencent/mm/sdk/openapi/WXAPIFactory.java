// Stand-in for the WeChat SDK's factory, which no package registry serves. There is no WeChat app
// here: sendReq hands nothing on, answers false, and nothing is ever paid. The last request is
// kept so that a test can see what the app sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    private static BaseReq lastReq;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                synchronized (WXAPIFactory.class) {
                    lastReq = req;
                }
                return false;
            }
        };
    }

    /** For tests only: the request the app last sent. */
    public static synchronized BaseReq lastReq() {
        return lastReq;
    }
}

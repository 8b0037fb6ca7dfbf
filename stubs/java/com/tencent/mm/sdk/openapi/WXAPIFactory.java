// Part of the WeChat SDK stand-in (see IWXAPI): makes the handle. It may be called before the
// context is ready (from a field initializer), so the context is only used later. A pay request
// shows a toast where the WeChat app would show its pay screen, and the order stays unpaid. The
// last request is kept so that a test can see what the app sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static volatile BaseReq lastReq;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                lastReq = req;
                if (req instanceof PayReq) {
                    Toast.makeText(context.getApplicationContext(), "未能打开微信，订单未支付", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        };
    }

    /** For tests only: the request the app last sent. */
    public static BaseReq lastReq() {
        return lastReq;
    }
}

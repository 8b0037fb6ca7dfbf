// Part of the WeChat SDK's stand-in (see IWXAPI): makes the API object. It may be called before
// the context is ready (from a field initializer), so the context is only used later.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                Toast.makeText(context.getApplicationContext(), "未能打开微信，订单未支付", Toast.LENGTH_SHORT).show();
                return false;
            }
        };
    }
}

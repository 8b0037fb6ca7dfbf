// Stand-in for the WeChat SDK's API object, which no package registry serves. There is no WeChat
// here, so nothing is paid: sendReq hands the request to nobody, says so in a toast (where the
// WeChat app would show its pay screen), and the order stays unpaid.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(PayReq req);
}

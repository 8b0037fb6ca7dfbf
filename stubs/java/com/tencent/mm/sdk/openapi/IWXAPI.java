// Stand-in for the WeChat SDK's handle to the WeChat app, which no package registry serves (made by
// WXAPIFactory). There is no WeChat app here: it says WeChat is not installed, and a request goes
// nowhere, so nobody signs in with WeChat and nothing is paid.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}

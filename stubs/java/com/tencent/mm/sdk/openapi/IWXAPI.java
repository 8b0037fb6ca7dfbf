// Stand-in for the WeChat SDK's API handle, which no package registry serves. There is no WeChat
// app here: registering the app with it is only remembered by the handle.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);
}

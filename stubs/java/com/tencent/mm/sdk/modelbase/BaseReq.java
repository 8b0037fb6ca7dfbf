// Part of the WeChat SDK stand-in (see com.tencent.mm.sdk.openapi.WXAPIFactory): a request to
// the WeChat app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}

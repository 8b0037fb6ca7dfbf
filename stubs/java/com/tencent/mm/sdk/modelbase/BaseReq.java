// Stand-in for the WeChat SDK's request base class, which no package registry serves.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}

/*
 * Registers the app with the WeChat SDK each time this broadcast is received, creating an IWXAPI
 * from the receiving context.
 */
package com.melrevex.zn.csa.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 向微信注册应用的广播
 */
public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);
		wxapi.registerApp("WX_APP_ID_PLACEHOLDER");
	}
}

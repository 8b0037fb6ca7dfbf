/*
 * On each broadcast it gets the system ConnectivityManager and queries the mobile, Wi-Fi and
 * currently active network info, one call after another.
 */
package com.melrevex.zn.csa.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class NetWorkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            manager.getActiveNetworkInfo();
    }
}

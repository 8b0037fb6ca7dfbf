// Stand-in for the MobSDK (ShareSDK's core), which no package registry serves: it only accepts
// the app's start-up call. Sharing itself goes to cn.sharesdk.onekeyshare.OnekeyShare's stand-in.
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context, String appKey, String appSecret) {
    }
}

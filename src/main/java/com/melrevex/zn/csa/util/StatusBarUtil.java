package com.melrevex.zn.csa.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Dark status-bar icons on the light status bar.
 */
public class StatusBarUtil {

    /** Sets dark icons where the system allows it; returns 3 when it did, else 0. */
    public static int StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarLightMode(activity, 3);
            return 3;
        }
        return 0;
    }

    public static void StatusBarLightMode(Activity activity, int type) {
        if (type == 3) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}

package com.melrevex.zn.csa.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MyUtil {

    /**
     * The app's one preferences file: login (userid, _token), search history, version and flags.
     */
    public static SharedPreferences getMySp(Context context) {
        return context.getSharedPreferences("csa", Context.MODE_PRIVATE);
    }
}

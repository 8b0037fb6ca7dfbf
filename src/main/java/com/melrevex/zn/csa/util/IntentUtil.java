package com.melrevex.zn.csa.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a screen, optionally with String extras given as parallel key and value arrays.
 */
public class IntentUtil {

    public static void showIntent(Activity context, Class<?> cls) {
        showIntent(context, cls, null, null);
    }

    public static void showIntent(Activity context, Class<?> cls, String[] keys, String[] values) {
        Intent intent = new Intent(context, cls);
        if (keys != null && values != null) {
            for (int i = 0; i < keys.length && i < values.length; i++) {
                intent.putExtra(keys[i], values[i]);
            }
        }
        context.startActivity(intent);
    }
}

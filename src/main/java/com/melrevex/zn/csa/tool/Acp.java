/*
 * Runtime permission requests go through one shared instance. request checks which of the options'
 * permissions are missing. If none are missing it answers onGranted at once; otherwise it stores
 * the listener and starts AcpActivity, which later calls onResult through the package-level
 * getInstance(). Only one pending listener is held, so a second request before the answer replaces
 * the first.
 */
package com.melrevex.zn.csa.tool;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: answers onGranted at once when every permission is held, otherwise asks
 * the user through AcpActivity and answers with the outcome.
 */
public class Acp {

    private static Acp instance;
    private final Context context;
    private AcpListener listener;

    private Acp(Context context) {
        // The application context is kept so the singleton does not hold on to an activity.
        // Starting an activity from it needs the FLAG_ACTIVITY_NEW_TASK added below.
        this.context = context.getApplicationContext();
    }

    public static synchronized Acp getInstance(Context context) {
        if (instance == null) {
            instance = new Acp(context);
        }
        return instance;
    }

    static Acp getInstance() {
        return instance;
    }

    public void request(AcpOptions options, AcpListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : options.getPermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        this.listener = listener;
        Intent intent = new Intent(context, AcpActivity.class);
        intent.putExtra(AcpActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The user's answer, from AcpActivity. */
    void onResult(String[] permissions, int[] grantResults) {
        AcpListener l = listener;
        // Cleared before the call, so each stored listener is answered at most once.
        listener = null;
        if (l == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission without a matching result counts as denied. An empty permissions array
            // goes to onDenied with an empty list.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty() && permissions.length > 0) {
            l.onGranted();
        } else {
            l.onDenied(denied);
        }
    }
}

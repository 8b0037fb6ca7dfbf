package com.melrevex.zn.csa.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and answers through an AcpListener: onGranted when all of them are
 * held (at once if they already are), otherwise onDenied with the refused ones. The system dialog
 * is shown from Acp.RequestActivity, so the calling screen needs no result handling of its own.
 */
public class Acp {

    private static Acp instance;
    private final Context context;
    private AcpListener pending;
    private String[] pendingPermissions;

    private Acp(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized Acp getInstance(Context context) {
        if (instance == null) {
            instance = new Acp(context);
        }
        return instance;
    }

    public void request(AcpOptions options, AcpListener listener) {
        List<String> missing = missing(options.getPermissions());
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        pending = listener;
        pendingPermissions = missing.toArray(new String[0]);
        context.startActivity(new Intent(context, RequestActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private List<String> missing(String[] permissions) {
        List<String> out = new ArrayList<>();
        for (String p : permissions) {
            if (Build.VERSION.SDK_INT >= 23 && context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                out.add(p);
            }
        }
        return out;
    }

    private void answer() {
        AcpListener listener = pending;
        List<String> denied = missing(pendingPermissions);
        pending = null;
        if (listener == null) {
            return;
        }
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            listener.onDenied(denied);
        }
    }

    /** A window-less screen that shows the system permission dialog and hands the answer back. */
    public static class RequestActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (instance == null || instance.pendingPermissions == null) {
                finish();
                return;
            }
            requestPermissions(instance.pendingPermissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            finish();
            instance.answer();
        }
    }
}

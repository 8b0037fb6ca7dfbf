/*
 * Started through the static helper, which puts the permissions in the intent. onCreate asks for
 * them at once, and the system's answer sets the result code before the screen closes.
 */
package com.melrevex.zn.csa.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Asks for the given runtime permissions and finishes with result 0 when all are granted, 1
 * (denied) otherwise.
 */
public class PermissionsActivity extends Activity {
    private static final String EXTRA_PERMISSIONS = "permissions";

    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Fewer answers than requested counts as denied. For example, an empty array after an
        // interrupted request gives 1 when 2 were asked for.
        int result = grantResults.length < getIntent().getStringArrayExtra(EXTRA_PERMISSIONS).length ? 1 : 0;
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                result = 1;
            }
        }
        setResult(result);
        finish();
    }
}

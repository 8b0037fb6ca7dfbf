/*
 * Hosts ShishangShouyeFragment in fl_shishang and routes both the title-bar back area and the back
 * key through back(), which may open MainActivity before finishing.
 */
package com.melrevex.zn.csa.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.fragment.ShishangShouyeFragment;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.StatusBarUtil;

/**
 * The fashion home page (ShishangShouyeFragment) under a title bar. Opened from the splash ad
 * (extra "advertising"), back goes on to MainActivity, as nothing else is open then.
 */
public class QingwaShishangActivity extends FragmentActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    /**
     * Null when the extra is missing.
     */
    private String advertising;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int i = StatusBarUtil.StatusBarLightMode(QingwaShishangActivity.this);
        StatusBarUtil.StatusBarLightMode(QingwaShishangActivity.this, i);
        setContentView(R.layout.activity_qingwashishang);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        advertising = getIntent().getStringExtra("advertising");
        // On recreation the fragment manager restores the earlier fragment, so adding one only on
        // a fresh start avoids a second copy in fl_shishang.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_shishang, new ShishangShouyeFragment()).commit();
        }
        rl_back.setOnClickListener(this);
    }

    private void back() {
        // Only the exact extra value "advertising" opens MainActivity; any other value, or none,
        // just finishes.
        if ("advertising".equals(advertising)) {
            IntentUtil.showIntent(QingwaShishangActivity.this, MainActivity.class);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            back();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so the default back handling does not also finish
            // the screen.
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

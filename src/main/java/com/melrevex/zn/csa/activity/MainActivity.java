package com.melrevex.zn.csa.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.melrevex.zn.csa.R;

/**
 * The app's main screen: five tabs, each showing its own activity (home, categories, community,
 * cart, me).
 */
@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TabHost tabHost = getTabHost();
        addTab(tabHost, "home", "首页", Home2Activity.class);
        addTab(tabHost, "classification", "分类", ClassificationActivity.class);
        addTab(tabHost, "community", "社区", CsaActivity.class);
        addTab(tabHost, "car", "购物车", ShoppingCar1Activity.class);
        addTab(tabHost, "person", "我的", Person1Activity.class);
        tabHost.setCurrentTab(0);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key goes to the tab's own screen: the home tab asks for a second press before
        // it ends the app.
        Activity tab = getCurrentActivity();
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && tab != null) {
            return tab.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    private void addTab(TabHost tabHost, String tag, String label, Class<?> cls) {
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(label).setContent(new Intent(this, cls)));
    }
}

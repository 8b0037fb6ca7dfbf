/*
 * Placeholder activity: every BaseActivity hook is overridden with an empty body, so it sets no
 * layout, views or listeners.
 */
package com.melrevex.zn.csa.activity;

import com.melrevex.zn.csa.base.BaseActivity;

public class MyRenYangActivity extends BaseActivity {
    @Override
    protected void loadView() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void process() {

    }

    @Override
    protected void setAllClick() {

    }
}

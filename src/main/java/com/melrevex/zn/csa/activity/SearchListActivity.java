/*
 * Empty BaseActivity subclass: every hook is a no-op, so no layout, views or listeners are set.
 */
package com.melrevex.zn.csa.activity;

import com.melrevex.zn.csa.base.BaseActivity;

public class SearchListActivity extends BaseActivity {
    @Override
    protected void setAllClick() {

    }

    @Override
    protected void process() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void loadView() {

    }
}

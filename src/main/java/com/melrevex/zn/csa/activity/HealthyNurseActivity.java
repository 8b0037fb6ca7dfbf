/*
 * Shows the nurse page layout, with its title taken from a string resource and a back area that
 * closes the screen.
 */
package com.melrevex.zn.csa.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseActivity;

/**
 * The healthy-nurse page (健康护士) of the home tiles: a title bar over the page.
 */
public class HealthyNurseActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_name;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_healthynurse);
    }

    @Override
    protected void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
    }

    @Override
    protected void process() {
        // Uses tv_name, so it must run after initView.
        tv_name.setText(getResources().getString(R.string.nurse));
    }

    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            finish();
        }
    }
}

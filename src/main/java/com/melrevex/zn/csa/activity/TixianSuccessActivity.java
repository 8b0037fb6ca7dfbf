/*
 * Shows the activity_tixiansuccess layout, which TixianActivity opens after a 200 response, and
 * closes itself when rl_back is tapped; process does nothing here.
 */
package com.melrevex.zn.csa.activity;

import android.view.View;
import android.widget.RelativeLayout;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseActivity;

public class TixianSuccessActivity extends BaseActivity {

    private RelativeLayout rl_back;

    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void process() {

    }

    @Override
    protected void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_tixiansuccess);
    }
}

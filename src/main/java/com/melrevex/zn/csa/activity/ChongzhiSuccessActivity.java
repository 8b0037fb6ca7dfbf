/*
 * Shows a recharge-success screen whose only action is closing itself through the back area;
 * BaseActivity calls the four hooks below.
 */
package com.melrevex.zn.csa.activity;

import android.view.View;
import android.widget.RelativeLayout;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseActivity;

//充值成功页面
public class ChongzhiSuccessActivity extends BaseActivity {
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
        rl_back = findViewById(R.id.rl_back);
    }

    @Override
    protected void loadView() {
        // Sets the success layout that initView looks up rl_back in.
        setContentView(R.layout.activity_chongzhisuccess);
    }
}

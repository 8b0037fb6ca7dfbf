/*
 * Shows a confirmation screen titled with the shouhoufuwu string and kept on the MyActivityManager
 * stack while it lives; the back area closes only this screen, while the shop area unwinds to the
 * manager's first activity.
 */
package com.melrevex.zn.csa.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.util.MyActivityManager;

public class ShenqingSuccessAcivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private RelativeLayout rl_shop;
    private MyActivityManager mam;
    private TextView tv_name;

    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(this);
        rl_shop.setOnClickListener(this);
    }

    @Override
    protected void process() {
        tv_name.setText(getResources().getString(R.string.shouhoufuwu));
    }

    @Override
    protected void initView() {
        rl_back = (RelativeLayout)findViewById(R.id.rl_back);
        rl_shop = (RelativeLayout)findViewById(R.id.rl_shop);
        tv_name = (TextView)findViewById(R.id.tv_name);
    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_shenqingsuccess);
        mam = MyActivityManager.getInstance();
        // Pushed here and popped in onDestroy, so the manager's stack tracks this screen only
        // while it exists.
        mam.pushOneActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mam.popOneActivity(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_shop:
                // Asks the manager to return to its first activity rather than closing just this
                // screen.
                mam.finishToFirstActivity();

                break;
            default:
                break;
        }

    }
}

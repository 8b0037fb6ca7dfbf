/*
 * Shows a confirmation screen with a fixed title and two ways out. Leaving through the on-screen
 * back button or the hardware back key posts two OrderBtnEvent instances to the default EventBus,
 * with codes 5 and then 0, before finishing. The shop button instead asks MyActivityManager to
 * finish back to its first activity. The screen adds itself to that manager in loadView and
 * removes itself in onDestroy, so the manager can close it as part of that unwinding.
 */
package com.melrevex.zn.csa.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.event.OrderBtnEvent;
import com.melrevex.zn.csa.util.MyActivityManager;

import de.greenrobot.event.EventBus;

public class PingjiaSuccessActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_name;
    private RelativeLayout rl_back;
    private RelativeLayout rl_shop;
    private MyActivityManager mam;
    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(this);
        rl_shop.setOnClickListener(this);
    }

    @Override
    protected void process() {
        tv_name.setText(getResources().getString(R.string.pingjiachenggong));
    }

    @Override
    protected void initView() {
        tv_name= (TextView) findViewById(R.id.tv_name);
        rl_back= (RelativeLayout) findViewById(R.id.rl_back);
        rl_shop= (RelativeLayout) findViewById(R.id.rl_shop);
    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_pingjiasuccess);
        // Registering here puts this screen in the manager's set before finishToFirstActivity can
        // be called from the shop button.
        mam=MyActivityManager.getInstance();
        mam.pushOneActivity(this);
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
        mam.popOneActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                // Posts the same two events in the same order as onKeyDown, so either way back out
                // notifies subscribers identically.
                EventBus.getDefault().post(new OrderBtnEvent("",5));
                EventBus.getDefault().post(new OrderBtnEvent("",0));
                finish();
                break;
            case R.id.rl_shop:
                mam.finishToFirstActivity();
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK){
            EventBus.getDefault().post(new OrderBtnEvent("",5));
            EventBus.getDefault().post(new OrderBtnEvent("",0));
            finish();
            // Returning true consumes the back key so the default handling does not also run after
            // the explicit finish.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

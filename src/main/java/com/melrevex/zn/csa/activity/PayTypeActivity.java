/*
 * Lets the user pick Alipay, WeChat Pay or balance by tapping one of three rows. Each row tap
 * checks its own box and clears the other two, so one box is checked after any row tap. Only the
 * WeChat row goes on to PaySuccessActivity.
 */
package com.melrevex.zn.csa.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.ToastUtil;

public class PayTypeActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_name;
    private RelativeLayout rl_class_shop;
    private LinearLayout ll_zhifubao;
    private LinearLayout ll_weixin;
    private RelativeLayout ll_yue;
    private CheckBox cb_zhifubao;
    private CheckBox cb_weixin;
    private CheckBox cb_yue;

    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(this);
        ll_zhifubao.setOnClickListener(this);
        ll_weixin.setOnClickListener(this);
        ll_yue.setOnClickListener(this);
        // Fires only when the Alipay box changes to checked. Tapping the Alipay row while its box
        // is unchecked therefore shows this toast after the row's own toast.
        cb_zhifubao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {//选中
                    ToastUtil.showToast(PayTypeActivity.this, "支付宝支付");
                }
            }
        });
    }

    @Override
    protected void process() {
        tv_name.setText(getResources().getString(R.string.zhifutype));
        rl_class_shop.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_class_shop = (RelativeLayout) findViewById(R.id.rl_class_shop);
        ll_zhifubao = (LinearLayout) findViewById(R.id.ll_zhifubao);
        ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
        ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
        ll_yue = (RelativeLayout) findViewById(R.id.ll_yue);
        cb_zhifubao = (CheckBox) findViewById(R.id.cb_zhifubao);
        cb_weixin = (CheckBox) findViewById(R.id.cb_weixin);
        cb_yue = (CheckBox) findViewById(R.id.cb_yue);
    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_paytype);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_zhifubao:
                ToastUtil.showToast(this, "支付宝支付1");
                // Row taps set all three boxes explicitly rather than toggling them, so the choice
                // stays exclusive whatever the previous state was.
                cb_zhifubao.setChecked(true);
                cb_weixin.setChecked(false);
                cb_yue.setChecked(false);
                break;
            case R.id.ll_weixin:
                ToastUtil.showToast(this, "微信支付");
                cb_zhifubao.setChecked(false);
                cb_weixin.setChecked(true);
                cb_yue.setChecked(false);
                // The success screen opens after the boxes are updated, and this screen stays open
                // beneath it.
                IntentUtil.showIntent(this,PaySuccessActivity.class);
                break;
            case R.id.ll_yue:
                ToastUtil.showToast(this, "余额支付");
                // Balance is checked first here; the order of the three calls does not matter
                // because only the Alipay box has a listener.
                cb_yue.setChecked(true);
                cb_zhifubao.setChecked(false);
                cb_weixin.setChecked(false);
                break;
        }
    }
}

/*
 * Shows a static page of upload rules: process sets the title and hides the title bar's class-shop
 * row, and the back row finishes the screen.
 */
package com.melrevex.zn.csa.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseActivity;

/**
 * 上传作品说明
 */
public class ShangchuanShuomingActivity extends BaseActivity implements OnClickListener {

    private RelativeLayout rl_back,rl_class_shop;
    private TextView tv_name;

    @Override
    protected void setAllClick() {
        // The back row is the only clickable view, so onClick handles only rl_back.
        rl_back.setOnClickListener(this);
    }

    @Override
    protected void process() {
        tv_name.setText(getResources().getString(R.string.shagnchuangguifan));
        rl_class_shop.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_class_shop = (RelativeLayout) findViewById(R.id.rl_class_shop);
        tv_name = (TextView) findViewById(R.id.tv_name);
    }

    @Override
    protected void loadView() {
        // All content comes from this layout; nothing is loaded.
        setContentView(R.layout.activity_shagnchuanshuoming);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;

            default:
                break;
        }
    }

}

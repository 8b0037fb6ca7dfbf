/*
 * Confirms a finished payment by showing the amount and method passed in the "money" and "type"
 * extras. It also reads the stored payment kind to decide which order list to open. The back
 * button, the home button and the hardware back key all unwind to the first activity through the
 * shared activity manager. The order button opens one of two order lists and closes this screen.
 */
package com.melrevex.zn.csa.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.MyActivityManager;
import com.melrevex.zn.csa.util.MyUtil;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {

    private MyActivityManager mam;
    private RelativeLayout rl_back;
    private TextView tv_name;
    private RelativeLayout rl_class_shop;
    private Button btn_gohome;
    private Button btn_dingdan;
    private TextView tv_shop_jiage1;
    private TextView tv_zhifutype;
    /**
     * Payment kind read from preferences in process; onClick matches it against the paytype1 and
     * paytype2 string resources.
     */
    private String paytype;

    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(this);
        btn_gohome.setOnClickListener(this);
        btn_dingdan.setOnClickListener(this);
    }

    @Override
    protected void process() {
        //获取支付的金额和支付方式
        Intent intent = getIntent();
        String money = intent.getStringExtra("money");
        String type = intent.getStringExtra("type");
        tv_shop_jiage1.setText(money);
        tv_zhifutype.setText(type);
        rl_class_shop.setVisibility(View.GONE);
        tv_name.setText(getResources().getString(R.string.zhifuchenggong));
        SharedPreferences mySp = MyUtil.getMySp(this);
        // Stored key that decides which order list btn_dingdan opens. It is empty if the key was
        // never written.
        paytype = mySp.getString(getResources().getString(R.string.paytype), "");
    }

    @Override
    protected void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_class_shop = (RelativeLayout) findViewById(R.id.rl_class_shop);
        btn_gohome = (Button) findViewById(R.id.btn_gohome);
        btn_dingdan = (Button) findViewById(R.id.btn_dingdan);
        tv_shop_jiage1 = (TextView) findViewById(R.id.tv_shop_jiage1);
        tv_zhifutype = (TextView) findViewById(R.id.tv_zhifutype);
    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_paysuccess);
        mam = MyActivityManager.getInstance();
        mam.pushOneActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
            case R.id.btn_gohome:
                // finishToFirstActivity closes the screens above the first one, and finish then
                // closes this one as well.
                mam.finishToFirstActivity();
                finish();
                break;
            case R.id.btn_dingdan:
                // A stored value matching neither resource opens no list, but the screen still
                // closes.
                if (paytype.equals(getResources().getString(R.string.paytype1))) {
                    IntentUtil.showIntent(this, MyOrderActivity.class);
                } else if (paytype.equals(getResources().getString(R.string.paytype2))) {
                    IntentUtil.showIntent(this, RenyangOrderListActivity.class);
                }
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key behaves like btn_gohome.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mam.finishToFirstActivity();
            finish();
        }
        // The key event is still passed to super after the screen is finished, and its result is
        // returned, so default handling is kept.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
        // Removed from the manager after super.onDestroy, matching the push in loadView.
        mam.popOneActivity(this);
    }
}

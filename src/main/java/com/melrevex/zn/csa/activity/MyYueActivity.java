/*
 * Shows the user's balance. process() puts the amount passed in the "yue" extra on screen and
 * reads the user id and token from shared preferences. Each onResume() then asks the server for
 * the current amount and replaces the text when the reply has code 200. Clicks open the top-up,
 * detail and withdrawal screens, and the withdrawal screen gets whatever balance text is showing
 * at that moment.
 */
package com.melrevex.zn.csa.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.YueBean;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.MyUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 我的余额
 */
public class MyYueActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView btn_chongzhi;
    private TextView tv_mingxi;
    /**
     * Filled first from the intent, then overwritten by each successful server reply, so it holds
     * the newest value the screen knows of.
     */
    private TextView tv_yue;
    private Retrofit retrofit;
    private int userid;
    private String _token;
    private String yue;
    private Button btn_tixian;

    @Override
    protected void setAllClick() {
        btn_chongzhi.setOnClickListener(this);
        tv_mingxi.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        btn_tixian.setOnClickListener(this);

    }

    @Override
    protected void process() {
        // When the intent carries no "yue" extra this is null, and the TextView shows empty text
        // until a reply arrives.
        yue = getIntent().getStringExtra("yue");
        tv_yue.setText(yue);
        SharedPreferences mySp = MyUtil.getMySp(this);
        // Falls back to 0 and an empty token when nothing is stored, and these values are still
        // sent with the balance request.
        userid = mySp.getInt(getResources().getString(R.string.userid), 0);
        mySp.getString(getResources().getString(R.string.account), "");
        _token = mySp.getString(getResources().getString(R.string._token), "");
        retrofit = BaseApplication.getRetrofit();
    }

    @Override
    protected void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        btn_chongzhi = (TextView) findViewById(R.id.btn_chongzhi);
        tv_yue = (TextView) findViewById(R.id.tv_yue);
        tv_mingxi = (TextView) findViewById(R.id.tv_mingxi);
        btn_tixian = (Button) findViewById(R.id.btn_tixian);
    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_wodeyue);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_chongzhi://充值
                IntentUtil.showIntent(MyYueActivity.this, ChongZhiActivity.class);
                break;
            case R.id.tv_mingxi://明细
                IntentUtil.showIntent(MyYueActivity.this, MingxiActivity.class);
                break;
            case R.id.rl_back://返回
                finish();
                break;
            case R.id.btn_tixian://提现
                Class<TixianActivity> clazz2 = TixianActivity.class;
                String[] key2 = {"yue"};
                // Reads the text on screen rather than the yue field, so after a refresh in
                // onResume the withdrawal screen gets the server's value.
                String[] value2 = {tv_yue.getText().toString()};
                IntentUtil.showIntent(MyYueActivity.this, clazz2, key2, value2);
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Depends on retrofit, userid and _token having been set by process(). Running on every
        // resume means that coming back from top-up or withdrawal reloads the amount; the service
        // interface is the one declared in PersonActivity.
        PersonActivity.GetusermoneyService getusermoneyService = retrofit.create(PersonActivity.GetusermoneyService.class);
        Call<YueBean> call = getusermoneyService.getGetusermoneyResult(userid, _token);
        call.enqueue(new Callback<YueBean>() {
            @Override
            public void onResponse(Call<YueBean> call, Response<YueBean> response) {
                YueBean body = response.body();
                // A null body, another code or a failed call leaves the text already shown.
                if (body != null && body.getCode() == 200) {
                    String data = body.getData();
                    tv_yue.setText(data);
                }

            }

            @Override
            public void onFailure(Call<YueBean> call, Throwable t) {
            }
        });
    }
}

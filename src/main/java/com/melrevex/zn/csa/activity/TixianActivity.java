/*
 * Sends a request to the withdrawals add endpoint with the user id and token from shared
 * preferences plus four values typed into the form, and shows a balance label built from the yue
 * intent extra. process loads the stored credentials and the shared Retrofit instance, and onClick
 * needs both when btn_tixian is tapped. While the call runs, the rl_loading overlay is shown. Each
 * response path hides it again: a 200 code opens TixianSuccessActivity and closes this screen, and
 * every other outcome shows a toast. rl_back just finishes the activity.
 */
package com.melrevex.zn.csa.activity;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.DefultCallBackBean;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.MyUtil;
import com.melrevex.zn.csa.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class TixianActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout rl_back;
    private ImageView btn_tixian;
    private RelativeLayout rl_loading;
    private GifView loading;
    private EditText et_tixianjine;
    private EditText et_zhanghuleixing;
    private EditText et_shoukuanzhanghu;
    private EditText et_kaihuxingming;
    /**
     * Read from shared preferences in process; 0 when nothing is stored under the userid key.
     */
    private int userid;
    /**
     * Sent as the _token query parameter; empty when nothing is stored under that key.
     */
    private String _token;
    private Retrofit retrofit;
    private TextView tv_wodeyue;

    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(this);
        btn_tixian.setOnClickListener(this);
    }

    @Override
    protected void process() {
        String yue = getIntent().getStringExtra("yue");
        // A missing or empty yue extra still shows the label, with 0.00 as the amount.
        if(TextUtils.isEmpty(yue)){
            tv_wodeyue.setText("我的余额：0.00元");
        }else{
            tv_wodeyue.setText("我的余额："+yue+"元");
        }
        SharedPreferences mySp = MyUtil.getMySp(this);
        userid = mySp.getInt(getResources().getString(R.string.userid), 0);
        _token = mySp.getString(getResources().getString(R.string._token), "");
        // Must be set before btn_tixian is tapped, because onClick builds the service from it.
        retrofit = BaseApplication.getRetrofit();

    }

    @Override
    protected void initView() {
        // Every lookup depends on loadView having set activity_tixian as the content view; before
        // that, findViewById returns null.
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        btn_tixian = (ImageView) findViewById(R.id.btn_tixian);
        et_tixianjine = (EditText) findViewById(R.id.et_tixianjine);
        et_zhanghuleixing = (EditText) findViewById(R.id.et_zhanghuleixing);
        et_shoukuanzhanghu = (EditText) findViewById(R.id.et_shoukuanzhanghu);
        et_kaihuxingming = (EditText) findViewById(R.id.et_kaihuxingming);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        loading = (GifView) findViewById(R.id.loading);
        // The loading GIF sits inside rl_loading, which onClick toggles to show that a request is
        // running.
        loading.setGifImage(R.drawable.loading07);
        tv_wodeyue = (TextView) findViewById(R.id.tv_wodeyue);
    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_tixian);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_tixian:
                // Field text is sent exactly as typed, including empty strings; for example, 100
                // in et_tixianjine becomes money=100.
                String tixianjine = et_tixianjine.getText().toString();
                String zhanghuleixing = et_zhanghuleixing.getText().toString();
                String shoukuanzhanghu = et_shoukuanzhanghu.getText().toString();
                String kaihuxingming = et_kaihuxingming.getText().toString();
                rl_loading.setVisibility(View.VISIBLE);
                // A new service proxy is created on each tap, and Retrofit builds the GET URL from
                // the TiXianService annotations.
                TiXianService tiXianService = retrofit.create(TiXianService.class);
                Call<DefultCallBackBean> call = tiXianService.getTiXianResult(userid, _token, tixianjine,
                        zhanghuleixing, shoukuanzhanghu, kaihuxingming);
                call.enqueue(new Callback<DefultCallBackBean>() {
                    @Override
                    public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                        DefultCallBackBean body = response.body();
                        // Retrofit returns a null body when the HTTP response is unsuccessful, so
                        // that case is handled like a network failure.
                        if(body==null){
                            ToastUtil.myShowToast(TixianActivity.this,getResources().getString(R.string.qingqiushibai));
                            rl_loading.setVisibility(View.GONE);
                            return;
                        }
                        // Only code 200 counts as success; any other code shows the server's msg
                        // and leaves the form filled in for another try.
                        if(body.getCode()==200){
                            IntentUtil.showIntent(TixianActivity.this,TixianSuccessActivity.class);
                            finish();
                        }else {
                            ToastUtil.myShowToast(TixianActivity.this,body.getMsg());
                        }
                        rl_loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
                        ToastUtil.myShowToast(TixianActivity.this,getResources().getString(R.string.qingqiushibai));
                        rl_loading.setVisibility(View.GONE);
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the GifView reference and asks for a collection before the base class tears down.
        loading = null;
        System.gc();
        super.onDestroy();
    }

    public interface TiXianService{
        @GET("/api/withdrawals/add")
        Call<DefultCallBackBean> getTiXianResult(@Query("userid") int userid, @Query("_token") String t, @Query("money") String money,
                          @Query("bank_name") String bank_name, @Query("account_bank") String account_bank, @Query("account_name") String account_name);
    }
}

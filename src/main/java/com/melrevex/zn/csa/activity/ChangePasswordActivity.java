/*
 * Sends the typed old and new password, with the stored user id and token, as a form POST to
 * /api/password/editpwd. process reads the id and token from the app's shared preferences. Each
 * tap on the confirm button builds a Retrofit call and runs it asynchronously, so the screen stays
 * usable while it is pending. The callbacks then decide whether the screen closes or stays open.
 */
package com.melrevex.zn.csa.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.DefultCallBackBean;
import com.melrevex.zn.csa.util.MyUtil;
import com.melrevex.zn.csa.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Changes the password with the old one. On success it returns result code 1, which makes the
 * settings screen log out.
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_name;
    private EditText et_oldpassword;
    private EditText et_newpassword;
    private Button btn_queding;
    /**
     * Read from preferences in process and sent as is; it is 0 when no id is stored.
     */
    private int userid;
    private String _token;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_changepassword);
    }

    @Override
    protected void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        et_oldpassword = (EditText) findViewById(R.id.et_oldpassword);
        et_newpassword = (EditText) findViewById(R.id.et_newpassword);
        btn_queding = (Button) findViewById(R.id.btn_queding);
    }

    @Override
    protected void process() {
        // Uses tv_name, so initView must have run before process.
        tv_name.setText("修改密码");
        SharedPreferences mySp = MyUtil.getMySp(this);
        userid = mySp.getInt(getResources().getString(R.string.userid), 0);
        _token = mySp.getString(getResources().getString(R.string._token), "");
    }

    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(this);
        btn_queding.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_queding:
                // A new service proxy and call are made on each tap.
                ChangePasswordService service = BaseApplication.getRetrofit().create(ChangePasswordService.class);
                // Both fields are read at tap time and sent untrimmed; empty fields go as empty
                // strings and are left to the server to judge.
                Call<DefultCallBackBean> call = service.getChangePasswordResult(userid, _token,
                        et_oldpassword.getText().toString(), et_newpassword.getText().toString());
                call.enqueue(new Callback<DefultCallBackBean>() {
                    @Override
                    public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                        DefultCallBackBean body = response.body();
                        // A response without a parseable body, such as a non-2xx HTTP status,
                        // shows the generic request-failed string instead of a server message.
                        if (body == null) {
                            ToastUtil.myShowToast(ChangePasswordActivity.this, getResources().getString(R.string.qingqiushibai));
                            return;
                        }
                        // Result code 1 is set before finish so the caller receives it; any other
                        // code leaves the screen open for another try.
                        if (body.getCode() == 200) {
                            setResult(1);
                            finish();
                        }
                        // Runs for every non-null body, so the server's message also shows on
                        // success, after finish has been requested.
                        ToastUtil.myShowToast(ChangePasswordActivity.this, body.getMsg());
                    }

                    @Override
                    public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
                        // Network or conversion failures show the same string as an empty body.
                        ToastUtil.myShowToast(ChangePasswordActivity.this, getResources().getString(R.string.qingqiushibai));
                    }
                });
                break;
        }
    }

    /**
     * The password field carries the old password and npassword carries the new one.
     */
    public interface ChangePasswordService {
        @FormUrlEncoded
        @POST("/api/password/editpwd")
        Call<DefultCallBackBean> getChangePasswordResult(@Field("userid") int userid, @Field("_token") String _token,
                                                         @Field("password") String password, @Field("npassword") String npassword);
    }
}

/*
 * Lets the user edit and save a nickname. A text watcher keeps flag_et in step with whether the
 * field holds text, and changeBtnLogin() colours and enables the save button to match. Saving
 * sends the stored user id, token and new name to the server. On a 200 reply the name is written
 * to shared preferences and returned to the caller as an activity result before the screen closes.
 */
package com.melrevex.zn.csa.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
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
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ChangeNickNameActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result code passed to setResult(), so the calling screen can tell a nickname change apart
     * from other results.
     */
    public static final int CHANGENICKNAME = 20;
    private RelativeLayout rl_back;
    private TextView tv_name;
    private RelativeLayout rl_class_shop;
    private RelativeLayout rl_shop;
    private RelativeLayout rl_head_bianji;
    private RelativeLayout rl_news;
    private EditText et_changenickname;
    private Button btn_baocun;
    /**
     * True while the nickname field holds at least one character. It is read only by
     * changeBtnLogin().
     */
    private boolean flag_et;
    private SharedPreferences mySp;
    private int userid;
    private String _token;

    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(this);
        btn_baocun.setOnClickListener(this);
        et_changenickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged and afterTextChanged both set the same flag from the current text,
                // so the button state follows every edit, including clearing the field.
                if (s.toString().isEmpty()) {
                    flag_et = false;
                } else {
                    flag_et = true;
                }
                changeBtnLogin();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    flag_et = true;
                } else {
                    flag_et = false;
                }
                changeBtnLogin();
            }
        });
    }

    @Override
    protected void process() {
        tv_name.setText(getResources().getString(R.string.xiugainicheng));
        rl_class_shop.setVisibility(View.GONE);
        // Hides four header items, leaving the title and back control visible.
        rl_shop.setVisibility(View.GONE);
        rl_news.setVisibility(View.GONE);
        rl_head_bianji.setVisibility(View.GONE);
        mySp = MyUtil.getMySp(this);
        // Read once here and reused by every save. When nothing is stored, the defaults are 0 and
        // an empty token.
        userid = mySp.getInt(getResources().getString(R.string.userid), 0);
        _token = mySp.getString(getResources().getString(R.string._token), "");
    }

    @Override
    protected void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_class_shop = (RelativeLayout) findViewById(R.id.rl_class_shop);
        rl_shop = (RelativeLayout) findViewById(R.id.rl_shop);
        rl_head_bianji = (RelativeLayout) findViewById(R.id.rl_head_bianji);
        rl_news = (RelativeLayout) findViewById(R.id.rl_news);
        et_changenickname = (EditText) findViewById(R.id.et_changenickname);
        btn_baocun = (Button) findViewById(R.id.btn_baocun);
    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_changenickname);
    }

    /**
     * Empty text greys the button with login_normal and makes it unclickable. Any text switches it
     * to the enable colour and makes it clickable again.
     */
    public void changeBtnLogin() {
        if (flag_et) {
            btn_baocun.setClickable(true);
            btn_baocun.setBackgroundResource(R.color.enable);
        } else {
            btn_baocun.setClickable(false);
            btn_baocun.setBackgroundResource(R.color.login_normal);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_baocun:
                // Declared final because the anonymous callback below reads it after onClick() has
                // returned.
                final String s = et_changenickname.getText().toString();
                Retrofit retrofit = BaseApplication.getRetrofit();
                ChangeNickNameService service = retrofit.create(ChangeNickNameService.class);
                // The current text is sent exactly as typed, without trimming.
                Call<DefultCallBackBean> call = service.getChangeNickNameResult(userid, _token, s);
                call.enqueue(new Callback<DefultCallBackBean>() {
                    @Override
                    public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                        DefultCallBackBean body = response.body();
                        if (body == null) {
                            ToastUtil.myShowToast(ChangeNickNameActivity.this, getResources().getString(R.string.qingqiushibai));
                            return;
                        }
                        int code = body.getCode();
                        if (code == 200) {
                            SharedPreferences.Editor edit = mySp.edit();
                            // The key joins the user id with the nickname string resource, so each
                            // user id gets its own entry. For example, user 42 stores under "42"
                            // followed by that resource text.
                            edit.putString("" + userid + getResources().getString(R.string.nickname), s);
                            // commit() writes synchronously, so the value is saved before the
                            // result is set and the screen closes.
                            edit.commit();
                            Intent data = new Intent(ChangeNickNameActivity.this,
                                    SettingActivity.class);
                            data.putExtra("nickname", s);
                            // The caller receives code 20, with the new name in the "nickname"
                            // extra.
                            setResult(CHANGENICKNAME, data);
                            ChangeNickNameActivity.this.finish();
                        }
                        // This line also runs after a successful save, so the server's message is
                        // shown both after a save and after a refused one.
                        ToastUtil.myShowToast(ChangeNickNameActivity.this, body.getMsg());
                    }

                    @Override
                    public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
                        ToastUtil.myShowToast(ChangeNickNameActivity.this, getResources().getString(R.string.qingqiushibai));
                    }
                });
                break;
        }
    }

    public interface ChangeNickNameService {
        /**
         * Sends all three values as query parameters of a GET request, for example
         * ?userid=42&_token=...&nickname=....
         */
        @GET("/api/user/update_info")
        Call<DefultCallBackBean> getChangeNickNameResult(@Query("userid") int userid, @Query("_token") String _token
                , @Query("nickname") String nickname);
    }
}

/*
 * One form of phone number, SMS code and password serves four flows, and the title text in tv_name
 * decides which: password reset, registration, changing the phone number (through a confirm
 * dialog) or binding one. The text watchers and the agreement checkbox keep three flags and
 * checked up to date, and changeBtnRegister turns them into the submit button's enabled state. The
 * SMS button asks for a code and, on success, starts a 60-second TimeCount that locks the button.
 * initView must run before process, because process reads the checkbox and title views, and
 * process must run before setAllClick, whose dialog handlers are looked up on layout.
 */
package com.melrevex.zn.csa.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.DefultCallBackBean;
import com.melrevex.zn.csa.bean.RegisterBean;
import com.melrevex.zn.csa.bean.SendmsgBean;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.MyUtil;
import com.melrevex.zn.csa.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private EditText et_username;
    private EditText et_yanzhengma;
    private EditText et_shemima;
    private Button btn_register;
    private Button btn_getyanzhengma;
    private CheckBox cb_showpassword;
    private CheckBox cb_register_msg;
    private Retrofit retrofit;
    private AlertDialog dialog;
    private TextView tv_qingwanongchang;
    private TextView tv_name;
    /**
     * Each flag is true only while its field holds acceptable text: a non-empty phone, a non-empty
     * code, and a password of at least 6 characters.
     */
    private boolean flag_user;
    private boolean flag_yanzhengma;
    private boolean flag_password;
    private LinearLayout ll_xieyi;
    private RelativeLayout layout;
    /**
     * One countdown instance, created in process, that throttles repeat SMS requests.
     */
    private TimeCount time;
    /**
     * Mirrors cb_register_msg; while false, submit stays disabled whatever the three flags say.
     */
    private boolean checked;
    private GifView loading;
    private boolean flag_forget;
    private RelativeLayout rl_loading;
    private SharedPreferences mySp;
    /**
     * Read from preferences in process, falling back to 0 (user id) and "" (token) when nothing is
     * stored; only the change-phone and bind requests send them.
     */
    private int userid;
    private String _token;

    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(this);
        btn_getyanzhengma.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        tv_qingwanongchang.setOnClickListener(this);

        // Both callbacks compute the same flag, so the check made after the edit has been applied
        // decides the final state; typing one character into an empty field sets flag_user to true
        // and re-evaluates the button.
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().isEmpty()) {
                    flag_user = false;
                } else {
                    flag_user = true;
                }
                changeBtnRegister();

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty() == false) {
                    flag_user = true;
                } else {
                    flag_user = false;
                }
                changeBtnRegister();
            }
        });

        // Same pattern as the phone field: the code counts as filled as soon as it is non-empty,
        // with no length check.
        et_yanzhengma.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().isEmpty()) {
                    flag_yanzhengma = false;
                } else {
                    flag_yanzhengma = true;
                }
                changeBtnRegister();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty() == false) {
                    flag_yanzhengma = true;
                } else {
                    flag_yanzhengma = false;
                }
                changeBtnRegister();
            }
        });

        et_shemima.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length test alone decides the result: "abc12" (5 characters) gives false and
                // "abc123" (6) gives true, so the button enables only from the sixth character on.
                if (s.toString().isEmpty() == false && s.toString().length() >= 6) {
                    flag_password = true;
                } else {
                    flag_password = false;
                }
                changeBtnRegister();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty() == false && s.toString().length() >= 6) {
                    flag_password = true;
                } else {
                    flag_password = false;
                }
                changeBtnRegister();
            }
        });

        // Switching the transformation method moves the cursor back to the start, so both branches
        // put it at the end of the text again.
        cb_showpassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_shemima.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_shemima.setSelection(et_shemima.length());
                } else {
                    et_shemima.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_shemima.setSelection(et_shemima.length());
                }
            }
        });

        // Unchecking the agreement box disables submit at once, even with all three fields valid.
        cb_register_msg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checked = isChecked;
                changeBtnRegister();
            }
        });
        //默认状态
        btn_register.setClickable(false);

        // The dialog's confirm button sends the change-phone request with the stored userid and
        // token and the three field values. The dialog closes right after the request is queued,
        // without waiting for the reply, while rl_loading stays visible until a callback hides it.
        layout.findViewById(R.id.btn_dialog_queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_loading.setVisibility(View.VISIBLE);
                String mobile = et_username.getText().toString();
                String code = et_yanzhengma.getText().toString();
                String password = et_shemima.getText().toString();

                ChangeTelService changeTelService = retrofit.create(ChangeTelService.class);
                final Call<DefultCallBackBean> call = changeTelService.getChangeTelResult(userid, _token, mobile, code, password);
                call.enqueue(new Callback<DefultCallBackBean>() {
                    @Override
                    public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                        DefultCallBackBean body = response.body();
                        if (body == null) {
                            rl_loading.setVisibility(View.GONE);
                            ToastUtil.myShowToast(RegisterActivity.this, getResources().getString(R.string.qingqiushibai));
                            return;
                        }
                        // On success, result code 1 is set before finish so the calling screen can
                        // tell that the phone number changed. The server message is shown whatever
                        // the code was.
                        if (body.getCode() == 200) {
                            Intent data = new Intent(RegisterActivity.this, SettingActivity.class);
                            setResult(1, data);
                            finish();
                        }
                        ToastUtil.myShowToast(RegisterActivity.this, body.getMsg());
                        rl_loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
                        rl_loading.setVisibility(View.GONE);
                        ToastUtil.myShowToast(RegisterActivity.this, getResources().getString(R.string.qingqiushibai));
                    }
                });
                dialog.dismiss();
            }
        });
        // Cancelling sends no request; it only hides the overlay, shows the xiugaishibai text and
        // closes the dialog.
        layout.findViewById(R.id.btn_dialog_quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_loading.setVisibility(View.GONE);
                ToastUtil.myShowToast(RegisterActivity.this, getResources().getString(R.string.xiugaishibai));
                dialog.dismiss();
            }
        });

    }

    @Override
    protected void process() {
        mySp = MyUtil.getMySp(this);
        userid = mySp.getInt(getResources().getString(R.string.userid), 0);
        _token = mySp.getString(getResources().getString(R.string._token), "");
        retrofit = BaseApplication.getRetrofit();
        // 构造CountDownTimer对象
        //时间总长度   间隔时间
        time = new TimeCount(60 * 1000, 1000);

        // Both the phone and the code fields use the phone keypad.
        et_yanzhengma.setInputType(InputType.TYPE_CLASS_PHONE);
        et_username.setInputType(InputType.TYPE_CLASS_PHONE);
        // The checked-change listener fires only on changes, so the box's starting state has to be
        // copied here or a pre-checked box would leave submit disabled.
        checked = cb_register_msg.isChecked();

        Intent intent = getIntent();
        // The extras are read only when resolveActivity finds a handler for the launch intent.
        if (intent.resolveActivity(getPackageManager()) != null) {
            String forget = intent.getStringExtra("forget");
            String changetel = intent.getStringExtra("changetel");
            // The reset flow renames the title and button and hides the agreement row. checked
            // keeps the box's own state, so submit still follows it.
            if ("true".equals(forget)) {
                flag_forget = true;
                tv_name.setText(getResources().getString(R.string.chongzhimima));
                ll_xieyi.setVisibility(View.GONE);
                btn_register.setText(getResources().getString(R.string.tijiao));
            }
            // The title is set to the extra itself, which equals the resource string, so the
            // string comparisons in onClick match it later. If both extras are present, this title
            // replaces the reset title.
            if (getResources().getString(R.string.xiugaishoujihao).equals(changetel)) {
                tv_name.setText(changetel);
            } else if (getResources().getString(R.string.wanshanshoujihao).equals(changetel)) {
                tv_name.setText(changetel);
            }
        }
        // Inflated once with no parent and reused as the dialog body each time the change-phone
        // flow shows the dialog.
        layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_dialog_chengepassword, null);

        // Created without content; onClick sets the layout on the window only after show().
        dialog = new android.app.AlertDialog.Builder(this).create();

    }

    @Override
    protected void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        et_username = (EditText) findViewById(R.id.et_username);
        btn_getyanzhengma = (Button) findViewById(R.id.btn_getyanzhengma);
        et_yanzhengma = (EditText) findViewById(R.id.et_yanzhengma);
        cb_showpassword = (CheckBox) findViewById(R.id.cb_showpassword);
        et_shemima = (EditText) findViewById(R.id.et_shemima);
        cb_register_msg = (CheckBox) findViewById(R.id.cb_register_msg);
        btn_register = (Button) findViewById(R.id.btn_register);
        tv_name = (TextView) findViewById(R.id.tv_name);
        ll_xieyi = (LinearLayout) findViewById(R.id.ll_xieyi);
        tv_qingwanongchang = (TextView) findViewById(R.id.tv_qingwanongchang);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        loading = (GifView) findViewById(R.id.loading);
        loading.setGifImage(R.drawable.loading07);
    }

    /**
     * Form-encoded reset request; the new password is sent in the npassword field.
     */
    public interface ForgetService {
        @FormUrlEncoded
        @POST("/api/password/forgetpwd")
        Call<RegisterBean> getResult(@Field("mobile") String username, @Field("code") String code, @Field("npassword") String shemima);
    }

    /**
     * The change-phone and bind requests send the same five form fields to different paths.
     */
    public interface ChangeTelService {
        @FormUrlEncoded
        @POST("/api/user/update_mobile")
        Call<DefultCallBackBean> getChangeTelResult(@Field("userid") int id, @Field("_token") String _token, @Field("mobile") String mobile,@Field("code") String code,@Field("password") String password);
    }
    public interface BangdingTelService {
        @FormUrlEncoded
        @POST("/api/binding/index")
        Call<DefultCallBackBean> getBangdingResult(@Field("userid") int id, @Field("_token") String _token, @Field("mobile") String mobile,@Field("code") String code,@Field("password") String password);
    }

    /**
     * Registration sends the same three fields as reset, but the password goes in a field named
     * password.
     */
    public interface RegisterService {
        @FormUrlEncoded
        @POST("/api/reg/index")
        Call<RegisterBean> getResult(@Field("mobile") String username, @Field("code") String code, @Field("password") String shemima);
    }

    /**
     * All four conditions are required, so a phone and code with a 5-character password keeps the
     * normal background and no clicks. The flags are joined with the non-short-circuit &, which
     * evaluates all three.
     */
    public void changeBtnRegister() {
        if (checked) {//cb选择
            if (flag_user & flag_password & flag_yanzhengma) {
                //只有登陆按钮可以点击
                btn_register.setClickable(true);
                btn_register.setBackground(getResources().getDrawable(R.drawable.rect_login_enable));
            } else {
                btn_register.setClickable(false);
                btn_register.setBackground(getResources().getDrawable(R.drawable.rect_login_normal));
            }
        } else {//cb取消选择
            btn_register.setClickable(false);
            btn_register.setBackground(getResources().getDrawable(R.drawable.rect_login_normal));
        }
    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_register);
    }


    /**
     * Built with 60000 ms in 1000 ms steps, so the button shows roughly 59 down to 0 seconds.
     * Integer division truncates, so 59987 ms remaining shows as "59秒".
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        /**
         * Only the end of the countdown makes the code button clickable again and changes its
         * label to chongxinyanzheng.
         */
        @Override
        public void onFinish() {//计时完毕时触发
            btn_getyanzhengma.setText(getResources().getString(R.string.chongxinyanzheng));
            btn_getyanzhengma.setClickable(true);
        }

        /**
         * The button is locked again on every tick, which keeps it disabled for the whole
         * countdown.
         */
        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            btn_getyanzhengma.setClickable(false);
            btn_getyanzhengma.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * The phone number goes in the query string of a GET request.
     */
    public interface GetSmsService {
        @GET("/api/sms/send_sms_reg_code")
        Call<SendmsgBean> getResult(@Query("mobile") String mobile);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaving the bind flow stores "bubangding" as true with commit, which writes before
            // finish runs. onKeyDown repeats the same rule for the hardware back key.
            case R.id.rl_back:
                String s_name = tv_name.getText().toString();
                if(getResources().getString(R.string.wanshanshoujihao).equals(s_name)){
                    SharedPreferences.Editor edit = mySp.edit();
                    edit.putBoolean("bubangding", true);
                    //tijiao
                    edit.commit();
                }
                finish();
                break;
            // The phone number is sent as typed, with no check on the client. The countdown starts
            // only on code 200, the server message is shown for any non-null body, and a network
            // failure shows nothing.
            case R.id.btn_getyanzhengma: {
                String s = et_username.getText().toString();
                GetSmsService getSmsService = retrofit.create(GetSmsService.class);
                final Call<SendmsgBean> call = getSmsService.getResult(s);
                call.enqueue(new Callback<SendmsgBean>() {
                    @Override
                    public void onResponse(Call<SendmsgBean> call, Response<SendmsgBean> response) {
                        SendmsgBean body = response.body();
                        if (body != null) {
                            switch (body.getCode()) {
                                case 200:
                                    time.start();
                                    break;
                            }
                            ToastUtil.myShowToast(RegisterActivity.this, body.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<SendmsgBean> call, Throwable t) {
                    }
                });
                break;
            }
            // Hides the keyboard of the focused view and shows the loading overlay. The title then
            // picks the flow, and each flow's callbacks are responsible for hiding the overlay
            // again.
            case R.id.btn_register:
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                rl_loading.setVisibility(View.VISIBLE);
                String title = tv_name.getText().toString();

                // Reset flow: on code 200 this screen only closes, without opening any other
                // screen.
                if (getResources().getString(R.string.chongzhimima).equals(title)) {
                    ForgetService forgetService = retrofit.create(ForgetService.class);
                    String userName = et_username.getText().toString();
                    String yanzhengma = et_yanzhengma.getText().toString();
                    String shemima = et_shemima.getText().toString();
                    final Call<RegisterBean> call1 = forgetService.getResult(userName, yanzhengma, shemima);
                    call1.enqueue(new Callback<RegisterBean>() {
                        @Override
                        public void onResponse(Call<RegisterBean> call, Response<RegisterBean> response) {
                            RegisterBean body = response.body();
                            rl_loading.setVisibility(View.GONE);
                            if (body == null) {
                                ToastUtil.myShowToast(RegisterActivity.this, getResources().getString(R.string.qingqiushibai));
                                return;
                            }
                            ToastUtil.myShowToast(RegisterActivity.this, body.getMsg());
                            if (200 == body.getCode()) {
                                //重置成功，原页面关闭
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(Call<RegisterBean> call, Throwable t) {
                            rl_loading.setVisibility(View.GONE);
                            ToastUtil.myShowToast(RegisterActivity.this, getResources().getString(R.string.qingqiushibai));
                        }
                    });

                } else if (getResources().getString(R.string.zhuce).equals(title)) {
                    // Registration flow: on code 200 the login screen opens before this one
                    // finishes.
                    RegisterService registerService = retrofit.create(RegisterService.class);
                    String userName = et_username.getText().toString();
                    String yanzhengma = et_yanzhengma.getText().toString();
                    String shemima = et_shemima.getText().toString();
                    final Call<RegisterBean> call1 = registerService.getResult(userName, yanzhengma, shemima);
                    call1.enqueue(new Callback<RegisterBean>() {
                        @Override
                        public void onResponse(Call<RegisterBean> call, Response<RegisterBean> response) {
                            rl_loading.setVisibility(View.GONE);
                            RegisterBean body = response.body();
                            if (body == null) {
                                ToastUtil.myShowToast(RegisterActivity.this, getResources().getString(R.string.qingqiushibai));
                                return;
                            }
                            ToastUtil.myShowToast(RegisterActivity.this, body.getMsg());
                            if (200 == body.getCode()) {
                                IntentUtil.showIntent(RegisterActivity.this, LoginActivity.class);
                                //注册成功，原页面关闭
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(Call<RegisterBean> call, Throwable t) {
                            rl_loading.setVisibility(View.GONE);
                            ToastUtil.myShowToast(RegisterActivity.this, getResources().getString(R.string.qingqiushibai));
                        }
                    });
                }else if (getResources().getString(R.string.xiugaishoujihao).equals(title)) {
                    // Only the gif is hidden here. rl_loading stays visible until one of the
                    // dialog's two buttons handles it.
                    loading.setVisibility(View.GONE);
                    dialog.show();
                    // The custom layout can be set only after show(), because the dialog window
                    // gets its content when it is shown.
                    dialog.getWindow().setContentView(layout);
                }else if (getResources().getString(R.string.wanshanshoujihao).equals(title)) {
                    // Bind flow: sends the stored userid and token with the form values to the
                    // binding endpoint.
                    String mobile = et_username.getText().toString();
                    String code = et_yanzhengma.getText().toString();
                    String password = et_shemima.getText().toString();

                    BangdingTelService bangdingTelService = retrofit.create(BangdingTelService.class);
                    final Call<DefultCallBackBean> call2 = bangdingTelService.getBangdingResult(userid, _token, mobile, code, password);
                    call2.enqueue(new Callback<DefultCallBackBean>() {
                        @Override
                        public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                            DefultCallBackBean body = response.body();
                            if (body == null) {
                                rl_loading.setVisibility(View.GONE);
                                ToastUtil.myShowToast(RegisterActivity.this, getResources().getString(R.string.qingqiushibai));
                                return;
                            }
                            // A successful bind stores "bubangding" as false, the opposite of what
                            // leaving this screen unbound writes.
                            if(body.getCode()==200){
                                SharedPreferences.Editor edit = mySp.edit();
                                edit.putBoolean("bubangding", false);
                                //tijiao
                                edit.commit();
                                finish();
                            }
                            ToastUtil.myShowToast(RegisterActivity.this, body.getMsg());
                            rl_loading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
                            rl_loading.setVisibility(View.GONE);
                            ToastUtil.myShowToast(RegisterActivity.this, getResources().getString(R.string.qingqiushibai));
                        }
                    });
                }
                break;
            // Opens the agreement page with a display name and a URL built from the url resource
            // plus the agreement path.
            case R.id.tv_qingwanongchang:
                IntentUtil.showIntent(this, XieyiHtmlActivity.class, new String[]{"name", "url"}, new String[]{getResources().getString(R.string.shiyongxieyi), getResources().getString(R.string.url) + "/H5/Agreement/index"});
                break;
            default:
                break;
        }
    }

    /**
     * Drops the GifView reference and asks for a garbage collection before the base class tears
     * the activity down.
     */
    @Override
    protected void onDestroy() {
        loading = null;
        System.gc();
        super.onDestroy();
    }
    /**
     * The back key is handled entirely here and returns true so the system does not act on it as
     * well; every other key goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = true;
        //退出键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String s_name = tv_name.getText().toString();
            if(getResources().getString(R.string.wanshanshoujihao).equals(s_name)){
                SharedPreferences.Editor edit = mySp.edit();
                edit.putBoolean("bubangding", true);
                //tijiao
                edit.commit();
            }
            finish();
        } else {
            b = super.onKeyDown(keyCode, event);
        }

        return b;
    }
}

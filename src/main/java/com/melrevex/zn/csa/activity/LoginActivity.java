/*
 * Runs the login screen, which offers phone-and-password login against the app's own backend plus
 * WeChat and QQ third-party login. initView binds the views, opens the shared preferences and
 * registers with EventBus and the WeChat API; process then restores any remembered credentials,
 * and it reads sp, which initView assigns, so initView must run first. Text watchers keep
 * flag_user and flag_password current, and changeBtnLogin enables the login button only when both
 * hold. Each login path ends the same way on success: it stores user id, token, mobile, avatar URL
 * and nickname in preferences, sets the JPush alias to the user id, sets a result and finishes.
 */
package com.melrevex.zn.csa.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ant.liao.GifView;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.LoginBean;
import com.melrevex.zn.csa.bean.OpenloginBean;
import com.melrevex.zn.csa.event.CollentEvent;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.MyUtil;
import com.melrevex.zn.csa.util.ToastUtil;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.Set;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

    // APP_ID 替换为你的应用从腾讯QQ开放平台申请到的app_id
    public final static String QQAPP_ID = "YOUR_QQ_APP_ID";

    /**
     * WeChat app id, passed to both createWXAPI and registerApp in initView.
     */
    public static final String WXAPP_ID = "YOUR_WX_APP_ID";
    /**
     * Static QQ SDK handle, replaced by a new instance on every QQ button click; updateUserInfo
     * reads it.
     */
    private static Tencent mTencent;
    /**
     * Public static WeChat API handle, reassigned each time initView runs and used by the WeChat
     * button.
     */
    public static IWXAPI wxApi;
    private TextView tv_zhuce;
    private RelativeLayout rl_loading;
    private GifView loading;
    private UserInfo mInfo;
    private Retrofit retrofit;
    private EditText et_username;
    private EditText et_password;
    private CheckBox cb_sign;
    private TextView tv_forget_mima;
    private CheckBox cb_showpassword;
    private ImageButton ib_weixin;
    private ImageButton ib_qq;
    private LinearLayout ll_weixin;
    private LinearLayout ll_qq;
    private Button btn_login;
    private ImageView iv_close;
    /**
     * True when the username field is non-empty; changeBtnLogin reads it together with
     * flag_password.
     */
    private boolean flag_user;
    /**
     * True when the password field holds at least 6 characters.
     */
    private boolean flag_password;
    /**
     * Mirrors the remember-me checkbox through its listener; the login click reads
     * cb_sign.isChecked() directly into a local of the same name instead.
     */
    private boolean checked;

    @Override
    protected void setAllClick() {
        tv_zhuce.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        tv_forget_mima.setOnClickListener(this);
        ib_weixin.setOnClickListener(this);
        ib_qq.setOnClickListener(this);
        // Toggles between plain and masked password display, then moves the cursor back to the end
        // of the text so typing continues after the last character.
        cb_showpassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_password.setSelection(et_password.length());

                }else {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_password.setSelection(et_password.length());
                }
            }
        });
        // Both onTextChanged and afterTextChanged set the same flag, so the button state stays
        // current after every edit. The text is not trimmed here, so a single space counts as a
        // username, whereas process trims and would treat it as empty.
        et_username.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.toString().isEmpty()) {
                    flag_user = false;
                } else {
                    flag_user=true;
                }
                changeBtnLogin();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    flag_user = true;
                } else {
                    flag_user=false;
                }
                changeBtnLogin();
            }
        });
        et_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // A password of "abcde" (5 characters) leaves the flag false, and "abcdef" sets it
                // true; the isEmpty test is already covered by the length check.
                if (s.toString().isEmpty()||s.toString().length()<6) {
                    flag_password = false;
                } else {
                    flag_password=true;
                }

                changeBtnLogin();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()||s.toString().length()<6) {
                    flag_password = false;
                } else {
                    flag_password=true;
                }

                changeBtnLogin();
            }
        });
        cb_sign.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checked = isChecked;
            }
        });

    }
    /**
     * Completes WeChat login by sending the event's message to the backend as the code query
     * parameter with oauth "weixin". A missing body or missing userdata only shows a
     * request-failed toast; a full response is stored and ends the screen with result code 3.
     */
    @Subscribe
    public void onEventMainThread(CollentEvent event) {
        WXLoginService wxLoginService = retrofit.create(WXLoginService.class);
        Call<OpenloginBean> weixin = wxLoginService.getwxLoginService("weixin", event.getMsg());
        weixin.enqueue(new Callback<OpenloginBean>() {
            @Override
            public void onResponse(Call<OpenloginBean> call, Response<OpenloginBean> response) {
                OpenloginBean body = response.body();
                if (body == null || body.getUserdata() == null) {
                    ToastUtil.myShowToast(LoginActivity.this, getResources().getString(R.string.qingqiushibai));
                    return;
                }
                SharedPreferences.Editor edit = sp.edit();
                // Per-user keys are the numeric user id followed by a resource string, so user
                // 42's mobile is stored under "42" plus the account text, alongside the unprefixed
                // userid and token keys.
                edit.putString(body.getUserid()+getResources().getString(R.string.account),body.getUserdata().getMobile());
                edit.putInt(getResources().getString(R.string.userid),body.getUserid());
                edit.putString(getResources().getString(R.string._token), body.get_token());
                edit.putString(body.getUserid()+getResources().getString(R.string.headurl),body.getUserdata().getHead_pic());
                edit.putString(body.getUserid()+getResources().getString(R.string.nickname),body.getUserdata().getNickname());
                edit.commit();
                // Binds push delivery to this user by using the user id as a string alias; the
                // callback only logs, and only when the result code is 0.
                JPushInterface.setAlias(LoginActivity.this, body.getUserid() + "", new TagAliasCallback() {
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {
                        if (i == 0) {
                            Log.i("Login", "极光alias设置成功");
                        }
                    }
                });
                rl_loading.setVisibility(View.VISIBLE);
                Intent intent1 = new Intent(LoginActivity.this, Person1Activity.class);
                intent1.putExtra("mobile",body.getUserdata().getMobile());
                // Result code 3 marks a third-party login and carries the mobile number as an
                // extra; the password path uses 2 and sends no extra.
                setResult(3,intent1);
                finish();
            }

            @Override
            public void onFailure(Call<OpenloginBean> call, Throwable t) {

            }
        });
    }
    /**
     * Shared QQ callback: a null response or an empty JSON object shows the login-failed toast,
     * and only a non-empty object reaches doComplete. Errors and cancellation both show that same
     * toast.
     */
    private class BaseUiListener implements IUiListener {


        @Override
        public void onComplete(Object response) {
            if (null == response) {
                ToastUtil.myShowToast(LoginActivity.this, getResources().getString(R.string.login_shibai));
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            // The null case has already returned, so only the empty-object check can trigger here;
            // for example, a response of {} stops at this point.
            if (jsonResponse != null && jsonResponse.length() == 0) {
                ToastUtil.myShowToast(LoginActivity.this, getResources().getString(R.string.login_shibai));
                return;
            }
            doComplete((JSONObject)response);


        }

        /**
         * Does nothing by default; loginListener overrides it to continue the login.
         */
        protected void doComplete(JSONObject values) {

        }


        @Override
        public void onError(UiError e) {
            ToastUtil.myShowToast(LoginActivity.this, getResources().getString(R.string.login_shibai));
        }

        @Override
        public void onCancel() {
            ToastUtil.myShowToast(LoginActivity.this, getResources().getString(R.string.login_shibai));

        }
    }

    /**
     * Receives the QQ login result, both from mTencent.login and from Tencent.onActivityResultData
     * in onActivityResult, and passes the token JSON on to initOpenidAndToken.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            initOpenidAndToken(values);


        }
    };
    /**
     * Preferences store assigned in initView and used by every read and write of login data.
     */
    private SharedPreferences sp;

    @Override
    protected void process() {
       // Every network call in this class builds its service from this instance, so it must be set
       // before any login starts.
       retrofit = BaseApplication.getRetrofit();
        et_username.setInputType(InputType.TYPE_CLASS_PHONE);//输入类型为电话号码
        // These values are written by a successful password login with remember-me checked, and
        // they are filled into the fields only when the stored sign flag is true.
        String tel = sp.getString(getResources().getString(R.string.account), "");
        String password = sp.getString(getResources().getString(R.string.password), "");
        boolean sign = sp.getBoolean(getResources().getString(R.string.sign), false);
        if (sign){
            et_username.setText(tel);
            et_password.setText(password);
        }
        // Recomputes both flags from the trimmed text and refreshes the button, so the state is
        // right whether or not the text watchers saw the restored text.
        String s1 = et_username.getText().toString().trim();
        String s2 = et_password.getText().toString().trim();
        if (s1.toString().isEmpty()) {
            flag_user = false;
        } else {
            flag_user=true;
        }
        if (s2.toString().isEmpty()||s2.toString().length()<6) {
            flag_password = false;
        } else {
            flag_password=true;
        }
        changeBtnLogin();
    }

    @Override
    protected void initView() {
        // Opened first because process and every login callback depend on sp.
        sp = MyUtil.getMySp(this);
        tv_zhuce = (TextView) findViewById(R.id.tv_zhuce);
        et_password = (EditText) findViewById(R.id.et_password);
        cb_showpassword = (CheckBox) findViewById(R.id.cb_showpassword);
        ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
        ll_qq = (LinearLayout) findViewById(R.id.ll_qq);
        ib_weixin = (ImageButton) findViewById(R.id.ib_weixin);
        ib_qq = (ImageButton) findViewById(R.id.ib_qq);
        btn_login = (Button) findViewById(R.id.btn_login);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        et_username = (EditText) findViewById(R.id.et_username);
        cb_sign = (CheckBox) findViewById(R.id.cb_sign);
        tv_forget_mima = (TextView) findViewById(R.id.tv_forget_mima);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        loading = (GifView) findViewById(R.id.loading);
        loading.setGifImage(R.drawable.loading07);
        // Paired with the unregister in onDestroy; this registration is what lets
        // onEventMainThread receive CollentEvent.
        EventBus.getDefault().register(this);
        // Creates the WeChat handle with signature checking enabled and registers the app id,
        // which has to happen before sendReq can be used.
        wxApi = WXAPIFactory.createWXAPI(this, WXAPP_ID, true);
        wxApi.registerApp(WXAPP_ID);

    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void onDestroy() {
        loading = null;
        // Unregisters before the base teardown so no event is delivered to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            // Opens registration and closes the login screen.
            case R.id.tv_zhuce:
                IntentUtil.showIntent(this, RegisterActivity.class);
                finish();
                break;
            case R.id.tv_forget_mima:
                // Reuses the registration screen with the extra forget=true for password recovery,
                // and keeps the login screen open behind it.
                IntentUtil.showIntent(this, RegisterActivity.class, new String[]{"forget"}, new String[]{"true"});
                break;
            case R.id.btn_login:
                // getCurrentFocus can be null when nothing has focus, so the keyboard is hidden
                // only when there is a focused view to take the window token from.
                if(getCurrentFocus()!=null)
                {
                    ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Captured as a final local so the asynchronous callback sees the checkbox state
                // as it was at click time.
                final boolean checked = cb_sign.isChecked();
                rl_loading.setVisibility(View.VISIBLE);
                LoginService loginService = retrofit.create(LoginService.class);
                // Username and password are sent exactly as typed, without trimming.
                final String userName = et_username.getText().toString();
                final String password = et_password.getText().toString();
                Call<LoginBean> call = loginService.getResult(userName, password);
                call.enqueue(new Callback<LoginBean>() {
                    @Override
                    public void onResponse(Call<LoginBean> call, Response<LoginBean> response) {
                        // Hides the overlay on every response, before the body is examined.
                        rl_loading.setVisibility(View.GONE);
                        LoginBean body = response.body();
                        if (body == null) {
                            ToastUtil.myShowToast(LoginActivity.this, getResources().getString(R.string.qingqiushibai));
                            return;
                        }
                        SharedPreferences.Editor edit = sp.edit();
                        // Only code 200 counts as success. With remember-me checked, the sign
                        // flag, account and password are saved for process to restore later;
                        // otherwise only the sign flag is cleared, and any previously saved
                        // account and password stay in place.
                        if (200==body.getCode()){
                            if (checked){
                                edit.putBoolean(getResources().getString(R.string.sign), true);
                                edit.putString(getResources().getString(R.string.account), userName);
                                edit.putString(getResources().getString(R.string.password), password);
                            }else {
                                edit.putBoolean(getResources().getString(R.string.sign), false);
                            }
                            edit.putString(body.getUserid()+getResources().getString(R.string.account),body.getUserdata().getMobile());
                            edit.putInt(getResources().getString(R.string.userid),body.getUserid());
                            edit.putString(getResources().getString(R.string._token), body.get_token());
                            edit.putString(body.getUserid()+getResources().getString(R.string.headurl),body.getUserdata().getHead_pic());
                            edit.putString(body.getUserid()+getResources().getString(R.string.nickname),body.getUserdata().getNickname());
                            edit.commit();
                            JPushInterface.setAlias(LoginActivity.this, body.getUserid() + "", new TagAliasCallback() {
                                @Override
                                public void gotResult(int i, String s, Set<String> set) {
                                    if (i == 0) {
                                        Log.i("Login", "极光alias设置成功");
                                    }
                                }
                            });
                            Intent intent1 = new Intent(LoginActivity.this, Person1Activity.class);
                            // Result code 2 marks a password login; no extras are attached.
                            setResult(2,intent1);
                            finish();
                        }
                        // There is no return after finish, so the server's message is shown as a
                        // toast on success and on failure alike.
                        ToastUtil.myShowToast(LoginActivity.this, body.getMsg());
                    }

                    @Override
                    public void onFailure(Call<LoginBean> call, Throwable t) {
                        rl_loading.setVisibility(View.GONE);
                        ToastUtil.myShowToast(LoginActivity.this, getResources().getString(R.string.qingqiushibai));
                    }
                });
                break;
            case R.id.ib_weixin:
                // WeChat login starts only when the handle exists and the WeChat app is installed;
                // otherwise a toast explains that WeChat is missing.
                if(wxApi != null && wxApi.isWXAppInstalled()) {
                    // send oauth request
                    final SendAuth.Req req = new SendAuth.Req();
                    // Requests the user-info scope; the state string is sent with the request.
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo";
                    wxApi.sendReq(req);
                    SharedPreferences.Editor edit = sp.edit();
                    // Records a "wxlogin" flag in preferences; nothing in this class reads it
                    // back.
                    edit.putBoolean("wxlogin",true);
                    edit.commit();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.noweixn), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ib_qq:
                // Creates a fresh QQ instance each time and starts login with scope "all". The
                // result reaches loginListener either directly or through onActivityResult.
                mTencent = Tencent.createInstance(QQAPP_ID, getApplicationContext());
                mTencent.login(LoginActivity.this, "all", loginListener);
                break;
            default:
                break;
        }

    }
    private void updateUserInfo() {
        // Works only with a valid QQ session; it builds a UserInfo from the session token and
        // requests the profile with a listener that ignores every outcome.
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {


                @Override
                public void onComplete(final Object response) {

                }

                @Override
                public void onError(UiError e) {

                }

                @Override
                public void onCancel() {

                }
            };
            mInfo = new UserInfo(this, mTencent.getQQToken());
            mInfo.getUserInfo(listener);
        }
    }

    /**
     * Reads access_token and openid from the QQ result and sends both to the backend with oauth
     * "qq". If either key is missing, getString throws and the catch ends the method without any
     * message.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String openId = jsonObject.getString("openid");
            Log.i("TAG", "openId = " + openId);
            rl_loading.setVisibility(View.VISIBLE);
            QQLoginService qqLoginService = retrofit.create(QQLoginService.class);
            Call<OpenloginBean> qq = qqLoginService.getqqLoginService("qq", token, openId);
            qq.enqueue(new Callback<OpenloginBean>() {
                @Override
                public void onResponse(Call<OpenloginBean> call, Response<OpenloginBean> response) {
                    final OpenloginBean body = response.body();
                    // A missing body or userdata hides the overlay and shows a request-failed
                    // toast, which leaves the user on the login screen.
                    if (body == null || body.getUserdata() == null) {
                        rl_loading.setVisibility(View.GONE);
                        ToastUtil.myShowToast(LoginActivity.this, getResources().getString(R.string.qingqiushibai));
                        return;
                    }
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString(body.getUserid()+getResources().getString(R.string.account),body.getUserdata().getMobile());
                    edit.putInt(getResources().getString(R.string.userid),body.getUserid());
                    edit.putString(getResources().getString(R.string._token), body.get_token());
                    edit.putString(body.getUserid()+getResources().getString(R.string.headurl),body.getUserdata().getHead_pic());
                    edit.putString(body.getUserid()+getResources().getString(R.string.nickname),body.getUserdata().getNickname());
                    edit.commit();
                    JPushInterface.setAlias(LoginActivity.this, body.getUserid() + "", new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {
                            if (i == 0) {
                                Log.i("Login", "极光alias设置成功 = " + body.getUserid());
                            }
                        }
                    });
                    // The overlay stays visible until finish, with result code 3 and the mobile
                    // extra just as in the WeChat path.
                    rl_loading.setVisibility(View.VISIBLE);
                    Intent intent1 = new Intent(LoginActivity.this, Person1Activity.class);
                    Log.i("TAG","mobile = " + body.getUserdata().getMobile());
                    intent1.putExtra("mobile",body.getUserdata().getMobile());
                    setResult(3,intent1);
                    finish();
                }

                @Override
                public void onFailure(Call<OpenloginBean> call, Throwable t) {
                    rl_loading.setVisibility(View.GONE);
                    ToastUtil.myShowToast(LoginActivity.this, getResources().getString(R.string.qingqiushibai));
                }
            });
        } catch(Exception e) {
        }
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data){
        Log.d("TAG","-->onActivityResult " + requestCode  + " resultCode=" + resultCode);
        // QQ login / app bar request codes
        if(requestCode == 11101 ||
                requestCode == 10102) {
            // The Tencent SDK parses the returned intent and calls loginListener; super still runs
            // for every request code.
            Tencent.onActivityResultData(requestCode,resultCode,data,loginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Form-encoded POST of the mobile number and password.
     */
    public interface LoginService {
        @FormUrlEncoded
        @POST("/api/login/index")
        Call<LoginBean> getResult(@Field("mobile") String username, @Field("password") String password);
    }
    /**
     * QQ exchange: sends oauth, access_token and openid as query parameters to the same endpoint
     * the WeChat call uses.
     */
    public interface QQLoginService {
        @GET("/api/openlogin/index")
        Call<OpenloginBean> getqqLoginService(@Query("oauth") String oauth, @Query("access_token") String access_token, @Query("openid") String openid);
    }
    /**
     * WeChat exchange: the same endpoint as QQ, with oauth and code in place of the token and
     * openid.
     */
    public interface WXLoginService {
        @GET("/api/openlogin/index")
        Call<OpenloginBean> getwxLoginService(@Query("oauth") String oauth, @Query("code") String code);
    }

    public static void setAlias(Context context,int sequence,String alias){

    }
    /**
     * The button becomes clickable with the enabled background only when both flags are true. For
     * example, a filled username with the password "12345" still leaves it disabled with the
     * normal background. The non-short-circuit & gives the same result as && here.
     */
    public void changeBtnLogin() {
        if (flag_user & flag_password) {
            btn_login.setClickable(true);
            btn_login.setBackground(getResources().getDrawable(R.drawable.rect_login_enable));
            if (checked) {

            }
        } else {
            btn_login.setClickable(false);
            btn_login.setBackground(getResources().getDrawable(R.drawable.rect_login_normal));
        }
    }

}

/*
 * Runs a recharge screen that pays through Alipay or WeChat Pay. Tapping a payment row ticks one
 * checkbox and clears the other. Tapping the recharge button sends the typed amount, plus the user
 * id and token from shared preferences, to /api/pay. A WeChat reply fills a PayReq that is handed
 * to the WeChat API. An Alipay reply is cleaned and passed to PayTask on a worker thread, whose
 * result is posted to mHandler on the main thread. onCreate must run initView, then process, then
 * setAllClick, because listeners and requests need the views and fields those steps set.
 */
package com.melrevex.zn.csa.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.alipay.AuthResult;
import com.melrevex.zn.csa.alipay.PayResult;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.AliPayNewBean;
import com.melrevex.zn.csa.bean.PayResultBean;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.MyUtil;
import com.melrevex.zn.csa.util.StatusBarUtil;
import com.melrevex.zn.csa.util.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

//充值页面
public class ChongZhiActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Taken from BaseApplication in process(); both payment services are created from it when the
     * button is tapped.
     */
    private Retrofit retrofit;
    private RelativeLayout rl_back;
    private EditText et_jine;
    private LinearLayout ll_zhifubao, ll_weixin;
    private CheckBox cb_zhifubao, cb_weixin;
    private ImageView chongzhi;

    /**
     * Falls back to 0 when no user id has been stored.
     */
    private int userid;
    private SharedPreferences mySp;
    /**
     * Falls back to an empty string when no token has been stored.
     */
    private String _token;
    /**
     * appid through sign are filled from a successful WeChat reply and read by genPayReq, so they
     * hold the latest order only.
     */
    private String appid;
    private String noncestr;
    private String partnerid;
    private String prepayid;
    private int timestamp;
    private String sign;
    private PayReq req;
    /**
     * Alipay order string built in onResponse and read by payV2's worker thread.
     */
    private String data;
    /**
     * Sent as the money query parameter exactly as the user typed it.
     */
    private String money;
    /**
     * Created when the activity is constructed, with no app id; sendPayReq registers the id from
     * the server before each request.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    /**
     * The two values below tell handleMessage how to read msg.obj.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: { // 支付宝支付
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    Log.i("TAGfafafd", "resultInfo  = " + resultInfo);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    //支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Finishing after opening the success screen keeps Back from returning to
                        // this form.
                        IntentUtil.showIntent(ChongZhiActivity.this, ChongzhiSuccessActivity.class);
                        finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        Toast.makeText(ChongZhiActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(ChongZhiActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(ChongZhiActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        int statusBarMode = StatusBarUtil.StatusBarLightMode(this);
        StatusBarUtil.StatusBarLightMode(this, statusBarMode);
        setContentView(R.layout.activity_chongzhi);
        // One PayReq is created per activity and overwritten by each genPayReq call.
        req = new PayReq();
        initView();
        process();
        setAllClick();
    }

    protected void setAllClick() {
        chongzhi.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        ll_weixin.setOnClickListener(this);
        ll_zhifubao.setOnClickListener(this);
    }

    protected void process() {
        mySp = MyUtil.getMySp(this);
        // Both preference keys come from string resources, so they must match the keys used where
        // login data is saved.
        userid = mySp.getInt(getResources().getString(R.string.userid), 0);
        _token = mySp.getString(getResources().getString(R.string._token), "");

        retrofit = BaseApplication.getRetrofit();

    }

    protected void initView() {
        rl_back = findViewById(R.id.rl_back);
        et_jine = findViewById(R.id.et_jine);
        ll_zhifubao = findViewById(R.id.ll_zhifubao);
        ll_weixin = findViewById(R.id.ll_weixin);
        cb_zhifubao = findViewById(R.id.cb_zhifubao);
        cb_weixin = findViewById(R.id.cb_weixin);
        chongzhi = findViewById(R.id.chongzhi);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_zhifubao:
                // The two rows act as a radio pair: choosing one clears the other.
                cb_weixin.setChecked(false);
                cb_zhifubao.setChecked(true);
                break;
            case R.id.ll_weixin:
                cb_weixin.setChecked(true);
                cb_zhifubao.setChecked(false);
                break;
            case R.id.chongzhi:
                // The amount is read at tap time, so edits made after a tap only affect the next
                // tap.
                money = et_jine.getText().toString();
                // WeChat is checked first, so it wins if both boxes are somehow ticked.
                if (cb_weixin.isChecked()) {
                    WXChongzhiService wxChongzhiService = retrofit.create(WXChongzhiService.class);
                    Call<PayResultBean> call = wxChongzhiService.getWXChongzhiResult(userid, _token, "weixin", money, "recharge");
                    call.enqueue(new Callback<PayResultBean>() {
                        @Override
                        public void onResponse(Call<PayResultBean> call, Response<PayResultBean> response) {
                            PayResultBean body = response.body();
                            if (body == null) {
                                return;
                            }
                            // Only code 200 carries payment data; any other code shows the
                            // server's message instead.
                            if (body.getCode() == 200) {
                                appid = body.getData().getAppid();
                                noncestr = body.getData().getNoncestr();
                                partnerid = body.getData().getPartnerid();
                                prepayid = body.getData().getPrepayid();
                                timestamp = body.getData().getTimestamp();
                                sign = body.getData().getSign();
                                // commit() writes the "chongzhi" marker synchronously, so it is
                                // stored before finish() below closes the activity.
                                SharedPreferences.Editor edit = mySp.edit();
                                edit.putString("chongzhi", "chongzhi");
                                edit.commit();
                                // genPayReq must run before sendPayReq, which sends the req it
                                // fills.
                                genPayReq();
                                sendPayReq();
                                // The activity closes as soon as the request is handed to the
                                // WeChat API, without waiting for a payment result.
                                finish();
                            } else {
                                ToastUtil.myShowToast(ChongZhiActivity.this, body.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(Call<PayResultBean> call, Throwable t) {

                        }
                    });
                } else if (cb_zhifubao.isChecked()) {
                    AliChongzhiService aliChongzhiService = retrofit.create(AliChongzhiService.class);
                    Call<AliPayNewBean> call = aliChongzhiService.getAliChongzhiResult(userid, _token, "alipay", money, "recharge");
                    call.enqueue(new Callback<AliPayNewBean>() {
                        @Override
                        public void onResponse(Call<AliPayNewBean> call, Response<AliPayNewBean> response) {
                            AliPayNewBean body = response.body();
                            if (body == null) {
                                return;
                            }
                            if (body.getCode() == 200) {
                                // For example, "a=1&amp;b=2" becomes "a=1&b=2" before it is handed
                                // to PayTask.
                                data = body.getData().toString().trim();
                                data = data.replace("&amp;", "&");
                                // payV2 reads the cleaned data field set just above.
                                payV2();
                            } else {
                                ToastUtil.myShowToast(ChongZhiActivity.this, body.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(Call<AliPayNewBean> call, Throwable t) {

                        }
                    });
                } else {
                    ToastUtil.myShowToast(this, "请选择充值方式");
                }
                break;
        }
    }

    /**
     * 支付宝充值 支付接口
     */
    public interface AliChongzhiService {
        /**
         * Both services call the same endpoint and differ only in paytype and in the bean the JSON
         * is parsed into.
         */
        @GET("/api/pay")
        Call<AliPayNewBean> getAliChongzhiResult(@Query("userid") int userid, @Query("_token") String _token, @Query("paytype") String paytype, @Query("money") String money, @Query("type") String type);
    }

    public interface WXChongzhiService {
        @GET("/api/pay")
        Call<PayResultBean> getWXChongzhiResult(@Query("userid") int userid, @Query("_token") String _token, @Query("paytype") String paytype, @Query("money") String money, @Query("type") String type);
    }

    /**
     * 支付宝充值
     */
    public void payV2() {
        // PayTask.payV2 blocks until the payment UI returns, so it runs on its own thread and
        // reports back through mHandler.
        Runnable payRunnable = new Runnable() {


            @Override
            public void run() {
                PayTask alipay = new PayTask(ChongZhiActivity.this);
                Map<String, String> result = alipay.payV2(data, true);
                Log.i("msp", result.toString());

                // msg.what is SDK_PAY_FLAG so the handler reads msg.obj as a pay result.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * 微信充值
     */
    private void genPayReq() {

        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        // Fixed value placed with the server-supplied fields; only the others change per order.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = noncestr;
        // The int timestamp becomes a string, for example 12345 becomes "12345".
        req.timeStamp = timestamp + "";
        req.sign = sign;

    }

    //发送微信支付request
    private void sendPayReq() {
        // The app id from the server reply is registered before sending, because msgApi was
        // created without one.
        msgApi.registerApp(appid);
        msgApi.sendReq(req);

    }


}

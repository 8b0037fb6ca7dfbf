/*
 * Lets the user pay for one order by Alipay, WeChat Pay or account balance. onCreate reads the
 * amount, order number, origin and pattern_status from the Intent, then initView wires the rows
 * and fetches the current balance. Each payment row first asks the /api/pay endpoint for what that
 * channel needs: Alipay gets a signed order string that PayTask runs on a worker thread, with the
 * result coming back through mHandler; WeChat gets prepay fields that are copied into a PayReq and
 * sent through IWXAPI; balance payment is settled by the server alone. The field data is shared:
 * it first holds the balance, and the Alipay response later overwrites it with the order string
 * that payV2 reads.
 */
package com.melrevex.zn.csa.alipay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.ant.liao.GifView;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.activity.MyOrderActivity;
import com.melrevex.zn.csa.activity.PaySuccessActivity;
import com.melrevex.zn.csa.alipay.util.OrderInfoUtil2_0;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.AliPayNewBean;
import com.melrevex.zn.csa.bean.DefultCallBackBean;
import com.melrevex.zn.csa.bean.PayResultBean;
import com.melrevex.zn.csa.bean.YueBean;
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

/**
 * onClick is the single listener for the back bar and the three payment rows, and it dispatches on
 * view id.
 */
public class PayDemoActivity extends FragmentActivity implements View.OnClickListener{

    /** 支付宝支付业务：入参app_id */
    public static final String APPID = "YOUR_ALIPAY_APP_ID";
    /** 支付宝账户登录授权业务：入参pid值 */
    public static final String PID = "YOUR_ALIPAY_PID";
    /** 支付宝账户登录授权业务：入参target_id值 */
    public static final String TARGET_ID = "";
    /** 支付宝异步通知地址：入参notify_url（授权不经服务端通知，留空） */
    public static final String notify_url = "";

    /** 如下私钥，RSA2_PRIVATE 或者 RSA_PRIVATE 只需要填入一个 **/
    /** 如果两个都设置了，优先使用 RSA2_PRIVATE **/
    public static final String RSA2_PRIVATE = "";
    public static final String RSA_PRIVATE = "";

    /**
     * Message codes for mHandler, telling a payment result apart from an authorization result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    private RelativeLayout rl_back;

    private TextView tv_name;

    private RelativeLayout rl_class_shop;

    private CheckBox cb_zhifubao;

    private CheckBox cb_weixin;

    private LinearLayout ll_weixin;

    private LinearLayout ll_zhifubao;

    private Retrofit retrofit;
    private String body;
    /**
     * Amount string from the Intent. It is sent as the money query parameter, parsed as a double
     * for the balance check, shown on the success page and saved to preferences.
     */
    private String money;
    private int userid;
    private String _token;
    private PayReq req;
    /**
     * WeChat API handle; sendPayReq registers the server-supplied appid on it before each request.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    Map<String, String> resultunifiedorder;
    StringBuffer sb;

    private String appid; // 应用id

    private String noncestr; // 随机字符串

    private String packageX; // 扩展字段

    private String partnerid; // 商户号

    private String prepayid; // 预支付id

    /**
     * Kept as an int from the server and turned into a string only when copied into the PayReq.
     */
    private int timestamp; // 时间戳

    private String sign; // 签名

    private RelativeLayout ll_yue;
    private TextView tv_yuebuzhu;

    private CheckBox cb_yue;
    /**
     * Holds the balance text after initUserYue succeeds, then the cleaned Alipay order string
     * after the Alipay request succeeds.
     */
    private String data;

    private GifView loading;
    private RelativeLayout rl_loading;
    private String order_sn;
    private TextView tv_yue;
    private String ordernum;
    private String from;

    public static final int PAYDEMOE = 22;
    public static final int PAYDEMOEFINISH = 23;

    /**
     * Null when the Intent carries no pattern_status. Retrofit leaves null query values out of the
     * request, and a null value here also makes back navigation open the order list.
     */
    private String _status = null;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    Log.i("TAGfafafd", "resultInfo  = " + resultInfo);
                    // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // Only status 9000 counts as success; the key and value arrays are
                            // paired by index into extras for PaySuccessActivity. Any other
                            // status, including a cancel, shows the same failure toast.
                            String[] key = {"money", "type"};
                            String[] value = {money, "支付宝支付"};
                            IntentUtil.showIntent(PayDemoActivity.this, PaySuccessActivity.class, key, value);
                            PayDemoActivity.this.finish();
                        } else {
                            Toast.makeText(PayDemoActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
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
                        Toast.makeText(PayDemoActivity.this, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(PayDemoActivity.this, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        int status = StatusBarUtil.StatusBarLightMode(this);
        StatusBarUtil.StatusBarLightMode(PayDemoActivity.this, status);
        setContentView(R.layout.activity_paytype);

        // One PayReq per screen; genPayReq fills it in place before each WeChat send.
        req = new PayReq();
        Intent intent = getIntent();
        body = intent.getStringExtra("body");
        money = intent.getStringExtra("money");
        order_sn = intent.getStringExtra("order_sn");
        from = intent.getStringExtra("from");
        _status = intent.getStringExtra("pattern_status");
        // initView runs after the extras are read because it saves money and initUserYue compares
        // against it.
        initView();
    }

    private void initView() {

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_class_shop= (RelativeLayout)findViewById(R.id.rl_class_shop);
        ll_zhifubao= (LinearLayout)findViewById(R.id.ll_zhifubao);
        ll_weixin= (LinearLayout)findViewById(R.id.ll_weixin);
        cb_zhifubao= (CheckBox)findViewById(R.id.cb_zhifubao);
        cb_weixin= (CheckBox)findViewById(R.id.cb_weixin);
        tv_name.setText(getResources().getString(R.string.zhifutype));
        tv_yuebuzhu= (TextView)findViewById(R.id.tv_yuebuzhu);
        tv_yue= (TextView)findViewById(R.id.tv_yue);
        rl_class_shop.setVisibility(View.GONE);
        ll_yue= (RelativeLayout)findViewById(R.id.ll_yue);
        rl_back.setOnClickListener(this);
        ll_zhifubao.setOnClickListener(this);
        ll_weixin.setOnClickListener(this);
        ll_yue.setOnClickListener(this);

        cb_yue= (CheckBox)findViewById(R.id.cb_yue);

        rl_loading= (RelativeLayout)findViewById(R.id.rl_loading);
        loading= (GifView)findViewById(R.id.loading);
        loading.setGifImage(R.drawable.loading07);

        // Shared Retrofit instance that creates every service interface declared below.
        retrofit = BaseApplication.getRetrofit();

        SharedPreferences mySp = MyUtil.getMySp(this);
        // Missing values fall back to 0 and an empty token, and they are sent to the server as
        // they are.
        userid = mySp.getInt(getResources().getString(R.string.userid), 0);
        _token= mySp.getString(getResources().getString(R.string._token), "");
        SharedPreferences.Editor editor=mySp.edit();
        editor.putString("money",money);
        // commit writes the amount synchronously before the balance request starts.
        editor.commit();
        sb = new StringBuffer();
        initUserYue();
    }
    //获取用户当前余额
    private void initUserYue() {
        GetYueService getusermoneyService=retrofit.create(GetYueService.class);
        Call<YueBean> call=getusermoneyService.getGetusermoneyResult(userid,_token);
        call.enqueue(new Callback<YueBean>() {
            @Override
            public void onResponse(Call<YueBean> call, Response<YueBean> response) {
                YueBean body=response.body();

                // Only a body with code 200 updates the screen; a failed call or another code
                // leaves the balance text and data untouched.
                if (body!=null && body.getCode()==200){
                    data=body.getData();
                     tv_yue.setText(getResources().getString(R.string.danjia)+data.toString());
                    // Both strings must parse as numbers, or parseDouble throws. Example: balance
                    // "50.00" and amount "80" gives 80 > 50, so the shortfall notice shows and the
                    // balance box is unchecked; equal amounts count as enough.
                    double ddata= Double.parseDouble(data);
                    double dmoney=Double.parseDouble(money);
                    if (dmoney>ddata){
                        tv_yuebuzhu.setVisibility(View.VISIBLE);
                        cb_yue.setFocusable(false);
                        cb_yue.setChecked(false);
                        ll_yue.setFocusable(false);
                    }else {
                        tv_yuebuzhu.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<YueBean> call, Throwable t) {

            }
        });
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. It reads data,
     * which must already hold the order string from the Alipay branch of onClick.
     */
    public void payV2() {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
				/*
				 * 必须异步调用
				 */
                PayTask alipay = new PayTask(PayDemoActivity.this);
                Map<String, String> result = alipay.payV2(data, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Hands the result map to mHandler, which unpacks it on the main thread.
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 获取支付宝 SDK 版本号
     */
    public void getSDKVersion() {
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }

    /**
     * 打开H5支付页面
     */
    public void h5Pay(View v) {
        // Opens the H5 payment screen with a fixed address under the "url" extra.
        Intent intent = new Intent(this, H5PayDemoActivity.class);
        Bundle extras = new Bundle();
        String url = "http://m.taobao.com";
        extras.putString("url", url);
        intent.putExtras(extras);
        startActivity(intent);
    }


    /**
     * 授权
     */
    public void authV2(View v) {
        // 填写了 RSA2_PRIVATE 时使用rsa2
        boolean rsa2 = (RSA2_PRIVATE.length() > 0);
        // Builds the auth parameter map, turns it into a query string, signs the same map with the
        // key that matches rsa2, and joins string and signature with "&".
        Map<String, String> authInfoMap = OrderInfoUtil2_0.buildAuthInfoMap(PID, APPID, TARGET_ID, rsa2,notify_url);
        String info = OrderInfoUtil2_0.buildOrderParam(authInfoMap);

        String privateKey = rsa2 ? RSA2_PRIVATE : RSA_PRIVATE;
        String sign = OrderInfoUtil2_0.getSign(authInfoMap, privateKey, rsa2);
        final String authInfo = info + "&" + sign;
        // 测试授权接⼝，获取授权结果
        EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
        // AuthTask.authV2 blocks too, so it runs on its own thread after the sandbox environment
        // has been selected above.
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                AuthTask authTask = new AuthTask(PayDemoActivity.this);
                Map<String, String> result = authTask.authV2(authInfo, true);
                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                // The order list opens only when no pattern_status was passed and the caller did
                // not pass from = "myorder". Example: from "myorder" just closes this screen,
                // while a missing from and missing status open MyOrderActivity first. onKeyDown
                // repeats this rule.
                if (_status == null && !TextUtils.equals("myorder", from)) {
                    IntentUtil.showIntent(this, MyOrderActivity.class);
                }
                finish();

                break;
            case R.id.ll_zhifubao:

                // Requests an Alipay order string for this order, with paytype "alipay" plus the
                // amount and pattern_status.
                PayAliOrderService aliChongzhiService=retrofit.create(PayAliOrderService.class);
                Call<AliPayNewBean> alipay=aliChongzhiService.getPayOrderResult(userid,_token,"alipay",order_sn,money,_status);
                alipay.enqueue(new Callback<AliPayNewBean>() {
                    @Override
                    public void onResponse(Call<AliPayNewBean> call, Response<AliPayNewBean> response) {
                        AliPayNewBean body=response.body();
                        if(body==null){
                            // A response with no body (such as an HTTP error) is passed to
                            // onFailure with a null throwable, and this onFailure shows nothing.
                            onFailure(call,null);
                            return;
                        }

                        if(body.getCode()==200){
                            data=body.getData().toString().trim();
                            // Turns HTML-escaped ampersands back into plain separators before
                            // PayTask parses the string, e.g. "a=1&amp;b=2" becomes "a=1&b=2".
                            data=data.replace("&amp;","&");
                            payV2();
                        }else {
                            ToastUtil.myShowToast(PayDemoActivity.this,body.getMsg());
                        }

                    }

                    @Override
                    public void onFailure(Call<AliPayNewBean> call, Throwable t) {

                    }
                });

                // Check boxes change right away on tap, before the request returns, so they show
                // the last row tapped and not a payment outcome.
                cb_zhifubao.setChecked(true);
                cb_weixin.setChecked(false);
                cb_yue.setChecked(false);

                break;
            case R.id.ll_weixin:

                // The loading overlay is hidden again in both callbacks.
                rl_loading.setVisibility(View.VISIBLE);
                PayWXOrderService payOrderService=retrofit.create(PayWXOrderService.class);
                Call<PayResultBean> call=payOrderService.getPayOrderResult(userid,_token, "weixin",order_sn,money,_status);
                call.enqueue(new Callback<PayResultBean>() {
                    @Override
                    public void onResponse(Call<PayResultBean> call, Response<PayResultBean> response) {
                         rl_loading.setVisibility(View.GONE);
                        PayResultBean body=response.body();
                        if(body==null){
                            onFailure(call,null);
                            return;
                        }
                        if(body.getCode()==200){
                           appid=body.getData().getAppid();
                            noncestr=body.getData().getNoncestr();
                            packageX=body.getData().getPackageX();
                            partnerid=body.getData().getPartnerid();
                            prepayid=body.getData().getPrepayid();
                            timestamp=body.getData().getTimestamp();
                            sign=body.getData().getSign();
                            ordernum=body.getData().getOrdernum();
                            // genPayReq must run before sendPayReq, which sends req as it stands;
                            // the screen then closes without waiting for WeChat's outcome.
                            genPayReq();
                            sendPayReq();
                            finish();

                        }else {
                            ToastUtil.myShowToast(PayDemoActivity.this,body.getMsg());
                        }

                    }

                    @Override
                    public void onFailure(Call<PayResultBean> call, Throwable t) {
                        rl_loading.setVisibility(View.GONE);
                        ToastUtil.myShowToast(PayDemoActivity.this,getResources().getString(R.string.qingqiushibai));
                    }
                });



                cb_zhifubao.setChecked(false);
                cb_weixin.setChecked(true);
                cb_yue.setChecked(false);
                break;
            case R.id.ll_yue:

                cb_yue.setChecked(true);
                cb_zhifubao.setChecked(false);
                cb_weixin.setChecked(false);

                rl_loading.setVisibility(View.VISIBLE);
                PayYueOrderService payYueOrderService=retrofit.create(PayYueOrderService.class);
                // Balance payment uses paytype "money" and sends no pattern_status; only the
                // server's code decides success, and a response with no body only hides the
                // overlay.
                Call<DefultCallBackBean> callYue=payYueOrderService.getPayOrderResult(userid,_token, "money",order_sn,money);
                callYue.enqueue(new Callback<DefultCallBackBean>() {
                    @Override
                    public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                        rl_loading.setVisibility(View.GONE);
                        DefultCallBackBean body=response.body();
                        if(body!=null){
                            if(body.getCode()==200){
                                String[] key = {"money", "type"};
                                String[] value = {money, "余额支付"};
                                IntentUtil.showIntent(PayDemoActivity.this, PaySuccessActivity.class, key, value);
                                finish();
                            }else {
                                ToastUtil.myShowToast(PayDemoActivity.this,body.getMsg());
                            }


                        }

                    }

                    @Override
                    public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
                        rl_loading.setVisibility(View.GONE);
                        ToastUtil.myShowToast(PayDemoActivity.this,getResources().getString(R.string.qingqiushibai));
                    }
                });


                break;
        }

    }

    /**
     * 【微信支付-客户端】
     * 用服务器返回的参数生成微信支付请求
     */

    private void genPayReq() {
        req.appId = appid;//微信开放平台审核通过的应用APPID
        req.partnerId =partnerid;//商户号
        req.prepayId = prepayid;//微信返回的支付交易会话ID
        // Set to the constant "Sign=WXPay" whatever package value the server returned.
        req.packageValue = "Sign=WXPay";//固定值Sign=WXPay
        req.nonceStr = noncestr;//随机字符串
        req.timeStamp =timestamp+"";//时间戳
        req.sign = sign;//签名
    }
    private void sendPayReq() {
        // registerApp uses the appid from the latest server response, so it must follow
        // genPayReq's inputs being stored.
        msgApi.registerApp(appid);//微信开放平台审核通过的应用APPID
        msgApi.sendReq(req);//第三方向微信终端发送一个支付请求
    }


    /**
     * GET request for the user's balance, keyed by user id and token.
     */
    public interface GetYueService{
        @GET("/api/user/get_usermoney")
        Call<YueBean> getGetusermoneyResult(@Query("userid") int id, @Query("_token") String token);

    }

    /**
     * Same /api/pay endpoint as the Alipay and WeChat services, but with no pattern_status
     * parameter and a plain code-and-message reply.
     */
    public interface PayYueOrderService{
        @GET("/api/pay")
        Call<DefultCallBackBean> getPayOrderResult(@Query("userid") int id, @Query("_token") String token, @Query("paytype") String paytype, @Query("ordernum") String ordernum, @Query("money") String money);

    }
    /**
     * Reply body's data carries the Alipay order string.
     */
    public interface PayAliOrderService{
        @GET("/api/pay")
        Call<AliPayNewBean> getPayOrderResult(@Query("userid") int id, @Query("_token") String token, @Query("paytype") String paytype, @Query("ordernum") String ordernum, @Query("money") String money, @Query("pattern_status") String pattern_status);
    }
    /**
     * Reply body's data carries the WeChat prepay fields and the order number.
     */
    public interface PayWXOrderService{
        @GET("/api/pay")
        Call<PayResultBean> getPayOrderResult(@Query("userid") int id, @Query("_token") String token, @Query("paytype") String paytype, @Query("ordernum") String ordernum, @Query("money") String money, @Query("pattern_status") String pattern_status);
    }
    /**
     * 返回键：必要时先打开订单列表，再关闭当前页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same navigation rule as the back bar in onClick; afterwards the key is still passed
            // to the superclass, whose result is returned.
            if (_status == null && !TextUtils.equals("myorder", from)) {
                IntentUtil.showIntent(this, MyOrderActivity.class);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}

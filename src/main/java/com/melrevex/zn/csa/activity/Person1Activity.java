/*
 * Shows the user's personal center: the account name, balance, love value, latest logistics,
 * unread-news state and order-count badges, plus a grid and an order-status row that lead to other
 * screens. process reads the session (userid and token) and the avatar from shared preferences,
 * initView binds the views, and setAllClick wires the listeners. onResume re-reads the session
 * and, when userid is nonzero, fires asynchronous Retrofit calls whose callbacks fill the views.
 * Login, settings and phone-number screens are started for result, and onActivityResult and a
 * HeadImgEvent subscription refresh the avatar from preference entries keyed by userid.
 */
package com.melrevex.zn.csa.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.Person1Adapter;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.LoveValueBean;
import com.melrevex.zn.csa.bean.NewsBean;
import com.melrevex.zn.csa.bean.OrderCountBean;
import com.melrevex.zn.csa.bean.YueBean;
import com.melrevex.zn.csa.event.HeadImgEvent;
import com.melrevex.zn.csa.fragment.LoveValueFragment;
import com.melrevex.zn.csa.tool.RoundImageView;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.MyUtil;
import com.melrevex.zn.csa.util.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 个人中心
 */
public class Person1Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult: LOGIN for
     * the login screen, SETTING for settings, WANSHANSHOUJIHAO for the phone-number screen.
     */
    private static final int LOGIN = 1;
    public static final int SETTING = 3;
    public static final int WANSHANSHOUJIHAO = 4;
    private TextView tv_anxinzhi;
    private TextView tv_zhanghu;
    /**
     * Id of the logged-in user, read from preferences. A value of 0 means nobody is logged in, and
     * that gates almost every action. The id also prefixes per-user preference keys, so id 57
     * gives the key "57localheadurl".
     */
    private int userid;
    private String _token;
    /**
     * Preferences from MyUtil.getMySp that hold the session, the bubangding flag and the per-user
     * account, nickname and avatar entries.
     */
    private SharedPreferences mySp;
    private Retrofit retrofit;
    private TextView tv_wuliu_info, tv_zanwuwuliu;
    private TextView tv_wuliu_time;
    private AlertDialog dialog;
    private RelativeLayout layout;
    private TextView tv_person_tel;
    private RelativeLayout rl_aixinzhi;
    private ImageView iv_set_up;
    private Button btn_person_register;
    private Button btn_person_login;
    private ImageView iv_person_news;
    private RoundImageView iv_user_head;
    private GridView gv_person;
    /**
     * Balance string from the last successful balance call. It is passed as the "yue" extra to
     * MyYueActivity and stays null until that call succeeds.
     */
    private String data;
    private List<String> list_person;
    private List<String> list_wuliu;
    /**
     * Avatar network URL and local file path, read once in process. onActivityResult compares the
     * newly stored values against them to decide whether the avatar changed.
     */
    private String firstheadurl;
    private String firstlocalheadurl;
    private DisplayImageOptions options;
    private LinearLayout ll_denglu_false;
    private RelativeLayout rl_yue;//余额
    private TextView tv_money;//余额显示的数
    private ImageView iv1, iv2, iv3, iv4, iv5;
    private TextView tv_wuliu1, tv_wuliu2, tv_wuliu3, tv_wuliu4, tv_wuliu5;
    private RelativeLayout rl_wuliu;
    /**
     * Red number badges inside the five order-status entries, bound in initView.
     */
    private TextView red_num_info1;
    private TextView red_num_info2;
    private TextView red_num_info3;
    private TextView red_num_info4;
    private TextView red_num_info5;
    /**
     * Icons for the five order-status entries, in the same order as the labels added to list_wuliu
     * in process.
     */
    private int[] img_wuliu = {R.drawable.pay_ioc, R.drawable.goods_icon, R.drawable.receipt_iocn, R.drawable.evaluate_icon, R.drawable.service_icon};
    /**
     * Icons for the eight grid entries. Index i pairs with list_person entry i and with grid
     * position i handled in setAllClick.
     */
    private int[] img_person = {R.drawable.order_me_icon1, R.drawable.csa_dingzhi, R.drawable.tour_me_icon,
            R.drawable.collection_me_iocn1, R.drawable.tallk_me_iocn1,
            R.drawable.participate_in_me_icon1, R.drawable.ckar_me_icon, R.drawable.customized_me_icon1};
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    private long mkeyTime;

    @Override
    protected void onResume() {
        super.onResume();
        // The session is re-read on every resume because login, settings or the dialog's cancel
        // button may have changed the stored userid and token.
        userid = mySp.getInt(getResources().getString(R.string.userid), 0);
        _token = mySp.getString(getResources().getString(R.string._token), "");
        // The account and nickname are stored under keys prefixed with userid. The nickname is
        // shown when it is present, otherwise the account.
        String account = mySp.getString(userid + getResources().getString(R.string.account), "");
        String nickname = mySp.getString(userid + getResources().getString(R.string.nickname), "");
        if (userid != 0) {
            if (TextUtils.isEmpty(nickname)) {
                tv_person_tel.setText(account);
            } else {
                tv_person_tel.setText(nickname);
            }
            tv_person_tel.setVisibility(View.VISIBLE);
            ll_denglu_false.setVisibility(View.GONE);

            // Balance request. A null body or a code other than 200 leaves the previous text, and
            // failures are ignored. Retrofit on Android runs these callbacks on the main thread,
            // so they update the views directly.
            PersonActivity.GetusermoneyService getusermoneyService = retrofit.create(PersonActivity.GetusermoneyService.class);
            Call<YueBean> call = getusermoneyService.getGetusermoneyResult(userid, _token);
            call.enqueue(new Callback<YueBean>() {
                @Override
                public void onResponse(Call<YueBean> call, Response<YueBean> response) {
                    YueBean body = response.body();
                    if (body != null && body.getCode() == 200) {

                        data = body.getData();
                        tv_money.setText(data);

                    }
                }

                @Override
                public void onFailure(Call<YueBean> call, Throwable t) {

                }
            });

            // News, logistics, love value and order counts are requested only for a logged-in
            // user.
            initNewsView();

        } else {
            // Logged-out state: zero balance and love value, the plain news icon and the default
            // avatar, the login buttons shown, the logistics placeholder shown, and the first
            // three badges hidden.
            tv_money.setText("0");
            tv_anxinzhi.setText("0");
            iv_person_news.setImageResource(R.drawable.news_me_icon);
            iv_user_head.setImageResource(R.drawable.default_avatarme_me_img);
            tv_person_tel.setVisibility(View.GONE);
            ll_denglu_false.setVisibility(View.VISIBLE);
            tv_zanwuwuliu.setVisibility(View.VISIBLE);
            tv_wuliu_info.setVisibility(View.GONE);
            tv_wuliu_time.setVisibility(View.GONE);
            red_num_info1.setVisibility(View.GONE);
            red_num_info2.setVisibility(View.GONE);
            red_num_info3.setVisibility(View.GONE);

        }

        // When the bubangding flag is set, the session is wiped, the flag is reset, and the login
        // screen is opened with LOGIN. The avatar keys are built from the userid field read at the
        // top of this method, so they clear that user's entries.
        boolean bubangding = mySp.getBoolean("bubangding", false);
        if (bubangding) {
            SharedPreferences.Editor edit = mySp.edit();
            edit.putInt(getResources().getString(R.string.userid), 0);
            edit.putString(getResources().getString(R.string._token), "");//获取到用户信息给sp设置个初始值
            edit.putString(userid + "localheadurl", "");//再次登录进来时的头像
            edit.putString(userid + getResources().getString(R.string.headurl), "");
            edit.putBoolean("bubangding", false);
            // commit writes synchronously, so the cleared values are stored before LoginActivity
            // starts.
            edit.commit();

            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, LOGIN);
        }
    }

    //请求消息、物流、爱心值和订单数量
    private void initNewsView() {
        //获取是否是最新消息的数据
        HomeActivity.NewsService newsService = retrofit.create(HomeActivity.NewsService.class);
        // Four independent calls are fired with no ordering between them. Each callback touches
        // only its own views, so the responses can arrive in any order.
        Call<NewsBean> newsResult = newsService.getNewsResult(userid, _token);
        newsResult.enqueue(new Callback<NewsBean>() {
            @Override
            public void onResponse(Call<NewsBean> call, Response<NewsBean> response) {

                NewsBean body = response.body();
                if (body!=null&&body.getCode() == 200) {
                    // An isread value of 0 selects the highlighted news icon; any other value
                    // shows the plain icon.
                    if(body.getData().getIsread()==0){
                        iv_person_news.setImageResource(R.drawable.news_true_me_icon);
                    }else{
                        iv_person_news.setImageResource(R.drawable.news_me_icon);
                    }
                }

            }

            @Override
            public void onFailure(Call<NewsBean> call, Throwable t) {
            }
        });


        //获取是否是最新的物流信息
        NewsActivity.LogisticsIsReadService logisticsIsReadService = retrofit.create(NewsActivity.LogisticsIsReadService.class);
        Call<NewsBean> call = logisticsIsReadService.getLogisticsIsReadResult(userid, _token);
        call.enqueue(new Callback<NewsBean>() {
            @Override
            public void onResponse(Call<NewsBean> call, Response<NewsBean> response) {
                NewsBean body = response.body();
                // A 200 body shows the logistics content and add time and hides the placeholder.
                // Any other body, and a failed call, show the placeholder instead.
                if (body != null && body.getCode() == 200) {

                    tv_wuliu_info.setText(body.getData().getContent());
                    tv_wuliu_time.setText(body.getData().getAddtime());
                    tv_zanwuwuliu.setVisibility(View.GONE);
                    tv_wuliu_info.setVisibility(View.VISIBLE);
                    tv_wuliu_time.setVisibility(View.VISIBLE);
                } else {
                    tv_zanwuwuliu.setVisibility(View.VISIBLE);
                    tv_wuliu_info.setVisibility(View.GONE);
                    tv_wuliu_time.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<NewsBean> call, Throwable t) {
                tv_zanwuwuliu.setVisibility(View.VISIBLE);
                tv_wuliu_info.setVisibility(View.GONE);
                tv_wuliu_time.setVisibility(View.GONE);
            }
        });

        //获取爱心值
        LoveValueFragment.LoveValueService loveValueService = retrofit.create(LoveValueFragment.LoveValueService.class);
        // Only the znum field of the love-value response is shown. Non-200 responses and failures
        // keep the old text.
        Call<LoveValueBean> call1 = loveValueService.getLoveValueResult(userid, _token, 1, 1);
        call1.enqueue(new Callback<LoveValueBean>() {
            @Override
            public void onResponse(Call<LoveValueBean> call, Response<LoveValueBean> response) {
                LoveValueBean body = response.body();
                if (body != null && body.getCode() == 200) {
                    int znum = body.getData().getZnum();
                    tv_anxinzhi.setText("" + znum);
                }
            }

            @Override
            public void onFailure(Call<LoveValueBean> call, Throwable t) {

            }
        });
        //获取订单数量的小红点
        OrderCountService orderCountService = retrofit.create(OrderCountService.class);
        Call<OrderCountBean> orderCountResult = orderCountService.getOrderCountResult(userid, _token);
        orderCountResult.enqueue(new Callback<OrderCountBean>() {
            @Override
            public void onResponse(Call<OrderCountBean> call, Response<OrderCountBean> response) {
                OrderCountBean body = response.body();
                // Each of the first three entries of the data list drives one badge: a nonzero
                // count is shown, and a zero hides the badge. For example, data [2, 0, 5] shows
                // "2" on the first badge, hides the second and shows "5" on the third.
                if (body != null && body.getData()!=null) {
                    if(body.getData().get(0)!=0){
                        red_num_info1.setVisibility(View.VISIBLE);
                        red_num_info1.setText(""+body.getData().get(0));
                    }else{
                        red_num_info1.setVisibility(View.GONE);
                    }

                    if(body.getData().get(1)!=0){
                        red_num_info2.setVisibility(View.VISIBLE);
                        red_num_info2.setText(""+body.getData().get(1));
                    }else{
                        red_num_info2.setVisibility(View.GONE);
                    }

                    if(body.getData().get(2)!=0){
                        red_num_info3.setVisibility(View.VISIBLE);
                        red_num_info3.setText(""+body.getData().get(2));
                    }else{
                        red_num_info3.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onFailure(Call<OrderCountBean> call, Throwable t) {

            }
        });
    }

    /**
     * Retrofit interface for the order counts, sent as GET /api/ordercount with userid and _token
     * as query parameters. initNewsView creates it from the shared Retrofit instance.
     */
    public interface OrderCountService{
        @GET("/api/ordercount")
        Call<OrderCountBean> getOrderCountResult(@Query("userid") int userid, @Query("_token") String _token);
    }
    /**
     * Uses layout and dialog, which process creates, so process must run before this method.
     */
    @Override
    protected void setAllClick() {
        iv_person_news.setOnClickListener(this);
        iv_set_up.setOnClickListener(this);
        btn_person_login.setOnClickListener(this);
        btn_person_register.setOnClickListener(this);
        rl_yue.setOnClickListener(this);
        rl_aixinzhi.setOnClickListener(this);
        rl_wuliu.setOnClickListener(this);
        // The confirm button in the inflated dialog layout opens RegisterActivity as the
        // phone-number screen with WANSHANSHOUJIHAO, then dismisses the dialog.
        layout.findViewById(R.id.btn_dialog_queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentchengetel = new Intent(Person1Activity.this, RegisterActivity.class);
                intentchengetel.putExtra("forget", "true");
                intentchengetel.putExtra("changetel", getResources().getString(R.string.wanshanshoujihao));
                startActivityForResult(intentchengetel, WANSHANSHOUJIHAO);
                dialog.dismiss();
            }
        });
        layout.findViewById(R.id.btn_dialog_quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button clears the stored userid, the token and this user's avatar
                // entries, then finishes the activity.
                SharedPreferences.Editor edit = mySp.edit();
                edit.putInt(getResources().getString(R.string.userid), 0);
                edit.putString(getResources().getString(R.string._token), "");//获取到用户信息给sp设置个初始值
                edit.putString(userid + "localheadurl", "");//再次登录进来时的头像
                edit.putString(userid + getResources().getString(R.string.headurl), "");
                edit.commit();
                finish();
                dialog.dismiss();
            }
        });
        gv_person.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow list_person. Positions 0 to 6 open user screens only when
                // userid is nonzero; otherwise they show the not-logged-in toast.
                switch (position) {
                    case 0:
                        if (userid != 0) {
                            IntentUtil.showIntent(Person1Activity.this, MyOrderActivity.class);
                        } else {
                            ToastUtil.myShowToast(Person1Activity.this, getResources().getString(R.string.ninweidenglu));
                        }

                        break;
                    case 1:
                        if (userid != 0) {
                            IntentUtil.showIntent(Person1Activity.this, RenyangOrderListActivity.class);
                        } else {
                            ToastUtil.myShowToast(Person1Activity.this, getResources().getString(R.string.ninweidenglu));
                        }
                        break;
                    case 2:
                        if (userid != 0) {
                            IntentUtil.showIntent(Person1Activity.this, MyWenlvActivity.class);
                        } else {
                            ToastUtil.myShowToast(Person1Activity.this, getResources().getString(R.string.ninweidenglu));
                        }
                        break;
                    case 3:
                        if (userid != 0) {
                            IntentUtil.showIntent(Person1Activity.this, MyCollectionActivity.class);
                        } else {
                            ToastUtil.myShowToast(Person1Activity.this, getResources().getString(R.string.ninweidenglu));
                        }
                        break;
                    case 4:
                        if (userid != 0) {
                            IntentUtil.showIntent(Person1Activity.this, MyPingjiaActivity.class);
                        } else {
                            ToastUtil.myShowToast(Person1Activity.this, getResources().getString(R.string.ninweidenglu));
                        }
                        break;
                    case 5:
                        if (userid != 0) {
                            IntentUtil.showIntent(Person1Activity.this, MyCanyuActivity.class);
                        } else {
                            ToastUtil.myShowToast(Person1Activity.this, getResources().getString(R.string.ninweidenglu));
                        }
                        break;
                    case 6:
                        if (userid != 0) {
                            IntentUtil.showIntent(Person1Activity.this, PingZhengListActivity.class);
                        } else {
                            ToastUtil.myShowToast(Person1Activity.this, getResources().getString(R.string.ninweidenglu));
                        }
                        break;
                    case 7:
                        // Position 7 needs no login and opens ShangShanshiyiActivity with a name
                        // extra and article_id "23".
                        String[] key = {"name", "article_id"};
                        String[] value = {getResources().getString(R.string.bangzhuzhongxin), "23"};
                        IntentUtil.showIntent(Person1Activity.this, ShangShanshiyiActivity.class, key, value);
                        break;
                }
            }
        });
    }

    @Override
    protected void process() {
        // Registers for HeadImgEvent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        // retrofit, options and mySp are set here and used by onResume, onActivityResult and the
        // handlers, so this method must run before them.
        retrofit = BaseApplication.getRetrofit();
        options = BaseApplication.getDisplayOptions();//配置imageloader加载图片的选项配置
        mySp = MyUtil.getMySp(this);
        userid = mySp.getInt(getResources().getString(R.string.userid), 0);//获取登录人的userid
        _token = mySp.getString(getResources().getString(R.string._token), "");//获取用户的token。
        //显示头像
        firstheadurl = mySp.getString(userid + getResources().getString(R.string.headurl), "");//取到的网络的头像
        firstlocalheadurl = mySp.getString(userid + "localheadurl", "");//取到的本地的头像
        File file = new File(firstlocalheadurl);
        if (file.exists()) {
            ImageLoader.getInstance().displayImage("file://" + firstlocalheadurl, iv_user_head, options);
            Log.i("TAG", "firstlocalheadurl = " + firstlocalheadurl);
        } else {
            ImageLoader.getInstance().displayImage(firstheadurl, iv_user_head, options);
            Log.i("TAG", "firstheadurl = " + firstheadurl);
        }
        // Labels are added in the same order as img_wuliu and img_person, because the icon setters
        // and the adapter index both by position.
        list_wuliu = new ArrayList<>();
        list_person = new ArrayList<>();
        list_wuliu.add(getResources().getString(R.string.daifukuan));
        list_wuliu.add(getResources().getString(R.string.daifahuo));
        list_wuliu.add(getResources().getString(R.string.daishouhuo));
        list_wuliu.add(getResources().getString(R.string.daipingjia));
        list_wuliu.add(getResources().getString(R.string.shouhoufuwu));
        list_person.add(getResources().getString(R.string.allorder));
        list_person.add(getResources().getString(R.string.woderenyang));
        list_person.add(getResources().getString(R.string.wodewenlv));
        list_person.add(getResources().getString(R.string.wodeshoucang));
        list_person.add(getResources().getString(R.string.mypingjia));
        list_person.add(getResources().getString(R.string.wodecanyu));
        list_person.add(getResources().getString(R.string.shangchuanpingzheng1));
        list_person.add(getResources().getString(R.string.bangzhuzhongxin));
        // iv1 to iv5 and tv_wuliu1 to tv_wuliu5 are bound in initView, so initView must run before
        // this method.
        iv1.setImageResource(img_wuliu[0]);
        iv2.setImageResource(img_wuliu[1]);
        iv3.setImageResource(img_wuliu[2]);
        iv4.setImageResource(img_wuliu[3]);
        iv5.setImageResource(img_wuliu[4]);
        tv_wuliu1.setText(list_wuliu.get(0));
        tv_wuliu2.setText(list_wuliu.get(1));
        tv_wuliu3.setText(list_wuliu.get(2));
        tv_wuliu4.setText(list_wuliu.get(3));
        tv_wuliu5.setText(list_wuliu.get(4));
        // A transparent selector hides the grid's default press highlight.
        gv_person.setSelector(new ColorDrawable(Color.TRANSPARENT));
        Person1Adapter pAdatper = new Person1Adapter(this, list_person, img_person);
        gv_person.setAdapter(pAdatper);
        // Inflated with no parent. Its text is set to the binding prompt, and setAllClick attaches
        // the confirm and cancel listeners to its buttons.
        layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_dialog_delete, null);
        TextView tv_dialog = (TextView) layout.findViewById(R.id.tv_dialog);
        tv_dialog.setText(getResources().getString(R.string.bangdingtishi));
        // The confirm and cancel handlers both dismiss this dialog.
        dialog = new AlertDialog.Builder(this).create();
    }

    @Override
    protected void initView() {
        tv_anxinzhi = (TextView) findViewById(R.id.tv_anxinzhi);
        // tv_zhanghu finds the same R.id.tv_money view as tv_money and is used only to make that
        // text bold.
        tv_zhanghu = (TextView) findViewById(R.id.tv_money);

        //设置加粗
        TextPaint tp = tv_zhanghu.getPaint();
        tp.setFakeBoldText(true);

        TextPaint tp_anxinzhi = tv_anxinzhi.getPaint();
        tp_anxinzhi.setFakeBoldText(true);

        gv_person = (GridView) findViewById(R.id.gv_person);
        rl_aixinzhi = (RelativeLayout) findViewById(R.id.rl_aixinzhi);
        rl_wuliu = (RelativeLayout) findViewById(R.id.rl_wuliu);
        tv_zanwuwuliu = (TextView) findViewById(R.id.tv_zanwuwuliu);
        tv_wuliu_info = (TextView) findViewById(R.id.tv_wuliu_info);
        tv_wuliu_time = (TextView) findViewById(R.id.tv_wuliu_time);

        // Each order-status entry is a RelativeLayout holding an icon, a label and a badge with
        // the same child ids. The children are therefore looked up inside each container rather
        // than from the activity.
        RelativeLayout wuliu1 = (RelativeLayout) findViewById(R.id.wuliu1);
        iv1 = (ImageView)wuliu1.findViewById(R.id.iv);
        tv_wuliu1 = (TextView) wuliu1.findViewById(R.id.tv_wuliu);
        red_num_info1 = (TextView)wuliu1.findViewById(R.id.red_num_info);

        RelativeLayout wuliu2 = (RelativeLayout) findViewById(R.id.wuliu2);
        iv2 = (ImageView)wuliu2.findViewById(R.id.iv);
        tv_wuliu2 = (TextView) wuliu2.findViewById(R.id.tv_wuliu);
        red_num_info2 = (TextView)wuliu2.findViewById(R.id.red_num_info);

        RelativeLayout wuliu3 = (RelativeLayout) findViewById(R.id.wuliu3);
        iv3 = (ImageView)wuliu3.findViewById(R.id.iv);
        tv_wuliu3 = (TextView) wuliu3.findViewById(R.id.tv_wuliu);
        red_num_info3 = (TextView)wuliu3.findViewById(R.id.red_num_info);

        RelativeLayout wuliu4 = (RelativeLayout) findViewById(R.id.wuliu4);
        iv4 = (ImageView)wuliu4.findViewById(R.id.iv);
        tv_wuliu4 = (TextView) wuliu4.findViewById(R.id.tv_wuliu);
        red_num_info4 = (TextView)wuliu4.findViewById(R.id.red_num_info);

        RelativeLayout wuliu5 = (RelativeLayout) findViewById(R.id.wuliu5);
        iv5 = (ImageView)wuliu5.findViewById(R.id.iv);
        tv_wuliu5 = (TextView) wuliu5.findViewById(R.id.tv_wuliu);
        red_num_info5 = (TextView)wuliu5.findViewById(R.id.red_num_info);
        // Only the fifth entry gets the light background.
        wuliu5.setBackgroundColor(Color.parseColor("#f9f9f9"));
        iv_person_news = (ImageView) findViewById(R.id.iv_person_news);
        iv_set_up = (ImageView) findViewById(R.id.iv_set_up);
        btn_person_login = (Button) findViewById(R.id.btn_person_login);
        btn_person_register = (Button) findViewById(R.id.btn_person_register);
        tv_person_tel = (TextView) findViewById(R.id.tv_person_tel);
        ll_denglu_false = (LinearLayout) findViewById(R.id.ll_denglu_false);
        rl_yue = (RelativeLayout) findViewById(R.id.rl_yue);
        tv_money = (TextView) findViewById(R.id.tv_money);
        iv_user_head = (RoundImageView) findViewById(R.id.iv_user_head);
        RelativeLayout rl_head_person = (RelativeLayout) findViewById(R.id.rl_head_person);

        wuliu1.setOnClickListener(this);
        wuliu2.setOnClickListener(this);
        wuliu3.setOnClickListener(this);
        wuliu4.setOnClickListener(this);
        wuliu5.setOnClickListener(this);
        // Lets the header take focus when the view is built.
        rl_head_person.setFocusable(true);
        rl_head_person.setFocusableInTouchMode(true);
        rl_head_person.requestFocus();
    }

    @Override
    protected void loadView() {
        // The content view must be set before initView calls findViewById.
        setContentView(R.layout.activity_person1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // userid is re-read because the started screen may have logged in or changed the user.
        userid = mySp.getInt(getResources().getString(R.string.userid), 0);
        // When settings returns 2, the avatar is reloaded only if the local path differs from the
        // one read in process. A changed, non-empty local path whose file exists is shown while
        // the network URL is unchanged; otherwise a changed, non-empty network URL is shown. If
        // both stored values are empty, the default avatar is set.
        if (requestCode == SETTING && resultCode == 2) {

            String headurl = mySp.getString(userid + getResources().getString(R.string.headurl), "");
            String localheadurl = mySp.getString(userid + "localheadurl", "");
            //判断如果本地头像是否为空，不为空中则一定使用本地头像,如果为空则判断网络头像是否是刚刚修改的地址,如果修改的地址是最新则使用最新的
            if (!TextUtils.equals(localheadurl, firstlocalheadurl)) {
                if (!TextUtils.isEmpty(localheadurl)) {
                    File file = new File(localheadurl);
                    if (file.exists() && TextUtils.equals(firstheadurl, headurl)) {
                        ImageLoader.getInstance().displayImage("file://" + localheadurl, iv_user_head, options);
                    } else {
                        if (!TextUtils.equals(firstheadurl, headurl) && !TextUtils.isEmpty(headurl))
                            ImageLoader.getInstance().displayImage(headurl, iv_user_head, options);
                    }
                }
            }
            if (TextUtils.isEmpty(headurl) && TextUtils.isEmpty(localheadurl)) {
                iv_user_head.setImageResource(R.drawable.default_avatarme_me_img);
            }
        }else if (requestCode == LOGIN && resultCode == 2) {
            // When login returns 2, the new user's network avatar is loaded.
            userid = mySp.getInt(getResources().getString(R.string.userid), 0);
            String headurl = mySp.getString(userid + getResources().getString(R.string.headurl), "");
            Log.i("TAG", "headurl = " + headurl);
            ImageLoader.getInstance().displayImage(headurl, iv_user_head, options);
        }
        else if (requestCode == LOGIN && resultCode == 3) {
            // When login returns 3, the avatar is loaded and then the "mobile" extra is read from
            // the returned Intent. A value of "0" opens the phone-number screen with
            // WANSHANSHOUJIHAO.
            userid = mySp.getInt(getResources().getString(R.string.userid), 0);
            String headurl = mySp.getString(userid + getResources().getString(R.string.headurl), "");
            ImageLoader.getInstance().displayImage(headurl, iv_user_head, options);
            String mobile = data.getStringExtra("mobile");
            Log.i("TAG", "mobile+person = " + mobile);
            if ("0".equals(mobile)) {

                Intent intentchengetel = new Intent(this, RegisterActivity.class);
                intentchengetel.putExtra("forget", "true");
                intentchengetel.putExtra("changetel", getResources().getString(R.string.wanshanshoujihao));
                startActivityForResult(intentchengetel, WANSHANSHOUJIHAO);
            }
        }

    }

    @Subscribe
    public void onEventMainThread(HeadImgEvent event) {
        userid = mySp.getInt(getResources().getString(R.string.userid), 0);
        String headurl = mySp.getString(userid + "localheadurl", "");
        ImageLoader.getInstance().displayImage("file://" + headurl, iv_user_head, options);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double press to exit. A press more than 2000 ms after the stored time stores the new
        // time and shows a toast; a closer press finishes. For example, presses at 10000 and 11500
        // ms differ by 1500, so the second one finishes. The back key is always consumed by
        // returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mkeyTime) > 2 * 1000) {
                mkeyTime = System.currentTimeMillis();

                ToastUtil.myShowToast(Person1Activity.this, getResources().getString(R.string.exit));
            } else {
                finish();

            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
        // Removes the EventBus subscription made in process.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Handlers read the userid field, which onResume and onActivityResult keep current.
        switch (v.getId()) {
            case R.id.iv_person_news://消息
                if (userid != 0) {
                    IntentUtil.showIntent(this, NewsActivity.class);
                } else {
                    ToastUtil.myShowToast(Person1Activity.this, getResources().getString(R.string.ninweidenglu));
                }
                break;
            // Settings is started for result with SETTING so that onActivityResult can refresh the
            // avatar.
            case R.id.iv_set_up:
                if (userid != 0) {
                    Intent intent3 = new Intent(this, SettingActivity.class);
                    startActivityForResult(intent3, SETTING);
                } else {

                    ToastUtil.myShowToast(Person1Activity.this, getResources().getString(R.string.ninweidenglu));
                }
                break;
            // Login and register need no session. Login is started for result with LOGIN so that
            // onActivityResult can load the avatar.
            case R.id.btn_person_login:
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, LOGIN);

                break;
            case R.id.btn_person_register:
                IntentUtil.showIntent(this, RegisterActivity.class);
                break;
            case R.id.rl_aixinzhi://爱心值
                if (userid != 0) {
                    IntentUtil.showIntent(this, LoveValueAcitivity.class);
                } else {

                    ToastUtil.myShowToast(Person1Activity.this, getResources().getString(R.string.ninweidenglu));
                }
                break;
            case R.id.rl_yue:
                if (userid != 0) {
                    // Passes the last fetched balance string, which is null if no balance call has
                    // succeeded yet.
                    IntentUtil.showIntent(this, MyYueActivity.class, new String[]{"yue"}, new String[]{data});
                } else {

                    ToastUtil.myShowToast(Person1Activity.this, getResources().getString(R.string.ninweidenglu));
                }
                break;

            case R.id.rl_wuliu:
                if (userid != 0) {
                    IntentUtil.showIntent(this, LogisticsInfoActivity.class);
                } else {
                    ToastUtil.myShowToast(Person1Activity.this, getResources().getString(R.string.ninweidenglu));
                }
                break;
            // The first four order-status entries open MyOrderActivity with a "position" extra of
            // "0" to "3"; the fifth opens ShouhoufuwuListActivity.
            case R.id.wuliu1:
                if (userid != 0) {
                    IntentUtil.showIntent(this, MyOrderActivity.class, new String[]{"position"}, new String[]{"0"});
                } else {
                    ToastUtil.myShowToast(Person1Activity.this, getResources().getString(R.string.ninweidenglu));
                }
                break;
            case R.id.wuliu2:
                if (userid != 0) {
                    IntentUtil.showIntent(this, MyOrderActivity.class, new String[]{"position"}, new String[]{"1"});
                } else {
                    ToastUtil.myShowToast(Person1Activity.this, getResources().getString(R.string.ninweidenglu));
                }
                break;
            case R.id.wuliu3:
                if (userid != 0) {
                    IntentUtil.showIntent(this, MyOrderActivity.class, new String[]{"position"}, new String[]{"2"});
                } else {
                    ToastUtil.myShowToast(Person1Activity.this, getResources().getString(R.string.ninweidenglu));
                }
                break;
            case R.id.wuliu4:
                if (userid != 0) {
                    IntentUtil.showIntent(this, MyOrderActivity.class, new String[]{"position"}, new String[]{"3"});
                } else {
                    ToastUtil.myShowToast(Person1Activity.this, getResources().getString(R.string.ninweidenglu));
                }
                break;
            case R.id.wuliu5:
                if (userid != 0) {
                    IntentUtil.showIntent(this, ShouhoufuwuListActivity.class);
                } else {
                    ToastUtil.myShowToast(Person1Activity.this, getResources().getString(R.string.ninweidenglu));
                }
                break;
        }
    }
}

/*
 * Runs the personal-center screen: a list header with avatar, name, balance and a message icon,
 * above a six-entry menu. initView must run before process, and process before setAllClick,
 * because each uses views or the dialog layout built by the step before. Login state comes from
 * SharedPreferences on every resume, where userid 0 means logged out. For a logged-in user, the
 * balance and the unread-message flag are fetched asynchronously through Retrofit. The avatar is
 * refreshed from HeadImgEvent posts and from the results of the settings and login screens.
 */
package com.melrevex.zn.csa.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.PerSonAdapter;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.NewsBean;
import com.melrevex.zn.csa.bean.YueBean;
import com.melrevex.zn.csa.event.HeadImgEvent;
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
 * 个人信息
 */
public class PersonActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always prompts, because the current time minus 0 exceeds 2000.
     */
    private long mkeyTime;
    private Retrofit retrofit;
    private RoundImageView iv_user_head;
    private ImageView iv_person_news;
    private ImageView iv_set_up;
    private TextView tv_person_tel;
    private TextView tv_money;
    private Button btn_person_login;
    private Button btn_person_register;
    private ListView lv_person;
    private LinearLayout headerView;
    private List<String> list;
    private int[] img;
    private String _token;
    private LinearLayout ll_denglu_false;
    private AlertDialog dialog;
    /**
     * A value of 0 means no user is logged in; every guarded click and menu entry checks this
     * before navigating.
     */
    private int userid;
    /**
     * Request code for SettingActivity, matched in onActivityResult together with result code 2.
     */
    public static final int SETTING = 3;
    private DisplayImageOptions options;
    private String headurl;
    /**
     * Avatar URL and local avatar path captured once in process; onActivityResult compares fresh
     * values against them to detect a changed avatar.
     */
    private String firstheadurl;
    private String firstlocalheadurl;
    private SharedPreferences mySp;
    /**
     * Request code for LoginActivity; onActivityResult handles its result codes 2 and 3.
     */
    private static final int LOGIN = 1;
    /**
     * Balance text from the last successful balance response, forwarded to MyYueActivity; it stays
     * null until a response arrives.
     */
    private String data;
    private RelativeLayout rl_yue;
    /**
     * Content view of the unbound-phone dialog, inflated in process and installed into the dialog
     * only when it is shown.
     */
    private RelativeLayout layout;
    public static final int WANSHANSHOUJIHAO = 4;


    @Override
    protected void setAllClick() {
        iv_person_news.setOnClickListener(this);
        lv_person.setOnItemClickListener(this);
        iv_set_up.setOnClickListener(this);
        btn_person_login.setOnClickListener(this);
        btn_person_register.setOnClickListener(this);
        rl_yue.setOnClickListener(this);
        // layout is null until process runs, so these listeners can only be attached after process
        // has built it.
        layout.findViewById(R.id.btn_dialog_queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentchengetel = new Intent(PersonActivity.this, RegisterActivity.class);
                // The "forget" and "changetel" extras tell RegisterActivity to run its
                // phone-binding flow rather than a plain registration.
                intentchengetel.putExtra("forget", "true");
                //添加标记，用于区分注册和忘记密码或者更改手机号
                intentchengetel.putExtra("changetel", getResources().getString(R.string.wanshanshoujihao));
                startActivityForResult(intentchengetel, WANSHANSHOUJIHAO);
                dialog.dismiss();
            }
        });
        layout.findViewById(R.id.btn_dialog_quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so that a login or logout done in another screen shows up here.
        userid = mySp.getInt(getResources().getString(R.string.userid), 0);
        _token = mySp.getString(getResources().getString(R.string._token), "");
        // Account and nickname keys are prefixed with the user id, so each user's values are
        // stored separately; for example, user 7 reads the key "7" followed by the account string.
        String account = mySp.getString(userid + getResources().getString(R.string.account), "");
        String nickname = mySp.getString(userid + getResources().getString(R.string.nickname), "");
        // Shows the nickname when one is set and falls back to the account otherwise.
        if (userid != 0) {
            if (TextUtils.isEmpty(nickname)) {
                tv_person_tel.setText(account);
            } else {
                tv_person_tel.setText(nickname);
            }
            tv_person_tel.setVisibility(View.VISIBLE);
            ll_denglu_false.setVisibility(View.GONE);
            // A null body or a code other than 200 leaves the previous balance text untouched, and
            // failures are ignored.
            GetusermoneyService getusermoneyService = retrofit.create(GetusermoneyService.class);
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
            // The message-icon state is refreshed only for a logged-in user, because the request
            // needs the user id and token.
            initNewsView();
        } else {
            // Logged-out state: zero balance, the plain message icon, and the login/register
            // buttons instead of the name.
            tv_money.setText("0.00");
            iv_person_news.setImageResource(R.drawable.news_me_icon);
            tv_person_tel.setVisibility(View.GONE);
            ll_denglu_false.setVisibility(View.VISIBLE);
        }

    }


    @Subscribe
    public void onEventMainThread(HeadImgEvent event) {
        // Reloads the local avatar path stored under the current user id and shows it as a file
        // URI; it does not check that the file exists.
        userid = mySp.getInt(getResources().getString(R.string.userid), 0);
        String headurl = mySp.getString(userid + "localheadurl", "");
        ImageLoader.getInstance().displayImage("file://" + headurl, iv_user_head, options);
    }


    private void initNewsView() {
        HomeActivity.NewsService newsService = retrofit.create(HomeActivity.NewsService.class);
        Call<NewsBean> newsResult = newsService.getNewsResult(userid, _token);
        newsResult.enqueue(new Callback<NewsBean>() {
            @Override
            public void onResponse(Call<NewsBean> call, Response<NewsBean> response) {
                NewsBean body = response.body();
                if (body != null && body.getCode() == 200) {
                    // isread 0 means there is an unread message, shown with the highlighted icon;
                    // any other value restores the plain icon.
                    if (body.getData().getIsread() == 0) {
                        //有消息
                        iv_person_news.setImageResource(R.drawable.news_true_me_icon);
                    } else {
                        iv_person_news.setImageResource(R.drawable.news_me_icon);
                    }
                }
            }

            @Override
            public void onFailure(Call<NewsBean> call, Throwable t) {
            }
        });
    }

    @Override
    protected void process() {
        // Registered here and unregistered in onDestroy, so HeadImgEvent posts reach this activity
        // for its whole life.
        EventBus.getDefault().register(this);
        retrofit = BaseApplication.getRetrofit();
        options = BaseApplication.getDisplayOptions();
        mySp = MyUtil.getMySp(this);
        userid = mySp.getInt(getResources().getString(R.string.userid), 0);
        mySp.getString(getResources().getString(R.string.account), "");
        _token = mySp.getString(getResources().getString(R.string._token), "");
        firstheadurl = mySp.getString(userid + getResources().getString(R.string.headurl), "");
        firstlocalheadurl = mySp.getString(userid + "localheadurl", "");
        // Prefers the locally saved avatar file. An empty or missing path falls through to the
        // remote URL.
        File file = new File(firstlocalheadurl);
        if (file.exists()) {
            ImageLoader.getInstance().displayImage("file://" + firstlocalheadurl, iv_user_head, options);
            Log.i("TAG", "firstlocalheadurl = " + firstlocalheadurl);
        } else {
            ImageLoader.getInstance().displayImage(firstheadurl, iv_user_head, options);
            Log.i("TAG", "firstheadurl = " + firstheadurl);
        }
        // img and list are parallel, so icon i pairs with label i; their order must match the item
        // positions handled in onItemClick.
        img = new int[]{R.drawable.participate_in_me_icon, R.drawable.order_me_icon, R.drawable.tallk_me_iocn,
                R.drawable.collection_me_iocn, R.drawable.customized_me_icon, R.drawable.help_me_icon};
        list = new ArrayList<>();
        list.add(getResources().getString(R.string.wodecanyu));
        list.add(getResources().getString(R.string.wodedingdan));
        list.add(getResources().getString(R.string.mypingjia));
        list.add(getResources().getString(R.string.wodeshoucang));
        list.add(getResources().getString(R.string.csadingzhi));
        list.add(getResources().getString(R.string.bangzhuzhongxin));
        PerSonAdapter adapter = new PerSonAdapter(this, img, list);
        lv_person.setAdapter(adapter);
        //渲染无手机号提示布局
        layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_dialog_delete, null);
        TextView tv_dialog = (TextView) layout.findViewById(R.id.tv_dialog);
        tv_dialog.setText("亲您未绑定手机号，是否立即绑定？");
        // Created without content; the custom layout is installed only when it is shown in
        // onActivityResult.
        dialog = new AlertDialog.Builder(this).create();

    }

    @Override
    protected void initView() {
        // The header is added to the list, so it takes position 0 and shifts every menu entry down
        // by one.
        headerView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_head_person, null);
        iv_person_news = (ImageView) headerView.findViewById(R.id.iv_person_news);
        iv_set_up = (ImageView) headerView.findViewById(R.id.iv_set_up);
        btn_person_login = (Button) headerView.findViewById(R.id.btn_person_login);
        btn_person_register = (Button) headerView.findViewById(R.id.btn_person_register);
        tv_person_tel = (TextView) headerView.findViewById(R.id.tv_person_tel);
        ll_denglu_false = (LinearLayout) headerView.findViewById(R.id.ll_denglu_false);
        rl_yue = (RelativeLayout) headerView.findViewById(R.id.rl_yue);
        tv_money = (TextView) headerView.findViewById(R.id.tv_money);
        iv_user_head = (RoundImageView) headerView.findViewById(R.id.iv_user_head);
        lv_person = (ListView) findViewById(R.id.lv_person);
        lv_person.addHeaderView(headerView);
    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_person);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_person_news:
                // Messages, settings and balance need a logged-in user; without one, a toast is
                // shown and nothing opens.
                if (userid == 0) {
                    ToastUtil.myShowToast(this, getResources().getString(R.string.ninweidenglu));
                    return;
                }
                IntentUtil.showIntent(this, NewsActivity.class);

                break;
            case R.id.iv_set_up:
                if (userid == 0) {
                    ToastUtil.myShowToast(this, getResources().getString(R.string.ninweidenglu));
                    return;
                }
                Intent intent3 = new Intent(this, SettingActivity.class);
                startActivityForResult(intent3, SETTING);
                break;
            case R.id.btn_person_login:
                // Started for a result so that onActivityResult can refresh the avatar and check
                // the phone binding.
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, LOGIN);
                break;
            case R.id.btn_person_register:
                IntentUtil.showIntent(this, RegisterActivity.class);
                break;
            case R.id.rl_yue:
                if (userid == 0) {
                    ToastUtil.myShowToast(this, getResources().getString(R.string.ninweidenglu));
                    return;
                }
                // Passes the balance under the key "yue". It may be null if no balance response
                // has arrived yet.
                String[] name2 = {"yue"};
                String[] info2 = {data};
                IntentUtil.showIntent(this, MyYueActivity.class, name2, info2);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-read first because the returning screen may have logged the user in or out.
        userid = mySp.getInt(getResources().getString(R.string.userid), 0);
        //用户点击退出就应该恢复默认的图像，而不是上次的图像
        if (requestCode == SETTING && resultCode == 2) {
            String headurl = mySp.getString(userid + getResources().getString(R.string.headurl), "");
            String localheadurl = mySp.getString(userid + "localheadurl", "");
            // Acts only if the local avatar path has changed and is non-empty. If that file exists
            // and the remote URL is unchanged, the local file is shown. Otherwise, a changed,
            // non-empty remote URL is shown.
            if (!TextUtils.equals(localheadurl, firstlocalheadurl) && !TextUtils.isEmpty(localheadurl)) {
                File file = new File(localheadurl);
                if (file.exists() && TextUtils.equals(firstheadurl, headurl)) {
                    ImageLoader.getInstance().displayImage("file://" + localheadurl, iv_user_head, options);

                } else if (!TextUtils.equals(firstheadurl, headurl) && !TextUtils.isEmpty(headurl)) {
                    //不用判断文件是否存在,因为是网络资源
                    ImageLoader.getInstance().displayImage(headurl, iv_user_head, options);
                }
            }
            // With neither a remote nor a local avatar stored for the current id, as after a
            // logout, the default image is restored.
            if (TextUtils.isEmpty(headurl) && TextUtils.isEmpty(localheadurl)) {
                iv_user_head.setImageResource(R.drawable.default_avatarme_me_img);
            }
        } else if (requestCode == LOGIN && resultCode == 2) {
            userid = mySp.getInt(getResources().getString(R.string.userid), 0);
            String headurl = mySp.getString(userid + getResources().getString(R.string.headurl), "");
            ImageLoader.getInstance().displayImage(headurl, iv_user_head, options);
        } else if (requestCode == LOGIN && resultCode == 3) {
            userid = mySp.getInt(getResources().getString(R.string.userid), 0);
            String headurl = mySp.getString(userid + getResources().getString(R.string.headurl), "");
            ImageLoader.getInstance().displayImage(headurl, iv_user_head, options);
            int mobile_validated = data.getIntExtra("mobile_validated", 2);
            if (mobile_validated == 0) {
                //为未验证手机号
                dialog.show();
                // Set right after show so that the custom layout replaces the dialog's default
                // content.
                dialog.getWindow().setContentView(layout);
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 1 to 6 map to menu entries 0 to 5 because the header holds position 0. Entries
        // 1 to 4 need a login, 5 only shows a not-yet-available toast, and 6 opens the help
        // article with id 23.
        switch (position) {
            case 1:
                if (userid == 0) {
                    ToastUtil.myShowToast(this, getResources().getString(R.string.ninweidenglu));
                } else {
                    IntentUtil.showIntent(this, MyCanyuActivity.class);
                }
                break;
            case 2:
                if (userid == 0) {
                    ToastUtil.myShowToast(this, getResources().getString(R.string.ninweidenglu));
                } else {
                    IntentUtil.showIntent(this, MyOrderActivity.class);
                }
                break;
            case 3:
                if (userid == 0) {
                    ToastUtil.myShowToast(this, getResources().getString(R.string.ninweidenglu));
                } else {
                    IntentUtil.showIntent(this, MyPingjiaActivity.class);
                }
                break;
            case 4:
                if (userid == 0) {
                    ToastUtil.myShowToast(this, getResources().getString(R.string.ninweidenglu));
                } else {
                    IntentUtil.showIntent(this, MyCollectionActivity.class);
                }
                break;
            case 5:
                ToastUtil.myShowToast(this, getResources().getString(R.string.zanweikaifang));
                break;
            case 6:
                String[] name = {"name", "article_id"};
                String[] info = {"帮助中心", "23"};
                IntentUtil.showIntent(this, ShangShanshiyiActivity.class, name, info);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
        // Unregistering stops the bus from holding and calling this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean single = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {     //点击输入界面的返回键
            // A second back press within 2000 ms finishes the activity. For example, presses at
            // 10000 and 11500 are 1500 ms apart, so the second press exits; a press 2500 ms after
            // the last prompt shows the toast again.
            if (System.currentTimeMillis() - mkeyTime > 2000) {
                mkeyTime = System.currentTimeMillis();
                ToastUtil.myShowToast(this, "再按一次退出程序");
            } else finish();
            // The back key is always consumed here, so the default back handling never runs.
            single = true;
        } else {   //默认处理
            single = super.onKeyDown(keyCode, event);
        }
        return single;
    }

    /**
     * Balance endpoint, called with the user id and token as query parameters; the path starts
     * with a slash, so it is resolved against the host of the base URL.
     */
    public interface GetusermoneyService {
        @GET("/api/user/get_usermoney")
        Call<YueBean> getGetusermoneyResult(@Query("userid") int userid, @Query("_token") String _token);
    }
}

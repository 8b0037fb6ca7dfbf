/*
 * Lists the user's messages. process() reads the user id and token from shared preferences, shows
 * the empty-state layout and calls /api/im/lists. A reply with code 200 fills the list through
 * NewsAdapter and replaces the empty view with the list; any other reply hides the list.
 * Pull-to-refresh only stops the spinner after two seconds and does not ask the server again. The
 * activity registers with MyActivityManager when its layout is loaded and deregisters in
 * onDestroy.
 */
package com.melrevex.zn.csa.activity;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.NewsAdapter;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.NewsBean;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.MyActivityManager;
import com.melrevex.zn.csa.util.MyUtil;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 消息
 */
public class NewsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Message code that the handler uses to end the refresh animation; it ignores any other code.
     */
    private static final int REFRESH_COMPLETE = 0X110;
    private RelativeLayout rl_back;
    // 图片资源
    private int[] img = {R.drawable.logistics_miss_icon};

    private SwipeRefreshLayout mSwipeLayout;
    private ListView mListView;
    /**
     * This is built while the activity is constructed on the main thread, so handleMessage runs on
     * that thread and can change mSwipeLayout directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    mSwipeLayout.setRefreshing(false);
                    break;
            }
        }
    };
    private NewsAdapter newsAdapter;
    private int userid;
    private String _token;
    private RelativeLayout rl_shop;
    private MyActivityManager mam;
    private LinearLayout ll_kong;

    @Override
    protected void setAllClick() {
        mSwipeLayout.setOnRefreshListener(this);
        rl_back.setOnClickListener(this);
        rl_shop.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //点击每个条目，跳转到物流消息详情页面
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens the same detail screen, and no position or id is passed along.
                IntentUtil.showIntent(NewsActivity.this, LogisticsInfoActivity.class);
            }
        });
    }

    @Override
    protected void process() {
        mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        SharedPreferences mySp = MyUtil.getMySp(this);
        userid = mySp.getInt(getResources().getString(R.string.userid), 0);
        _token = mySp.getString(getResources().getString(R.string._token), "");
        // The empty view is shown before the request starts, so a slow or failed call still shows
        // something; a successful reply hides it again.
        ll_kong.setVisibility(View.VISIBLE);
        //设置适配器
        Retrofit retrofit = BaseApplication.getRetrofit();
        LogisticsIsReadService logisticsIsReadService = retrofit.create(LogisticsIsReadService.class);
        Call<NewsBean> call = logisticsIsReadService.getLogisticsIsReadResult(userid, _token);
        call.enqueue(new retrofit2.Callback<NewsBean>() {
            @Override
            public void onResponse(Call<NewsBean> call, Response<NewsBean> response) {

                NewsBean newsBean = response.body();

                // A null body, as on an HTTP error, takes the same branch as a non-200 code.
                if (newsBean != null && newsBean.getCode() == 200) {
                    newsAdapter = new NewsAdapter(NewsActivity.this, img, newsBean.getData());
                    mListView.setAdapter(newsAdapter);
                    mSwipeLayout.setVisibility(View.VISIBLE);
                    ll_kong.setVisibility(View.GONE);
                } else {
                    mListView.setVisibility(View.GONE);
                    mSwipeLayout.setVisibility(View.GONE);
                    ll_kong.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<NewsBean> call, Throwable t) {
                // Only the empty view changes here, so the list and the refresh layout keep the
                // visibility the layout gave them.
                ll_kong.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        mListView = (ListView) findViewById(R.id.id_listview);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        rl_shop = (RelativeLayout) findViewById(R.id.rl_shop);
        ll_kong = (LinearLayout) findViewById(R.id.ll_kong);
    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_news);
        mam = MyActivityManager.getInstance();
        mam.pushOneActivity(this);
    }

    @Override
    public void onRefresh() {
        // Nothing is reloaded: after 2000 ms the handler gets REFRESH_COMPLETE and clears the
        // spinner.
        mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 2000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back://返回键
                finish();
                break;
            // Hands control to the shared activity manager; this activity's own entry is removed
            // in onDestroy().
            case R.id.rl_shop://返回商城主页
                //回到home页面
                mam.finishToFirstActivity();
                break;
        }
    }

    //获取物流信息是否已读接口
    public interface LogisticsIsReadService {
        /**
         * userid and _token go as query parameters; because the path starts with a slash, Retrofit
         * resolves it from the host root of the base URL.
         */
        @GET("/api/im/lists")
        Call<NewsBean> getLogisticsIsReadResult(@Query("userid") int userid, @Query("_token") String _token);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the pushOneActivity call in loadView().
        mam.popOneActivity(this);
    }
}

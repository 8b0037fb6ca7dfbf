/*
 * Lists the results of the /api/comment/mycomment endpoint in a pull-to-refresh ListView, fetched
 * page by page through Retrofit. process reads the user id and token from shared preferences and
 * loads page 1. Depending on the response it switches between a loading GIF, the list and an
 * empty-state layout. MyPingjiaListener reuses the same service for pull-down refresh and for
 * load-more; load-more advances the page field and appends the new rows. The first load and both
 * listener callbacks share the fields data, adapter and page.
 */
package com.melrevex.zn.csa.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.MyListener;
import com.melrevex.zn.csa.adapter.MyPingjiaAdapter;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.MyPingjiaBean;
import com.melrevex.zn.csa.bean.ShangPinBean;
import com.melrevex.zn.csa.tool.PullToRefreshLayout;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.MyActivityManager;
import com.melrevex.zn.csa.util.MyUtil;
import com.melrevex.zn.csa.util.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;



public class MyPingjiaActivity extends BaseActivity implements View.OnClickListener{


    private PullToRefreshLayout refresh_view;
    private ListView listView;
    private TextView tv_name;
    private RelativeLayout rl_back;
    private RelativeLayout rl_shop;
    private RelativeLayout rl_loading;
    private GifView loading;
    private LinearLayout ll_kong;
    private Retrofit retrofit;

    private MyActivityManager mam;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_mypingjia);
        // Registers with the shared MyActivityManager; onDestroy unregisters.
        mam = MyActivityManager.getInstance();
        mam.pushOneActivity(this);
    }

    @Override
    protected void initView() {
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        listView = (ListView) findViewById(R.id.content_view);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_shop = (RelativeLayout) findViewById(R.id.rl_shop);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        loading = (GifView) findViewById(R.id.loading);
        loading.setGifImage(R.drawable.loading07);
        ll_kong = (LinearLayout) findViewById(R.id.ll_kong);
        // Refresh callbacks are routed to MyPingjiaListener; setAllClick also assigns a refresh
        // listener on the same layout.
        refresh_view.setOnRefreshListener(new MyPingjiaListener());
    }

    /**
     * Page number used by refresh and load-more. It starts at 1, the same page that process loads
     * first.
     */
    private int page = 1;
    private int userid;
    private String _token;
    private MyPingjiaAdapter adapter;
    private List<MyPingjiaBean.DataBean> data;
    private List<ShangPinBean> list;
    private ReleaseBitmap releaseBitmap;
    private DisplayImageOptions options;

    @Override
    protected void process() {


        tv_name.setText(getResources().getString(R.string.mypingjia));
        rl_shop.setVisibility(View.GONE);
        SharedPreferences mySp = MyUtil.getMySp(this);
        // Falls back to user id 0 and an empty token when nothing is stored.
        userid = mySp.getInt(getResources().getString(R.string.userid), 0);
        _token = mySp.getString(getResources().getString(R.string._token), "");
        options = BaseApplication.getDisplayOptions();
        retrofit = BaseApplication.getRetrofit();
        releaseBitmap = BaseApplication.getReleaseBitmap();
        // Page 1 is passed explicitly; the method's parameter shadows the page field, which stays
        // at 1.
        initPingjiaView(1);
    }

    private void initPingjiaView(int page) {
        // The list stays hidden and the loading GIF stays visible until the callback decides which
        // view to reveal.
        refresh_view.setVisibility(View.GONE);
        rl_loading.setVisibility(View.VISIBLE);
        MyPingjiaService myPingjiaService = retrofit.create(MyPingjiaService.class);
        Call<MyPingjiaBean> call = myPingjiaService.getMyPingjiaResult(userid, _token, page);
        call.enqueue(new Callback<MyPingjiaBean>() {
            @Override
            public void onResponse(Call<MyPingjiaBean> call, Response<MyPingjiaBean> response) {
                MyPingjiaBean body = response.body();
                // A null body or any code other than 200 shows the empty layout instead of the
                // list.
                if (body != null && body.getCode() == 200) {
                    data = body.getData();
                    // Every successful first load builds a new adapter over the fetched list.
                    adapter = new MyPingjiaAdapter(MyPingjiaActivity.this, data, options, releaseBitmap);
                    listView.setAdapter(adapter);
                    refresh_view.setVisibility(View.VISIBLE);
                } else {
                    ll_kong.setVisibility(View.VISIBLE);
                }
                // The loading view is hidden in both branches.
                rl_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<MyPingjiaBean> call, Throwable t) {
                ll_kong.setVisibility(View.VISIBLE);
                rl_loading.setVisibility(View.GONE);
            }
        });
    }
    @Override
    protected void setAllClick() {
        refresh_view.setOnRefreshListener(new MyListener());
        rl_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    /**
     * Handles pull-down refresh and pull-up load-more for refresh_view; both use the current
     * userid, token and page fields.
     */
    public class MyPingjiaListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // Empties the shown list before the request is sent.
            data.clear();
            MyPingjiaService myPingjiaService = retrofit.create(MyPingjiaService.class);
            Call<MyPingjiaBean> call = myPingjiaService.getMyPingjiaResult(userid, _token, page);
            call.enqueue(new Callback<MyPingjiaBean>() {
                @Override
                public void onResponse(Call<MyPingjiaBean> call, Response<MyPingjiaBean> response) {
                    MyPingjiaBean body = response.body();
                    // A non-200 code hides the list and shows the empty layout.
                    if (body.getCode() == 200) {

                        data = body.getData();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        refresh_view.setVisibility(View.GONE);
                        ll_kong.setVisibility(View.VISIBLE);

                    }
                    rl_loading.setVisibility(View.GONE);
                    // Called in both branches once the response has been handled.
                    pullToRefreshLayout.refreshFinish(0);
                }

                @Override
                public void onFailure(Call<MyPingjiaBean> call, Throwable t) {


                }
            });

        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // Advances before the request, so after the initial page 1 the first load-more asks
            // for page 2.
            page++;
            rl_loading.setVisibility(View.VISIBLE);
            MyPingjiaService myPingjiaService = retrofit.create(MyPingjiaService.class);
            Call<MyPingjiaBean> call = myPingjiaService.getMyPingjiaResult(userid, _token, page);
            call.enqueue(new Callback<MyPingjiaBean>() {
                @Override
                public void onResponse(Call<MyPingjiaBean> call, Response<MyPingjiaBean> response) {
                    MyPingjiaBean body = response.body();
                    if (body.getCode() == 200) {

                        // New rows are appended to the list already shown, and then the adapter is
                        // told to redraw.
                        data.addAll(body.getData());
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A non-200 code shows a toast with the zanwuchanpin string and keeps the
                        // rows already shown.
                        ToastUtil.myShowToast(MyPingjiaActivity.this, getResources().getString(R.string.zanwuchanpin));
                    }
                    rl_loading.setVisibility(View.GONE);
                    pullToRefreshLayout.refreshFinish(0);
                }

                @Override
                public void onFailure(Call<MyPingjiaBean> call, Throwable t) {


                }
            });
        }
    }

    /**
     * Retrofit service for the list. For example, userid 12 and page 2 send a GET to
     * /api/comment/mycomment with query userid=12, _token and page=2, against the shared Retrofit
     * instance's base URL.
     */
    public interface MyPingjiaService {
        @GET("/api/comment/mycomment")
        Call<MyPingjiaBean> getMyPingjiaResult(@Query("userid") int userid, @Query("_token") String _token, @Query("page") int page);
    }


    @Override
    protected void onDestroy() {
        // Calls cleanBitmapList on the shared ReleaseBitmap and drops the field references before
        // the activity is torn down.
        releaseBitmap.cleanBitmapList();
        releaseBitmap = null;
        loading = null;
        adapter = null;
        System.gc();
        super.onDestroy();
        mam.popOneActivity(this);
    }
}

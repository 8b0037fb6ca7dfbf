/*
 * Shows a paged list of records fetched with Retrofit from the /api/deposit/lists endpoint, using
 * the user id and token that process reads from shared preferences. initMingxiView loads the first
 * page and appends it to the data list. MingxiListener's pull-to-refresh replaces that list with
 * page 1 again, and its load-more appends the next page. All three paths send the same
 * MingxiService query and share the page counter, the data list and one adapter built over that
 * list. A loading overlay and an empty-state view are switched around each request.
 */
package com.melrevex.zn.csa.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ant.liao.GifView;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.MingxiAdapter;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.MingxiBean;
import com.melrevex.zn.csa.tool.PullToRefreshLayout;
import com.melrevex.zn.csa.tool.PullableListView;
import com.melrevex.zn.csa.util.MyUtil;
import com.melrevex.zn.csa.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 明细界面
 */
public class MingxiActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private PullToRefreshLayout refresh_view;
    private PullableListView content_view;
    /**
     * Loading overlay shown while a request runs; ll_kong is shown instead of rows when a first
     * load or refresh gets no body or a code other than 200.
     */
    private RelativeLayout rl_loading;
    private GifView loading;
    private LinearLayout ll_kong;

    /**
     * Every request's items end up here: the first load and load-more append, and a successful
     * refresh clears the list first.
     */
    private List<MingxiBean.DataBean> data = new ArrayList<>();
    /**
     * Set in process and read by every request, so no request may start before process has run.
     */
    private Retrofit retrofit;
    /**
     * Pages start at 1. onLoadMore advances this, and a refresh starts again from page 1.
     */
    private int page = 1;
    private int userid;
    private String _token;
    /**
     * Null until a 200 response arrives; the refresh and load-more callbacks build it on their
     * first success and otherwise only notify it.
     */
    private MingxiAdapter adapter;
    /**
     * Set to the list size after the first load and after each refresh, but not after load-more.
     */
    private int num;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(this);
        // Pull and load-more gestures go to MingxiListener, which changes this activity's page,
        // data and adapter directly.
        refresh_view.setOnRefreshListener(new MingxiListener());
    }


    @Override
    protected void process() {
        // The keys come from string resources; the given defaults apply when nothing is stored.
        SharedPreferences mySp = MyUtil.getMySp(this);
        userid = mySp.getInt(getResources().getString(R.string.userid), 0);
        _token = mySp.getString(getResources().getString(R.string._token), "");
        retrofit = BaseApplication.getRetrofit();
        // The field page is still 1 here, so the first page is requested.
        initMingxiView(page);
    }

    /**
     * 明细界面显示明细信息
     *
     * @param page 页数
     */
    private void initMingxiView(int page) {
        // The overlay is shown and the empty view hidden until the callback decides which of them
        // to show.
        rl_loading.setVisibility(View.VISIBLE);
        ll_kong.setVisibility(View.GONE);
        MingxiService mingxiService = retrofit.create(MingxiService.class);
        Call<MingxiBean> call = mingxiService.getMingxiResult(userid, _token, page);
        // Asynchronous; on Android, Retrofit delivers these callbacks on the main thread, so they
        // may touch views.
        call.enqueue(new Callback<MingxiBean>() {
            @Override
            public void onResponse(Call<MingxiBean> call, Response<MingxiBean> response) {
                MingxiBean body = response.body();
                // A null body, as Retrofit gives for an HTTP error status, is treated the same as
                // a non-200 code.
                if (body != null && body.getCode() == 200) {
                    refresh_view.setVisibility(View.VISIBLE);
                    data.addAll(body.getData());
                    num = data.size();
                    // A new adapter over data is attached here; the later paths reuse it through
                    // notifyDataSetChanged.
                    adapter = new MingxiAdapter(MingxiActivity.this, data);
                    content_view.setAdapter(adapter);
                } else {
                    ll_kong.setVisibility(View.VISIBLE);
                }
                rl_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<MingxiBean> call, Throwable t) {
                rl_loading.setVisibility(View.GONE);
                // Network or conversion failure: only a toast is shown, and the empty view stays
                // hidden.
                ToastUtil.myShowToast(MingxiActivity.this, getResources().getString(R.string.qingqiushibai));
            }
        });
    }

    @Override
    protected void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        content_view = (PullableListView) findViewById(R.id.content_view);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        loading = (GifView) findViewById(R.id.loading);
        loading.setGifImage(R.drawable.loading07);
        ll_kong = (LinearLayout) findViewById(R.id.ll_kong);
    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_mingxi);
    }

    @Override
    protected void onDestroy() {
        loading=null;
        adapter=null;
        System.gc();
        super.onDestroy();
    }

    /**
     * Retrofit GET with three query parameters; for example, user 5 asking for page 2 sends
     * userid=5, the token and page=2.
     */
    public interface MingxiService {
        @GET("/api/deposit/lists")
        Call<MingxiBean> getMingxiResult(@Query("userid") int userid, @Query("_token") String token, @Query("page") int page);
    }

    /**
     * Inner, not static, so its callbacks can read and change the activity's page, data, adapter
     * and views.
     */
    public class MingxiListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // The list is cleared when a 200 response arrives, so it then holds only that
            // response's items.
            page = 1;
            MingxiService mingxiService = retrofit.create(MingxiService.class);
            Call<MingxiBean> call = mingxiService.getMingxiResult(userid, _token, page);
            call.enqueue(new Callback<MingxiBean>() {
                @Override
                public void onResponse(Call<MingxiBean> call, Response<MingxiBean> response) {
                    MingxiBean body = response.body();
                    if (body != null && body.getCode() == 200) {
                        refresh_view.setVisibility(View.VISIBLE);
                        data.clear();
                        data.addAll(body.getData());
                        num = data.size();
                        // 首次加载失败时还没有适配器
                        if (adapter == null) {
                            adapter = new MingxiAdapter(MingxiActivity.this, data);
                            content_view.setAdapter(adapter);
                        } else {
                            // The existing adapter redraws the list that was just cleared and
                            // refilled.
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        ll_kong.setVisibility(View.VISIBLE);
                    }
                    pullToRefreshLayout.loadmoreFinish(0);
                }

                @Override
                public void onFailure(Call<MingxiBean> call, Throwable t) {
                    rl_loading.setVisibility(View.GONE);
                    pullToRefreshLayout.refreshFinish(0);
                    ToastUtil.myShowToast(MingxiActivity.this, getResources().getString(R.string.qingqiushibai));
                }
            });
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // The page is advanced before the request and is stepped back only when the request
            // fails. After a non-200 code the next load-more asks for the page after it.
            page++;
            // The same overlay as the first load covers the list while the next page loads.
            rl_loading.setVisibility(View.VISIBLE);
            ll_kong.setVisibility(View.GONE);
            MingxiService mingxiService = retrofit.create(MingxiService.class);
            Call<MingxiBean> call = mingxiService.getMingxiResult(userid, _token, page);
            call.enqueue(new Callback<MingxiBean>() {
                @Override
                public void onResponse(Call<MingxiBean> call, Response<MingxiBean> response) {
                    MingxiBean body = response.body();
                    if (body != null && body.getCode() == 200) {
                        refresh_view.setVisibility(View.VISIBLE);
                        // New items go after the existing ones; if pages 1 and 2 each returned 10
                        // items, data now holds 20.
                        data.addAll(body.getData());
                        // 首次加载失败时还没有适配器
                        if (adapter == null) {
                            adapter = new MingxiAdapter(MingxiActivity.this, data);
                            content_view.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // No body or a non-200 code is read as no further pages: a toast only, and
                        // the rows already shown stay.
                        ToastUtil.myShowToast(MingxiActivity.this, getResources().getString(R.string.zanwugengduo));
                    }
                    // The load-more gesture is ended on both branches here and in onFailure.
                    pullToRefreshLayout.loadmoreFinish(0);
                    rl_loading.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<MingxiBean> call, Throwable t) {
                    // Undoing the increment makes the next load-more retry the same page: from
                    // page 2, a failed request for 3 returns to 2, and the retry asks for 3 again.
                    page--;
                    rl_loading.setVisibility(View.GONE);
                    pullToRefreshLayout.loadmoreFinish(0);
                    ToastUtil.myShowToast(MingxiActivity.this, getResources().getString(R.string.qingqiushibai));
                }
            });
        }
    }
}

/*
 * Shows a paged list of the user's orders fetched from /api/rorder/lists, using the user id and
 * token read from shared preferences. The views are found in initView, and process and setAllClick
 * use them. process asks for page 1 through initOrder, which replaces the list and its adapter.
 * The pull-to-refresh listener either resets to page 1 through initOrder or asks for the next page
 * and appends it to the same data list. Tapping a row reads that shared list by position and opens
 * the order detail with the order's id and pattern_status.
 */
package com.melrevex.zn.csa.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.RenyangOrderAdapter;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.RenyangOrderListBean;
import com.melrevex.zn.csa.tool.PullToRefreshLayout;
import com.melrevex.zn.csa.tool.PullableListView;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.MyUtil;
import com.melrevex.zn.csa.util.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 类描述:   人养订单列表
 * 包名:com.melrevex.zn.csa.activity.RenyangOrderListActivity
 */

public class RenyangOrderListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Retrofit retrofit;
    private RelativeLayout rl_back;
    private RelativeLayout rl_class_shop;
    private TextView tv_name;
    private GifView loading;
    private PullableListView lv_renyang;
    private RenyangOrderAdapter adapter;
    private LinearLayout ll_kong;
    private DisplayImageOptions options;
    private ReleaseBitmap releaseBitmap;
    private RelativeLayout rl_loading;
    private PullToRefreshLayout refresh_view;
    /**
     * Last page asked for. Pull-down refresh resets it to 1, each load-more adds one before its
     * request, and only a failed load-more request takes it back.
     */
    private int page = 1;
    /**
     * Both credentials are read once in process and sent with every request. userid falls back to
     * 0 when the key is absent.
     */
    private int userid;
    private String _token;
    /**
     * Shared by the adapter, by load-more appending and by the item click lookup. It stays null
     * until the first response with code 200.
     */
    private List<RenyangOrderListBean.DataBean> data;

    @Override
    protected void setAllClick() {
        //返回
        rl_back.setOnClickListener(this);
        //lv_renyang  item点击
        lv_renyang.setOnItemClickListener(this);
        // One listener handles both the pull-down refresh and the pull-up load-more.
        refresh_view.setOnRefreshListener(new MyRenyangOrderListener());
    }


    @Override
    protected void process() {
        tv_name.setText(getResources().getString(R.string.renyangdingdan));
        rl_class_shop.setVisibility(View.GONE);
        options = BaseApplication.getDisplayOptionsSecend(this);
        releaseBitmap = BaseApplication.getReleaseBitmap();
        retrofit = BaseApplication.getRetrofit();
        SharedPreferences mySp = MyUtil.getMySp(this);
        userid = mySp.getInt(getResources().getString(R.string.userid), 0);
        _token = mySp.getString(getResources().getString(R.string._token), "");
        // The list stays hidden until a successful response calls setVisibility on it in
        // initOrder.
        refresh_view.setVisibility(View.GONE);
        // null because no pull gesture is running yet, so initOrder has no refresh animation to
        // finish.
        initOrder(1, null);
    }

    /**
     * Hides the empty view and shows the spinner, then requests the given page. On code 200 it
     * swaps in the new data and a fresh adapter; otherwise it shows the empty view. In both cases
     * it hides the spinner and ends the pull gesture when one is passed.
     */
    private void initOrder(int page, final PullToRefreshLayout pullToRefreshLayout) {
        //隐藏ll_kong
        ll_kong.setVisibility(View.GONE);
        //显示rl_loading
        rl_loading.setVisibility(View.VISIBLE);
        RenyangOrderListService renyangOrderListService = retrofit.create(RenyangOrderListService.class);
        Call<RenyangOrderListBean> renyangOrderListResutl = renyangOrderListService.getRenyangOrderListResutl(userid, _token, page);
        renyangOrderListResutl.enqueue(new Callback<RenyangOrderListBean>() {
            @Override
            public void onResponse(Call<RenyangOrderListBean> call, Response<RenyangOrderListBean> response) {
                RenyangOrderListBean body = response.body();
                if (body != null && body.getCode() == 200) {
                    // Replaces the list reference, so later load-more calls append to this list,
                    // which the new adapter wraps.
                    data = body.getData();
                    adapter = new RenyangOrderAdapter(RenyangOrderListActivity.this, data, options, releaseBitmap);
                    refresh_view.setVisibility(View.VISIBLE);
                    lv_renyang.setAdapter(adapter);

                } else {
                    //显示 数据为空
                    ll_kong.setVisibility(View.VISIBLE);
                }
                //隐藏rl_loading
                rl_loading.setVisibility(View.GONE);
                // Null when called from process, which has no gesture to finish.
                if (pullToRefreshLayout != null) {
                    pullToRefreshLayout.refreshFinish(0);
                }
            }

            @Override
            public void onFailure(Call<RenyangOrderListBean> call, Throwable t) {
                // On a network failure the previous list stays as it was, and the empty view stays
                // hidden.
                ToastUtil.myShowToast(RenyangOrderListActivity.this, getResources().getString(R.string.qingqiushibai));
                rl_loading.setVisibility(View.GONE);
                if (pullToRefreshLayout != null) {
                    pullToRefreshLayout.refreshFinish(0);
                }
                
            }
        });

    }

    @Override
    protected void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_class_shop = (RelativeLayout) findViewById(R.id.rl_class_shop);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        loading = (GifView) findViewById(R.id.loading);
        loading.setGifImage(R.drawable.loading07);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.lv_renyang_refresh_view);
        lv_renyang = (PullableListView) findViewById(R.id.lv_renyang);
        ll_kong = (LinearLayout) findViewById(R.id.ll_kong);

    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_renyangorder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回键
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Class<RenyangOrderDetailActivity> c = RenyangOrderDetailActivity.class;
        String[] key = {"orderid", "pattern_status"};
        // position indexes data directly, so rows must match the list order given to the adapter.
        // orderid is joined with "" because IntentUtil takes string arrays.
        String[] valuse = {data.get(position).getOrderid() + "", data.get(position).getPattern_status()};
        IntentUtil.showIntent(this, c, key, valuse);

    }


    /**
     * Retrofit interface sending userid, _token and page as query parameters on a GET request.
     */
    public interface RenyangOrderListService {
        @GET("/api/rorder/lists")
        Call<RenyangOrderListBean> getRenyangOrderListResutl(@Query("userid") int userid,
                                                             @Query("_token") String _token,
                                                             @Query("page") int page
        );
    }

    //下拉刷新监听
    public class MyRenyangOrderListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Starting again from 1 means the next load-more asks for page 2.
            page = 1;
            initOrder(page, pullToRefreshLayout);
        }

        //上拉加载更多
        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // The page is increased before the request. For example, after a refresh page is 1, so
            // this asks for 2, and a failure sets it back to 1.
            page++;
            rl_loading.setVisibility(View.VISIBLE);
            RenyangOrderListService renyangOrderListService = retrofit.create(RenyangOrderListService.class);
            Call<RenyangOrderListBean> renyangOrderListResutl = renyangOrderListService.getRenyangOrderListResutl(userid, _token, page);
            renyangOrderListResutl.enqueue(new Callback<RenyangOrderListBean>() {
                @Override
                public void onResponse(Call<RenyangOrderListBean> call, Response<RenyangOrderListBean> response) {
                    RenyangOrderListBean body = response.body();
                    if (body != null && body.getCode() == 200) {
                        List<RenyangOrderListBean.DataBean> data = body.getData();
                        // Appends to the activity's list, which the adapter holds, so
                        // notifyDataSetChanged shows the new rows. This needs data and adapter
                        // from an earlier successful initOrder.
                        RenyangOrderListActivity.this.data.addAll(data);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Any reply without code 200 is shown as "no more data", and page keeps
                        // its increased value.
                        ToastUtil.myShowToast(RenyangOrderListActivity.this, getResources().getString(R.string.zanwugengduo));
                    }
                    rl_loading.setVisibility(View.GONE);
                    if (pullToRefreshLayout != null) {
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }

                @Override
                public void onFailure(Call<RenyangOrderListBean> call, Throwable t) {
                    // Undoes the increase so the next pull asks for the same page again.
                    page--;
                    ToastUtil.myShowToast(RenyangOrderListActivity.this, getResources().getString(R.string.qingqiushibai));
                    rl_loading.setVisibility(View.GONE);
                    if (pullToRefreshLayout != null) {
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }
            });

        }
    }

}

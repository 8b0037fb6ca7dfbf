/*
 * Shows a two-column grid of products that pulls its pages from the YouXuanService endpoint
 * declared in Home1Activity, using the category value held in Home2Activity.aigoujishicanshu.
 * process() loads page 1 and builds the adapter on the returned list. Each pull-up then asks for
 * the next page and appends it to that same list. page, data_aigoushiji and homeYXAdapater are
 * shared by the first load and every pull-up callback. process() and setAllClick() use the views
 * that initView() finds, so initView() must run before them.
 */
package com.melrevex.zn.csa.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHeadGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.HomeYXAdapater;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.ProductBean;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.MyUtil;
import com.melrevex.zn.csa.util.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 爱购即食页面
 */
public class AigoujishiActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_class_shop;
    private RelativeLayout rl_back;
    private RelativeLayout rl_shop;
    private TextView tv_name;
    private SharedPreferences mySp;
    private GifView loading;
    private RelativeLayout rl_loading;
    private PullToRefreshHeadGridView gv_aigoushiji;
    /**
     * Holds the last page number that was requested. It starts at 1 to match the page process()
     * always loads first.
     */
    private int page = 1;
    private Retrofit retrofit;
    private DisplayImageOptions options;
    /**
     * Stays null until a page loads with code 200. The adapter keeps a reference to this list, so
     * anything appended here appears after notifyDataSetChanged.
     */
    private List<ProductBean.DataBean> data_aigoushiji;
    private HomeYXAdapater homeYXAdapater;
    private ReleaseBitmap releaseBitmap;

    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(this);//返回按钮

        gv_aigoushiji.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down does not fetch anything again. It only ends the refresh state so the
                // header closes.
                refreshView.getLoadingLayoutProxy();
                gv_aigoushiji.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                final boolean[] canLoadMore = {true};
                if (canLoadMore[0]) {
                    rl_loading.setVisibility(View.VISIBLE);
                    // The page is raised before the request is sent. process() already loaded page
                    // 1, so the first pull-up asks for page 2; after a failed first load it asks
                    // for page 1.
                    page = data_aigoushiji == null ? 1 : page + 1;
                    Home1Activity.YouXuanService youXuanService = retrofit.create(Home1Activity.YouXuanService.class);
                    // Uses the same category value as the first load in process(), so the pages
                    // continue the same list.
                    Call<ProductBean> call = youXuanService.getYouXuanResult(Home2Activity.aigoujishicanshu, page);
                    call.enqueue(new Callback<ProductBean>() {
                        @Override
                        public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
                            // Retrofit gives a null body for a non-2xx HTTP response. That case is
                            // passed to onFailure so the page number is rolled back in the same
                            // way as a network error.
                            ProductBean bean = response.body();
                            if (bean == null) {
                                onFailure(call, null);
                                return;
                            }
                            if (bean.getCode() == 200) {
                                List<ProductBean.DataBean> data1 = bean.getData();
                                // New items are appended to the list the adapter was built on, so
                                // notifyDataSetChanged below is enough to show them. When the first
                                // load failed, this page makes the list and the adapter instead.
                                if (data_aigoushiji == null) {
                                    data_aigoushiji = data1;
                                    homeYXAdapater = new HomeYXAdapater(AigoujishiActivity.this, data_aigoushiji, options, releaseBitmap);
                                    gv_aigoushiji.setAdapter(homeYXAdapater);
                                } else {
                                    data_aigoushiji.addAll(data1);
                                }
                            } else {
                                // A non-200 code from the server is shown as the server's own
                                // message, and nothing is added to the list.
                                canLoadMore[0] =false;
                                ToastUtil.myShowToast(AigoujishiActivity.this, bean.getMsg());
                            }
                            rl_loading.setVisibility(View.GONE);
                            if (homeYXAdapater != null) {
                                homeYXAdapater.notifyDataSetChanged();
                            }
                            // This closes the footer after a one-second delay, so the loading
                            // label stays visible until then.
                            gv_aigoushiji.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    gv_aigoushiji.onRefreshComplete();
                                }
                            }, 1000);
                        }

                        @Override
                        public void onFailure(Call<ProductBean> call, Throwable t) {
                            // Undoes the raise made before the request, so the next pull-up asks
                            // for the same page again. For example, if a request for page 3 fails,
                            // page goes back to 2 and the next pull-up requests 3.
                            page--;
                            rl_loading.setVisibility(View.GONE);
                            ToastUtil.myShowToast(AigoujishiActivity.this, getResources().getString(R.string.qingqiushibai));
                            // Unlike the success path, the footer closes at once here.
                            gv_aigoushiji.onRefreshComplete();
                        }
                    });
                } else {
                    ToastUtil.myShowToast(AigoujishiActivity.this, getResources().getString(R.string.zanwuchanpin));
                    gv_aigoushiji.onRefreshComplete();
                }
            }
        });
        //商品的点击事件
        gv_aigoushiji.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used directly as an index into data_aigoushiji. The
                // goods id is passed on as the string extra "goods_id".
                ProductBean.DataBean dataBean = data_aigoushiji.get(position);
                int goods_id = dataBean.getGoods_id();

                String[] key = {"goods_id"};
                String[] value = {goods_id + ""};
                IntentUtil.showIntent(AigoujishiActivity.this, ShangPinDetailNewActivity.class, key, value);
            }
        });
    }

    @Override
    protected void process() {

        mySp = MyUtil.getMySp(this);
        // The shared image cache helper, Retrofit instance and display options come from
        // BaseApplication. They are set here, before the request below can build an adapter with
        // them.
        releaseBitmap = BaseApplication.getReleaseBitmap();
        retrofit = BaseApplication.getRetrofit();
        options = BaseApplication.getDisplayOptions();

        // Hides the shop buttons in the shared title bar, because this screen only shows the list.
        rl_class_shop.setVisibility(View.GONE);
        rl_shop.setVisibility(View.GONE);
        tv_name.setText(getResources().getString(R.string.aigoujishi));

        Home1Activity.YouXuanService youXuanService = retrofit.create(Home1Activity.YouXuanService.class);
        // The first request always asks for page 1, whatever the page field holds.
        Call<ProductBean> call1 = youXuanService.getYouXuanResult(Home2Activity.aigoujishicanshu, 1);
        call1.enqueue(new Callback<ProductBean>() {
            @Override
            public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
                ProductBean bean = response.body();
                // The list and adapter are only created on a 200 response. Otherwise both stay
                // null until a pull-up loads the first page.
                if (bean != null && bean.getCode() == 200) {
                    List<ProductBean.DataBean> data1 = bean.getData();
                    data_aigoushiji = data1;
                    homeYXAdapater = new HomeYXAdapater(AigoujishiActivity.this, data_aigoushiji, options, releaseBitmap);
                    gv_aigoushiji.setAdapter(homeYXAdapater);
                    // The loading overlay is hidden on every outcome of this request, success or
                    // failure.
                    rl_loading.setVisibility(View.GONE);
                } else {
                    rl_loading.setVisibility(View.GONE);
                    ToastUtil.myShowToast(AigoujishiActivity.this, getResources().getString(R.string.qingqiushibai));
                }
            }

            @Override
            public void onFailure(Call<ProductBean> call, Throwable t) {
                rl_loading.setVisibility(View.GONE);
                ToastUtil.myShowToast(AigoujishiActivity.this, getResources().getString(R.string.qingqiushibai));

            }
        });
    }

    @Override
    protected void initView() {

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_shop = (RelativeLayout) findViewById(R.id.rl_shop);
        rl_class_shop = (RelativeLayout) findViewById(R.id.rl_class_shop);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

        loading = (GifView) findViewById(R.id.loading);
        // Starts the animated loading image shown inside rl_loading.
        loading.setGifImage(R.drawable.loading07);

        gv_aigoushiji = (PullToRefreshHeadGridView) findViewById(R.id.gv_aigoushiji);

        HeaderGridView refreshableView = gv_aigoushiji.getRefreshableView();
        // BOTH turns on the pull-down header and the pull-up footer, which call
        // onPullDownToRefresh and onPullUpToRefresh respectively.
        gv_aigoushiji.setMode(PullToRefreshBase.Mode.BOTH);//上拉下拉模式
        // The grid starts without an adapter. One is attached only once a page of data arrives.
        gv_aigoushiji.setAdapter(null);

        refreshableView.setNumColumns(2);//列数
        initIndicator();
    }

    /**
     * 初始化刷新Lable
     */
    private void initIndicator() {
        // The flags (true, false) select only the pull-down header labels. Further down, (false,
        // true) selects only the pull-up footer labels.
        ILoadingLayout startLabels = gv_aigoushiji.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("松手刷新...");// 下拉达到一定距离时，显示的提示

        ILoadingLayout endLabels = gv_aigoushiji.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 加载时
        endLabels.setReleaseLabel("松手加载...");// 上拉达到一定距离时，显示的提示
    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_aigoujishi);
    }

    @Override
    public void onClick(View v) {
        // Only rl_back is registered with this listener in setAllClick, so the back case is the
        // only one handled.
        switch (v.getId()) {
            case R.id.rl_back:
                //返回
                finish();
                break;
        }
    }
}

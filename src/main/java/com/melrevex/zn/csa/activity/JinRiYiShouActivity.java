/*
 * Shows a two-column pull-to-refresh product grid with a banner image as its header, filled page
 * by page from a Retrofit product-list endpoint. The initial load in process() creates the adapter
 * over the list returned by the server. Pull-down replaces that list's contents with page 1, and
 * pull-up appends the next page. All three paths share the data list, the adapter and the page
 * counter. The banner response is kept in a field so the header click handler can later open its
 * link in a web activity.
 */
package com.melrevex.zn.csa.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHeadGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.JinRiYiShouAdapter;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.HomeBannerBean;
import com.melrevex.zn.csa.bean.ProductBean;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class JinRiYiShouActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_name;
    private RelativeLayout rl_back;
    private RelativeLayout rl_class_shop;
    private PullToRefreshHeadGridView content_view;
    private ReleaseBitmap releaseBitmap;
    private DisplayImageOptions options;
    private JinRiYiShouAdapter adapter;
    private Retrofit retrofit;
    /**
     * Holds the same list object the adapter was built with, so the pull handlers can clear or
     * extend it in place and then call notifyDataSetChanged instead of building a new adapter.
     */
    private List<ProductBean.DataBean> data;
    private ImageView iv_headbanner;
    /**
     * Last banner response, kept so onClick can read the link and title of its first entry; it
     * stays null until a banner response arrives.
     */
    private HomeBannerBean body;
    /**
     * Index of the last product page requested; pull-down resets it to 1, pull-up raises it before
     * each request, and a failed pull-up lowers it again.
     */
    private int page=1;
    private ImageView iv_top;
    private RelativeLayout rl_loading;
    private GifView loading;
    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(this);
        content_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // A pull-down always restarts from the first page, so later pull-ups continue from
                // page 2.
                page=1;
                rl_loading.setVisibility(View.VISIBLE);
                JinriyishouService jinriyishouService = retrofit.create(JinriyishouService.class);
                Call<ProductBean> call = jinriyishouService.getJinriyishouResult(26,page);
                call.enqueue(new Callback<ProductBean>() {
                    @Override
                    public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
                        ProductBean body = response.body();
                        if (body == null) {
                            // A missing body is routed through onFailure with a null throwable, so
                            // the loading overlay is hidden, the failure toast is shown and the
                            // refresh indicator is stopped on this path too.
                            onFailure(call, null);
                            return;
                        }
                        if (body.getCode()==200){
                            // Clearing and refilling the shared list, rather than replacing it,
                            // keeps the adapter pointing at the same list that is shown.
                            data.clear();
                            data.addAll(body.getData());
                        }else {
                            ToastUtil.myShowToast(JinRiYiShouActivity.this,body.getMsg());
                        }
                        rl_loading.setVisibility(View.GONE);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        content_view.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(Call<ProductBean> call, Throwable t) {
                        rl_loading.setVisibility(View.GONE);
                        ToastUtil.myShowToast(JinRiYiShouActivity.this,getResources().getString(R.string.qingqiushibai));
                        content_view.onRefreshComplete();
                    }
                });
                content_view.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // A one-element array lets the anonymous callback below write the flag, because a
                // captured local must be effectively final.
                final boolean[] canLoadMore = {true};
                if (canLoadMore[0]){
                    rl_loading.setVisibility(View.VISIBLE);
                    // The page is raised before the request so it names the page being fetched;
                    // for example, after page 2 has loaded, this pull asks for page 3.
                    page++;
                    JinriyishouService jinriyishouService = retrofit.create(JinriyishouService.class);
                    Call<ProductBean> call = jinriyishouService.getJinriyishouResult(26,page);
                    call.enqueue(new Callback<ProductBean>() {
                        @Override
                        public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
                            ProductBean body = response.body();
                            if (body == null) {
                                onFailure(call, null);
                                return;
                            }
                            if (body.getCode()==200){
                                List<ProductBean.DataBean> data1 = body.getData();
                                // New items are appended after those already loaded, so the grid
                                // grows instead of being replaced.
                                data.addAll(data1);
                            }else {
                                canLoadMore[0] =false;
                                ToastUtil.myShowToast(JinRiYiShouActivity.this,body.getMsg());
                            }
                            rl_loading.setVisibility(View.GONE);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            content_view.onRefreshComplete();
                        }

                        @Override
                        public void onFailure(Call<ProductBean> call, Throwable t) {
                            // Undoes the earlier increment so the next pull-up asks for the same
                            // page again; if fetching page 3 fails, page goes back to 2 and the
                            // next pull requests 3 again.
                            page--;
                            rl_loading.setVisibility(View.GONE);
                            ToastUtil.myShowToast(JinRiYiShouActivity.this,getResources().getString(R.string.qingqiushibai));
                            content_view.onRefreshComplete();
                        }
                    });
                }else {
                    ToastUtil.myShowToast(JinRiYiShouActivity.this,getResources().getString(R.string.zanwuchanpin));
                    content_view.onRefreshComplete();
                }
            }
        });
        content_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 belongs to the banner header, so taps on it open no product.
                if (position!=0){
                    // Grid positions are offset from list indices by two, so a tap at position 2
                    // opens data.get(0) and position 5 opens data.get(3).
                    int goods_id= data.get(position-2).getGoods_id();
                    String[] key=new String[]{"goods_id"};
                    String[] value=new String[]{goods_id+""};
                    IntentUtil.showIntent(JinRiYiShouActivity.this, ShangPinDetailNewActivity.class,key,value);
                }
            }
        });
        content_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The jump-to-top button is shown only while the first visible grid position is
                // not 0, meaning the top row has scrolled out of view.
                if (firstVisibleItem != 0) {
                    iv_top.setVisibility(View.VISIBLE);
                } else {
                    iv_top.setVisibility(View.GONE);
                }
            }
        });
        iv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting a new adapter over the same data list redraws the grid from its start,
                // and the field is updated so the pull handlers notify this new adapter.
                adapter = new JinRiYiShouAdapter(JinRiYiShouActivity.this, data, options, releaseBitmap);
                content_view.setAdapter(adapter);
            }
        });
        iv_headbanner.setOnClickListener(this);
    }

    @Override
    protected void process() {
        // process() reads the Retrofit instance, image options and bitmap releaser from
        // BaseApplication before starting either request, because both network calls and the
        // adapter use them.
        rl_class_shop.setVisibility(View.GONE);
        options = BaseApplication.getDisplayOptions();
        retrofit = BaseApplication.getRetrofit();
        releaseBitmap = BaseApplication.getReleaseBitmap();
        tv_name.setText(getResources().getString(R.string.jinriyishou));
        initContentView(1);
        initHeadImgView();
    }

    private void initHeadImgView() {
        // Reuses the banner service interface declared in HomeActivity, asking for a fixed banner
        // id.
        HomeActivity.HomeBannerService bannerService = retrofit.create(HomeActivity.HomeBannerService.class);
        Call<HomeBannerBean> call = bannerService.getHomeBannerResult(406);
        call.enqueue(new Callback<HomeBannerBean>() {
            @Override
            public void onResponse(Call<HomeBannerBean> call, Response<HomeBannerBean> response) {
                body= response.body();
                // The header image is loaded only when the response succeeded and has at least one
                // entry; otherwise the header keeps whatever image the layout gives it, and a
                // network failure is ignored.
                if (body!=null && body.getCode()==200 && body.getData()!=null && !body.getData().isEmpty()){
                    Picasso.with(JinRiYiShouActivity.this).load(body.getData().get(0).getAd_code())
                            .placeholder(R.drawable.farm_default_img)
                            .error(R.drawable.farm_default_img)
                            .into(iv_headbanner);
                }
            }

            @Override
            public void onFailure(Call<HomeBannerBean> call, Throwable t) {

            }
        });
    }
    /**
     * This parameter shadows the page field, so the first load does not change the counter;
     * process() passes 1, which matches the field's starting value.
     */
    private void initContentView(int page) {
        rl_loading.setVisibility(View.VISIBLE);
        // The grid stays hidden until the first page arrives, so an error code or failed request
        // leaves it hidden with only a toast shown.
        content_view.setVisibility(View.GONE);
        JinriyishouService jinriyishouService = retrofit.create(JinriyishouService.class);
        Call<ProductBean> call = jinriyishouService.getJinriyishouResult(26, page);
        call.enqueue(new Callback<ProductBean>() {
            @Override
            public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
                ProductBean body = response.body();
                if (body == null) {
                    onFailure(call, null);
                    return;
                }
                if (body.getCode() == 200) {
                    // The server's list becomes the shared data list, and the adapter is built
                    // over that same object so later in-place edits show up after
                    // notifyDataSetChanged.
                    data = body.getData();
                    adapter = new JinRiYiShouAdapter(JinRiYiShouActivity.this, data, options, releaseBitmap);
                    content_view.setAdapter(adapter);
                    content_view.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.myShowToast(JinRiYiShouActivity.this,body.getMsg());
                }
                rl_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ProductBean> call, Throwable t) {
                rl_loading.setVisibility(View.GONE);
                ToastUtil.myShowToast(JinRiYiShouActivity.this,getResources().getString(R.string.qingqiushibai));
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
        iv_top = (ImageView) findViewById(R.id.iv_top);
        // The banner header is inflated with no parent and added to the grid's inner view, so it
        // scrolls with the products and takes the leading grid positions.
        LinearLayout layout_headimg = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_head_img, null);
        iv_headbanner = (ImageView) layout_headimg.findViewById(R.id.iv_headbanner);
        layout_headimg.findViewById(R.id.back_line).setVisibility(View.VISIBLE);
        content_view = (PullToRefreshHeadGridView) findViewById(R.id.content_view);
        HeaderGridView refreshableView = content_view.getRefreshableView();
        refreshableView.addHeaderView(layout_headimg);
        // BOTH enables pull-down refresh and pull-up loading, which the two callbacks set in
        // setAllClick rely on.
        content_view.setMode(PullToRefreshBase.Mode.BOTH);
        content_view.setAdapter(null);
        // Two columns, which sets how the header row shifts product positions in the click
        // handler.
        refreshableView.setNumColumns(2);
        initIndicator();
    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_zhinenglive);
    }
    @Override
    protected void onDestroy() {
        // Clears the bitmaps tracked by the shared releaser before the fields are dropped, then
        // requests a garbage collection.
        releaseBitmap.cleanBitmapList();
        releaseBitmap =null;
        loading=null;
        adapter=null;
        System.gc();
        super.onDestroy();
    }
    private void initIndicator() {
        // The (true, false) proxy targets only the header indicator shown on pull-down; the
        // (false, true) proxy below targets only the footer indicator shown on pull-up.
        ILoadingLayout startLabels = content_view
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("松手刷新...");// 释手时
        ILoadingLayout endLabels = content_view
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载...");// 刚上拉时显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 刷新时
        endLabels.setReleaseLabel("松手加载...");// 释手时
    }
    /**
     * Retrofit builds the implementation of this interface; article_cat_id and page are sent as
     * query parameters on the GET request.
     */
    public interface JinriyishouService {
        @GET("/api/bazaarproduct/lists")
        Call<ProductBean> getJinriyishouResult(@Query("article_cat_id") int article_cat_id, @Query("page") int page);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_headbanner:
                // Does nothing until a successful banner response with at least one entry has
                // filled body. Its first entry supplies both the link and the title.
                if (body == null || body.getData() == null || body.getData().isEmpty()) {
                    break;
                }
                String ad_link = body.getData().get(0).getAd_link();
                String ad_name = body.getData().get(0).getAd_name();
                if (!TextUtils.isEmpty(ad_link)){
                    // Banner links can carry HTML-escaped ampersands, which are turned back into
                    // plain ones so the query parameters separate correctly; for example,
                    // "a?x=1&amp;y=2" becomes "a?x=1&y=2".
                    if (ad_link.contains("&amp;")){
                        ad_link = ad_link.replace("&amp;","&");
                    }
                    // The web activity receives the banner title under "name" and the link under
                    // "url", paired by position in the key and value arrays.
                    Class<XieyiHtmlActivity> c=XieyiHtmlActivity.class;
                    String[] key=new String[]{"name", "url"};
                    String[] value=new String[]{ad_name, ad_link};
                    IntentUtil.showIntent(this,c,key,value);
                }
                break;
        }
    }
}

/*
 * Shows a two-column grid of farms loaded page by page from "/api/com/lists", with a fixed header
 * image above it and a recruitment banner whose picture and link come from the home banner
 * service. process loads page 1 and builds the adapter from that response. Pulling up asks for the
 * next page and appends it to the same list, so both paths share data, adapter and the page
 * counter. The banner response is kept in body and read later when the banner image is tapped.
 * Tapping a grid cell opens the farm detail screen, and onDestroy cancels the pending list request
 * before releasing views and bitmaps.
 */
package com.melrevex.zn.csa.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHeadGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.NongChangAdapter;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.HomeBannerBean;
import com.melrevex.zn.csa.bean.JPNongChangListBean;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.MyActivityManager;
import com.melrevex.zn.csa.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class NongChangListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PullToRefreshHeadGridView listView;
    private DisplayImageOptions options;
    private Retrofit retrofit;
    private MyActivityManager mam;
    private GifView loading;
    private ImageView iv_top;
    private RelativeLayout rl_loading;
    private TextView tv_name;
    private RelativeLayout rl_class_shop;
    private RelativeLayout rl_shop;
    private TextView tv_bianji;
    /**
     * Holds the most recent farm list request so onDestroy can cancel it; each load-more replaces
     * it with the new call.
     */
    private Call<JPNongChangListBean> call;
    /**
     * Number of the last page requested. It is raised before each load-more request and lowered
     * again when that request fails, so the next pull asks for the same page.
     */
    private int page = 1;//page序号
    private RelativeLayout rl_back;
    private ImageView iv_zhaomu;
    private RelativeLayout rl_news;
    /**
     * Banner response saved in process and read by onClick when the recruitment image is tapped;
     * it stays null until that response arrives.
     */
    private HomeBannerBean body;

    @Override
    protected void setAllClick() {
        iv_top.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        rl_back.setOnClickListener(this);
        rl_news.setOnClickListener(this);
        iv_zhaomu.setOnClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The back-to-top button appears once item 0 is no longer the first visible one,
                // and hides again when the grid is back at its start.
                if (firstVisibleItem != 0) {
                    iv_top.setVisibility(View.VISIBLE);

                } else {
                    iv_top.setVisibility(View.GONE);
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pulling down reloads nothing; the refresh indicator is closed at once.
                refreshView.getLoadingLayoutProxy();
                listView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {//上拉加载
                // The flag is held in a one-element array so the anonymous callback below can
                // assign it.
                final boolean[] canLoadMore = {true};//默认可执行加载
                if (canLoadMore[0]) {
                    // Raised before the request, so after page 1 is shown the first pull asks for
                    // page 2.
                    page++;
                    rl_loading.setVisibility(View.VISIBLE);
                    JPNongChangListService jpNongChangListService = retrofit.create(JPNongChangListService.class);
                    call = jpNongChangListService.getJPNongChangListResult(page);
                    call.enqueue(new Callback<JPNongChangListBean>() {
                        @Override
                        public void onResponse(Call<JPNongChangListBean> call, Response<JPNongChangListBean> response) {
                            JPNongChangListBean body = response.body();
                            // data and adapter are set only once the first page has loaded. If
                            // that has not happened or the reply has no body, the page number is
                            // rolled back so the same page is asked for again.
                            if (body == null || data == null || adapter == null) {
                                page--;
                                rl_loading.setVisibility(View.GONE);
                                listView.onRefreshComplete();
                                return;
                            }
                            // A 200 code appends the new farms to data, and notifyDataSetChanged
                            // then shows them below the existing cells; any other code shows the
                            // server message instead.
                            if (body.getCode() == 200) {//有数据
                                data.addAll(body.getData());
                            } else {
                                canLoadMore[0] = false;//不可执行加载
                                ToastUtil.myShowToast(NongChangListActivity.this, body.getMsg());
                            }
                            rl_loading.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                            // The refresh indicator closes one second after the grid is updated
                            // rather than at once.
                            listView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listView.onRefreshComplete();
                                }
                            }, 1000);
                        }

                        @Override
                        public void onFailure(Call<JPNongChangListBean> call, Throwable t) {
                            // A cancelled call comes from onDestroy, so the views are left alone;
                            // any other failure rolls the page back.
                            if (call.isCanceled()) {
                                return;
                            }
                            page--;
                            rl_loading.setVisibility(View.GONE);
                            listView.onRefreshComplete();
                        }
                    });
                } else {
                    ToastUtil.myShowToast(NongChangListActivity.this, getResources().getString(R.string.zanwuchanpin));
                    listView.onRefreshComplete();
                }
            }
        });
    }

    private List<JPNongChangListBean.DataBean> data;
    private NongChangAdapter adapter;
    private ReleaseBitmap releaseBitmap;

    @Override
    protected void process() {
        options = BaseApplication.getDisplayOptions();
        retrofit = BaseApplication.getRetrofit();
        releaseBitmap = new ReleaseBitmap();
        tv_name.setText(getResources().getString(R.string.nongchanglist));
        rl_class_shop.setVisibility(View.GONE);
        rl_shop.setVisibility(View.GONE);
        tv_bianji.setVisibility(View.GONE);
        rl_loading.setVisibility(View.VISIBLE);
        JPNongChangListService jpNongChangListService = retrofit.create(JPNongChangListService.class);
        // Requests page 1, since page starts at 1 and nothing has raised it yet.
        call = jpNongChangListService.getJPNongChangListResult(page);
        call.enqueue(new Callback<JPNongChangListBean>() {
            @Override
            public void onResponse(Call<JPNongChangListBean> call, Response<JPNongChangListBean> response) {
                JPNongChangListBean body = response.body();
                if (body == null) {
                    rl_loading.setVisibility(View.GONE);
                    ToastUtil.myShowToast(NongChangListActivity.this, getResources().getString(R.string.qingqiushibai));
                    return;
                }
                // Load-more appends to data and then notifies the adapter, so new farms appear
                // only if the adapter holds this same list.
                data = body.getData();
                adapter = new NongChangAdapter(NongChangListActivity.this, body.getData(), options, releaseBitmap);
                listView.setAdapter(adapter);
                rl_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JPNongChangListBean> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                rl_loading.setVisibility(View.GONE);
                ToastUtil.myShowToast(NongChangListActivity.this, getResources().getString(R.string.qingqiushibai));
            }
        });
        //获取招募图片链接
        HomeActivity.HomeBannerService service = retrofit.create(HomeActivity.HomeBannerService.class);
        // This local call shadows the field, so the banner request is not the one onDestroy
        // cancels.
        Call<HomeBannerBean> call = service.getHomeBannerResult(409);
        call.enqueue(new Callback<HomeBannerBean>() {
            @Override
            public void onResponse(Call<HomeBannerBean> call, Response<HomeBannerBean> response) {
                body = response.body();
                // Only the first banner entry is used. Its ad_code is loaded as the image address,
                // with the default farm picture shown while loading and on error.
                if (body != null && body.getCode() == 200) {
                    Picasso.with(NongChangListActivity.this)
                            .load(body.getData().get(0).getAd_code())
                            .placeholder(R.drawable.farm_default_img)
                            .error(R.drawable.farm_default_img)
                            .into(iv_zhaomu);
                }
            }

            @Override
            public void onFailure(Call<HomeBannerBean> call, Throwable t) {
            }
        });
    }

    /**
     * Sets the indicator texts: the first proxy covers the top (pull-down) end, the second the
     * bottom (pull-up) end.
     */
    private void initIndicator() {
        ILoadingLayout startLabels = listView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("松手刷新...");
        ILoadingLayout endLabels = listView
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载...");
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("松手加载...");

    }

    @Override
    protected void initView() {
        listView = (PullToRefreshHeadGridView) findViewById(R.id.content_view);
        iv_top = (ImageView) findViewById(R.id.iv_top);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_class_shop = (RelativeLayout) findViewById(R.id.rl_class_shop);
        rl_shop = (RelativeLayout) findViewById(R.id.rl_shop);
        tv_bianji = (TextView) findViewById(R.id.tv_bianji);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_news = (RelativeLayout) findViewById(R.id.rl_news);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        loading = (GifView) findViewById(R.id.loading);
        loading.setGifImage(R.drawable.loading07);
        iv_zhaomu = (ImageView) findViewById(R.id.iv_zhaomu);

        // Header image placed above the farm cells; onItemClick skips past it by position.
        ImageView imageView = new ImageView(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(lp);
        imageView.setPadding(0, 0, 0, 20);
        imageView.setImageResource(R.drawable.tilie_imgs);

        HeaderGridView refreshableView = listView.getRefreshableView();
        // BOTH allows pulling from the top and the bottom, which load-more depends on.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(null);
        // Two columns per row; the offset of 2 in onItemClick matches this.
        refreshableView.setNumColumns(2);
        refreshableView.addHeaderView(imageView);
        initIndicator();
    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_nongchanglist);
        // Registered with the shared activity manager so other screens can close it; onDestroy
        // removes it again.
        mam = MyActivityManager.getInstance();
        mam.pushOneActivity(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top:
                // Setting the adapter again makes the grid start over from its first row, which
                // brings it back to the top.
                listView.setAdapter(adapter);
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_zhaomu:
                // The banner may not have loaded yet or may hold no entries; in that case the tap
                // does nothing.
                if (body == null || body.getData() == null || body.getData().isEmpty()) {
                    break;
                }
                String ad_link = body.getData().get(0).getAd_link();
                body.getData().get(0).getAd_name();
                if (!TextUtils.isEmpty(ad_link)) {
                    // The link arrives with "&amp;" entities. Turning them back into "&" keeps
                    // query parameters apart, for example "a?x=1&amp;y=2" becomes "a?x=1&y=2".
                    if (ad_link.contains("&amp;")) {
                        ad_link = ad_link.replace("&amp;", "&");
                    }
                    // Opens the web page screen with the title "农场招募" and the rewritten link.
                    IntentUtil.showIntent(this, XieyiHtmlActivity.class,
                            new String[]{"name", "url"},
                            new String[]{"农场招募", ad_link});
                }
                break;
            case R.id.rl_news://新闻
                IntentUtil.showIntent(this,NewsActivity.class);
                break;
        }
    }

    public interface JPNongChangListService {
        @GET("/api/com/lists")
        Call<JPNongChangListBean> getJPNongChangListResult(@Query("page") int page);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header image. Farm cells start after the header row, so position 2
        // maps to data index 0, position 3 to index 1, and so on.
        if (position > 0) {//判断是否点击的是头部添加部分
            IntentUtil.showIntent(this, NongChangDetailActivity.class,
                    new String[]{"suppliers_id"},
                    new String[]{data.get(position - 2).getSuppliers_id() + ""});
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling sends the pending callback to onFailure, which sees isCanceled and returns
        // without touching the views cleared below.
        if (call != null) {
            call.cancel();
        }
        rl_loading = null;
        loading = null;
        // Releases the bitmaps gathered through the adapter before the reference is dropped.
        releaseBitmap.cleanBitmapList();
        releaseBitmap = null;
        // Swapping in an empty layout detaches this screen's views before the explicit garbage
        // collection request.
        setContentView(R.layout.activity_null);
        call = null;
        adapter = null;
        System.gc();
        super.onDestroy();
        mam.popOneActivity(this);
    }
}

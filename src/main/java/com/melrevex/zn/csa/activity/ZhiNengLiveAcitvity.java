/*
 * Shows a two-column grid of items from /api/product/lists for ptypeid 910, with a banner image
 * added as the grid's header. process starts two independent requests whose replies can arrive in
 * either order. The banner reply is kept in `body` so the banner click can read its link later.
 * The first code-200 page creates the adapter over the returned list. After that, pull-down clears
 * and refills that same list from page 1, pull-up appends the next page, and both call
 * notifyDataSetChanged. Tapping an item opens ShangPinDetailNewActivity with its goods_id, and
 * onDestroy releases bitmaps and drops references.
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
import com.melrevex.zn.csa.adapter.ZhinengLiveAdapter;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.HomeBannerBean;
import com.melrevex.zn.csa.bean.ZhinengLiveBean;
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

public class ZhiNengLiveAcitvity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_name;

    private DisplayImageOptions options;
    private ReleaseBitmap releaseBitmap;
    private Retrofit retrofit;
    private RelativeLayout rl_loading;
    private GifView loading;

    private PullToRefreshHeadGridView content_view;
    private ImageView iv_headbanner;
    private ImageView iv_top;
    private RelativeLayout rl_class_shop;
    /**
     * Set by the banner callback and read by onClick. While it is null, or holds no entries, a
     * banner tap does nothing.
     */
    private HomeBannerBean body;

    /**
     * Null until the first code-200 reply. Refresh and load-more then change this list in place.
     */
    private List<ZhinengLiveBean.DataBean> data;
    private ZhinengLiveAdapter adapter;

    private int page=1;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_zhinenglive);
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

        // Inflated with no parent and added as the grid's header view, so it scrolls together with
        // the items.
        LinearLayout layout_headimg = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_head_img, null);
        iv_headbanner = (ImageView) layout_headimg.findViewById(R.id.iv_headbanner);
        layout_headimg.findViewById(R.id.back_line).setVisibility(View.VISIBLE);
        content_view = (PullToRefreshHeadGridView) findViewById(R.id.content_view);
        HeaderGridView refreshableView = content_view.getRefreshableView();
        refreshableView.addHeaderView(layout_headimg);
        // BOTH enables pull-down and pull-up, which call onPullDownToRefresh and onPullUpToRefresh
        // respectively.
        content_view.setMode(PullToRefreshBase.Mode.BOTH);
        content_view.setAdapter(null);

        refreshableView.setNumColumns(2);
        //设置刷新标签
        initIndicator();
    }

    private void initIndicator() {
        // The (true, false) proxy holds the labels of the pull-down layout, and the (false, true)
        // proxy below holds those of the pull-up layout.
        ILoadingLayout startLabels = content_view
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("松手刷新...");// 下拉达到一定距离时，显示的提示

        ILoadingLayout endLabels = content_view.getLoadingLayoutProxy(false,
                true);
        endLabels.setPullLabel("上拉加载...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 加载时
        endLabels.setReleaseLabel("松手加载...");// 上拉达到一定距离时，显示的提示
    }

    @Override
    protected void process() {
        rl_class_shop.setVisibility(View.GONE);
        options = BaseApplication.getDisplayOptions();
        retrofit = BaseApplication.getRetrofit();
        releaseBitmap = BaseApplication.getReleaseBitmap();
        tv_name.setText(getResources().getString(R.string.zhinenglive));
        // Both calls only queue requests and neither depends on the other's reply.
        initContentView();
        initHeadImgView();
    }

    private void initHeadImgView() {
        //retrofit2
        Call<HomeBannerBean> call = retrofit.create(HomeActivity.HomeBannerService.class).getHomeBannerResult(404);
        call.enqueue(new Callback<HomeBannerBean>() {
            @Override
            public void onResponse(Call<HomeBannerBean> call, Response<HomeBannerBean> response) {
                body = response.body();
                // These checks match the ones in onClick, so get(0) is reached only when at least
                // one entry exists.
                if (body != null && body.getCode() == 200 && body.getData() != null && !body.getData().isEmpty()) {
                    Picasso.with(ZhiNengLiveAcitvity.this)
                            .load(body.getData().get(0).getAd_code())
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

    private void initContentView() {
        //retrofit2
        rl_loading.setVisibility(View.VISIBLE);
        // The grid stays hidden until a code-200 reply. After another code or a failure, only the
        // overlay is removed.
        content_view.setVisibility(View.GONE);
        ZhinengLiveService zhinengLiveService = retrofit.create(ZhinengLiveService.class);
        Call<ZhinengLiveBean> call = zhinengLiveService.getZhinengLiveResult(910, page);
        call.enqueue(new Callback<ZhinengLiveBean>() {
            @Override
            public void onResponse(Call<ZhinengLiveBean> call, Response<ZhinengLiveBean> response) {
                ZhinengLiveBean body = response.body();
                // Retrofit gives a null body for a non-success HTTP status. That case goes to this
                // callback's own onFailure, which ignores the Throwable, so passing null is
                // harmless and the user gets the same request-failed toast.
                if (body == null) {
                    onFailure(call, null);
                    return;
                }
                if (body.getCode() == 200) {
                    data = body.getData();
                    adapter = new ZhinengLiveAdapter(ZhiNengLiveAcitvity.this, data, options, releaseBitmap);
                    content_view.setAdapter(adapter);
                    content_view.setVisibility(View.VISIBLE);
                } else {
                    // For any other code, the server's own msg is shown.
                    ToastUtil.myShowToast(ZhiNengLiveAcitvity.this, body.getMsg());
                }
                rl_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ZhinengLiveBean> call, Throwable t) {
                rl_loading.setVisibility(View.GONE);
                ToastUtil.myShowToast(ZhiNengLiveAcitvity.this, getResources().getString(R.string.qingqiushibai));
            }
        });
    }

    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(this);
        content_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Resetting to 1 means the next pull-up asks for page 2.
                page = 1;
                rl_loading.setVisibility(View.VISIBLE);

                //retrofit2
                ZhinengLiveService zhinengLiveService = retrofit.create(ZhinengLiveService.class);
                Call<ZhinengLiveBean> call = zhinengLiveService.getZhinengLiveResult(910, page);
                call.enqueue(new Callback<ZhinengLiveBean>() {
                    @Override
                    public void onResponse(Call<ZhinengLiveBean> call, Response<ZhinengLiveBean> response) {
                        ZhinengLiveBean body = response.body();
                        if (body == null) {
                            onFailure(call, null);
                            return;
                        }
                        if (body.getCode() == 200) {
                            // Clearing and refilling in place keeps the list reference the adapter
                            // was built with.
                            data.clear();
                            data.addAll(body.getData());
                        } else {
                            ToastUtil.myShowToast(ZhiNengLiveAcitvity.this, body.getMsg());
                        }
                        rl_loading.setVisibility(View.GONE);
                        // Guarded because the adapter is created only by a code-200 first load.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        content_view.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(Call<ZhinengLiveBean> call, Throwable t) {
                        rl_loading.setVisibility(View.GONE);
                        ToastUtil.myShowToast(ZhiNengLiveAcitvity.this, getResources().getString(R.string.qingqiushibai));
                        content_view.onRefreshComplete();
                    }
                });
                // The pull header is released as soon as the request is queued. rl_loading stays
                // visible until a callback hides it.
                content_view.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // A one-element array lets the anonymous callback below write the flag, because
                // captured locals must be effectively final.
                final boolean[] hasMore = {true};
                if (hasMore[0]) {
                    rl_loading.setVisibility(View.VISIBLE);
                    // The page is advanced before the request and stepped back in onFailure. For
                    // example, a failed request for page 3 leaves page at 2.
                    page++;
                    //retrofit2
                    ZhinengLiveService zhinengLiveService = retrofit.create(ZhinengLiveService.class);
                    Call<ZhinengLiveBean> call = zhinengLiveService.getZhinengLiveResult(910, page);
                    call.enqueue(new Callback<ZhinengLiveBean>() {
                        @Override
                        public void onResponse(Call<ZhinengLiveBean> call, Response<ZhinengLiveBean> response) {
                            ZhinengLiveBean body = response.body();
                            if (body == null) {
                                onFailure(call, null);
                                return;
                            }
                            if (body.getCode() == 200) {
                                List<ZhinengLiveBean.DataBean> data1 = body.getData();
                                data.addAll(data1);
                            } else {
                                // A reply with another code clears the flag and shows the server
                                // msg, and page keeps its advanced value.
                                hasMore[0] = false;
                                ToastUtil.myShowToast(ZhiNengLiveAcitvity.this, body.getMsg());
                            }
                            rl_loading.setVisibility(View.GONE);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            content_view.onRefreshComplete();
                        }

                        @Override
                        public void onFailure(Call<ZhinengLiveBean> call, Throwable t) {
                            // A null body also comes here through the call in onResponse, so it
                            // too steps the page back.
                            page--;
                            rl_loading.setVisibility(View.GONE);
                            ToastUtil.myShowToast(ZhiNengLiveAcitvity.this, getResources().getString(R.string.qingqiushibai));
                            content_view.onRefreshComplete();
                        }
                    });
                } else {
                    ToastUtil.myShowToast(ZhiNengLiveAcitvity.this, getResources().getString(R.string.zanwuchanpin));
                    content_view.onRefreshComplete();
                }
            }
        });
        content_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped. Other positions are reduced by two before indexing, so
                // position 2 reads data.get(0).
                if (position != 0) {
                    int goods_id = data.get(position - 2).getGoods_id();
                    String[] key = {"goods_id"};
                    String[] value = {"" + goods_id};
                    IntentUtil.showIntent(ZhiNengLiveAcitvity.this, ShangPinDetailNewActivity.class, key, value);
                }
            }
        });
        content_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // iv_top is shown once the first visible item is anything other than position 0,
                // and hidden again at the start.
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
                // Builds a new adapter over the same data list and sets it on the grid.
                adapter = new ZhinengLiveAdapter(ZhiNengLiveAcitvity.this, data, options, releaseBitmap);
                content_view.setAdapter(adapter);
            }
        });

        iv_headbanner.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                this.finish();
                break;
            case R.id.iv_headbanner:
                // Same checks as the banner load, so a tap before the banner reply arrives, or
                // after an empty reply, does nothing.
                if (body == null || body.getData() == null || body.getData().isEmpty()) {
                    break;
                }
                String ad_link = body.getData().get(0).getAd_link();
                String ad_name = body.getData().get(0).getAd_name();
                if (!TextUtils.isEmpty(ad_link)) {
                    // Turns escaped ampersands into plain ones; "a?x=1&amp;y=2" becomes
                    // "a?x=1&y=2". An empty link opens nothing.
                    if (ad_link.contains("&amp;")) {
                        ad_link = ad_link.replace("&amp;", "&");
                    }
                    Class<XieyiHtmlActivity> c = XieyiHtmlActivity.class;
                    String[] key = {"name", "url"};
                    // The banner's ad_name is passed as the page title under "name", and the
                    // cleaned link under "url".
                    String[] value = {ad_name, ad_link};
                    IntentUtil.showIntent(this, c, key, value);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        loading = null;
        //深度回收bitmap
        releaseBitmap.cleanBitmapList();
        retrofit = null;
        releaseBitmap = null;
        adapter = null;
        System.gc();
        // Called last, after this activity's own references are dropped.
        super.onDestroy();
    }

    /**
     * Retrofit builds the query string from the two parameters, so (910, 2) requests
     * /api/product/lists?ptypeid=910&page=2. The leading slash resolves the path against the root
     * of the base URL's host.
     */
    public interface ZhinengLiveService {
        @GET("/api/product/lists")
        Call<ZhinengLiveBean> getZhinengLiveResult(@Query("ptypeid") int ptypeid, @Query("page") int page);
    }
}

/*
 * Shows a paged product list with a banner image as its header row. process() loads page 1 of the
 * list and, through initHeadImgView(), the banner. Each list response fills the shared data and
 * adapter fields, which the pull-to-refresh listener later replaces or extends. The page field
 * tracks the last page requested, so a refresh resets it and load-more advances it. The banner
 * response is kept in body so a tap on the header can open its link, and tapping a list row opens
 * the detail screen for that row's goods_id.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.CaisonganjiaAdapter;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.CaisonganjiaBean;
import com.melrevex.zn.csa.bean.HomeBannerBean;
import com.melrevex.zn.csa.tool.PullToRefreshLayout;
import com.melrevex.zn.csa.tool.PullableListView;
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

public class CaisonganjiaListActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_top;
    /**
     * Same view as content_view, because both are looked up by R.id.content_view in initView().
     */
    private PullableListView lv_caisong;
    private CaisonganjiaAdapter adapter;
    private RelativeLayout rl_class_shop;
    /**
     * Backing list handed to the adapter. Refresh and load-more change this same list in place, so
     * notifyDataSetChanged() shows the change.
     */
    private List<CaisonganjiaBean.DataBean> data;
    private RelativeLayout rl_back;
    private TextView tv_name;
    private PullToRefreshLayout refresh_view;
    /**
     * Last page requested. It starts at 1 to match the first load in process().
     */
    private int page = 1;
    private DisplayImageOptions options;
    private ReleaseBitmap releaseBitmap;
    private Retrofit retrofit;
    private RelativeLayout rl_loading;
    private GifView loading;
    private ImageView iv_headbanner;
    private PullableListView content_view;
    /**
     * Banner response from initHeadImgView(), read by onClick(). It stays null until that request
     * returns a body.
     */
    private HomeBannerBean body;

    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(this);
        iv_top.setOnClickListener(this);
        lv_caisong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header banner added in initView(), so rows start at 1 and map
                // to data index position - 1. For example, tapping position 3 opens data.get(2).
                if (position > 0) {
                    int goods_id = data.get(position - 1).getGoods_id();
                    String[] key = new String[]{"goods_id"};
                    // The id is passed as a string extra, so 57 becomes "57".
                    String[] value = new String[]{goods_id + ""};
                    IntentUtil.showIntent(CaisonganjiaListActivity.this, ShangPinDetailNewActivity.class, key, value);
                }
            }
        });
        content_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem counts the header too. The back-to-top image shows once the
                // header scrolls out of view and hides when the header is visible again.
                if (firstVisibleItem != 0) {
                    iv_top.setVisibility(View.VISIBLE);
                } else {
                    iv_top.setVisibility(View.GONE);
                }
            }
        });
        // Replaces the listener set on iv_top above. Giving the list a fresh adapter makes it lay
        // out again from its first item, which brings the view back to the top.
        iv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter = new CaisonganjiaAdapter(CaisonganjiaListActivity.this, data, releaseBitmap, options);
                content_view.setAdapter(adapter);
            }
        });
        iv_headbanner.setOnClickListener(this);
    }


    @Override
    protected void process() {
        tv_name.setText(getResources().getString(R.string.caisonganjia));
        rl_class_shop.setVisibility(View.GONE);
        options = BaseApplication.getDisplayOptionsSecend(this);
        releaseBitmap = BaseApplication.getReleaseBitmap();
        retrofit = BaseApplication.getRetrofit();
        // The loading overlay stays up until the first list response or failure arrives.
        rl_loading.setVisibility(View.VISIBLE);
        initHeadImgView();
        refresh_view.setOnRefreshListener(new CaisonganjiaListener());
        CaisonganjiaService caisonganjiaService = retrofit.create(CaisonganjiaService.class);
        Call<CaisonganjiaBean> call = caisonganjiaService.getCaisonganjiaResult("914", 1);
        call.enqueue(new Callback<CaisonganjiaBean>() {
            @Override
            public void onResponse(Call<CaisonganjiaBean> call, Response<CaisonganjiaBean> response) {
                CaisonganjiaBean body = response.body();
                if (body == null) {
                    rl_loading.setVisibility(View.GONE);
                    return;
                }
                // data is taken from the body before the code is checked. A non-200 reply still
                // replaces the field, even though no adapter is set for it.
                data = body.getData();
                if (body.getCode() == 200) {
                    adapter = new CaisonganjiaAdapter(CaisonganjiaListActivity.this, data, releaseBitmap, options);
                    lv_caisong.setAdapter(adapter);
                }
                rl_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<CaisonganjiaBean> call, Throwable t) {
                // On a network failure the pull layout is hidden along with the loading overlay,
                // leaving only the toast.
                refresh_view.setVisibility(View.GONE);
                rl_loading.setVisibility(View.GONE);
                ToastUtil.myShowToast(CaisonganjiaListActivity.this, getResources().getString(R.string.qingqiushibai));
            }
        });
    }

    @Override
    protected void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_class_shop = (RelativeLayout) findViewById(R.id.rl_class_shop);
        iv_top = (ImageView) findViewById(R.id.iv_top);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        loading = (GifView) findViewById(R.id.loading);
        loading.setGifImage(R.drawable.loading07);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        lv_caisong = (PullableListView) findViewById(R.id.content_view);
        content_view = (PullableListView) findViewById(R.id.content_view);
        // The header is inflated with no parent and added before any adapter is set, so it takes
        // list position 0.
        LinearLayout layout_headimg = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_head_img, null);
        iv_headbanner = (ImageView) layout_headimg.findViewById(R.id.iv_headbanner);
        content_view.addHeaderView(layout_headimg);
    }

    private void initHeadImgView() {
        HomeActivity.HomeBannerService service = retrofit.create(HomeActivity.HomeBannerService.class);
        Call<HomeBannerBean> call = service.getHomeBannerResult(407);
        call.enqueue(new Callback<HomeBannerBean>() {
            @Override
            public void onResponse(Call<HomeBannerBean> call, Response<HomeBannerBean> response) {
                body = response.body();
                // Only the first banner entry is used. Its ad_code is loaded as the image, with
                // the default farm image shown while loading and on error.
                if (body != null && body.getCode() == 200 && !body.getData().isEmpty()) {
                    Picasso.with(CaisonganjiaListActivity.this).load(body.getData().get(0).getAd_code()).placeholder(R.drawable.farm_default_img).error(R.drawable.farm_default_img).into(iv_headbanner);
                }

            }

            @Override
            public void onFailure(Call<HomeBannerBean> call, Throwable t) {
            }
        });
    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_caisonganjialist);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_headbanner:
                // Skips a tap that comes before the banner request has returned, or after it
                // returned no entries.
                if (body == null || body.getData() == null || body.getData().isEmpty()) {
                    break;
                }
                String ad_link = body.getData().get(0).getAd_link();
                String ad_name = body.getData().get(0).getAd_name();
                if (!TextUtils.isEmpty(ad_link)) {
                    // Links may arrive with HTML-escaped ampersands. For example, "a=1&amp;b=2"
                    // becomes "a=1&b=2" before the page opens.
                    if (ad_link.contains("&amp;")) {
                        ad_link = ad_link.replace("&amp;", "&");
                    }
                    String[] key = new String[]{"name", "url"};
                    String[] value = new String[]{ad_name, ad_link};
                    // Opens the web page screen, passing the banner's name and cleaned link as the
                    // "name" and "url" extras.
                    IntentUtil.showIntent(this, XieyiHtmlActivity.class, key, value);
                }
                break;
        }
    }

    public interface CaisonganjiaService {
        /**
         * Retrofit builds the request from the two parameters. For example, ptypeid "914" and page
         * 2 become /api/product/lists?ptypeid=914&page=2.
         */
        @GET("/api/product/lists")
        Call<CaisonganjiaBean> getCaisonganjiaResult(@Query("ptypeid") String ptypeid, @Query("page") int page);
    }

    /**
     * This is an inner (non-static) class, so its callbacks can update the activity's page, data
     * and adapter fields.
     */
    public class CaisonganjiaListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // A refresh always starts again from page 1.
            page = 1;
            rl_loading.setVisibility(View.VISIBLE);
            CaisonganjiaService service = retrofit.create(CaisonganjiaService.class);
            Call<CaisonganjiaBean> call = service.getCaisonganjiaResult("914", page);
            call.enqueue(new Callback<CaisonganjiaBean>() {
                @Override
                public void onResponse(Call<CaisonganjiaBean> call, Response<CaisonganjiaBean> response) {
                    CaisonganjiaBean body = response.body();
                    if (body != null && body.getCode() == 200) {
                        // If the first load never built an adapter, this branch builds one.
                        // Otherwise the existing list is emptied and refilled, so the same adapter
                        // keeps its reference to it.
                        if (adapter == null || data == null) {
                            data = body.getData();
                            adapter = new CaisonganjiaAdapter(CaisonganjiaListActivity.this, data, releaseBitmap, options);
                            lv_caisong.setAdapter(adapter);
                        } else {
                            data.clear();
                            data.addAll(body.getData());
                            adapter.notifyDataSetChanged();
                        }
                    }
                    rl_loading.setVisibility(View.GONE);
                    // The pull layout is told the request ended on both success and failure, so
                    // its indicator does not stay shown.
                    pullToRefreshLayout.loadmoreFinish(0);
                }

                @Override
                public void onFailure(Call<CaisonganjiaBean> call, Throwable t) {
                    rl_loading.setVisibility(View.GONE);
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            });
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // The page is advanced before the request so that the next page is fetched. For
            // example, after page 1 this requests page 2.
            page++;
            rl_loading.setVisibility(View.VISIBLE);
            CaisonganjiaService service = retrofit.create(CaisonganjiaService.class);
            Call<CaisonganjiaBean> call = service.getCaisonganjiaResult("914", page);
            call.enqueue(new Callback<CaisonganjiaBean>() {
                @Override
                public void onResponse(Call<CaisonganjiaBean> call, Response<CaisonganjiaBean> response) {
                    CaisonganjiaBean body = response.body();
                    // A non-200 reply, a missing body, or no adapter from an earlier load all lead
                    // to the no-more toast instead of appending.
                    if (body != null && body.getCode() == 200 && adapter != null) {
                        data.addAll(body.getData());
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.myShowToast(CaisonganjiaListActivity.this, getResources().getString(R.string.zanwugengduo));
                    }
                    rl_loading.setVisibility(View.GONE);
                    pullToRefreshLayout.loadmoreFinish(0);
                }

                @Override
                public void onFailure(Call<CaisonganjiaBean> call, Throwable t) {
                    // A network failure steps the page back, so the next pull asks for the same
                    // page again. For example, a failed page 3 leaves page at 2.
                    page--;
                    rl_loading.setVisibility(View.GONE);
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            });
        }
    }
}

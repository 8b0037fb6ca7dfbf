/*
 * Shows one category of content articles as a paged, pull-to-refresh list, with a banner image as
 * the list's header row. process() starts two asynchronous Retrofit requests: one fills the banner
 * from the first ad returned, the other loads page 1 into the shared data list and builds the
 * adapter over it. The refresh/load-more listener then reuses that same list and adapter,
 * replacing or appending rows in place and tracking the current page in page. setAllClick() and
 * the listeners use views that initView() assigns, so initView() must run before them.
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
import com.melrevex.zn.csa.adapter.ShilingguoshuAdapter;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.HomeBannerBean;
import com.melrevex.zn.csa.bean.ShiLingGuoshuBean;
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

/**
 * 时令果蔬
 *
 */
public class ShilinghuoshuActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_name;
    private RelativeLayout rl_back;
    private DisplayImageOptions options;
    private Retrofit retrofit;
    /**
     * Rows shown by the adapter; the first successful load assigns it, and later refreshes and
     * load-mores mutate this same list so the adapter sees the changes.
     */
    private List<ShiLingGuoshuBean.DataBean> data;
    /**
     * Last page requested; refresh resets it to 1, load-more raises it before the request and
     * lowers it again when the request fails.
     */
    private int page = 1;
    private PullToRefreshLayout refresh_view;
    private PullableListView content_view;
    private ShilingguoshuAdapter adapter;
    private ReleaseBitmap releaseBitmap;
    private RelativeLayout rl_class_shop;
    private GifView loading;
    private RelativeLayout rl_loading;
    private ImageView iv_headbanner;
    /**
     * Latest banner response, kept so a tap on the banner can read the first ad's link and name.
     */
    private HomeBannerBean body;
    /**
     * Back-to-top button, shown only while the list is scrolled away from its first row.
     */
    private ImageView iv_top;

    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(this);

        content_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the banner header added in initView(), so it opens nothing and
                // every later position is shifted by one.
                if (position != 0) {
                    Class showClass = ShangShanshiyiActivity.class;
                    String[] key = new String[]{"article_id", "status", "name"};
                    // The header offset is removed here, e.g. a tap at position 3 opens
                    // data.get(2); content id and status are passed as strings under the keys
                    // above.
                    String[] value = new String[]{data.get(position - 1).getContentid() + "", data.get(position - 1).getStatus() + "", "时令果蔬详情"};

                    IntentUtil.showIntent(ShilinghuoshuActivity.this, showClass, key, value);
                }
            }
        });

        content_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem is 0 while the banner header is at the top, so the button
                // appears once any later row is first on screen.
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
                // Setting a fresh adapter over the unchanged data list makes the ListView redraw
                // from its first row, which acts as the jump to the top.
                adapter = new ShilingguoshuAdapter(ShilinghuoshuActivity.this, data, options, releaseBitmap);
                content_view.setAdapter(adapter);
            }
        });

        iv_headbanner.setOnClickListener(this);

    }

    @Override
    protected void process() {
        rl_class_shop.setVisibility(View.GONE);
        options = BaseApplication.getDisplayOptions();
        retrofit = BaseApplication.getRetrofit();
        releaseBitmap = BaseApplication.getReleaseBitmap();
        tv_name.setText(getResources().getString(R.string.shilingguoshu));

        initContentView();
        initHeadImgView();
    }

    private void initHeadImgView() {
        // Requests the banner for id 405 through the service interface declared in HomeActivity;
        // failures are ignored and the banner keeps its layout image.
        Call<HomeBannerBean> call = retrofit.create(HomeActivity.HomeBannerService.class).getHomeBannerResult(405);
        call.enqueue(new Callback<HomeBannerBean>() {
            @Override
            public void onResponse(Call<HomeBannerBean> call, Response<HomeBannerBean> response) {
                body = response.body();
                // Only the first entry's ad_code is loaded, as an image URL; the placeholder is
                // shown while loading and also on error.
                if (body != null && body.getCode() == 200 && body.getData() != null && !body.getData().isEmpty()) {
                    Picasso.with(ShilinghuoshuActivity.this).load(body.getData().get(0).getAd_code()).placeholder(R.drawable.farm_default_img).error(R.drawable.farm_default_img).into(iv_headbanner);
                }
            }

            @Override
            public void onFailure(Call<HomeBannerBean> call, Throwable t) {

            }
        });
    }

    private void initContentView() {
        // The loading overlay covers the screen and the list stays hidden until a code-200
        // response shows it.
        rl_loading.setVisibility(View.VISIBLE);
        refresh_view.setVisibility(View.GONE);
        GuoshuService service = retrofit.create(GuoshuService.class);
        Call<ShiLingGuoshuBean> call = service.getGuoshuResult(27, page);
        call.enqueue(new Callback<ShiLingGuoshuBean>() {
            @Override
            public void onResponse(Call<ShiLingGuoshuBean> call, Response<ShiLingGuoshuBean> response) {
                ShiLingGuoshuBean body = response.body();
                if (body != null && body.getCode() == 200) {
                    // The list object is taken straight from the response, so refresh and
                    // load-more later operate on this instance.
                    data = body.getData();
                    adapter = new ShilingguoshuAdapter(ShilinghuoshuActivity.this, data, options, releaseBitmap);
                    content_view.setAdapter(adapter);
                    refresh_view.setVisibility(View.VISIBLE);
                } else if (body != null) {
                    // A non-200 reply shows the server's message and leaves the list hidden; with
                    // a null body, only the overlay is removed.
                    ToastUtil.myShowToast(ShilinghuoshuActivity.this, body.getMsg());
                }
                rl_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ShiLingGuoshuBean> call, Throwable t) {
                ToastUtil.myShowToast(ShilinghuoshuActivity.this, getResources().getString(R.string.qingqiushibai));
                rl_loading.setVisibility(View.GONE);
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
        // The header layout is inflated with no parent so it can be attached to the ListView as a
        // header row below.
        LinearLayout layout_headimg = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_head_img, null);
        iv_headbanner = (ImageView) layout_headimg.findViewById(R.id.iv_headbanner);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        content_view = (PullableListView) findViewById(R.id.content_view);
        refresh_view.setOnRefreshListener(new ShilingguoshuMyListener());
        // Adding the header shifts every data row down one position, which the item-click handler
        // compensates for.
        content_view.addHeaderView(layout_headimg);
    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_shilingguoshu);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_headbanner:
                // Before the banner response arrives, or when it has no entries, a tap does
                // nothing.
                if (body == null || body.getData() == null || body.getData().isEmpty()) {
                    break;
                }
                String ad_link = body.getData().get(0).getAd_link();
                String ad_name = body.getData().get(0).getAd_name();
                if (!TextUtils.isEmpty(ad_link)) {
                    // Links can arrive with HTML-escaped ampersands, e.g. "a?x=1&amp;y=2" becomes
                    // "a?x=1&y=2" before it is opened in the web page screen.
                    if (ad_link.contains("&amp;")) {
                        ad_link = ad_link.replace("&amp;", "&");
                    }
                    Class showClass = XieyiHtmlActivity.class;
                    String[] key = new String[]{"name", "url"};
                    String[] value = new String[]{ad_name, ad_link};
                    // Nothing opens when the link is empty.
                    IntentUtil.showIntent(this, showClass, key, value);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Retrofit builds this interface into the content-list call; catid selects the category and
     * page the 1-based page number.
     */
    public interface GuoshuService {

        @GET("/api/content/lists")
        Call<ShiLingGuoshuBean> getGuoshuResult(@Query("catid") int myId, @Query("page") int page);
    }

    @Override
    protected void onDestroy() {
        loading = null;
        // Bitmaps collected by the shared release helper are cleared before the references are
        // dropped.
        releaseBitmap.cleanBitmapList();
        releaseBitmap = null;
        retrofit = null;
        super.onDestroy();
    }

    public class ShilingguoshuMyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // Refresh always restarts from the first page, whatever page load-more had reached.
            page = 1;
            GuoshuService service = retrofit.create(GuoshuService.class);
            Call<ShiLingGuoshuBean> call = service.getGuoshuResult(27, page);
            call.enqueue(new Callback<ShiLingGuoshuBean>() {
                @Override
                public void onResponse(Call<ShiLingGuoshuBean> call, Response<ShiLingGuoshuBean> response) {
                    ShiLingGuoshuBean body = response.body();
                    // An empty response body is handled like a network failure: a toast and the
                    // refresh indicator is closed.
                    if (body == null) {
                        onFailure(call, null);
                        return;
                    }
                    if (body.getCode() == 200) {
                        // Contents are replaced in place rather than assigning a new list, so the
                        // existing adapter keeps pointing at the same data.
                        data.clear();
                        data.addAll(body.getData());
                        adapter.notifyDataSetChanged();
                    } else {
                        // A non-200 code keeps the current rows and shows the server's message.
                        ToastUtil.myShowToast(ShilinghuoshuActivity.this, body.getMsg());
                    }
                    pullToRefreshLayout.loadmoreFinish(0);
                    rl_loading.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<ShiLingGuoshuBean> call, Throwable t) {
                    ToastUtil.myShowToast(ShilinghuoshuActivity.this, getResources().getString(R.string.qingqiushibai));
                    pullToRefreshLayout.refreshFinish(0);
                }
            });
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // The page is advanced before the request, e.g. from 2 to 3, so the call asks for the
            // next page.
            page++;
            GuoshuService service = retrofit.create(GuoshuService.class);
            Call<ShiLingGuoshuBean> call = service.getGuoshuResult(27, page);
            call.enqueue(new Callback<ShiLingGuoshuBean>() {
                @Override
                public void onResponse(Call<ShiLingGuoshuBean> call, Response<ShiLingGuoshuBean> response) {
                    ShiLingGuoshuBean body = response.body();
                    if (body == null) {
                        onFailure(call, null);
                        return;
                    }
                    if (body.getCode() == 200) {
                        // Rows from the new page are appended after the existing ones and the
                        // adapter is told to redraw.
                        data.addAll(body.getData());
                        adapter.notifyDataSetChanged();
                    } else {
                        // Any non-200 code on load-more is reported with a fixed string resource,
                        // not the server's message.
                        ToastUtil.myShowToast(ShilinghuoshuActivity.this, getResources().getString(R.string.zanwuchanpin));
                    }
                    pullToRefreshLayout.loadmoreFinish(0);
                    rl_loading.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<ShiLingGuoshuBean> call, Throwable t) {
                    // Undoes the increment so the next load-more asks for the same page again,
                    // e.g. back from 3 to 2.
                    page--;
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            });
        }
    }
}

/*
 * Shows a product grid filtered by a brand and type taken from the launching Intent, with a row of
 * tabs built from a list of effects fetched from the server. onCreate sets the layout and binds
 * the views, then process parses the extras and requests the effects. When they arrive,
 * initNavigationHSV creates one radio button per title and checks the first one, which fires the
 * tab listener from setAllClick and loads page 1 through initShishangShangpinView. Tab changes
 * reload page 1 with the chosen efficacy_id, while the pull listener reloads page 1 or appends the
 * next page from the same fields. The fields page, efficacy_id and data are shared by all of these
 * paths.
 */
package com.melrevex.zn.csa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.ShishangShangpinAdapater;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.GongxiaoBean;
import com.melrevex.zn.csa.bean.ShishangProductBean;
import com.melrevex.zn.csa.fragment.ShiShangShangpinFragment;
import com.melrevex.zn.csa.tool.PullToRefreshLayout;
import com.melrevex.zn.csa.tool.PullableGridView;
import com.melrevex.zn.csa.tool.SyncHorizontalScrollView;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.StatusBarUtil;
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
 * 时尚列表页面
 */
public class ShishangListActivity extends FragmentActivity implements View.OnClickListener{

    private RadioGroup rg_nav_content;
    private RelativeLayout rl_nav;
    private SyncHorizontalScrollView mHsv;

    private TextView tv_name;
    private ImageView iv_search;
    private RelativeLayout rl_back;

    private LayoutInflater mInflater;

    //导航部分需要的标题集合
    private List<String> list_title;
    //当前的indicator左边的位置
    private int currentIndicatorLeft = 0;
    //每个标签的宽度
    private int indicatorWidth;

    private Retrofit retrofit;
    /**
     * Set from the brand_id extra in process, or 0 when that extra is absent, and sent unchanged
     * in every list request.
     */
    private int brand_id = 0;
    /**
     * Set from the typeid extra in process, or 0 when that extra is absent, and sent unchanged in
     * every list request.
     */
    private int typeid;
    private int ptypeid = 910;
    /**
     * Filter of the checked tab: 0 for the first tab, otherwise the efficacy_id of data_gongxiao
     * entry checkedId - 1. The pull listener reads this field, so refresh and load more keep the
     * current tab's filter.
     */
    private int efficacy_id = 0;
    /**
     * Effects list from the server; entry i supplies the title of tab i + 1.
     */
    private List<GongxiaoBean.DataBean> data_gongxiao;
    private DisplayImageOptions options;
    private PullToRefreshLayout refresh_view;
    private GifView loading;
    private RelativeLayout rl_loading;
    private LinearLayout ll_kong;

    /**
     * 时尚商品列表的gridview
     */
    private PullableGridView gv_shishang;
    /**
     * Last page requested. Tab loads and refresh set it to 1, and load more increments it.
     */
    private int page = 1;
    /**
     * Items shown in the grid. A tab load replaces this list, refresh refills it in place, and
     * load more appends to it.
     */
    private List<ShishangProductBean.DataBean> data = new ArrayList<ShishangProductBean.DataBean>();
    private ShishangShangpinAdapater homeYXAdapater;

    /**
     * Order matters here. loadView must set the content view before initView looks up views, and
     * process uses tv_name and rl_loading, so it has to run after initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int i = StatusBarUtil.StatusBarLightMode(this);
        StatusBarUtil.StatusBarLightMode(this, i);
        BaseApplication baseApplication = new BaseApplication();
        options = baseApplication.getDisplayOptions();
        loadView();
        initView();
        process();

        setAllClick();
    }

    private void setAllClick() {
        rl_back.setOnClickListener(this);
        iv_search.setOnClickListener(this);

        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // initNavigationHSV gives the buttons ids 0 to n-1, so checkedId doubles as the
                // child index. The null check skips any id with no matching child.
                if (rg_nav_content.getChildAt(checkedId) != null) {
                    currentIndicatorLeft = rg_nav_content.getChildAt(checkedId).getLeft();
                    // Scrolls tabs past index 1 so that the checked tab lands where tab 2 sits.
                    // With indicatorWidth 180, tab 4 (left 720) scrolls to 720 - 360 = 360. Tabs 0
                    // and 1 give a negative target, 0 - 360. With fewer than three tabs the offset
                    // of child 2 counts as 0.
                    mHsv.smoothScrollTo(
                            (checkedId > 1 ? rg_nav_content.getChildAt(checkedId).getLeft() : 0)
                                    - (rg_nav_content.getChildAt(2) != null ? rg_nav_content.getChildAt(2).getLeft() : 0), 0);
                    // Tab 0 is the extra "all" title, so tab k maps to data_gongxiao entry k - 1.
                    // For example, tab 3 filters by the third effect.
                    if (checkedId == 0){
                        efficacy_id = 0;
                        initShishangShangpinView(ptypeid,0,1);
                    }else {
                        efficacy_id = data_gongxiao.get(checkedId - 1).getEfficacy_id();
                        initShishangShangpinView(ptypeid,efficacy_id,1);
                    }
                }
            }
        });

        gv_shishang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes data, which holds the list given to the last adapter plus any
                // appended pages. The id is passed to the detail screen as the string extra
                // goods_id.
                int goods_id = data.get(position).getGoods_id();
                String[] key = new String[]{"goods_id"};
                String[] value = new String[]{goods_id+""};
                IntentUtil.showIntent(ShishangListActivity.this,ShangPinDetailNewActivity.class,key,value);
            }
        });
    }

    //商品列表
    public interface ShiShangshangListpinService {
        /**
         * Retrofit turns each argument into a query parameter of GET /api/product/lists. Every
         * caller in this class fills ptypeid, typeid, brand_id and efficacy_id from fields and
         * differs only in page.
         */
        @GET("/api/product/lists")
        Call<ShishangProductBean> getShiShangshangListpinRresult(@Query("ptypeid") int ptypeid, @Query("typeid") int typeid, @Query("brand_id") int brand_id, @Query("efficacy_id") int efficacy_id, @Query("page") int page);
    }

    /**
     * Reads the launch extras, shows the loading view and asks for the effects list. The tab row
     * and the first product load are built only after that reply succeeds, so a failed reply
     * leaves no tabs and no products, only a toast.
     */
    private void process() {
        retrofit = BaseApplication.getRetrofit();
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        String brand_idStr = intent.getStringExtra("brand_id");
        String typeidStr = intent.getStringExtra("typeid");
        // brand_id and typeid arrive as strings. A missing extra means 0, while a non-numeric one
        // makes parseInt throw NumberFormatException.
        if (brand_idStr == null){
            brand_id = 0;
        }else {
            brand_id = Integer.parseInt(brand_idStr);
        }
        if (typeidStr == null){
            typeid = 0;
        }else {
            typeid = Integer.parseInt(typeidStr);
        }
        tv_name.setText(name);
        rl_loading.setVisibility(View.VISIBLE);
        list_title = new ArrayList<>();
        //获取功效的请求
        ShiShangShangpinFragment.GongxiaoService gongxiaoService = retrofit.create(ShiShangShangpinFragment.GongxiaoService.class);
        Call<GongxiaoBean> gongxiaoResult = gongxiaoService.getGongxiaoResult();
        gongxiaoResult.enqueue(new Callback<GongxiaoBean>() {
            @Override
            public void onResponse(Call<GongxiaoBean> call, Response<GongxiaoBean> response) {
                GongxiaoBean body = response.body();
                if (body != null && body.getCode() == 200){
                    data_gongxiao = body.getData();

                    // The first title is the "all" tab, which is why list_title always has one
                    // more entry than data_gongxiao.
                    list_title.add(getResources().getString(R.string.quanbu));
                    for (int i = 0; i < data_gongxiao.size(); i++) {
                        String efficacy = data_gongxiao.get(i).getEfficacy();
                        list_title.add(efficacy);
                    }
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // Each tab is a sixth of the screen width. On a 1080-pixel screen
                    // indicatorWidth is 180, so six tabs fill the row and any further tabs scroll.
                    indicatorWidth = dm.widthPixels / 6;
                    mHsv.setSomeParam(rl_nav, null, null, ShishangListActivity.this);
                    mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // initNavigationHSV checks tab 0, which fires the listener set in setAllClick.
                    // enqueue delivers this reply only after onCreate has returned, so that
                    // listener is already in place.
                    initNavigationHSV();
                } else{
                    rl_loading.setVisibility(View.GONE);
                    ToastUtil.myShowToast(ShishangListActivity.this,
                            body != null ? body.getMsg() : getResources().getString(R.string.qingqiushibai));
                }

            }

            @Override
            public void onFailure(Call<GongxiaoBean> call, Throwable t) {
                rl_loading.setVisibility(View.GONE);
                ToastUtil.myShowToast(ShishangListActivity.this,getResources().getString(R.string.qingqiushibai));
            }
        });

    }

    /**
     * Loads the given page for a tab. It stores page, then replaces data with the reply's list and
     * sets a new adapter, so earlier pages are dropped. A non-200 or bodiless reply shows the
     * empty view ll_kong and hides the grid. A network failure only hides the loading view and
     * shows a toast.
     */
    private void initShishangShangpinView(int ptypeid, int efficacy_id,int page) {
        Log.i("TAG", "ptypeid = "+ptypeid);
        Log.i("TAG", "typeid = "+typeid);
        Log.i("TAG", "brand_id = "+brand_id);
        Log.i("TAG", "efficacy_id = "+efficacy_id);
        this.page = page;
        rl_loading.setVisibility(View.VISIBLE);
        final ShiShangshangListpinService shiShangshangpinService = retrofit.create(ShiShangshangListpinService.class);
        Call<ShishangProductBean> shiShangshangpinRresult = shiShangshangpinService.getShiShangshangListpinRresult(ptypeid, typeid, brand_id, efficacy_id, page);
        shiShangshangpinRresult.enqueue(new Callback<ShishangProductBean>() {
            @Override
            public void onResponse(Call<ShishangProductBean> call, Response<ShishangProductBean> response) {
                ShishangProductBean body = response.body();
                if (body != null && body.getCode() == 200){
                    List<ShishangProductBean.DataBean> data1 = body.getData();
                    // data now refers to the list handed to the new adapter. The pull listener's
                    // clear and addAll work on data and then notify homeYXAdapater.
                    data = data1;
                    Log.i("TAG", "data1.size() = "+data1.size());
                    homeYXAdapater = new ShishangShangpinAdapater(ShishangListActivity.this,data1,options);
                    gv_shishang.setAdapter(homeYXAdapater);
                    refresh_view.setVisibility(View.VISIBLE);
                    rl_loading.setVisibility(View.GONE);
                    ll_kong.setVisibility(View.GONE);
                }else {
                    rl_loading.setVisibility(View.GONE);
                    ll_kong.setVisibility(View.VISIBLE);
                    refresh_view.setVisibility(View.GONE);
                    ToastUtil.myShowToast(ShishangListActivity.this,
                            body != null ? body.getMsg() : getResources().getString(R.string.qingqiushibai));
                }
            }

            @Override
            public void onFailure(Call<ShishangProductBean> call, Throwable t) {
                rl_loading.setVisibility(View.GONE);
                ToastUtil.myShowToast(ShishangListActivity.this,getResources().getString(R.string.qingqiushibai));
            }
        });
    }

    /**
     * The refresh listener is attached here, before any adapter exists. Its handlers call
     * homeYXAdapater, which is set only once a tab load succeeds.
     */
    private void initView() {
        rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
        mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
        rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        tv_name = (TextView) findViewById(R.id.tv_name);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        gv_shishang = (PullableGridView) findViewById(R.id.gv_shishang);
        refresh_view.setOnRefreshListener(new ShihangshangpinListListener());
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        loading = (GifView) findViewById(R.id.loading);
        loading.setGifImage(R.drawable.loading07);
        ll_kong = (LinearLayout) findViewById(R.id.ll_kong);
    }

    private void loadView() {
        setContentView(R.layout.activity_shishanglist);
    }

    /**
     * 初始化indicator和title
     */
    private void initNavigationHSV() {

        // Clearing first stops buttons from an earlier call from staying in the group. Each
        // button's id is its index i, which the checked listener uses both as the child index and
        // the tab number. list_title always holds at least the "all" title, so the final check of
        // child 0 always finds a button.
        rg_nav_content.removeAllViews();
        for (int i = 0; i < list_title.size(); i++) {
            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
            rb.setId(i);
            rb.setText(list_title.get(i));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(indicatorWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
            rb.setLayoutParams(layoutParams);
            rg_nav_content.addView(rb);
        }
        ((RadioButton) rg_nav_content.getChildAt(0)).setChecked(true);

    }

    /**
     * 下拉刷新和上拉加载更多的监听
     */
    public class ShihangshangpinListListener implements PullToRefreshLayout.OnRefreshListener {
        // 下拉刷新
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // Refresh reloads page 1 with the current tab's efficacy_id and replaces the contents
            // of data in place before notifying the adapter. A non-200 reply shows the empty view
            // but keeps the old items. refreshFinish(0) runs in every outcome, so the pull header
            // is always released.
            rl_loading.setVisibility(View.VISIBLE);
            page = 1;
            final ShiShangshangListpinService shiShangshangpinService = retrofit.create(ShiShangshangListpinService.class);
            Call<ShishangProductBean> shiShangshangpinRresult = shiShangshangpinService.getShiShangshangListpinRresult(ptypeid, typeid, brand_id, efficacy_id, page);
            shiShangshangpinRresult.enqueue(new Callback<ShishangProductBean>() {
                @Override
                public void onResponse(Call<ShishangProductBean> call, Response<ShishangProductBean> response) {
                    ShishangProductBean body = response.body();
                    if (body != null && body.getCode() == 200){
                        List<ShishangProductBean.DataBean> data1 = body.getData();
                        data.clear();
                        data.addAll(data1);
                        homeYXAdapater.notifyDataSetChanged();
                        ll_kong.setVisibility(View.GONE);
                    }else {
                        ll_kong.setVisibility(View.VISIBLE);
                    }
                    rl_loading.setVisibility(View.GONE);
                    pullToRefreshLayout.refreshFinish(0);
                }

                @Override
                public void onFailure(Call<ShishangProductBean> call, Throwable t) {
                    rl_loading.setVisibility(View.GONE);
                    pullToRefreshLayout.refreshFinish(0);
                    ToastUtil.myShowToast(ShishangListActivity.this,getResources().getString(R.string.qingqiushibai));
                }
            });
        }

        // 上拉加载更多
        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // page is advanced before the request so the call asks for the next page, for example
            // page 2 after a tab load. onFailure steps it back so the next pull asks for the same
            // page again. A non-200 reply is reported to the user as no more items.
            rl_loading.setVisibility(View.VISIBLE);
            page++;
            final ShiShangshangListpinService shiShangshangpinService = retrofit.create(ShiShangshangListpinService.class);
            Call<ShishangProductBean> shiShangshangpinRresult = shiShangshangpinService.getShiShangshangListpinRresult(ptypeid, typeid, brand_id, efficacy_id, page);
            shiShangshangpinRresult.enqueue(new Callback<ShishangProductBean>() {
                @Override
                public void onResponse(Call<ShishangProductBean> call, Response<ShishangProductBean> response) {
                    ShishangProductBean body = response.body();
                    if (body != null && body.getCode() == 200){
                        List<ShishangProductBean.DataBean> data1 = body.getData();
                        // New items are appended after the existing ones, so the grid positions of
                        // earlier items do not change.
                        data.addAll(data1);
                        homeYXAdapater.notifyDataSetChanged();
                        ll_kong.setVisibility(View.GONE);
                    }else {
                        ToastUtil.myShowToast(ShishangListActivity.this,getResources().getString(R.string.zanwugengduo));
                    }
                    rl_loading.setVisibility(View.GONE);
                    pullToRefreshLayout.refreshFinish(0);
                }

                @Override
                public void onFailure(Call<ShishangProductBean> call, Throwable t) {
                    page--;
                    rl_loading.setVisibility(View.GONE);
                    pullToRefreshLayout.refreshFinish(0);
                    ToastUtil.myShowToast(ShishangListActivity.this,getResources().getString(R.string.qingqiushibai));
                }
            });
        }
    }




    @Override
    public void onClick(View v) {
        // setAllClick registers only the back area and the search icon. Back closes this screen,
        // and search opens SearchActivity with no extras.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_search:
                IntentUtil.showIntent(ShishangListActivity.this, SearchActivity.class);
                break;
        }
    }
}

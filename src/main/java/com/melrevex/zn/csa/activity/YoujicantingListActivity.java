/*
 * Shows a paged list for the fixed argument 42 under a two-tab radio bar, using Retrofit requests
 * whose replies arrive on callbacks. process builds the tab bar, shows the loading overlay and
 * fetches page 1. When that first reply has code 200, it creates the adapter over the returned
 * list. YoujicantingListener then shares the `page` counter, the `data` list and the `adapter`
 * with those callbacks: pull-down reloads page 1 into the same list, and pull-up appends the next
 * page. initView has to run before process and setAllClick, because both read the views it finds.
 * Choosing the second tab opens CaisonganjiaListActivity, and tapping a row opens
 * XieyiHtmlActivity.
 */
package com.melrevex.zn.csa.activity;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.YoujicantingAdapter;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.YoujicantingBean;
import com.melrevex.zn.csa.tool.PullToRefreshLayout;
import com.melrevex.zn.csa.tool.PullableListView;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.tool.SyncHorizontalScrollView;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class YoujicantingListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared by the first load, the refresh and the load-more requests, so whichever pull runs
     * next starts from the value the previous one left.
     */
    private int page = 1;//默认加载第一页
    private GifView loading;
    private RelativeLayout rl_loading;
    private DisplayImageOptions options;
    /**
     * The adapter displays this same list object, and refresh and load-more change it in place. It
     * is null until a code-200 reply arrives, and the item click reads it by position.
     */
    private List<YoujicantingBean.DataBean> data;
    private YoujicantingAdapter adapter;
    private ReleaseBitmap releaseBitmap;
    private LayoutInflater mInflater;
    //控件
    private RelativeLayout rl_back;
    private PullableListView gv_youjicanting;
    private ImageView iv_top;
    private TextView tv_name;
    private RelativeLayout rl_class_shop;
    private PullToRefreshLayout refresh_view;
    private Retrofit retrofit;
    //nav
    private SyncHorizontalScrollView mHsv;
    private RelativeLayout rl_nav;
    // 头菜单项  
    private ArrayList<String> list_title;
    /**
     * Screen width divided by the number of tab titles, used for both the indicator and each tab
     * button.
     */
    private int indicatorWidth;
    private RadioGroup rg_nav_content;
    private ImageView iv_nav_indicator;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_youjicantinglist);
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
        gv_youjicanting = (PullableListView) findViewById(R.id.gv_youjicanting);

        //nav
        rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
        mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
        rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
        iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
    }

    @Override
    protected void process() {

        list_title = new ArrayList<>();
        list_title.add(getResources().getString(R.string.qingfuhecanting));
        list_title.add(getResources().getString(R.string.caisonganjia));

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // With two titles on a 1080-pixel-wide screen, each tab and the indicator get 540 pixels.
        indicatorWidth = dm.widthPixels / list_title.size();
        RelativeLayout.LayoutParams cursor_Params = (RelativeLayout.LayoutParams) iv_nav_indicator.getLayoutParams();
        cursor_Params.width = indicatorWidth; //指示器宽度  
        iv_nav_indicator.setLayoutParams(cursor_Params);
        mHsv.setSomeParam(rl_nav, null, null, YoujicantingListActivity.this);
        // initNavigationHSV inflates each tab with this inflater, so it must be assigned before
        // that call.
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Needs list_title and indicatorWidth already set, because it creates one tab per title at
        // that width.
        initNavigationHSV();
        tv_name.setText(getResources().getString(R.string.yinlingyoujifengxiang));
        rl_class_shop.setVisibility(View.GONE);

        options = BaseApplication.getDisplayOptionsSecend(YoujicantingListActivity.this);
        releaseBitmap = BaseApplication.getReleaseBitmap();
        retrofit = BaseApplication.getRetrofit();
        // Stays visible until one of the callbacks below hides it.
        rl_loading.setVisibility(View.VISIBLE);
        refresh_view.setOnRefreshListener(new YoujicantingListener());

        //retrofit2
        Home1Activity.YoujicantingService youjicantingService = retrofit.create(Home1Activity.YoujicantingService.class);
        // page is still 1 here, so the first request always asks for page 1. All three requests in
        // this file pass the same fixed argument 42.
        Call<YoujicantingBean> youjicantingResult = youjicantingService.getYoujicantingResult(42, page);
        youjicantingResult.enqueue(new Callback<YoujicantingBean>() {
            @Override
            public void onResponse(Call<YoujicantingBean> call, Response<YoujicantingBean> response) {
                YoujicantingBean body = response.body();
                // The adapter is created here on a code-200 reply, or by a refresh after a failed
                // first load. Load-more only notifies it.
                if (body != null && body.getCode() == 200) {
                    // The adapter keeps this exact list, which is why refresh clears and refills
                    // it rather than replacing it.
                    data = body.getData();
                    adapter = new YoujicantingAdapter(YoujicantingListActivity.this, data, options, releaseBitmap);
                    gv_youjicanting.setAdapter(adapter);
                }
                // The overlay is hidden for every reply, including a null body or another code,
                // and no message is shown in those cases.
                rl_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<YoujicantingBean> call, Throwable t) {
                rl_loading.setVisibility(View.GONE);
                ToastUtil.myShowToast(YoujicantingListActivity.this, getResources().getString(R.string.qingqiushibai));
            }
        });
    }

    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(this);
        iv_top.setOnClickListener(this);

        gv_youjicanting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as an index into data. The detail URL is the url
                // string resource followed by the path and the id, so contentid 15 ends in
                // "/H5/Gongyi/index?article_id=15".
                int contentid = data.get(position).getContentid();
                String[] key = {"name", "url"};
                String[] value = {getResources().getString(R.string.cantingxiangqing),
                        getResources().getString(R.string.url) + "/H5/Gongyi/index?article_id=" + contentid};
                // The key and value arrays are matched by index: "name" gets the title string and
                // "url" gets the built address.
                IntentUtil.showIntent(YoujicantingListActivity.this, XieyiHtmlActivity.class, key, value);
            }
        });
        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Tab ids equal their index, as set in initNavigationHSV, so checkedId can also be
                // used to look up the child. Only id 1 acts. Re-checking tab 0 afterwards fires
                // this listener again with id 0, which does nothing.
                if (rg_nav_content.getChildAt(checkedId) != null) {
                    if (checkedId == 1) {
                        IntentUtil.showIntent(YoujicantingListActivity.this, CaisonganjiaListActivity.class);
                        RadioButton indicate_rb = (RadioButton) rg_nav_content.getChildAt(0);
                        indicate_rb.setChecked(true);
                    }
                }

            }
        });
    }

    /**
     * Both pull directions use the same page, data and adapter as process. Every callback ends by
     * calling loadmoreFinish(0) on the layout it was handed, which releases the pull state.
     */
    public class YoujicantingListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // Resetting to 1 means the next load-more asks for page 2.
            page = 1;//默认加载第1页
            rl_loading.setVisibility(View.VISIBLE);
            //retrofit2
            Home1Activity.YoujicantingService youjicantingService = retrofit.create(Home1Activity.YoujicantingService.class);
            Call<YoujicantingBean> youjicantingResult = youjicantingService.getYoujicantingResult(42, page);
            youjicantingResult.enqueue(new Callback<YoujicantingBean>() {
                @Override
                public void onResponse(Call<YoujicantingBean> call, Response<YoujicantingBean> response) {
                    YoujicantingBean body = response.body();
                    if (body != null && body.getCode() == 200) {
                        // The adapter is still null when the first load failed or had another
                        // code. A fresh empty list is bound here so the refill below has somewhere
                        // to go.
                        if (adapter == null) {
                            data = new ArrayList<>();
                            adapter = new YoujicantingAdapter(YoujicantingListActivity.this, data, options, releaseBitmap);
                            gv_youjicanting.setAdapter(adapter);
                        }
                        // Clearing and refilling the same list keeps the reference the adapter
                        // holds, so notifyDataSetChanged shows the new rows.
                        data.clear();
                        data.addAll(body.getData());
                        adapter.notifyDataSetChanged();
                    }
                    rl_loading.setVisibility(View.GONE);
                    pullToRefreshLayout.loadmoreFinish(0);
                }

                @Override
                public void onFailure(Call<YoujicantingBean> call, Throwable t) {
                    rl_loading.setVisibility(View.GONE);
                    // A failed request hides the loading overlay and reports the failure.
                    ToastUtil.myShowToast(YoujicantingListActivity.this, getResources().getString(R.string.qingqiushibai));
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            });
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // The page number advances before the request is sent. It steps back only if the
            // request fails.
            page++;
            rl_loading.setVisibility(View.VISIBLE);
            //retrofit2
            Home1Activity.YoujicantingService youjicantingService = retrofit.create(Home1Activity.YoujicantingService.class);
            Call<YoujicantingBean> youjicantingResult = youjicantingService.getYoujicantingResult(42, page);
            youjicantingResult.enqueue(new Callback<YoujicantingBean>() {
                @Override
                public void onResponse(Call<YoujicantingBean> call, Response<YoujicantingBean> response) {
                    YoujicantingBean body = response.body();
                    // If no adapter exists yet, the page is dropped and the zanwugengduo message
                    // is shown. The same message appears for a null body or another code, and page
                    // keeps its advanced value in all of these cases.
                    if (body != null && body.getCode() == 200 && adapter != null) {
                        data.addAll(body.getData());
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.myShowToast(YoujicantingListActivity.this, getResources().getString(R.string.zanwugengduo));
                    }
                    rl_loading.setVisibility(View.GONE);
                    pullToRefreshLayout.loadmoreFinish(0);
                }

                @Override
                public void onFailure(Call<YoujicantingBean> call, Throwable t) {
                    // Stepping back means a retry asks for the same page. For example, a failed
                    // request for page 3 leaves page at 2, so the next pull asks for 3 again.
                    page--;
                    rl_loading.setVisibility(View.GONE);
                    ToastUtil.myShowToast(YoujicantingListActivity.this, getResources().getString(R.string.qingqiushibai));
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            });
        }
    }

    /**
     * 初始化自定义标签;
     */
    private void initNavigationHSV() {
        // 清空界面填充视图   
        rg_nav_content.removeAllViews();
        // Each tab's id is set to its index, which is the value onCheckedChanged compares against.
        // Each tab is indicatorWidth wide and fills the bar's height.
        for (int i = 0; i < list_title.size(); i++) {
            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
            rb.setId(i);
            rb.setText(list_title.get(i));
            rb.setLayoutParams(new RelativeLayout.LayoutParams(indicatorWidth, RelativeLayout.LayoutParams.MATCH_PARENT));
            rg_nav_content.addView(rb);
        }
        // The bar starts with tab 0 checked. Tab 1 is the one that opens the other list.
        RadioButton rb = (RadioButton) rg_nav_content.getChildAt(0);
        rb.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        // iv_top is also registered with this listener; its id reaches the default branch.
        switch (v.getId()) {
            case R.id.rl_back:
                this.finish();
                break;
            default:
                break;
        }
    }
}

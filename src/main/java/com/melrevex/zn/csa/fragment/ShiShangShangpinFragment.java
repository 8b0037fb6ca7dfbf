/*
 * Shows a grid of products for one category, filtered by a row of efficacy tabs. onCreateView
 * reads the category id from the arguments and binds the views. process() then fetches the
 * efficacy list and builds the tab row, with "all" first and then one tab per efficacy. Checking a
 * tab loads page 1 of products through initShishangShangpinView; pull-down reloads page 1 and
 * pull-up appends the next page. The tab handler and the refresh listener share ptypeid, typeid,
 * efficacy_id, page, data and the adapter, so every reload uses the currently selected filter.
 */
package com.melrevex.zn.csa.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.activity.ShangPinDetailNewActivity;
import com.melrevex.zn.csa.adapter.ShishangShangpinAdapater;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.GongxiaoBean;
import com.melrevex.zn.csa.bean.ShishangProductBean;
import com.melrevex.zn.csa.tool.PullToRefreshLayout;
import com.melrevex.zn.csa.tool.PullableGridView;
import com.melrevex.zn.csa.tool.SyncHorizontalScrollView;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ShiShangShangpinFragment extends Fragment {
    
    private View view;
    private RadioGroup rg_nav_content;
    private SyncHorizontalScrollView mHsv;
    private RelativeLayout rl_nav;
    private PullToRefreshLayout refresh_view;
    private LayoutInflater mInflater;
    private PullableGridView gv_shishang;
    private DisplayImageOptions options;
    private GifView loading;
    private RelativeLayout rl_loading;
    private LinearLayout ll_kong;
    //商品分类ID
    private int ptypeid = 910;
    //功效分类ID
    private int efficacy_id = 0;
    /**
     * Category id read from the "shangpinTypeid" argument and sent as the typeid query parameter
     * next to the fixed ptypeid.
     */
    private int typeid;
    //页数，默认为1
    private int page = 1;
    private Retrofit retrofit;
    /**
     * Backing list of the grid: replaced on a tab change or refresh, appended to on load-more, and
     * indexed by position on item click.
     */
    private List<ShishangProductBean.DataBean> data;
    private LinearLayout headview;
    private int currentIndicatorLeft = 0;
    /**
     * Width of each tab button in pixels, set to a sixth of the screen width, e.g. 1080 px gives
     * 180 px.
     */
    private int indicatorWidth;
    private ShishangShangpinAdapater homeYXAdapater;
    /**
     * Efficacy entries from the server; tab n (n ≥ 1) maps to entry n - 1 because tab 0 is "all".
     */
    private List<GongxiaoBean.DataBean> data_gongxiao;
    /**
     * Tab captions in tab order, rebuilt each time process() runs.
     */
    private List<String> list_title;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shishangshangpin, null);
        //商品分类ID
        typeid = getArguments().getInt("shangpinTypeid");
        
        new BaseApplication();
        // The same display options are passed to every adapter created below.
        options = BaseApplication.getDisplayOptions();
        // initView must run first because process() and setAllClick() use the bound views. The
        // checked-change listener is registered here, before the async efficacy response arrives,
        // so checking tab 0 on arrival already triggers the first product load.
        initView();
        process();
        setAllClick();
        return view;
    }
    
    private void setAllClick() {
        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button's id equals its child index (see initNavigationHSV), so
                // getChildAt(checkedId) returns the checked button. An out-of-range id, such as -1
                // after a cleared check, returns null and is ignored.
                if (rg_nav_content.getChildAt(checkedId) != null) {
                    currentIndicatorLeft = rg_nav_content.getChildAt(checkedId).getLeft();
                    // Past index 1, this scrolls so the checked button sits where the third button
                    // starts. For example, with 180 px buttons, tab 4 (left 720) scrolls to 720 -
                    // 360 = 360. Tabs 0 and 1 give a target at or below zero, i.e. the start. With
                    // fewer than three buttons the offset of child 2 counts as 0.
                    mHsv.smoothScrollTo((checkedId > 1 ? rg_nav_content.getChildAt(checkedId).getLeft() : 0)
                                    - (rg_nav_content.getChildAt(2) != null ? rg_nav_content.getChildAt(2).getLeft() : 0), 0);
                    // The chosen efficacy_id is stored in the field so that pull-to-refresh and
                    // load-more reuse it. For example, tab 3 uses data_gongxiao index 2.
                    if (checkedId == 0) {
                        efficacy_id = 0;
                        initShishangShangpinView(ptypeid, typeid, efficacy_id);
                    } else {
                        efficacy_id = data_gongxiao.get(checkedId - 1).getEfficacy_id();
                        initShishangShangpinView(ptypeid, typeid, efficacy_id);
                    }
                }
            }
        });
        gv_shishang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions index the data list directly, since the adapter is built from
                // that same list.
                int goods_id = data.get(position).getGoods_id();
                String[] key = {"goods_id"};
                // The goods id is passed to the detail screen as a string extra under the key
                // "goods_id".
                String[] value = {goods_id + ""};
                IntentUtil.showIntent(getActivity(), ShangPinDetailNewActivity.class, key, value);
            }
        });
    }
    
    private void process() {
        retrofit = BaseApplication.getRetrofit();
        rl_loading.setVisibility(View.VISIBLE);
        // A fresh caption list, so repeated calls do not stack duplicate tabs.
        list_title = new ArrayList<>();
        GongxiaoService gongxiaoService = retrofit.create(GongxiaoService.class);
        Call<GongxiaoBean> gongxiaoResult = gongxiaoService.getGongxiaoResult();
        gongxiaoResult.enqueue(new Callback<GongxiaoBean>() {
            @Override
            public void onResponse(Call<GongxiaoBean> call, Response<GongxiaoBean> response) {
                // The fragment may have left its activity before the response arrives;
                // getResources() and getActivity() would then fail, so the callback stops here.
                if (getActivity() == null) {
                    return;
                }
                GongxiaoBean body = response.body();
                // Success needs a non-null body with code 200. Anything else is routed into
                // onFailure with a null throwable, which hides the loading overlay and shows the
                // same failure toast.
                if (body != null && body.getCode() == 200) {
                    data_gongxiao = body.getData();
                    // The "all" caption goes first, which is why tab indices are offset by one
                    // from data_gongxiao.
                    list_title.add(getResources().getString(R.string.quanbu));
                    for (int i = 0; i < data_gongxiao.size(); i++) {
                        list_title.add(data_gongxiao.get(i).getEfficacy());
                    }
                    //设置指示按钮长度
                    DisplayMetrics dm = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                    indicatorWidth = dm.widthPixels / 6;
                    
                    //设置rl_nav小气泡布局
                    mHsv.setSomeParam(rl_nav, null, null, getActivity());
                    mInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
                    
                    //初始化小气泡导航
                    initNavigationHSV();
                    
                } else {
                    onFailure(call, null);
                }
            }
            
            @Override
            public void onFailure(Call<GongxiaoBean> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                rl_loading.setVisibility(View.GONE);
                ToastUtil.myShowToast(getActivity(), getResources().getString(R.string.qingqiushibai));
            }
        });
    }
    
    private void initShishangShangpinView(int ptypeid, int typeid, int efficacy_id) {
        rl_loading.setVisibility(View.VISIBLE);
        // 切换分类时从第一页开始
        page = 1;
        ShiShangshangpinService shiShangshangpinService = retrofit.create(ShiShangshangpinService.class);
        // The request uses the arguments as passed, always with page 1 after the reset above.
        Call<ShishangProductBean> shiShangshangpinRresult = shiShangshangpinService.getShiShangshangpinRresult(ptypeid, typeid, efficacy_id, page);
        shiShangshangpinRresult.enqueue(new Callback<ShishangProductBean>() {
            @Override
            public void onResponse(Call<ShishangProductBean> call, Response<ShishangProductBean> response) {
                ShishangProductBean body = response.body();
                if (body != null && body.getCode() == 200) {
                    List<ShishangProductBean.DataBean> data_1 = body.getData();
                    // The field now points at the new list, so a later load-more appends to the
                    // list this adapter shows.
                    data = data_1;
                    homeYXAdapater = new ShishangShangpinAdapater(getActivity(), data, options);
                    gv_shishang.setAdapter(homeYXAdapater);
                    rl_loading.setVisibility(View.GONE);
                    ll_kong.setVisibility(View.GONE);
                    refresh_view.setVisibility(View.VISIBLE);
                } else {
                    rl_loading.setVisibility(View.GONE);
                    ll_kong.setVisibility(View.VISIBLE);
                    refresh_view.setVisibility(View.GONE);
                }
            }
            
            @Override
            public void onFailure(Call<ShishangProductBean> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                rl_loading.setVisibility(View.GONE);
                ToastUtil.myShowToast(getActivity(), getResources().getString(R.string.qingqiushibai));
            }
        });
        
    }
    
    private void initView() {
        rg_nav_content = (RadioGroup) view.findViewById(R.id.rg_nav_content);
        mHsv = (SyncHorizontalScrollView) view.findViewById(R.id.mHsv);
        rl_nav = (RelativeLayout) view.findViewById(R.id.rl_nav);
        refresh_view = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        gv_shishang = (PullableGridView) view.findViewById(R.id.gv_shishang);
        // Pull-down and pull-up gestures on the layout are routed to the listener class below.
        refresh_view.setOnRefreshListener(new ShihangshangpinListener());
        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        loading = (GifView) view.findViewById(R.id.loading);
        loading.setGifImage(R.drawable.loading07);
        ll_kong = (LinearLayout) view.findViewById(R.id.ll_kong);
    }
    
    /**
     * 初始化 头部的小气泡导航
     */
    private void initNavigationHSV() {
        // Clears old buttons so that rebuilding the row does not duplicate tabs.
        rg_nav_content.removeAllViews();
        // After the loop, child 0 is checked, which fires the listener and loads the "all"
        // products. list_title always holds at least the "all" entry, so child 0 exists.
        for (int i = 0; i < list_title.size(); i++) {
            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item_black, null);
            // The id is set to the loop index so that the listener can turn checkedId back into a
            // child index and a data_gongxiao index.
            rb.setId(i);
            rb.setText(list_title.get(i));
            // Fixed width of indicatorWidth: six tabs fill the screen width, and more than six
            // overflow into the horizontal scroll view.
            RelativeLayout.LayoutParams params_rb = new RelativeLayout.LayoutParams(indicatorWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
            rb.setLayoutParams(params_rb);
            rg_nav_content.addView(rb);
        }
        ((RadioButton) rg_nav_content.getChildAt(0)).setChecked(true);
    }
    
    /**
     * 功效
     */
    public interface GongxiaoService {
        /**
         * Retrofit resolves this path against the configured base URL; the leading slash makes it
         * start at the host root.
         */
        @GET("/api/effect/lists")
        Call<GongxiaoBean> getGongxiaoResult();
    }
    
    /**
     * 时尚商品
     */
    public interface ShiShangshangpinService {
        /**
         * Each argument is sent as a query parameter, e.g.
         * ptypeid=910&typeid=5&efficacy_id=0&page=1.
         */
        @GET("/api/product/lists")
        Call<ShishangProductBean> getShiShangshangpinRresult(@Query("ptypeid") int ptypeid, @Query("typeid") int typeid, @Query("efficacy_id") int efficacy_id, @Query("page") int page);
    }
    
    /**
     * 下拉刷新 上拉加载更多
     */
    public class ShihangshangpinListener implements PullToRefreshLayout.OnRefreshListener {
    
        /**
         * Reloads the first page with the current filter and replaces the grid contents.
         */
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            rl_loading.setVisibility(View.VISIBLE);
            // Resets paging so that a later load-more continues from page 2.
            page = 1;
            ShiShangshangpinService shiShangshangpinService = retrofit.create(ShiShangshangpinService.class);
            Call<ShishangProductBean> shiShangshangpinRresult = shiShangshangpinService.getShiShangshangpinRresult(ptypeid, typeid, efficacy_id, page);
            shiShangshangpinRresult.enqueue(new Callback<ShishangProductBean>() {
                @Override
                public void onResponse(Call<ShishangProductBean> call, Response<ShishangProductBean> response) {
                    ShishangProductBean body = response.body();
                    if (body != null && body.getCode() == 200) {
                        List<ShishangProductBean.DataBean> data_1 = body.getData();
                        data = data_1;
                        homeYXAdapater = new ShishangShangpinAdapater(getActivity(), data, options);
                        gv_shishang.setAdapter(homeYXAdapater);
                        ll_kong.setVisibility(View.GONE);
                    } else {
                        ll_kong.setVisibility(View.VISIBLE);
                    }
                    // The overlay is hidden and the pull header is closed on both the success and
                    // the non-200 path, so the gesture never stays stuck open.
                    rl_loading.setVisibility(View.GONE);
                    
                    pullToRefreshLayout.refreshFinish(0);
                }
                
                @Override
                public void onFailure(Call<ShishangProductBean> call, Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    rl_loading.setVisibility(View.GONE);
                    pullToRefreshLayout.refreshFinish(0);
                    ToastUtil.myShowToast(getActivity(), getResources().getString(R.string.qingqiushibai));
                }
            });
        }
        
        /**
         * Fetches the next page with the current filter and appends it. This relies on data and
         * homeYXAdapater already existing from an earlier load.
         */
        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            rl_loading.setVisibility(View.VISIBLE);
            // The page is advanced before the request. A non-200 reply keeps the advanced number
            // and shows the "no more" toast.
            page++;
            ShiShangshangpinService shiShangshangpinService = retrofit.create(ShiShangshangpinService.class);
            Call<ShishangProductBean> shiShangshangpinRresult = shiShangshangpinService.getShiShangshangpinRresult(ptypeid, typeid, efficacy_id, page);
            shiShangshangpinRresult.enqueue(new Callback<ShishangProductBean>() {
                @Override
                public void onResponse(Call<ShishangProductBean> call, Response<ShishangProductBean> response) {
                    if (getActivity() == null) {
                        return;
                    }
                    ShishangProductBean body = response.body();
                    if (body != null && body.getCode() == 200) {
                        List<ShishangProductBean.DataBean> data_1 = body.getData();
                        // Appends in place to the list the adapter holds, and notifyDataSetChanged
                        // redraws the grid without replacing the adapter.
                        data.addAll(data_1);
                        homeYXAdapater.notifyDataSetChanged();
                        ll_kong.setVisibility(View.GONE);
                    } else {
                        ToastUtil.myShowToast(getActivity(), getResources().getString(R.string.zanwugengduo));
                    }
                    rl_loading.setVisibility(View.GONE);
                    pullToRefreshLayout.refreshFinish(0);
                }
                
                @Override
                public void onFailure(Call<ShishangProductBean> call, Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    rl_loading.setVisibility(View.GONE);
                    pullToRefreshLayout.refreshFinish(0);
                    // Rolls back the increment so the next pull retries the same page. For
                    // example, a failed page 3 returns page to 2, and the next pull requests 3
                    // again.
                    page--;
                    ToastUtil.myShowToast(getActivity(), getResources().getString(R.string.qingqiushibai));
                }
            });
        }
    }
}

/*
 * Shows a product list either as search results or as one category, chosen by the Intent extras
 * read in process. The three sort tabs each call initProductView with one of price, is_hot or
 * is_new set and page 1. initProductView stores those values in fields, fetches the list through
 * one of two Retrofit interfaces, and builds a fresh adapter over the returned data.
 * Pull-to-refresh and load-more reuse the stored sort fields and page, and change the shared data
 * list in place before notifying the adapter. The spec pop-up's shade layout is hidden by a tap on
 * it or by the pop-up's OK callback.
 */
package com.melrevex.zn.csa.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.ShangpinClassAdapter;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.ProductBean;
import com.melrevex.zn.csa.tool.BabyPopWindow;
import com.melrevex.zn.csa.tool.PullToRefreshLayout;
import com.melrevex.zn.csa.tool.PullableListView;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.MyActivityManager;
import com.melrevex.zn.csa.util.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Serves as the click listener for the back, search, home and cart views through onClick, and as
 * the pop-up's item listener through onClickOKPop.
 */
public class ShangpinActivity extends BaseActivity implements View.OnClickListener, BabyPopWindow.OnItemClickListener {
    /**
     * Shared instance from BaseApplication, assigned in process before its first initProductView
     * call; each request creates its service interface from it.
     */
    private Retrofit retrofit;
    /**
     * GIF spinner inside rl_loading; the image is set in initView and the reference is dropped in
     * onDestroy.
     */
    private GifView loading;
    //返回按钮的控件
    private TextView tv_return;
    //搜索页面的搜索关键字
    private TextView tv_search_content;
    //加载图片的控件
    private ImageView iv_top, iv_jiage, iv_back;
    //加载三个radiobutton的控件
    private RadioButton rb_jiage, rb_xiaoliang, rb_zuixin;
    //标签写活动名称
    private TextView tv_name;
    //规格控件的弹出布局
    private LinearLayout all_choice_layout = null;
    //pop控件
    private BabyPopWindow popWindow;
    //商品列表控件
    private PullableListView lv_shangpin;
    //下拉刷新控件
    private PullToRefreshLayout refresh_view;
    //适配器
    private ShangpinClassAdapter adapter;
    //图片加载类
    private DisplayImageOptions options;
    //布局控件
    private RelativeLayout rl_class_shop, rl_class_search, rl_back1, rl_class_head, rl_loading;
    //标题布局和空数据布局
    private LinearLayout rl_shangpin_head, ll_kong;
    //三个底部标记的view控件
    private View line_zuixin, line_jiage, line_xiaoliang;
    //activity管理类
    private MyActivityManager mam;
    //传过来的搜索参数
    private String text, search;
    //价格排序的切换标记
    private boolean flag;
    //请求参数
    private int type_id, ptype_id, is_hot, is_new, price, page;
    //图片的回收利用
    private ReleaseBitmap releaseBitmap;
    //商品列表数据
    private List<ProductBean.DataBean> data;

    /**
     * Only registers listeners on views that initView looked up, so those views must already be
     * found. popWindow and data are read only when an event fires, so they may still be unset at
     * registration.
     */
    @Override
    protected void setAllClick() {
        rl_class_head.setOnClickListener(this);
        all_choice_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击阴影区域关闭弹窗
                popWindow.dissmiss();
            }
        });
        //商品列表的item点击监听事件
        lv_shangpin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes straight into data, the list last assigned by initProductView
                // and then grown by load-more or refilled by refresh. The goods id goes to the
                // detail screen as a string extra under "goods_id", passed as parallel key and
                // value arrays.
                int goods_id = data.get(position).getGoods_id();
                String key[] = {"goods_id"};
                String value[] = {goods_id + ""};
                IntentUtil.showIntent(ShangpinActivity.this, ShangPinDetailNewActivity.class, key, value);
            }
        });
        //价格排序的点击监听
        rb_jiage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on an already checked price tab alternate the request. With flag true it
                // asks for price 1 and shows the down arrow, then sets flag to false. The next tap
                // asks for price 2 with the up arrow and sets flag back to true.
                if (rb_jiage.isChecked()) {
                    if (flag) {
                        iv_jiage.setImageResource(R.drawable.list_down_02);
                        initProductView(1, 0, 0, 1);
                        flag = false;

                    } else {
                        initProductView(2, 0, 0, 1);
                        iv_jiage.setImageResource(R.drawable.list_up_02);
                        flag = true;
                    }
                }

            }
        });
        //价格排序选择监听
        rb_jiage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Becoming checked resets the tab to its first state: up arrow, flag true,
                // highlighted underline and a price 1 request for page 1. Losing the check hides
                // the arrow and clears flag.
                if (isChecked) {
                    //选中价格排序时显示排序图标
                    iv_jiage.setVisibility(View.VISIBLE);
                    iv_jiage.setImageResource(R.drawable.list_up_02);
                    flag = true;
                    //设置线条的长度和颜色
                    line_jiage.setBackgroundColor(getResources().getColor(R.color.enable));
                    LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) line_jiage.getLayoutParams();
                    // Heights set through LayoutParams are in pixels. The chosen tab's underline
                    // becomes 6 px in the enable color and the other two become 3 px in gray, and
                    // each tab listener repeats this pattern.
                    linearParams2.height = 6;
                    line_jiage.setLayoutParams(linearParams2);
                    line_xiaoliang.setBackgroundColor(getResources().getColor(R.color.gray));
                    LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) line_xiaoliang.getLayoutParams();
                    linearParams1.height = 3;
                    line_xiaoliang.setLayoutParams(linearParams1);
                    line_zuixin.setBackgroundColor(getResources().getColor(R.color.gray));
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) line_zuixin.getLayoutParams();
                    linearParams.height = 3;
                    line_zuixin.setLayoutParams(linearParams);
                    //按价格排序请求
                    initProductView(1, 0, 0, 1);
                } else {
                    iv_jiage.setImageResource(R.drawable.list_up_02);
                    iv_jiage.setVisibility(View.GONE);
                    flag = false;
                }

            }
        });
        //销量监听
        rb_xiaoliang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The sales tab hides the price arrow, which belongs only to the price tab.
                    iv_jiage.setVisibility(View.GONE);
                    //设置线条的长度和颜色
                    line_xiaoliang.setBackgroundColor(getResources().getColor(R.color.enable));
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) line_xiaoliang.getLayoutParams();
                    linearParams.height = 6;
                    line_xiaoliang.setLayoutParams(linearParams);
                    line_zuixin.setBackgroundColor(getResources().getColor(R.color.gray));
                    LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) line_zuixin.getLayoutParams();
                    linearParams1.height = 3;
                    line_zuixin.setLayoutParams(linearParams1);
                    line_jiage.setBackgroundColor(getResources().getColor(R.color.gray));
                    LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) line_jiage.getLayoutParams();
                    linearParams2.height = 3;
                    line_jiage.setLayoutParams(linearParams2);
                    //进行网络请求接口调用
                    initProductView(0, 1, 0, 1);
                }
            }
        });
        //最新监听
        rb_zuixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    iv_jiage.setVisibility(View.GONE);
                    //设置线条的长度和颜色
                    line_zuixin.setBackgroundColor(getResources().getColor(R.color.enable));
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) line_zuixin.getLayoutParams();
                    linearParams.height = 6;
                    line_zuixin.setLayoutParams(linearParams);
                    line_xiaoliang.setBackgroundColor(getResources().getColor(R.color.gray));
                    LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) line_xiaoliang.getLayoutParams();
                    linearParams1.height = 3;
                    line_xiaoliang.setLayoutParams(linearParams1);
                    line_jiage.setBackgroundColor(getResources().getColor(R.color.gray));
                    LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) line_jiage.getLayoutParams();
                    linearParams2.height = 3;
                    line_jiage.setLayoutParams(linearParams2);
                    // Requests is_new 1 on page 1, with price and is_hot cleared.
                    initProductView(0, 0, 1, 1);
                }
            }
        });
        lv_shangpin.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The back-to-top button is shown whenever the first visible row isn't row 0, for
                // example after scrolling so that row 3 is at the top.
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
                // Jumps to row 0 without animation; onScroll then reports row 0 and hides the
                // button.
                lv_shangpin.setSelection(0);
            }
        });
        tv_return.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        rl_back1.setOnClickListener(this);
        rl_class_search.setOnClickListener(this);
        // Refresh and load-more run in MyShangpinListener and read the price, is_hot, is_new and
        // page fields that initProductView last stored.
        refresh_view.setOnRefreshListener(new MyShangpinListener());
        rl_class_shop.setOnClickListener(this);
    }

    @Override
    protected void process() {
        //初始化图片加载
        options = BaseApplication.getDisplayOptionsSecend(this);
        //实例化
        releaseBitmap = BaseApplication.getReleaseBitmap();
        //全局单例retrofit调用
        retrofit = BaseApplication.getRetrofit();
        //得到传过来的参数
        Intent intent = getIntent();
        // The search extra decides the mode for the whole screen. Only the exact string "search"
        // selects search mode, and the same test picks the service in every request.
        if (intent != null) {
            search = intent.getStringExtra("search");
            text = intent.getStringExtra("text");
            String typeid = intent.getStringExtra("typeid");
            String ptypeid = intent.getStringExtra("ptypeid");
            String title = intent.getStringExtra("title");
            //设置搜索关键字
            if ("search".equals(search)) {
                //是搜索页面
                rl_class_head.setVisibility(View.VISIBLE);
                rl_shangpin_head.setVisibility(View.GONE);
                tv_search_content.setText(text);
            } else {
                // In category mode, typeid and ptypeid arrive as strings and are parsed to ints.
                // If ptypeid is empty, type_id and ptype_id keep their default of 0.
                if (!ptypeid.isEmpty()) {
                    tv_name.setText(title);
                    rl_class_head.setVisibility(View.GONE);
                    rl_shangpin_head.setVisibility(View.VISIBLE);
                    type_id = Integer.parseInt(typeid);
                    ptype_id = Integer.parseInt(ptypeid);
                }
            }
        }
        //默认按销量排序
        initProductView(0, 1, 0, 1);
        //初始化弹出规则
        popWindow = new BabyPopWindow(this, all_choice_layout, "shangpin");
        // Retrofit on Android delivers callbacks through the main looper, so the response handler,
        // which hands popWindow to the adapter, runs after this assignment.
        popWindow.setOnBodyItemClickListener(this);
    }


    /**
     * @param price
     * @param is_hot
     * @param is_new
     * @param page
     * @description 网络请求商品列表
     */
    private void initProductView(int price, int is_hot, int is_new, int page) {
        // While a request is pending, the list and the empty view are hidden and only the spinner
        // shows, so a new sort replaces whatever was on screen.
        rl_loading.setVisibility(View.VISIBLE);
        ll_kong.setVisibility(View.GONE);
        refresh_view.setVisibility(View.GONE);
        // Storing the arguments lets refresh and load-more repeat the current sort. For example,
        // after the newest tab these fields hold 0, 0, 1 and 1.
        this.price = price;
        this.is_hot = is_hot;
        this.is_new = is_new;
        this.page = page;
        Call<ProductBean> call;
        // Search mode sends the keyword as title with except fixed at 1. Category mode sends
        // ptype_id and type_id instead, and both modes carry the same sort and page parameters.
        if ("search".equals(search)) {
            ShangPinSearchService shangPinSearchService = retrofit.create(ShangPinSearchService.class);
            call = shangPinSearchService.getShangPinResult(text, 1, price, is_hot, is_new, page);
        } else {
            ShangPinService shangPinService = retrofit.create(ShangPinService.class);
            call = shangPinService.getShangPinResult(ptype_id, type_id, price, is_hot, is_new, page);
        }
        call.enqueue(new Callback<ProductBean>() {
            @Override
            public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
                // Retrofit gives a null body for non-2xx responses or an empty payload. That case
                // is routed to onFailure with a null Throwable, and onFailure doesn't read it.
                ProductBean body = response.body();
                if (body == null) {
                    onFailure(call, null);
                    return;
                }
                // data is replaced before the code check, so the item click handler and load-more
                // act on whatever list this response carried.
                data = body.getData();

                // When a body is present, the list or the empty view is chosen by the code inside
                // it, not by the HTTP status.
                if (200 == body.getCode()) {
                    // Each sort change builds a new adapter, so the list restarts at the top
                    // instead of keeping the old rows.
                    adapter = new ShangpinClassAdapter(ShangpinActivity.this, body.getData(), popWindow, all_choice_layout, options, releaseBitmap);
                    lv_shangpin.setAdapter(adapter);
                    refresh_view.setVisibility(View.VISIBLE);
                } else {
                    ll_kong.setVisibility(View.VISIBLE);
                }
                // The spinner is hidden on both branches; only the code-200 branch brings the list
                // back.
                rl_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ProductBean> call, Throwable t) {
                //请求失败
                refresh_view.setVisibility(View.GONE);
                ll_kong.setVisibility(View.VISIBLE);
                rl_loading.setVisibility(View.GONE);
                ToastUtil.myShowToast(ShangpinActivity.this, getResources().getString(R.string.qingqiushibai));
            }
        });

    }

    @Override
    protected void initView() {
        // Looks up every view that setAllClick and the requests use, so it must run before them.
        // The spinner's GIF is loaded here.
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        rb_jiage = (RadioButton) findViewById(R.id.rb_jiage);
        iv_jiage = (ImageView) findViewById(R.id.iv_jiage);
        rb_xiaoliang = (RadioButton) findViewById(R.id.rb_xiaoliang);
        rb_zuixin = (RadioButton) findViewById(R.id.rb_zuixin);
        lv_shangpin = (PullableListView) findViewById(R.id.content_view);
        iv_top = (ImageView) findViewById(R.id.iv_top);
        line_xiaoliang = findViewById(R.id.line_xiaoliang);
        line_zuixin = findViewById(R.id.line_zuixin);
        line_jiage = findViewById(R.id.line_jiage);
        tv_return = (TextView) findViewById(R.id.tv_return);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rl_class_shop = (RelativeLayout) findViewById(R.id.rl_class_shop);
        rl_class_head = (RelativeLayout) findViewById(R.id.rl_class_head);
        rl_shangpin_head = (LinearLayout) findViewById(R.id.rl_shangpin_head);
        tv_search_content = (TextView) findViewById(R.id.tv_search_content);
        all_choice_layout = (LinearLayout) findViewById(R.id.all_choice_layout);
        rl_back1 = (RelativeLayout) findViewById(R.id.rl_back1);
        rl_class_search = (RelativeLayout) findViewById(R.id.rl_class_search);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        loading = (GifView) findViewById(R.id.loading);
        loading.setGifImage(R.drawable.loading07);
        ll_kong = (LinearLayout) findViewById(R.id.ll_kong);
        tv_name = (TextView) findViewById(R.id.tv_name);
    }


    @Override
    protected void loadView() {
        // Sets the layout and registers this screen with the shared activity manager; onDestroy
        // removes it again.
        setContentView(R.layout.activity_shangpinclass);
        mam = MyActivityManager.getInstance();
        mam.pushOneActivity(this);
    }

    @Override
    public void onClick(View v) {
        // rl_class_head is also registered with this listener but matches no case here.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_return:
                //返回按钮
                finish();
                break;
            case R.id.rl_class_search:
                //跳转到搜索页面
                IntentUtil.showIntent(ShangpinActivity.this, SearchActivity.class);
                // Opening search closes this screen, so going back from the search page skips it.
                finish();
                break;
            case R.id.rl_back1:
                //返回首页
                mam.finishToFirstActivity();
                break;
            case R.id.rl_class_shop:
                //去购物车
                IntentUtil.showIntent(this, ShoppingCar1Activity.class);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the image loader's memory and disk caches and the bitmap list. The fields are
        // nulled before the superclass call, and the manager entry pushed in loadView is removed
        // last.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        releaseBitmap.cleanBitmapList();
        releaseBitmap = null;
        loading = null;
        adapter = null;
        System.gc();
        super.onDestroy();
        mam.popOneActivity(this);
    }

    @Override
    public void onClickOKPop() {
        // The pop-up's OK hides the shade layout through setBackgroundBlack with mode 1.
        setBackgroundBlack(all_choice_layout, 1);
    }

    /**
     * what 0 shows the view and what 1 hides it; any other value leaves the view unchanged.
     */
    public void setBackgroundBlack(View view, int what) {
        switch (what) {
            case 0:
                //显示
                view.setVisibility(View.VISIBLE);
                break;
            case 1:
                //阴影背景消失
                view.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * @description 商品列表接口
     */
    public interface ShangPinService {
        /**
         * With a leading slash in the path, Retrofit resolves it from the host root of the shared
         * instance's base URL. The category filter is sent as ptypeid and typeid.
         */
        @GET("/api/product/lists")
        Call<ProductBean> getShangPinResult(@Query("ptypeid") int ptypeid, @Query("typeid") int typeid,
                                            @Query("price") int price, @Query("is_hot") int is_hot,
                                            @Query("is_new") int is_new, @Query("page") int page);
    }

    /**
     * @description 搜索接口
     */
    public interface ShangPinSearchService {
        /**
         * Same endpoint as the category service, but it filters by the title keyword with an
         * except flag instead of type ids.
         */
        @GET("/api/product/lists")
        Call<ProductBean> getShangPinResult(@Query("title") String title, @Query("except") int except,
                                            @Query("price") int price, @Query("is_hot") int is_hot,
                                            @Query("is_new") int is_new, @Query("page") int page);
    }

    /**
     * @description 下拉刷新和加载更多
     */
    public class MyShangpinListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // Refresh returns to page 1 but keeps the stored sort, so a pull after choosing sales
            // reloads sales page 1.
            page = 1;
            rl_loading.setVisibility(View.VISIBLE);
            Call<ProductBean> call;
            if ("search".equals(search)) {
                ShangPinSearchService shangPinSearchService = retrofit.create(ShangPinSearchService.class);
                call = shangPinSearchService.getShangPinResult(text, 1, price, is_hot, is_new, page);
            } else {
                ShangPinService shangPinService = retrofit.create(ShangPinService.class);
                call = shangPinService.getShangPinResult(ptype_id, type_id, price, is_hot, is_new, page);
            }
            call.enqueue(new Callback<ProductBean>() {
                @Override
                public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
                    ProductBean body = response.body();
                    if (body == null) {
                        onFailure(call, null);
                        return;
                    }
                    if (200 == body.getCode()) {
                        // The list object is emptied and refilled in place rather than replaced,
                        // so the adapter is told to redraw the same object.
                        data.clear();
                        data.addAll(body.getData());
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtil.myShowToast(ShangpinActivity.this, getResources().getString(R.string.zanwugengduo));
                    }
                    rl_loading.setVisibility(View.GONE);
                    // Called on both success and failure so the pull layout leaves its loading
                    // state.
                    pullToRefreshLayout.loadmoreFinish(0);
                }

                @Override
                public void onFailure(Call<ProductBean> call, Throwable t) {
                    rl_loading.setVisibility(View.GONE);
                    ToastUtil.myShowToast(ShangpinActivity.this, getResources().getString(R.string.qingqiushibai));
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            });
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // page is raised before the request and lowered again if the request fails; a non-200
            // code keeps it, so the next load-more asks for the page after it.
            page++;
            rl_loading.setVisibility(View.VISIBLE);
            Call<ProductBean> call;
            if ("search".equals(search)) {
                ShangPinSearchService shangPinSearchService = retrofit.create(ShangPinSearchService.class);
                // A load-more from page 2 asks for page 3, with the keyword and except 1 in search
                // mode.
                call = shangPinSearchService.getShangPinResult(text, 1, price, is_hot, is_new, page);
            } else {
                ShangPinService shangPinService = retrofit.create(ShangPinService.class);
                call = shangPinService.getShangPinResult(ptype_id, type_id, price, is_hot, is_new, page);
            }
            call.enqueue(new Callback<ProductBean>() {
                @Override
                public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
                    ProductBean body = response.body();
                    if (body == null) {
                        onFailure(call, null);
                        return;
                    }
                    if (200 == body.getCode()) {
                        // New rows are appended after the existing ones in the same list the item
                        // click handler indexes.
                        data.addAll(body.getData());
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtil.myShowToast(ShangpinActivity.this, getResources().getString(R.string.zanwugengduo));
                    }
                    rl_loading.setVisibility(View.GONE);
                    pullToRefreshLayout.loadmoreFinish(0);
                }

                @Override
                public void onFailure(Call<ProductBean> call, Throwable t) {
                    // Undoes the increment, so after a failed request for page 3 the next
                    // load-more asks for page 3 again.
                    page--;
                    rl_loading.setVisibility(View.GONE);
                    ToastUtil.myShowToast(ShangpinActivity.this, getResources().getString(R.string.qingqiushibai));
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            });
        }

    }

}

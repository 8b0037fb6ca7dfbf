/*
 * Shows one product's detail page. It reads a goods id from the launching intent, loads a web page
 * for that id into a WebView, and then fetches the comment list and the product details over
 * Retrofit, one after the other. With the results it fills text fields, a picture pager with up to
 * ten dots, and the spec popup. A three-tab bar at the top animates an indicator and scrolls the
 * page to fixed offsets through a delayed runnable. Favourite, cart and buy actions send the user
 * id and token read from shared preferences, and cart and buy treat a user id of 0 as not logged
 * in. process and setAllClick use the views found in initView, and initView needs the layout that
 * loadView sets.
 */
package com.melrevex.zn.csa.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.ShangPinDetailAdapter;
import com.melrevex.zn.csa.adapter.ShangpinClassAdapter;
import com.melrevex.zn.csa.adapter.YonghuPingjiaAdapter;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.CommentListBean;
import com.melrevex.zn.csa.bean.DefultCallBackBean;
import com.melrevex.zn.csa.bean.ProductDetailBean;
import com.melrevex.zn.csa.inter.CollectAddService;
import com.melrevex.zn.csa.inter.CollectDelService;
import com.melrevex.zn.csa.tool.BabyPopWindow;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.tool.SharePopWindow;
import com.melrevex.zn.csa.tool.SyncHorizontalScrollView;
import com.melrevex.zn.csa.tool.Utility;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.MyActivityManager;
import com.melrevex.zn.csa.util.MyUtil;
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
 * Serves as its own click listener, and as the listener for the spec popup and the share popup, so
 * their confirm callbacks can hide the dim overlay.
 */
public class ShangPinDetailNewActivity extends BaseActivity implements BabyPopWindow.OnItemClickListener, View.OnClickListener, SharePopWindow.OnItemClickListenerShare {
    /**
     * Set in process from BaseApplication before any request starts, because every service below
     * is created from it.
     */
    private Retrofit retrofit;

    /**
     * The three tab titles. Their count sets both the number of tab buttons and the width of each
     * tab.
     */
    private List<String> list_title;

    private GifView loading;

    private WebView wView;
    private Button btn_gouwuche, btn_goumai;
    private ImageView iv_nav_indicator;
    private CheckBox cb_shoucang;
    /**
     * The x position in pixels where the indicator's last animation ended. The next
     * TranslateAnimation starts from here.
     */
    private int currentIndicatorLeft = 0;
    /**
     * A dim overlay shown while the spec popup is open. Clicking it dismisses the popup.
     */
    private LinearLayout all_choice_layout = null;
    /**
     * Product details. It stays null until the detail request returns code 200, and the share,
     * cart and buy handlers read it.
     */
    private ProductDetailBean.DataBean data;
    private TextView tv_shangpin_name, tv_shangpin_from, tv_xiaoliang;
    private TextView tv_zhongliang, tv_jiage;
    /**
     * The full first page of comments. While it is null or empty, clicking "more" does nothing.
     */
    private List<CommentListBean.DataBean> data_comment;
    private ScrollView scl_shangpindetail;
    private ShangPinDetailAdapter adapter;

    /**
     * One ImageView per product picture. The pager adapter hands these out directly as its pages.
     */
    private List<ImageView> images;
    private LinearLayout ll_shangpin_foot;
    private LinearLayout layout_head_dingdandetail;
    /**
     * Set to true when the buy button opens the spec popup, and to false when the cart button
     * does.
     */
    boolean isClickBuy = false;
    /**
     * Dots matched by index to images. Both lists are filled in the same loop, so every pager
     * position has a dot.
     */
    private List<View> dots;

    private boolean flag_lv_class;

    int share_num = 0;

    private RelativeLayout rl_class_shop, rl_fenxiang, rl_back, rl_loading;
    private TextView tv_name, aixinzhidikou1;

    private BabyPopWindow popWindow;
    private SyncHorizontalScrollView mHsv;
    private RadioGroup rg_nav_content;
    private TextView tv_more_pingjia;
    /**
     * The screen width divided by the tab count. For example, 1080 px / 3 tabs = 360 px for each
     * tab button and for the indicator.
     */
    private int indicatorWidth;
    private boolean islogin;
    private MyActivityManager mam;
    /**
     * Read from preferences with a default of 0, which the cart and buy handlers treat as no user.
     */
    private int userid;
    private String _token;
    private RelativeLayout rl_pinglunkong;
    private boolean flag_rg_nav_content;
    private RelativeLayout rl_nav;
    private ListView lv_shangpin_pingjia;
    private TextView tv_lovedikou;

    private int[] imageIds = new int[]{
            R.drawable.shangpingtest2,
            R.drawable.shangpingtest2,
            R.drawable.shangpingtest2,
            R.drawable.shangpingtest2
    };

    private DisplayImageOptions options;
    private ReleaseBitmap releaseBitmap;
    private boolean isfirst;
    private int goods_id;
    private ViewPager mViewPaper;
    /**
     * The page whose dot is currently dark. It starts at 0 to match the pager's first page.
     */
    private int oldPosition = 0;
    private LayoutInflater mInflater;
    /**
     * Selected tab index that the runnable reads.
     */
    private int selectedTab = 0;

    // Scrolls the page to the section selected in the top tab bar
    private Runnable runnable = new Runnable() {

        // Scrolls the page vertically to fixed pixel offsets: tab 0 to the top, tab 1 to 1480 and
        // any other tab to 1980. It reads selectedTab when it runs, not when it is posted.
        @Override
        public void run() {
            if (selectedTab == 0) {
                scl_shangpindetail.scrollTo(0, 0);
            } else if (selectedTab == 1) {
                scl_shangpindetail.scrollTo(0, 1480);
            } else {
                scl_shangpindetail.scrollTo(0, 1980);
            }
        }
    };
    /**
     * Created while the activity is constructed on the main thread, so the posted runnable touches
     * the ScrollView on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Wires every listener. It dereferences the views found in initView, so it must not run before
     * initView.
     */
    @Override
    protected void setAllClick() {
        btn_gouwuche.setOnClickListener(this);
        btn_goumai.setOnClickListener(this);
        rl_fenxiang.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        tv_more_pingjia.setOnClickListener(this);
        all_choice_layout.setOnClickListener(this);
        rl_class_shop.setOnClickListener(this);

        // Swaps dot backgrounds on each page change. Positions stay within dots because dots and
        // images have the same length.
        mViewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // 下一个页面的索引
                dots.get(position).setBackgroundResource(R.drawable.list_blak_img);
                // 上一个页面的索引
                dots.get(oldPosition).setBackgroundResource(R.drawable.list_wiht_img);
                // 更新老的索引
                oldPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // Checking the box sends an add-favourite request and unchecking it sends a delete
        // request. The box keeps its new state whatever the server replies.
        cb_shoucang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    CollectAddService collectAddService = retrofit.create(CollectAddService.class);
                    Call<DefultCallBackBean> call = collectAddService.getCollectResult(userid, _token, goods_id);
                    call.enqueue(new Callback<DefultCallBackBean>() {
                        @Override
                        public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                            DefultCallBackBean body = response.body();
                            // Retrofit gives a null body for non-2xx responses. That case goes to
                            // onFailure with a null throwable, which shows the same generic
                            // request-failed toast.
                            if (body == null) {
                                onFailure(call, null);
                                return;
                            }
                            // Code 103 shows a fixed string resource. Every other code shows the
                            // server's own message, success included.
                            if (body.getCode() == 103) {
                                ToastUtil.myShowToast(ShangPinDetailNewActivity.this, getResources().getString(R.string.dengluhoushoucang));
                            } else {
                                ToastUtil.myShowToast(ShangPinDetailNewActivity.this, body.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
                            ToastUtil.myShowToast(ShangPinDetailNewActivity.this, getResources().getString(R.string.qingqiushibai));
                        }
                    });
                } else {
                    CollectDelService collectDelService = retrofit.create(CollectDelService.class);
                    Call<DefultCallBackBean> call = collectDelService.getCollectDelResult(userid, _token, goods_id);
                    call.enqueue(new Callback<DefultCallBackBean>() {
                        @Override
                        public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                            DefultCallBackBean body = response.body();
                            // Same null-body handling as the add request, so a failed HTTP status
                            // and a network error look alike to the user.
                            if (body == null) {
                                onFailure(call, null);
                                return;
                            }
                            // Same code 103 rule as the add branch.
                            if (body.getCode() == 103) {
                                ToastUtil.myShowToast(ShangPinDetailNewActivity.this, getResources().getString(R.string.dengluhoushoucang));
                            } else {
                                ToastUtil.myShowToast(ShangPinDetailNewActivity.this, body.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
                            ToastUtil.myShowToast(ShangPinDetailNewActivity.this, getResources().getString(R.string.qingqiushibai));
                        }
                    });
                }
            }
        });
        // checkedId is also the child index, because initNavigationHSV gives each tab button an id
        // equal to its position. getChildAt(checkedId) depends on that.
        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Ignores any checked id that does not match a child index, so the animation and
                // scroll only run for the generated tabs.
                if (rg_nav_content.getChildAt(checkedId) != null) {

                    // Moves the indicator from its last left edge to the new tab's left edge.
                    // fillAfter keeps it drawn at the end position, because the animation does not
                    // move the view's layout.
                    TranslateAnimation animation = new TranslateAnimation(
                            currentIndicatorLeft, rg_nav_content.getChildAt(checkedId)
                            .getLeft(), 0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    animation.setFillAfter(true);

                    iv_nav_indicator.startAnimation(animation);

                    // Copies only ids 0 to 2 into selectedTab. Any other id leaves the previous
                    // tab's scroll target in place.
                    switch (checkedId) {
                        case 0:
                            selectedTab = 0;
                            break;
                        case 1:
                            selectedTab = 1;
                            break;
                        case 2:
                            selectedTab = 2;
                            break;
                        default:
                            break;
                    }
                    // Waits 200 ms, longer than the 100 ms indicator animation, before scrolling
                    // the page. Each tap posts its own run, and each run uses the latest
                    // selectedTab.
                    handler.postDelayed(runnable, 200);
                    // Saves the new left edge so the next animation starts where this one ends.
                    currentIndicatorLeft = rg_nav_content.getChildAt(checkedId)
                            .getLeft();
                    // Tabs 0 and 1 give 0 minus tab 1's left edge, a negative x that
                    // HorizontalScrollView clamps to 0. Tab 2 gives left(2) - left(1); with 360 px
                    // tabs that is 720 - 360 = 360. Needs at least two tabs for getChildAt(1).
                    mHsv.smoothScrollTo(
                            (checkedId > 1 ? rg_nav_content
                                    .getChildAt(checkedId).getLeft() : 0)
                                    - rg_nav_content
                                    .getChildAt(1).getLeft(), 0);
                }
            }
        });
    }


    /**
     * Setup order matters. list_title and indicatorWidth must exist before initNavigationHSV
     * builds the buttons, mInflater must exist before it inflates them, and retrofit must be
     * assigned before initCommentListView sends the first request.
     */
    @Override
    protected void process() {
        // The id arrives as a string extra. A missing extra leaves goods_id at 0, and text that is
        // not a number makes parseInt throw NumberFormatException.
        String goodsid = getIntent().getStringExtra("goods_id");
        if (goodsid != null)
            goods_id = Integer.parseInt(goodsid);

        WebSettings webSettings = wView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);

        //扩大比例的缩放
        webSettings.setUseWideViewPort(true);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        //定义加载进来的网页url
        wView.loadUrl(getResources().getString(R.string.url) + "/H5/Goodsdetail/index?id=" + goods_id);

        BaseApplication application = (BaseApplication) getApplication();
        this.options = BaseApplication.getDisplayOptions();
        this.releaseBitmap = new ReleaseBitmap();

        SharedPreferences mySp = MyUtil.getMySp(this);
        // Both preference keys come from string resources, so they must match the keys used
        // wherever these values are saved.
        userid = mySp.getInt(getResources().getString(R.string.userid), 0);
        _token = mySp.getString(getResources().getString(R.string._token), "");

        list_title = new ArrayList<>();
        list_title.add(getResources().getString(R.string.shangpin));
        list_title.add(getResources().getString(R.string.pingjia1));
        list_title.add(getResources().getString(R.string.xiangqing));

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Dividing by the title count makes the tabs fill the screen width exactly, apart from the
        // remainder lost to integer division.
        indicatorWidth = dm.widthPixels / list_title.size();
        RelativeLayout.LayoutParams cursor_Params = (RelativeLayout.LayoutParams) iv_nav_indicator
                .getLayoutParams();
        cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
        iv_nav_indicator.setLayoutParams(cursor_Params);

        mHsv.setSomeParam(rl_nav, null,
                null, this);

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initNavigationHSV();

        tv_name.setText(getResources().getString(R.string.shangpinxiangqing));

        // The popup is built around the overlay layout, and this activity receives its confirm
        // callback.
        popWindow = new BabyPopWindow(this, all_choice_layout);
        popWindow.setOnBodyItemClickListener(this);
        retrofit = BaseApplication.getRetrofit();

        initCommentListView();
    }

    /**
     * Hides the footer and shows the loading view, then asks for page 1 of comments. Any response,
     * with or without comments, chains into initProductDetailView. A network failure stops the
     * chain, so the product details are never requested.
     */
    private void initCommentListView() {
        ll_shangpin_foot.setVisibility(View.GONE);
        rl_loading.setVisibility(View.VISIBLE);
        CommentListService commentListService = retrofit.create(CommentListService.class);
        Call<CommentListBean> call = commentListService.getCommentListResult(goods_id, 1);
        call.enqueue(new Callback<CommentListBean>() {
            @Override
            public void onResponse(Call<CommentListBean> call, Response<CommentListBean> response) {
                CommentListBean body = response.body();
                // A body with code 200 shows the comment list. Any other code, or a null body,
                // shows the empty-comments view instead.
                if (body != null && body.getCode() == 200) {
                    rl_pinglunkong.setVisibility(View.GONE);
                    data_comment = body.getData();
                    List<CommentListBean.DataBean> data5 = new ArrayList<>();
                    // Copies the first min(size, 5) comments. For example, 8 comments give 5 rows
                    // and 3 comments give 3; data_comment keeps the full list for the "more" page.
                    if (data_comment.size() >= 5) {
                        for (int i = 0; i < 5; i++) {
                            data5.add(data_comment.get(i));
                        }
                    } else {
                        for (int i = 0; i < data_comment.size(); i++) {
                            data5.add(data_comment.get(i));
                        }
                    }
                    YonghuPingjiaAdapter adapter = new YonghuPingjiaAdapter(ShangPinDetailNewActivity.this, data5, options, releaseBitmap);
                    lv_shangpin_pingjia.setAdapter(adapter);
                    Utility.sethomeListViewHeightBasedOnChildren(lv_shangpin_pingjia);
                } else {
                    // data_comment is not reset here, so it stays null on the first load and
                    // "more" stays inactive.
                    rl_pinglunkong.setVisibility(View.VISIBLE);
                }
                // Details load only after comments answer, so the loading view stays up through
                // both requests.
                initProductDetailView();
            }

            @Override
            public void onFailure(Call<CommentListBean> call, Throwable t) {
                // Hides the loading view but leaves the footer hidden, so cart and buy are not
                // reachable after this failure.
                rl_loading.setVisibility(View.GONE);
                ToastUtil.myShowToast(ShangPinDetailNewActivity.this, getResources().getString(R.string.qingqiushibai));
            }
        });
    }

    private void initProductDetailView() {
        ProductDetailService productDetailService = retrofit.create(ProductDetailService.class);
        Call<ProductDetailBean> call = productDetailService.getProductDetailResult(goods_id);
        call.enqueue(new Callback<ProductDetailBean>() {
            @Override
            public void onResponse(Call<ProductDetailBean> call, Response<ProductDetailBean> response) {
                final ProductDetailBean body = response.body();
                // A null body is handled as a failure, hiding the loading view and showing the
                // generic toast.
                if (body == null) {
                    onFailure(call, null);
                    return;
                }
                // Any code other than 200 changes nothing. The loading view stays visible, the
                // footer stays hidden and data stays null.
                if (body.getCode() == 200) {
                    data = body.getData();
                    List<String> goods_content = data.getGoods_content();
                    String[] img = new String[goods_content.size()];
                    for (int i = 0; i < goods_content.size(); i++) {
                        img[i] = goods_content.get(i);
                    }
                    // Ten dot views from the layout, which caps the pager at ten pictures.
                    List<View> dots1 = new ArrayList<>();
                    dots1.add(findViewById(R.id.dot_0));
                    dots1.add(findViewById(R.id.dot_1));
                    dots1.add(findViewById(R.id.dot_2));
                    dots1.add(findViewById(R.id.dot_3));
                    dots1.add(findViewById(R.id.dot_4));
                    dots1.add(findViewById(R.id.dot_5));
                    dots1.add(findViewById(R.id.dot_6));
                    dots1.add(findViewById(R.id.dot_7));
                    dots1.add(findViewById(R.id.dot_8));
                    dots1.add(findViewById(R.id.dot_9));
                    dots = new ArrayList<>();
                    tv_shangpin_name.setText(data.getGoods_name());
                    tv_shangpin_from.setText(data.getComname());
                    tv_zhongliang.setText(data.getWeight());
                    tv_jiage.setText(data.getShop_price());
                    tv_xiaoliang.setText(getResources().getString(R.string.xiaoliang) + data.getSales_sum());
                    // An exchange integral of 0 hides both the value and its label. Any other
                    // value shows both.
                    if (data.getExchange_integral() != 0) {
                        tv_lovedikou.setText(data.getExchange_integral() + "");
                        tv_lovedikou.setVisibility(View.VISIBLE);
                        aixinzhidikou1.setVisibility(View.VISIBLE);
                    } else {
                        tv_lovedikou.setVisibility(View.GONE);
                        aixinzhidikou1.setVisibility(View.GONE);
                    }

                    List<String> pics = data.getPics();
                    images = new ArrayList<>();
                    // Stops at whichever is shorter, the pictures or the ten dots. For example, 12
                    // pictures give 10 pages. Each image is loaded asynchronously by ImageLoader,
                    // with releaseBitmap passed as its listener.
                    for (int i = 0; i < pics.size() && i < dots1.size(); i++) {
                        ImageView imageView = new ImageView(ShangPinDetailNewActivity.this);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        ImageLoader.getInstance().displayImage(pics.get(i), imageView, options, releaseBitmap);
                        images.add(imageView);
                        dots.add(dots1.get(i));
                    }
                    // Hide the dots that have no picture
                    for (int i = 0; i < dots.size(); i++) {
                        // Removes the first dots.size() entries, leaving only dots that have no
                        // picture. For example, 3 pictures remove 3 entries and dots 3 to 9
                        // remain. The loop bound reads dots, so shrinking dots1 does not cut it
                        // short.
                        dots1.remove(0);
                    }
                    for (int i = 0; i < dots1.size(); i++) {
                        View view = dots1.get(i);
                        // findViewById returns null for an id missing from the layout, so this
                        // check avoids a crash when hiding.
                        if (view != null)
                            view.setVisibility(View.GONE);
                    }
                    // Created only after images is filled, because getCount and instantiateItem
                    // read that list.
                    ViewPagerAdapter adapter = new ViewPagerAdapter();
                    mViewPaper.setAdapter(adapter);
                    ll_shangpin_foot.setVisibility(View.VISIBLE);
                    rl_loading.setVisibility(View.GONE);
                    // Gives the spec popup the product's name and id. This happens only after a
                    // successful load.
                    popWindow.setproid(data.getGoods_name(), data.getGoods_id());

                }
            }

            @Override
            public void onFailure(Call<ProductDetailBean> call, Throwable t) {
                rl_loading.setVisibility(View.GONE);
                ToastUtil.myShowToast(ShangPinDetailNewActivity.this, getResources().getString(R.string.qingqiushibai));
            }
        });
    }


    /**
     * Looks up every view in the layout set by loadView. Any id missing from that layout would
     * leave its field null.
     */
    @Override
    protected void initView() {
        loading = (GifView) findViewById(R.id.loading);
        loading.setGifImage(R.drawable.loading07);
        scl_shangpindetail = (ScrollView) findViewById(R.id.scl_shangpindetail);
        aixinzhidikou1 = (TextView) findViewById(R.id.aixinzhidikou1);
        tv_lovedikou = (TextView) findViewById(R.id.tv_lovedikou);
        tv_shangpin_name = (TextView) findViewById(R.id.tv_shangpin_name);
        tv_shangpin_from = (TextView) findViewById(R.id.tv_shangpin_from);
        tv_zhongliang = (TextView) findViewById(R.id.tv_zhongliang);
        tv_jiage = (TextView) findViewById(R.id.tv_jiage);
        tv_xiaoliang = (TextView) findViewById(R.id.tv_xiaoliang);
        rl_pinglunkong = (RelativeLayout) findViewById(R.id.rl_pinglunkong);

        lv_shangpin_pingjia = (ListView) findViewById(R.id.lv_shangpin_pingjia);
        tv_more_pingjia = (TextView) findViewById(R.id.tv_more_pingjia);
        mViewPaper = (ViewPager) findViewById(R.id.vp);
        wView = (WebView) findViewById(R.id.wv);
        cb_shoucang = (CheckBox) findViewById(R.id.cb_shoucang);
        rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
        mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
        iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
        rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);

        ll_shangpin_foot = (LinearLayout) findViewById(R.id.ll_shangpin_foot);

        all_choice_layout = (LinearLayout) findViewById(R.id.all_choice_layout);
        btn_gouwuche = (Button) findViewById(R.id.btn_gouwuche);
        btn_goumai = (Button) findViewById(R.id.btn_goumai);
        rl_fenxiang = (RelativeLayout) findViewById(R.id.rl_fenxiang);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_class_shop = (RelativeLayout) findViewById(R.id.rl_class_shop);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

        mViewPaper.setFocusable(true);
        mViewPaper.setFocusableInTouchMode(true);
        mViewPaper.requestFocus();
    }

    /**
     * Sets the layout before initView looks up views, and registers this activity with the
     * manager. onDestroy removes it again.
     */
    @Override
    protected void loadView() {
        setContentView(R.layout.activity_shangpindetail_new);
        mam = MyActivityManager.getInstance();
        mam.pushOneActivity(this);
    }

    // 初始化HorizontalScrollView的顶部标签栏
    private void initNavigationHSV() {
        // Clears existing buttons so that building the bar again does not add a second set of
        // tabs.
        rg_nav_content.removeAllViews();

        for (int i = 0; i < list_title.size(); i++) {
            RadioButton rb = (RadioButton) mInflater.inflate(
                    R.layout.nav_radiogroup_item, null);
            // Setting the id to the index is what lets the tab listener use checkedId as a child
            // position.
            rb.setId(i);
            rb.setText(list_title.get(i));
            rb.setLayoutParams(new RelativeLayout.LayoutParams(indicatorWidth, RelativeLayout.LayoutParams.FILL_PARENT));
            rg_nav_content.addView(rb);
        }
        RadioButton childAt = (RadioButton) rg_nav_content.getChildAt(0);
        // Checks the first tab so the bar starts on tab 0. If the tab listener is already
        // registered, this also posts a scroll to the top.
        childAt.setChecked(true);
        isfirst = true;
    }

    /**
     * Despite its parameter name, visibility takes 0 to show the view and 1 to hide it. Any other
     * value leaves the view as it is.
     */
    public void setBackgroundBlack(View top, int visibility) {
        switch (visibility) {
            case 0:
                top.setVisibility(View.VISIBLE);
                break;
            case 1:
                top.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    /**
     * Called back by the spec popup when it closes, to hide the overlay shown when it opened.
     */
    @Override
    public void onClickOKPop() {
        setBackgroundBlack(all_choice_layout, 1);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_choice_layout:
                // A tap on the dimmed area closes the spec popup.
                popWindow.dissmiss();
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_fenxiang:
                showShare();
                break;
            case R.id.btn_gouwuche:// 添加到购物车
                // A user id of 0 means no stored user, so a not-logged-in toast is shown instead
                // of any request.
                if (userid != 0) {
                    isClickBuy = false;
                    // A spec_status of 1 opens the spec popup under the button so the user can
                    // choose. Otherwise the product is added to the cart directly using data's
                    // goods id.
                    if (data.getSpec_status() == 1) {
                        setBackgroundBlack(all_choice_layout, 0);
                        popWindow.showAsDropDown(v);
                    } else {
                        ShangpinClassAdapter.AddCartService addCartService = retrofit.create(ShangpinClassAdapter.AddCartService.class);
                        Call<DefultCallBackBean> call = addCartService.getAddCartResult(userid, _token, data.getGoods_id());
                        call.enqueue(new Callback<DefultCallBackBean>() {
                            @Override
                            public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                                DefultCallBackBean body = response.body();
                                if (body == null) {
                                    onFailure(call, null);
                                    return;
                                }
                                // Shows the server's message for every response that has a body,
                                // whatever its code.
                                ToastUtil.myShowToast(ShangPinDetailNewActivity.this, body.getMsg());
                            }

                            @Override
                            public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
                                ToastUtil.myShowToast(ShangPinDetailNewActivity.this, getResources().getString(R.string.qingqiushibai));
                            }
                        });
                    }
                } else {
                    ToastUtil.myShowToast(this, getResources().getString(R.string.ninweidenglu));
                }
                break;
            case R.id.btn_goumai:
                if (userid != 0) {
                    isClickBuy = true;
                    // Buy follows the same spec check as cart. Without specs it goes straight to
                    // order confirmation.
                    if (data.getSpec_status() == 1) {
                        setBackgroundBlack(all_choice_layout, 0);
                        popWindow.showAsDropDown(v);
                    } else {
                        // A positive store count opens the order page with good_id, num "1" and
                        // key null. Zero or less shows a stock toast.
                        if (data.getStore_count() > 0) {
                            Class<QueRenDingDanActivity> c = QueRenDingDanActivity.class;
                            String[] key = {"good_id", "num", "key"};
                            String[] value = {goods_id + "", "1", null};
                            IntentUtil.showIntent(this, c, key, value);
                        } else {
                            ToastUtil.myShowToast(this, getResources().getString(R.string.kucunbuzu));
                        }
                    }
                } else {
                    ToastUtil.myShowToast(this, getResources().getString(R.string.ninweidenglu));
                }
                break;
            case R.id.tv_more_pingjia:
                // Returns without opening the comments page when no comments were loaded.
                if (data_comment == null || data_comment.size() == 0) {
                    return;
                }
                Class<YonghupingjiaActivity> c = YonghupingjiaActivity.class;
                String[] key = {"goods_id"};
                String[] value = {goods_id + ""};
                IntentUtil.showIntent(this, c, key, value);
                break;
            case R.id.rl_class_shop:
                // Opens the shopping cart screen with a flag_car extra whose value is its own key.
                Class<ShoppingCar1Activity> c1 = ShoppingCar1Activity.class;
                String[] key1 = {"flag_car"};
                String[] value1 = {"flag_car"};
                IntentUtil.showIntent(this, c1, key1, value1);
                break;
            default:
                break;
        }
    }

    /**
     * Reads data, so it does nothing until the details have loaded.
     */
    private void showShare() {
        if (data == null) {
            return;
        }
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(data.getGoods_name());
        // titleUrl是标题的网络链接
        oks.setTitleUrl(data.getGoods_linkurl());
        // text是分享文本
        oks.setText(data.getComname());
        oks.setImageUrl(data.getOriginal_img());
        // imagePath是图片的本地路径
        oks.setImagePath("");
        oks.setUrl(data.getGoods_linkurl());
        // comment是我对这条分享的评论
        oks.setComment("很好");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(getResources().getString(R.string.url));

        // 启动分享GUI
        oks.show(this);
    }

    /**
     * The share popup's confirm callback also hides the overlay, like the spec popup's.
     */
    @Override
    public void onClickOKSharePop() {
        setBackgroundBlack(all_choice_layout, 1);
    }

    /**
     * Swaps to an empty layout before cleanup. The ImageLoader instance is shared across the app,
     * so clearing its disk and memory caches makes other screens reload their images. The activity
     * is removed from the manager only after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        setContentView(R.layout.activity_null);
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
        releaseBitmap.cleanBitmapList();
        releaseBitmap = null;
        loading = null;
        adapter = null;
        System.gc();
        super.onDestroy();
        mam.popOneActivity(this);
    }


    /**
     * The pages are the prebuilt ImageViews themselves. instantiateItem adds one to the container
     * and returns it as the key, which is why isViewFromObject compares by identity.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(images.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(images.get(position));
            return images.get(position);
        }
    }

    /**
     * Fetches one product's details. The proid query is filled with goods_id.
     */
    public interface ProductDetailService {
        @GET(value = ("/api/product/details"))
        Call<ProductDetailBean> getProductDetailResult(@Query(value = "proid") int proid);
    }

    /**
     * Fetches comments one page at a time. This screen only asks for page 1.
     */
    public interface CommentListService {
        @GET(value = ("/api/comment/comment_lists"))
        Call<CommentListBean> getCommentListResult(@Query(value = "proid") int proid, @Query(value = "page") int page);
    }
}

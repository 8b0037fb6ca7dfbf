/*
 * Shows the detail screen for a farm activity item: a paged picture carousel with indicator dots,
 * several text fields, an embedded web page for the description, and up to five user comments.
 * process() reads the stored user id and token, builds a three-tab navigation bar and loads the
 * web page. It then starts the comment request, and that request's callback starts the
 * product-detail request, so the two network calls run one after the other. A loading overlay
 * covers the hidden scroll content and footer until the product details arrive. Click handlers
 * open a share sheet, a call dialog, the full comment list, or a popup for the cart and purchase
 * buttons, and the favorite checkbox sends add or remove requests.
 */
package com.melrevex.zn.csa.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.YonghuPingjiaAdapter;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.CommentListBean;
import com.melrevex.zn.csa.bean.DefultCallBackBean;
import com.melrevex.zn.csa.bean.ProductDetailBean;
import com.melrevex.zn.csa.inter.CollectAddService;
import com.melrevex.zn.csa.inter.CollectDelService;
import com.melrevex.zn.csa.tool.Acp;
import com.melrevex.zn.csa.tool.AcpListener;
import com.melrevex.zn.csa.tool.AcpOptions;
import com.melrevex.zn.csa.tool.HuodongBabyPopWindow;
import com.melrevex.zn.csa.tool.ObservableScrollView;
import com.melrevex.zn.csa.tool.PermissionsChecker;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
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

/**
 * Activity that also receives the popup's confirm callback through onClickOKPop, which hides the
 * dimmed background layout again.
 */
public class NongChangHuoDongDetailActivity extends BaseActivity implements View.OnClickListener, HuodongBabyPopWindow.OnItemClickListener {
    private ListView lv_pingjia;
    private RelativeLayout rl_back, rl_fenxiang;
    private ImageView iv_fenxiang;
    private TextView tv_name;
    /**
     * Product detail from the last successful product response; it stays null until then, and
     * showShare returns early while it is null.
     */
    private ProductDetailBean.DataBean data;
    private SyncHorizontalScrollView mHsv;
    private RelativeLayout rl_nav;
    private RadioGroup rg_nav_content;
    private ImageView iv_nav_indicator;
    /**
     * Left x of the currently checked tab; each tab change animates the indicator from this value
     * to the new tab's left edge.
     */
    private int currentIndicatorLeft = 0;
    private Button btn_gouwuche, btn_goumai;
    private LinearLayout all_choice_layout = null;
    private LayoutInflater mInflater;
    private List<String> list_title;
    /**
     * Width of one tab and of the indicator, set to the screen width divided by the title count,
     * e.g. 1080 px / 3 = 360 px.
     */
    private int indicatorWidth;
    private HuodongBabyPopWindow popWindow;
    private ObservableScrollView scl_shangpin;
    private TextView tv_jieshao, tv_fatuanrenshu, tv_baomingrenshu, tv_tuangoujia, tv_tel, tv_tuangouxuzhi;
    private DisplayImageOptions options;
    private CheckBox cb_shoucang;
    /**
     * userid comes from preferences with a default of 0; pro_id is parsed from the "proid" extra
     * and stays 0 when the extra is absent.
     */
    private int userid, pro_id;
    private String _token;
    private Retrofit retrofit;
    private RelativeLayout rl_loading;
    private LinearLayout ll_shangpin_foot;
    private TextView pingjia;
    private RelativeLayout rl_pinglunkong;
    /**
     * Full comment list from the last successful comment response, kept so the comment link can
     * check that at least one comment exists.
     */
    private List<CommentListBean.DataBean> data_comment;
    private List<String> list_img, list_pingjia;
    private MyActivityManager mam;
    private GifView loading;
    private WebView wView;
    private List<ImageView> images;
    /**
     * Dot views actually in use, one per carousel picture, with the same index as the matching
     * entry in images.
     */
    private ArrayList<View> dots;
    /**
     * Page whose dot is currently dark; it starts at 0, matching the first page.
     */
    private int oldPosition;
    private ViewPager mViewPaper;
    private ReleaseBitmap releaseBitmap;
    private static final int REQUEST_CODE = 0; // 请求码
    /**
     * Permissions passed to the permissions screen together with REQUEST_CODE.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS
    };
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    /**
     * Main-thread handler, used here to post the scroll-to-bottom step for the third tab.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    /**
     * Wires every click, page, check and tab listener to views found in initView, so those fields
     * must already be set.
     */
    @Override
    protected void setAllClick() {
        rl_fenxiang.setOnClickListener(this);
        btn_gouwuche.setOnClickListener(this);
        btn_goumai.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        iv_fenxiang.setOnClickListener(this);
        pingjia.setOnClickListener(this);
        // Tapping the dimmed background closes the purchase popup.
        all_choice_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popWindow.dissmiss();
            }
        });
        //滑动标题
        mViewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Darkens the new page's dot and lightens the previous one, e.g. going from page 0 to
            // page 1 sets dot 1 dark and dot 0 light, and oldPosition becomes 1.
            public void onPageSelected(int position) {
                dots.get(position).setBackgroundResource(R.drawable.list_blak_img);
                dots.get(oldPosition).setBackgroundResource(R.drawable.list_wiht_img);
                oldPosition = position;
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // 收藏
        cb_shoucang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking sends an add-favorite request and unchecking sends a remove request,
                // both with userid, _token and pro_id.
                if (isChecked) {
                    CollectAddService service = retrofit.create(CollectAddService.class);
                    Call<DefultCallBackBean> call = service.getCollectResult(userid, _token, pro_id);
                    call.enqueue(new Callback<DefultCallBackBean>() {
                        public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                            DefultCallBackBean body = response.body();
                            // A missing body is handled like a network failure and shows the same
                            // request-failed toast.
                            if (body == null) {
                                onFailure(call, null);
                                return;
                            }
                            // Code 103 shows the log-in-first message; any other code shows the
                            // server's own message.
                            if (body.getCode() == 103) {
                                ToastUtil.myShowToast(NongChangHuoDongDetailActivity.this, getResources().getString(R.string.dengluhoushoucang));
                            } else {
                                ToastUtil.myShowToast(NongChangHuoDongDetailActivity.this, body.getMsg());
                            }
                        }

                        public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
                            ToastUtil.myShowToast(NongChangHuoDongDetailActivity.this, getResources().getString(R.string.qingqiushibai));
                        }
                    });
                } else {
                    // Same reply handling as the add request, but it calls the remove-favorite
                    // service.
                    CollectDelService service = retrofit.create(CollectDelService.class);
                    Call<DefultCallBackBean> call = service.getCollectDelResult(userid, _token, pro_id);
                    call.enqueue(new Callback<DefultCallBackBean>() {
                        public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                            DefultCallBackBean body = response.body();
                            if (body == null) {
                                onFailure(call, null);
                                return;
                            }
                            if (body.getCode() == 103) {
                                ToastUtil.myShowToast(NongChangHuoDongDetailActivity.this, getResources().getString(R.string.dengluhoushoucang));
                            } else {
                                ToastUtil.myShowToast(NongChangHuoDongDetailActivity.this, body.getMsg());
                            }
                        }

                        public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
                            ToastUtil.myShowToast(NongChangHuoDongDetailActivity.this, getResources().getString(R.string.qingqiushibai));
                        }
                    });
                }

            }
        });
        // 导航切换
        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, final int checkedId) {
                // checkedId works as a child index because initNavigationHSV gives each button its
                // position as its id; if no child has that index, the listener does nothing.
                if (rg_nav_content.getChildAt(checkedId) != null) {
                    // Slides the indicator horizontally from the old tab's left edge to the new
                    // one's; setFillAfter keeps it at the end position once the 100 ms animation
                    // ends.
                    TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft,
                            rg_nav_content.getChildAt(checkedId).getLeft(), 0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    animation.setFillAfter(true);
                    iv_nav_indicator.startAnimation(animation);
                    switch (checkedId) {
                        case 0:
                            // Tab 0 scrolls to the top, tab 1 to a fixed y of 2000, and tab 2 to
                            // the bottom of the content.
                            scl_shangpin.smoothScrollTo(0, 0);
                            break;
                        case 1:
                            scl_shangpin.smoothScrollTo(0, 2000);
                            break;
                        case 2:
                            // fullScroll is posted instead of called directly, so it runs after
                            // the work already queued on the main thread.
                            handler.post(new Runnable() {
                                public void run() {
                                    scl_shangpin.fullScroll(View.FOCUS_DOWN);
                                }
                            });
                            break;
                    }
                    // Stored so the next animation starts from this tab.
                    currentIndicatorLeft = rg_nav_content.getChildAt(checkedId).getLeft();
                    // The target x is the checked tab's left for tab 2 and 0 for tabs 0 and 1,
                    // minus tab 2's left; with 360 px tabs, tab 2 gives 720 - 720 = 0 and tabs 0
                    // and 1 give -720.
                    mHsv.smoothScrollTo((checkedId > 1 ? rg_nav_content.getChildAt(checkedId).getLeft() : 0) - rg_nav_content.getChildAt(2).getLeft()
                            , 0);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    protected void process() {
        BaseApplication app = (BaseApplication) getApplication();
        options = BaseApplication.getDisplayOptions();
        SharedPreferences mySp = MyUtil.getMySp(this);
        // Without stored values, userid falls back to 0 and the token to an empty string.
        userid = mySp.getInt(getResources().getString(R.string.userid), 0);
        _token = mySp.getString(getResources().getString(R.string._token), "");
        //资源释放
        releaseBitmap = new ReleaseBitmap();
        //加载标题
        tv_name.setText(getResources().getString(R.string.nongchanghuodongdetail));
        //加载滑动标题
        list_title = new ArrayList<>();
        list_title.add(getResources().getString(R.string.tuangouxuzhi));
        list_title.add(getResources().getString(R.string.huodongfengcai));
        list_title.add(getResources().getString(R.string.yonghupingjia));
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The tab width comes from the physical screen width, so the three tabs together fill one
        // screen.
        indicatorWidth = dm.widthPixels / list_title.size();
        RelativeLayout.LayoutParams cursor_Params = (RelativeLayout.LayoutParams) iv_nav_indicator.getLayoutParams();
        cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
        iv_nav_indicator.setLayoutParams(cursor_Params);
        mHsv.setSomeParam(rl_nav, null, null, this);// 设置默认偏移量,重要
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Must follow the mInflater and indicatorWidth assignments, because the method inflates
        // the buttons and sizes them with both.
        initNavigationHSV();//加载滑动标题
        String proid = getIntent().getStringExtra("proid");//获取传入商品id
        if (proid != null) {
            // A non-numeric extra makes parseInt throw NumberFormatException here.
            pro_id = Integer.parseInt(proid);
        }
        //加载商品详情
        WebSettings settings = wView.getSettings();
        // JavaScript is enabled, wide-viewport and overview mode fit the page to the view width,
        // and zoom is allowed with the on-screen zoom controls hidden.
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);
        // The page address is the base URL string resource followed by the goods-detail path and
        // the product id.
        wView.loadUrl(getResources().getString(R.string.url) + "/H5/Goodsdetail/index?id=" + pro_id);
        // The popup is given the dim layout and reports its confirm action back to this activity.
        popWindow = new HuodongBabyPopWindow(this, all_choice_layout);

        popWindow.setOnHuodongBodyItemClickListener(this);
        retrofit = BaseApplication.getRetrofit();

        initCommentListView();

    }

    private void initCommentListView() {
        // Hides the content and footer and shows the loading overlay; only a successful product
        // response reverses this.
        ll_shangpin_foot.setVisibility(View.GONE);
        scl_shangpin.setVisibility(View.GONE);
        rl_loading.setVisibility(View.VISIBLE);
        ShangPinDetailNewActivity.CommentListService service = retrofit.create(ShangPinDetailNewActivity.CommentListService.class);
        // Requests page 1 of the product's comments.
        Call<CommentListBean> call = service.getCommentListResult(pro_id, 1);
        call.enqueue(new Callback<CommentListBean>() {
            public void onResponse(Call<CommentListBean> call, Response<CommentListBean> response) {
                // onDestroy sets lv_pingjia to null, so a reply that arrives after the screen is
                // gone returns here without touching views or starting the product request.
                if (lv_pingjia == null) {
                    return;
                }
                CommentListBean body = response.body();
                if (body != null && body.getCode() == 200) {
                    data_comment = body.getData();
                    List<CommentListBean.DataBean> data = new ArrayList<>();
                    // Only the first five comments are shown, e.g. 8 comments give 5 rows and 3
                    // comments give all 3; data_comment keeps the full list.
                    if (data_comment.size() >= 5) {
                        for (int i = 0; i < 5; i++) {
                            data.add(data_comment.get(i));
                        }
                    } else {
                        for (int i = 0; i < data_comment.size(); i++) {
                            data.add(data_comment.get(i));
                        }
                    }
                    YonghuPingjiaAdapter adapter = new YonghuPingjiaAdapter(NongChangHuoDongDetailActivity.this, data, options, releaseBitmap);
                    lv_pingjia.setAdapter(adapter);
                    Utility.sethomeListViewHeightBasedOnChildren(lv_pingjia);
                } else {
                    // A null body or a code other than 200 swaps the list for the empty-comments
                    // placeholder.
                    lv_pingjia.setVisibility(View.GONE);
                    rl_pinglunkong.setVisibility(View.VISIBLE);
                }
                // The product request is chained here, so it starts only after the comment request
                // completes; onFailure below starts it as well.
                initProductDetailView();
            }

            public void onFailure(Call<CommentListBean> call, Throwable t) {
                if (lv_pingjia == null) {
                    return;
                }
                initProductDetailView();
            }
        });
    }

    /**
     * Fetches the product by pro_id and, on code 200, fills the text fields, builds the carousel
     * and reveals the content.
     */
    private void initProductDetailView() {
        ShangPinDetailNewActivity.ProductDetailService service = retrofit.create(ShangPinDetailNewActivity.ProductDetailService.class);
        Call<ProductDetailBean> call = service.getProductDetailResult(pro_id);
        call.enqueue(new Callback<ProductDetailBean>() {
            public void onResponse(Call<ProductDetailBean> call, Response<ProductDetailBean> response) {
                ProductDetailBean body = response.body();
                if (body == null) {
                    // A missing body goes to onFailure, which hides the loader and shows the
                    // request-failed toast while the content stays hidden.
                    onFailure(call, null);
                    return;
                }
                // Any other code leaves every view as it is, including the visible loading
                // overlay.
                if (body.getCode() == 200) {
                    data = body.getData();
                    // Local list of all ten dot views; it shadows the field, which is replaced
                    // with a new empty list just below.
                    List<View> dots = new ArrayList<>();
                    dots.add(findViewById(R.id.dot_0));
                    dots.add(findViewById(R.id.dot_1));
                    dots.add(findViewById(R.id.dot_2));
                    dots.add(findViewById(R.id.dot_3));
                    dots.add(findViewById(R.id.dot_4));
                    dots.add(findViewById(R.id.dot_5));
                    dots.add(findViewById(R.id.dot_6));
                    dots.add(findViewById(R.id.dot_7));
                    dots.add(findViewById(R.id.dot_8));
                    dots.add(findViewById(R.id.dot_9));
                    NongChangHuoDongDetailActivity.this.dots = new ArrayList<>();
                    List<String> goods_content = data.getGoods_content();
                    String[] img = new String[goods_content.size()];
                    for (int i = 0; i < goods_content.size(); i++) {
                        img[i] = goods_content.get(i);
                    }
                    tv_jieshao.setText(data.getGoods_name());
                    tv_fatuanrenshu.setText(data.getSpu());
                    // Shows the sales count inside a fixed sign-up sentence.
                    tv_baomingrenshu.setText("已有" + data.getSales_sum() + "人报名");
                    tv_tuangoujia.setText("￥" + data.getShop_price());
                    tv_tel.setText(data.getPhone());
                    tv_tuangouxuzhi.setText(data.getGoods_remark());
                    List<String> pics = data.getPics();
                    images = new ArrayList<>();
                    // Each picture takes the dot at the same index; pictures past the ten dot views
                    // are left out.
                    for (int i = 0; i < pics.size() && i < dots.size(); i++) {
                        ImageView imageView = new ImageView(NongChangHuoDongDetailActivity.this);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        ImageLoader.getInstance().displayImage(pics.get(i), imageView, options, releaseBitmap);
                        images.add(imageView);
                        NongChangHuoDongDetailActivity.this.dots.add(dots.get(i));
                    }
                    // Removes from the front of the local list as many dots as pictures were used,
                    // e.g. with 4 pictures dot_0 to dot_3 are removed and dot_4 to dot_9 remain.
                    for (int i = 0; i < NongChangHuoDongDetailActivity.this.dots.size(); i++) {
                        dots.remove(0);
                    }
                    // The dots that remain have no picture, so they are hidden.
                    for (int i = 0; i < dots.size(); i++) {
                        dots.get(i).setVisibility(View.GONE);
                    }
                    // The adapter reads images, which must be filled before this point.
                    ViewPagerAdapter adapter = new ViewPagerAdapter();
                    mViewPaper.setAdapter(adapter);

                    // Resets the scroll to the top before the content becomes visible.
                    scl_shangpin.smoothScrollTo(0, 0);
                    ll_shangpin_foot.setVisibility(View.VISIBLE);
                    scl_shangpin.setVisibility(View.VISIBLE);
                    rl_loading.setVisibility(View.GONE);
                    // Passes the product name, id and spu to the purchase popup.
                    popWindow.setproid(data.getGoods_name(), data.getGoods_id(), data.getSpu());
                }
            }

            public void onFailure(Call<ProductDetailBean> call, Throwable t) {
                rl_loading.setVisibility(View.GONE);
                ToastUtil.myShowToast(NongChangHuoDongDetailActivity.this, getResources().getString(R.string.qingqiushibai));
            }
        });
    }

    /**
     * Looks up every view from the layout set in loadView and starts the loading GIF.
     */
    protected void initView() {
        rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
        mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
        iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
        rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        lv_pingjia = (ListView) findViewById(R.id.lv_pingjia);
        btn_gouwuche = (Button) findViewById(R.id.btn_gouwuche);
        btn_goumai = (Button) findViewById(R.id.btn_goumai);
        all_choice_layout = (LinearLayout) findViewById(R.id.all_choice_layout);
        scl_shangpin = (ObservableScrollView) findViewById(R.id.scl_shangpin);
        tv_jieshao = (TextView) findViewById(R.id.tv_jieshao);
        tv_fatuanrenshu = (TextView) findViewById(R.id.tv_fatuanrenshu);
        tv_tuangoujia = (TextView) findViewById(R.id.tv_tuangoujia);
        tv_baomingrenshu = (TextView) findViewById(R.id.tv_baomingrenshu);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_tuangouxuzhi = (TextView) findViewById(R.id.tv_tuangouxuzhi);
        iv_fenxiang = (ImageView) findViewById(R.id.iv_fenxiang);
        cb_shoucang = (CheckBox) findViewById(R.id.cb_shoucang);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        loading = (GifView) findViewById(R.id.loading);
        // The animated GIF shown on the loading overlay.
        loading.setGifImage(R.drawable.loading07);
        ll_shangpin_foot = (LinearLayout) findViewById(R.id.ll_shangpin_foot);
        rl_pinglunkong = (RelativeLayout) findViewById(R.id.rl_pinglunkong);
        mViewPaper = (ViewPager) findViewById(R.id.vp);
        rl_fenxiang = (RelativeLayout) findViewById(R.id.rl_fenxiang);
        pingjia = (TextView) findViewById(R.id.pingjia);
        wView = (WebView) findViewById(R.id.wv);
    }

    /**
     * Sets the layout and registers this activity on the shared activity stack; onDestroy removes
     * it again.
     */
    protected void loadView() {
        setContentView(R.layout.activity_huodongdetail);
        mam = MyActivityManager.getInstance();
        mam.pushOneActivity(this);
    }

    protected void onDestroy() {
        // Switches to an empty layout, clears the image loader's disk and memory caches, and nulls
        // lv_pingjia so a pending comment callback exits early.
        setContentView(R.layout.activity_null);
        ImageLoader.getInstance().clearDiscCache();// 清空磁盘缓存
        ImageLoader.getInstance().clearMemoryCache();// 清空内存缓存
        lv_pingjia = null;
        // releaseBitmap was passed to the image loader and the comment adapter; its list is
        // cleaned before the reference is dropped.
        releaseBitmap.cleanBitmapList();
        releaseBitmap = null;
        loading = null;
        System.gc();
        // The activity is removed from the shared stack only after the framework's own destroy
        // handling.
        super.onDestroy();
        mam.popOneActivity(this);
    }

    /**
     * 初始化导航条
     */
    private void initNavigationHSV() {
        // Builds one radio button per title, with its index as its id and indicatorWidth as its
        // width, so the indicator and the buttons line up.
        rg_nav_content.removeAllViews();
        for (int i = 0; i < list_title.size(); i++) {
            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
            rb.setId(i);
            rb.setText(list_title.get(i));
            rb.setLayoutParams(new RelativeLayout.LayoutParams(indicatorWidth, RelativeLayout.LayoutParams.FILL_PARENT));
            rg_nav_content.addView(rb);
        }
        ((RadioButton) rg_nav_content.getChildAt(0)).setChecked(true);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            // 分享
            case R.id.iv_fenxiang:
                showShare();
                break;
            case R.id.pingjia:
                // While the comments are still loading, failed, or empty, tapping the comment link
                // does nothing.
                if (data_comment == null || data_comment.size() == 0) {

                } else {
                    // Opens the full comment list and passes pro_id as text under the key
                    // "goods_id".
                    Class<YonghupingjiaActivity> c = YonghupingjiaActivity.class;
                    String[] key = {"goods_id"};
                    String[] value = {pro_id + ""};
                    IntentUtil.showIntent(this, c, key, value);
                }
                break;
            case R.id.rl_fenxiang:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The title shows the product phone, so this branch reads data and relies on the
                // product response having set it; the button labeled cancel only closes the
                // dialog.
                builder.setTitle("拨打电话：" + data.getPhone())
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setNegativeButton("拨打", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dial button hands the phone number to intentToCall.
                        intentToCall(NongChangHuoDongDetailActivity.this, data.getPhone());
                    }
                }).show();
                break;
            case R.id.btn_gouwuche:
            case R.id.btn_goumai:
                // Both the cart and buy buttons show the dimmed background first and then drop the
                // popup below the tapped button.
                setBackgroundBlack(all_choice_layout, 0);

                popWindow.showAsDropDown(v);
                break;
            case R.id.rl_news:
                IntentUtil.showIntent(this, NewsActivity.class);
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 权限被拒绝时提示
        if (requestCode == REQUEST_CODE && resultCode == 1) {
            ToastUtil.myShowToast(this, getResources().getString(R.string.jujue));
        }
    }

    /**
     * Returns false for a null context or an empty number; otherwise it requests CALL_PHONE and
     * returns true at once, before the user answers the prompt.
     */
    public static boolean intentToCall(final Context context, final String phoneNumber) {
        if (context == null || TextUtils.isEmpty(phoneNumber)) {
            return false;
        }

        Acp.getInstance(context).request(
                new AcpOptions.Builder().setPermissions(Manifest.permission.CALL_PHONE).build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        // Only after the permission is granted does it start a direct call to a
                        // tel: URI built from the number.
                        Uri u = Uri.parse("tel:" + phoneNumber);
                        Intent it = new Intent(Intent.ACTION_CALL, u);
                        context.startActivity(it);
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                    }
                });

        return true;
    }

    private void startPermissionsActivity() {
        // Opens the permissions screen for the audio permissions; its result comes back through
        // onActivityResult under REQUEST_CODE.
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
    }

    private void showShare() {
        // Sharing is skipped until the product details have loaded.
        if (data == null) {
            return;
        }
        // Fills the share sheet from the product data: the name as title, the product link for the
        // title, page and site URLs, and the original image as picture.
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(data.getGoods_name());
        oks.setTitleUrl(data.getGoods_linkurl());  //标题链接地址
        // 分享文本
        oks.setText(data.getComname());
        // 图片的网络路径
        oks.setImageUrl(data.getOriginal_img());
        oks.setImagePath("");
        oks.setUrl(data.getGoods_linkurl());
        // 分享评论
        oks.setComment("很好");
        // 分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // 分享此内容的网站地址
        oks.setSiteUrl(data.getGoods_linkurl());
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * 界面背景 黑色 半透明
     *
     * @param view
     *            设置背景透明的界面
     * @param what
     *            0 显示该界面, 1 隐藏该界面
     */
    public void setBackgroundBlack(View view, int what) {
        // 0 shows the view and 1 hides it; any other value leaves it unchanged.
        switch (what) {
            case 0:
                view.setVisibility(View.VISIBLE);
                break;
            case 1:
                view.setVisibility(View.GONE);
                break;
        }
    }

    public void onClickOKPop() {
        // Called by the popup on confirm to remove the dimmed background.
        setBackgroundBlack(all_choice_layout, 1);
    }

    /**
     * The pages are the prebuilt ImageViews in images: instantiateItem adds a view and returns
     * that same view as the page key, so isViewFromObject compares by identity.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Page count equals the number of pictures shown, which is at most ten, one per dot
            // view.
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page's view from the pager; the ImageView stays in images, so it can be
            // added again later.
            container.removeView(images.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(images.get(position));
            return images.get(position);
        }
    }
}

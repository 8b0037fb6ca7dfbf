/*
 * Farm detail screen. The three tab titles become equal-width radio buttons inside a horizontal
 * scroller, and a ViewPager holds three fragments that each receive the "suppliers_id" extra.
 * Tapping a tab slides the indicator under it and switches the page, while swiping a page clicks
 * the matching tab, so both paths end in the same check-change listener. In parallel,
 * /api/cominfo/index is queried with the same id to fill the header with the farm name, main
 * products and thumbnail.
 */
package com.melrevex.zn.csa.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.NongchengDetailBean;
import com.melrevex.zn.csa.fragment.NongchangJianjieFragment;
import com.melrevex.zn.csa.fragment.NongchangchanpinFragment;
import com.melrevex.zn.csa.fragment.NongchangxiangxiFragment;
import com.melrevex.zn.csa.tool.RoundImageView;
import com.melrevex.zn.csa.tool.SyncHorizontalScrollView;
import com.melrevex.zn.csa.util.MyActivityManager;
import com.melrevex.zn.csa.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 农场详情页面
 */
public class NongChangDetailActivity extends FragmentActivity implements View.OnClickListener {

    public static final String TAG = "NongChangDetailActivity";
    private RelativeLayout rl_nav;
    private SyncHorizontalScrollView mHsv;
    private ImageView iv_nav_indicator;
    private ImageView iv_back;
    private RadioGroup rg_nav_content;
    private ViewPager mViewPager;
    private LayoutInflater mInflater;
    /**
     * Width of one tab and of the indicator: the screen width divided by the number of titles.
     */
    private int indicatorWidth;
    /**
     * Left edge in pixels where the indicator now sits; each animation starts here, and this value
     * is updated after it.
     */
    private int currentIndicatorLeft = 0;
    private RoundImageView iv_head;
    private RelativeLayout rl_nchead;
    /**
     * The adapter reads these from its enclosing instance. Each process() sets them for this
     * instance only.
     */
    private String suppliers_id;
    private TabFragmentPagerAdapter mAdapter;
    private List<Fragment> list;
    private ArrayList<String> tabTitle;
    private TextView tv_nongchangname;
    private TextView tv_zhuyingchanpin;
    private MyActivityManager mam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each step uses what the one before set up: initView needs the content view, and process
        // needs the found views. setAllClick runs last, so checking the first tab inside process()
        // triggers no animation or page change.
        super.onCreate(savedInstanceState);
        loadView();
        initView();
        process();
        setAllClick();
    }

    protected void setAllClick() {
        iv_back.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
                // ViewPager状态改变回调
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // ViewPager滑动时回调
            }

            @Override
            public void onPageSelected(int arg0) {
                // RadioGroup与ViewPager状态同步
                if (rg_nav_content != null && rg_nav_content.getChildCount() > arg0) {
                    // performClick checks this radio button, which fires onCheckedChanged below;
                    // that listener moves the indicator and calls setCurrentItem for the page
                    // already showing.
                    rg_nav_content.getChildAt(arg0).performClick();
                }

            }
        });
        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {

                // arg1 is the checked button's id, and initNavigationHSV gives the buttons ids 0,
                // 1, 2 in order, so arg1 is used both as the child index and as the page index.
                if (rg_nav_content.getChildAt(arg1) != null) {
                    // 初始化动画
                    TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, rg_nav_content.getChildAt(arg1).getLeft(), 0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    // Keeps the indicator at its end position. The scroll that follows targets the
                    // tab's left edge (or 0 for tabs 0 and 1) minus the third tab's left edge, so
                    // with 360 px tabs tab 2 gives 720 − 720 = 0 and tabs 0 or 1 give −720;
                    // getChildAt(2) needs at least three tabs.
                    animation.setFillAfter(true);
                    // 执行位移动画
                    iv_nav_indicator.startAnimation(animation);
                    // ViewPager跳转到对应的界面
                    mViewPager.setCurrentItem(arg1);
                    // 记录当前按钮下标的距离原点的距离
                    currentIndicatorLeft = rg_nav_content.getChildAt(arg1).getLeft();
                    // 自动滚动 RadioGroup 标题栏(当前位置大于二显示才会向右滚动)
                    mHsv.smoothScrollTo((arg1 > 1 ? rg_nav_content.getChildAt(arg1).getLeft() : 0) - rg_nav_content.getChildAt(2).getLeft(), 0);
                }
            }
        });
    }

    protected void process() {

        //获取传递进来的参数
        suppliers_id = getIntent().getStringExtra("suppliers_id");
        Log.i(TAG, "suppliers_id = " + suppliers_id);
        // 初始化页头
        tabTitle = new ArrayList<>();
        tabTitle.add(getResources().getString(R.string.nongchangjianjie));
        tabTitle.add(getResources().getString(R.string.zhudachanpin));
        tabTitle.add(getResources().getString(R.string.xiangxixinxi));
        // 初始化指示器
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer division: with a 1080 px screen and three titles, each tab and the indicator are
        // 360 px wide, and any leftover pixels are dropped.
        indicatorWidth = dm.widthPixels / tabTitle.size();
        RelativeLayout.LayoutParams cursor_Params = (RelativeLayout.LayoutParams) iv_nav_indicator.getLayoutParams();
        cursor_Params.width = indicatorWidth;
        iv_nav_indicator.setLayoutParams(cursor_Params);
        mHsv.setSomeParam(rl_nav, null, null, this);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initNavigationHSV();


        //实例化每个Fragment
        Bundle args = new Bundle();
        // All three fragments share this one Bundle instance as their arguments.
        args.putString("suppliers_id", suppliers_id);
        NongchangJianjieFragment ft1 = new NongchangJianjieFragment();
        ft1.setArguments(args);

        NongchangchanpinFragment ft2 = new NongchangchanpinFragment();
        ft2.setArguments(args);

        NongchangxiangxiFragment ft3 = new NongchangxiangxiFragment();
        ft3.setArguments(args);

        // The order must follow tabTitle, since tab index i shows list.get(i).
        list = new ArrayList<Fragment>();
        list.add(ft1);
        list.add(ft2);
        list.add(ft3);

        // The adapter reads list and tabTitle from this activity, so both must be filled before
        // setAdapter.
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);

        //获取头部布局信息显示请求
        Retrofit retrofit = BaseApplication.getRetrofit();
        NongchangDetailService nongchangDetailService = retrofit.create(NongchangDetailService.class);
        // suppliers_id is sent as the "comid" query parameter; Retrofit leaves out a @Query whose
        // value is null.
        Call<NongchengDetailBean> nongchangDetailResult = nongchangDetailService.getNongchangDetailResult(suppliers_id);
        nongchangDetailResult.enqueue(new retrofit2.Callback<NongchengDetailBean>() {
            @Override
            public void onResponse(Call<NongchengDetailBean> call, Response<NongchengDetailBean> response) {
                NongchengDetailBean nongchengDetailBean = response.body();
                if (nongchengDetailBean != null && nongchengDetailBean.getCode() == 200) {
                    //农场名
                    String suppliers_name = nongchengDetailBean.getData().getSuppliers_name();

                    //背景图片1
                    nongchengDetailBean.getData().getImgbg();

                    //背景图片2
                    nongchengDetailBean.getData().getBodybg();

                    //缩略图
                    String thumb = nongchengDetailBean.getData().getThumb();

                    //背景图片3
                    nongchengDetailBean.getData().getHeaderbg();

                    //主营产品
                    List<String> suppliers_type = nongchengDetailBean.getData().getSuppliers_type();

                    // With three or more types only the first three are shown, joined by single
                    // spaces, e.g. [a, b, c, d] gives "a b c". With fewer, each is followed by a
                    // space, e.g. [a, b] gives "a b ", and an empty list gives empty text.
                    if (suppliers_type.size() >= 3) {
                        tv_zhuyingchanpin.setText(suppliers_type.get(0) + " " + suppliers_type.get(1) + " " + suppliers_type.get(2));
                    } else {
                        StringBuffer suppliers_type1 = new StringBuffer();
                        for (int i = 0; i < suppliers_type.size(); i++) {
                            suppliers_type1.append(suppliers_type.get(i) + " ");
                        }
                        tv_zhuyingchanpin.setText(suppliers_type1);
                    }


                    //显示用户信息
                    tv_nongchangname.setText(suppliers_name);
                    //加载头像
                    ImageLoader.getInstance().displayImage(thumb, iv_head);

                } else {
                    // Shows the server's msg when a body arrived with another code, and the
                    // general failure string when the body is null.
                    ToastUtil.myShowToast(NongChangDetailActivity.this, nongchengDetailBean != null
                            ? nongchengDetailBean.getMsg() : getResources().getString(R.string.qingqiushibai));
                }
            }

            @Override
            public void onFailure(Call<NongchengDetailBean> call, Throwable t) {
                ToastUtil.myShowToast(NongChangDetailActivity.this, getResources().getString(R.string.qingqiushibai));
            }
        });

    }

    protected void initView() {
        rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
        mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
        iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        iv_head = (RoundImageView) findViewById(R.id.iv_head);
        rl_nchead = (RelativeLayout) findViewById(R.id.rl_nchead);
        tv_nongchangname = (TextView) findViewById(R.id.tv_nongchangname);
        tv_zhuyingchanpin = (TextView) findViewById(R.id.tv_zhuyingchanpin);
    }

    protected void loadView() {
        setContentView(R.layout.activity_nongchangdetail);
        mam = MyActivityManager.getInstance();
        mam.pushOneActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the pushOneActivity call in loadView().
        mam.popOneActivity(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
        }
    }

    /**
     * 初始化导航栏
     */
    private void initNavigationHSV() {
        // Removes earlier buttons so that a second call does not add the tabs twice.
        rg_nav_content.removeAllViews();
        for (int i = 0; i < tabTitle.size(); i++) {
            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
            // Ids equal the tab indexes, which the check-change listener relies on when it maps
            // the checked id to a child and a page.
            rb.setId(i);
            rb.setText(tabTitle.get(i));
            // Each button is given indicatorWidth, so button i starts where the indicator lands
            // for tab i.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(indicatorWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
            rb.setLayoutParams(params);
            rg_nav_content.addView(rb);
        }
        ((RadioButton) rg_nav_content.getChildAt(0)).setChecked(true);
    }

    /***
     * 自定义Fragment切换适配器
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {


        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // The pager asks for positions 0 to getCount() - 1, so list must be at least as long
            // as tabTitle.
            return list.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from tabTitle, not from list, so the two must be the same length.
            return tabTitle.size();
        }

    }


    //获取农场头部布局信息
    public interface NongchangDetailService {
        /**
         * Same leading-slash rule: the path is resolved from the host root of the base URL.
         */
        @GET("/api/cominfo/index")
        Call<NongchengDetailBean> getNongchangDetailResult(@Query("comid") String suppliers_id);
    }
}

/*
 * Shows the user's love value on a screen with two tabs, each a LoveValueFragment told its tab
 * position through the "loveValue" argument. onCreate runs loadView, initView, process and
 * setAllClick in that order; process fills the static tab titles that the adapter's getCount
 * reads, sizes the indicator and builds one RadioButton per title. The RadioGroup and the
 * ViewPager keep each other in step: choosing a page clicks the matching button, and checking a
 * button slides the red indicator and sets the page. The total at the top arrives through EventBus
 * as a LoveValueEvent.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.event.LoveValueEvent;
import com.melrevex.zn.csa.fragment.LoveValueFragment;
import com.melrevex.zn.csa.tool.SyncHorizontalScrollView;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.StatusBarUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的爱心值
 */

public class LoveValueAcitivity extends FragmentActivity implements View.OnClickListener{
    //------------------------------View----------------------
    private RelativeLayout rl_class_shop, rl_back, rl_nav;
    private TextView tv_name, tv_lovenum, tv_whatlove;

    private SyncHorizontalScrollView mHsv;//顶部导航栏控件
    private RadioGroup rg_nav_content;//导航栏的容器
    private ImageView iv_nav_indicator;//导航栏的底部红色线
    private ViewPager mViewPager;//导航栏关联的viewPager
    private LayoutInflater mInflater;//加载器

    //------------------------------数据----------------------
    private int indicatorWidth;//indicatior的宽度
    /**
     * Current x offset of the indicator; each slide starts here and stores its end here.
     */
    private int currentIndicatorLeft = 0;

    /**
     * Static so the static pager adapter can read it; assigned in process before the adapter is
     * created.
     */
    public static List<String> tabTitle;//判断tab位置和标题
    private TabFragmentPagerAdapter mAdapter;//fragment的适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int statusMode = StatusBarUtil.StatusBarLightMode(LoveValueAcitivity.this);
        StatusBarUtil.StatusBarLightMode(LoveValueAcitivity.this, statusMode);//白底黑字
        loadView();
        initView();
        process();
        setAllClick();
    }

    //加载视图
    protected void loadView(){
        setContentView(R.layout.activity_lovevalue);
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    //初始化控件
    protected void initView(){
        rl_class_shop = (RelativeLayout) findViewById(R.id.rl_class_shop);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);

        rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
        mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
        iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
        rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        tv_lovenum = (TextView) findViewById(R.id.tv_lovenum);
        tv_whatlove = (TextView) findViewById(R.id.tv_whatlove);
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
        // Unregistered so events sent after the screen is gone are not delivered to it.
        EventBus.getDefault().unregister(this);
    }

    //设置监听
    protected void setAllClick(){
        rl_back.setOnClickListener(this);
        tv_whatlove.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                //滑动viewpager时同步选中对应的RadioButton
                if (rg_nav_content != null && rg_nav_content.getChildCount() > arg0) {
                    // The click checks the button and fires onCheckedChanged, which calls
                    // setCurrentItem with the page already shown.
                    rg_nav_content.getChildAt(arg0).performClick();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // checkedId is used as a child index because initNavigationHSV gives each button
                // its index as id; getChildAt returns null for an index out of range, such as the
                // -1 sent when the check is cleared.
                if (rg_nav_content.getChildAt(checkedId) != null) {
                    // The deltas are relative to the indicator's laid-out position; on a 1080 px
                    // screen, checking the second tab slides it from 0 to 540.
                    TranslateAnimation animation = new TranslateAnimation(
                            currentIndicatorLeft,
                            rg_nav_content.getChildAt(checkedId).getLeft(),
                            0f,
                            0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    animation.setFillAfter(true);

                    // 执行位移动画
                    iv_nav_indicator.startAnimation(animation);

                    mViewPager.setCurrentItem(checkedId); //ViewPager 跟随一起 切换

                    // Remembered so the next slide starts where this one ended, which setFillAfter
                    // keeps on screen.
                    currentIndicatorLeft = rg_nav_content.getChildAt(checkedId).getLeft();
                }
            }
        });
    }

    //处理内容
    protected void process(){
        tv_name.setText(getResources().getString(R.string.wodeaixinzhi));
        rl_class_shop.setVisibility(View.GONE);


        //标题
        tabTitle = new ArrayList<>();
        tabTitle.add(getResources().getString(R.string.shouru));
        tabTitle.add(getResources().getString(R.string.zhichu));

        //初始化indicator
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each tab gets an equal share of the screen width, e.g. 1080 / 2 = 540 px.
        indicatorWidth = dm.widthPixels / tabTitle.size();
        RelativeLayout.LayoutParams cursor_Params =
                (RelativeLayout.LayoutParams) iv_nav_indicator.getLayoutParams();
        cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
        iv_nav_indicator.setLayoutParams(cursor_Params);


        //顶部导航接口赋值
        mHsv.setSomeParam(rl_nav, null,
                null, this);
        // initNavigationHSV inflates the buttons with this, so it must be set before that call.
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initNavigationHSV();

        //初始化viewPager
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
    }

    /**
     * 顶部导航栏接收eventBus传递来的值
     * @param myEvent
     */
    @Subscribe
    public void onEventMainThread(LoveValueEvent myEvent){
        int msg = myEvent.getMsg();
        // The int is turned into text by concatenation so setText takes it as a string, not as a
        // resource id.
        tv_lovenum.setText(msg+"");
    }

    //顶部导航栏自动生成
    private void initNavigationHSV() {
//		没有adapter的实现
        rg_nav_content.removeAllViews();
        for (int i = 0; i < tabTitle.size(); i++) {
            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.red_radiogroup_item, null);
            // The id equals the index, which onCheckedChanged relies on to find the button and the
            // page.
            rb.setId(i);
            rb.setText(tabTitle.get(i));
            rb.setLayoutParams(new RelativeLayout.LayoutParams(
                    indicatorWidth, RelativeLayout.LayoutParams.MATCH_PARENT));
            rg_nav_content.addView(rb);
        }
        ((RadioButton) rg_nav_content.getChildAt(0)).setChecked(true);//默认是第一个选中
    }


    /**
     * 导航viewpager的适配器
     */
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment for the position is already
            // held by the FragmentManager.
            Fragment ft = new LoveValueFragment();
            Bundle args = new Bundle();
            args.putInt("loveValue", position);
            ft.setArguments(args);
            return ft;
        }


        @Override
        public int getCount() {
            return tabTitle.size();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_whatlove:
                String[] key = {"name", "url"};
                // The help page URL is the base URL from resources plus a fixed path, shown by
                // XieyiHtmlActivity under the given title.
                String[] value = {"爱心值说明", getResources().getString(R.string.url) + "/H5/Love/index"};
                IntentUtil.showIntent(LoveValueAcitivity.this, XieyiHtmlActivity.class, key, value);
                break;
        }
    }
}

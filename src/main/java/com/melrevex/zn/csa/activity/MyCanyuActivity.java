/*
 * Shows two tabs titled from string resources over a ViewPager whose pages are WodeCanyuFragment
 * instances, each given its position. onCreate runs loadView, initView, process and setAllClick in
 * that order, since each step uses views or fields set by the one before. process fills the static
 * tabTitle list, sizes the indicator and the tab buttons to half the screen width, creates the
 * RadioButtons and attaches the pager adapter. Tab selection and paging keep each other in step: a
 * page change clicks the matching button, and a checked change slides the indicator and sets the
 * pager item.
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
import com.melrevex.zn.csa.fragment.WodeCanyuFragment;
import com.melrevex.zn.csa.tool.SyncHorizontalScrollView;
import com.melrevex.zn.csa.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的参与界面
 */
public class MyCanyuActivity extends FragmentActivity implements View.OnClickListener {
    private RelativeLayout rl_nav;
    private SyncHorizontalScrollView mHsv;
    private ImageView iv_nav_indicator;
    private RadioGroup rg_nav_content;
    private ViewPager mViewPager;

    private LayoutInflater mInflater;
    /**
     * 存放标题的list
     */
    public static List<String> tabTitle;
    //存储当前指示器的left值
    private int currentIndicatorLeft = 0;
    //指示器的宽度
    private int indicatorWidth;
    private TabFragmentPagerAdapter mAdapter;
    private RelativeLayout rl_back;
    private TextView tv_name;
    private RelativeLayout rl_class_shop;
    private RelativeLayout rl_shop;
    private TextView tv_bianji;
    private RelativeLayout rl_news;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the four calls matters: views must exist before process uses them, and
        // listeners are added last.
        super.onCreate(savedInstanceState);
        int i = StatusBarUtil.StatusBarLightMode(this);
        StatusBarUtil.StatusBarLightMode(this, i);
        loadView();
        initView();
        process();
        setAllClick();
    }


    protected void setAllClick() {
        /*返回*/
        rl_back.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // The guard skips positions that have no button. Otherwise the click checks the
                // button, and the checked-change listener sets the pager to the page it is already
                // on, so the two listeners do not loop.
                if (rg_nav_content == null || rg_nav_content.getChildCount() <= arg0) {
                    return;
                }
                rg_nav_content.getChildAt(arg0).performClick();
            }
        });

        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Button ids were set to their index in initNavigationHSV, so checkedId is also
                // the child index and the page number; getChildAt returns null for an id outside
                // that range.
                if (rg_nav_content.getChildAt(checkedId) != null) {
                    // The indicator slides from the last recorded left edge to the chosen button's
                    // edge; on a 1080-pixel screen, going from tab 0 to tab 1 moves it from 0 to
                    // 540.
                    TranslateAnimation animation = new TranslateAnimation(
                            currentIndicatorLeft,
                            rg_nav_content.getChildAt(checkedId).getLeft(),
                            0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    // fillAfter keeps the indicator drawn at the end point, because the animation
                    // moves only the drawing, not the layout position; currentIndicatorLeft stores
                    // that point for the next animation.
                    animation.setFillAfter(true);
                    //执行位移动画
                    iv_nav_indicator.startAnimation(animation);
                    //切换ViewPager
                    mViewPager.setCurrentItem(checkedId);
                    //记录当前底部滑条距左侧距离
                    currentIndicatorLeft = rg_nav_content.getChildAt(checkedId).getLeft();
                }
            }
        });
    }


    protected void process() {
        tv_name.setText(getResources().getString(R.string.wodecanyu));
        rl_class_shop.setVisibility(View.GONE);
        rl_shop.setVisibility(View.GONE);
        tv_bianji.setVisibility(View.GONE);
        // The static list is rebuilt here, before initNavigationHSV and the adapter's getCount
        // read it.
        tabTitle = new ArrayList<>();
        tabTitle.add(getResources().getString(R.string.donglianggongcheng));
        tabTitle.add(getResources().getString(R.string.shequhuodong));
        // The screen width is split evenly between the two tabs; 1080 pixels gives each tab and
        // the indicator 540.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 1/2屏幕宽
        indicatorWidth = dm.widthPixels / 2;

        RelativeLayout.LayoutParams cursor_Params = (RelativeLayout.LayoutParams) iv_nav_indicator.getLayoutParams();
        cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
        iv_nav_indicator.setLayoutParams(cursor_Params);
        /*给SyncHorizontalScrollView传递必要的参数*/
        mHsv.setSomeParam(rl_nav, null, null, this);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The first button is checked before setAllClick adds the checked-change listener, so the
        // starting state moves neither the indicator nor the pager.
        initNavigationHSV();
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
    }


    protected void initView() {
        rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
        mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
        iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
        rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_class_shop = (RelativeLayout) findViewById(R.id.rl_class_shop);
        rl_shop = (RelativeLayout) findViewById(R.id.rl_shop);
        tv_bianji = (TextView) findViewById(R.id.tv_bianji);
        rl_news = (RelativeLayout) findViewById(R.id.rl_news);
    }

    protected void loadView() {
        setContentView(R.layout.activity_wodecanyu);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    /**
     * 动态加载RadioButton
     */
    private void initNavigationHSV() {
        // Cleared first so that a second call does not add a duplicate set of buttons.
        rg_nav_content.removeAllViews();
        for (int i = 0; i < tabTitle.size(); i++) {
            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
            // The id is the index i, which both pager and tab listeners depend on.
            rb.setId(i);
            rb.setText(tabTitle.get(i));
            // A height of -1 is MATCH_PARENT, and the width equals the indicator's width.
            rb.setLayoutParams(new RelativeLayout.LayoutParams(indicatorWidth, - 1));
            rg_nav_content.addView(rb);
        }
        ((RadioButton) rg_nav_content.getChildAt(0)).setChecked(true);
    }


    /**
     * ViewPager适配器
     */
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // FragmentPagerAdapter calls this only when its FragmentManager has no fragment for
            // pos yet; the position goes into the arguments under the key WodeCanyu for the
            // fragment to read.
            WodeCanyuFragment ft = new WodeCanyuFragment();
            Bundle bd = new Bundle();
            bd.putInt("WodeCanyu", pos);
            ft.setArguments(bd);
            return ft;
        }

        @Override
        public int getCount() {
            // The page count follows the static title list, which holds two entries here.
            return tabTitle.size();
        }
    }
}

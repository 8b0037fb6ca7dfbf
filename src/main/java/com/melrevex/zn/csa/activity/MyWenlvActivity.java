/*
 * Shows two swipeable tabs of MyWenlvFragment pages, titled by the weikaishi and yiwancheng
 * strings, under a row of radio buttons with a sliding indicator image. onCreate runs loadView,
 * initView, process and setAllClick in that order, so the layout exists before the lookups and the
 * buttons exist before the listeners attach. A page swipe clicks the matching button, and a
 * checked button slides the indicator and selects the page, which keeps the two in step. The
 * static adapter reads the static tabTitle list for its page count.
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
import com.melrevex.zn.csa.fragment.MyWenlvFragment;
import com.melrevex.zn.csa.tool.SyncHorizontalScrollView;
import com.melrevex.zn.csa.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;



public class MyWenlvActivity extends FragmentActivity {

    /**
     * Filled in process. The static adapter's getCount reads its size, so it must be set before
     * the adapter is attached.
     */
    public static List<String> tabTitle;
    private RelativeLayout rl_nav;
    private SyncHorizontalScrollView mHsv;
    private ImageView iv_nav_indicator;
    private RadioGroup rg_nav_content;
    private ViewPager mViewPager;
    private TabFragmentPagerAdapter mAdapter;
    /**
     * Half the screen width, fixed for the two tabs.
     */
    private int indicatorWidth;
    /**
     * Left edge the indicator last slid to; it starts at 0.
     */
    private int currentIndicatorLeft = 0;
    private LayoutInflater mInflater;


    private RelativeLayout rl_back;
    private TextView tv_name;
    private RelativeLayout rl_class_shop;
    private RelativeLayout rl_shop;
    private TextView tv_bianji;
    private RelativeLayout rl_news;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int statusBarMode = StatusBarUtil.StatusBarLightMode(this);
        StatusBarUtil.StatusBarLightMode(this, statusBarMode);
        loadView();
        initView();
        process();
        setAllClick();

    }

    protected void setAllClick() {

        // The back button only finishes the activity.
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {


                // Clicking the button at the new page index routes through the check listener
                // below; the count check ignores positions that have no button.
                if (rg_nav_content != null && rg_nav_content.getChildCount() > position) {
                    rg_nav_content.getChildAt(position).performClick();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // initNavigationHSV gave the buttons ids 0 and 1, so checkedId is also the child
                // index and the page index.
                if (rg_nav_content.getChildAt(checkedId) != null) {
                    TranslateAnimation animation = new TranslateAnimation(
                            currentIndicatorLeft,
                            rg_nav_content.getChildAt(checkedId).getLeft(),
                            0f,
                            0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);


                    // Keeps the indicator drawn at the end point, because a TranslateAnimation
                    // moves only the drawing.
                    animation.setFillAfter(true);
                    iv_nav_indicator.startAnimation(animation);
                    // After a swipe, this page is already the current one.
                    mViewPager.setCurrentItem(checkedId);

                    // Stored as the start of the next slide. On a 1080-pixel screen with the
                    // buttons side by side, tab 1's left is 540.
                    currentIndicatorLeft = rg_nav_content.getChildAt(checkedId).getLeft();
                }
            }
        });
    }

    protected void process() {
        tv_name.setText(getResources().getString(R.string.wenlvdingdan));
        rl_class_shop.setVisibility(View.GONE);
        rl_shop.setVisibility(View.GONE);
        tv_bianji.setVisibility(View.GONE);
        tabTitle = new ArrayList<String>();
        tabTitle.add(getResources().getString(R.string.weikaishi));
        tabTitle.add(getResources().getString(R.string.yiwancheng));


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, 1080 pixels gives 540 per tab; the divisor is a literal 2 and is not taken
        // from tabTitle.size().
        indicatorWidth = dm.widthPixels / 2;

        RelativeLayout.LayoutParams cursor_Params = (RelativeLayout.LayoutParams) iv_nav_indicator.getLayoutParams();
        cursor_Params.width = indicatorWidth;
        iv_nav_indicator.setLayoutParams(cursor_Params);

        mHsv.setSomeParam(rl_nav, null, null, this);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The buttons are built and tab 0 is checked before setAllClick registers the check
        // listener, so no slide runs at start and the indicator keeps its layout position.
        initNavigationHSV();

        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());

        // There is no setCurrentItem call, so the pager opens on page 0, which matches the checked
        // tab.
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
        setContentView(R.layout.activity_mywenlv);
    }

    private void initNavigationHSV() {


        rg_nav_content.removeAllViews();
        for (int i = 0; i < tabTitle.size(); i++) {

            // Inflated with a null parent, so the layout params are set explicitly to tab width by
            // full height, and the id i ties the button to its page.
            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
            rb.setId(i);
            rb.setText(tabTitle.get(i));



            rb.setLayoutParams(new RelativeLayout.LayoutParams(indicatorWidth, RelativeLayout.LayoutParams.MATCH_PARENT));
            rg_nav_content.addView(rb);
        }
        ((RadioButton) rg_nav_content.getChildAt(0)).setChecked(true);
    }



    /**
     * Creates one MyWenlvFragment per tab and keeps FragmentPagerAdapter's default destroyItem.
     */
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            android.support.v4.app.Fragment ft = new MyWenlvFragment();
            Bundle args = new Bundle();
            // The fragment receives its tab index under the "WodeCanyu" key and no title.
            args.putInt("WodeCanyu", position);
            ft.setArguments(args);
            return ft;
        }

        @Override
        public int getCount() {
            return tabTitle.size();
        }

    }

}

/*
 * Sets up a tab strip like the category screen's: a scrollable radio group with a sliding
 * indicator kept in step with a ViewPager of ShiShangShangpinFragment pages. process creates an
 * empty static tabTitle list that the nested adapter's getCount reads, and setAllClick links page
 * swipes and tab checks in both directions. Both listeners address tabs by child index, so any
 * buttons added to the group need ids equal to their positions.
 */
package com.melrevex.zn.csa.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.fragment.ShiShangShangpinFragment;
import com.melrevex.zn.csa.tool.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;

public class ShiShangShangpinActivity extends BaseActivity{


	private RelativeLayout rl_nav;
    private SyncHorizontalScrollView mHsv;
    private ImageView iv_nav_indicator;
    private RadioGroup rg_nav_content;
    private ViewPager mViewPager;
    /**
     * Static so the static pager adapter can size itself from it.
     */
    public static List<String> tabTitle;
    private int indicatorWidth;
    /**
     * Left edge of the last checked tab, the start point of the next indicator slide.
     */
    private int currentIndicatorLeft = 0;
	private Retrofit retrofit;


	protected void setAllClick() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clicking the button runs the checked listener, which also sets the pager; it is
                // already on this page, so selection does not repeat.
                if (rg_nav_content != null && rg_nav_content.getChildCount() > position) {
                    rg_nav_content.getChildAt(position).performClick();
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // 初始化nav的事件
        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is used as a child index, not looked up by view id.
                if (rg_nav_content.getChildAt(checkedId) != null) {
                    TranslateAnimation animation = new TranslateAnimation(
                            currentIndicatorLeft,
                            rg_nav_content.getChildAt(checkedId).getLeft(), 0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    animation.setFillAfter(true);
                    // 执行位移动画
                    iv_nav_indicator.startAnimation(animation);
                    mViewPager.setCurrentItem(checkedId); // ViewPager 跟随一起 切换
                    // 记录当前 下标的距最左侧的 距离
                    currentIndicatorLeft = rg_nav_content.getChildAt(checkedId).getLeft();
                    // For index 2 and up, scrolls so the checked tab lines up where tab 2 sits;
                    // e.g. tab 5 at left 770 and tab 2 at left 308 give a scroll of 462. For tabs
                    // 0 and 1 the target is negative, meaning the strip's start. Child 2 is read
                    // directly, so the group must hold at least three buttons when this runs.
                    mHsv.smoothScrollTo((checkedId > 1 ? rg_nav_content.getChildAt(checkedId).getLeft()
                            : 0) - rg_nav_content.getChildAt(2).getLeft(), 0);
                }
            }
        });
	}

	protected void process() {
        retrofit = BaseApplication.getRetrofit();
        tabTitle = new ArrayList<String>();
	}

	protected void initView() {
			rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
	        mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
	        iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
	        rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
	        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
	}

	protected void loadView() {
		setContentView(R.layout.activity_shishangshangpin);
	}
	public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Each page is a new fragment with an empty argument bundle; its position is not passed to
         * it.
         */
        public Fragment getItem(int position) {
            ShiShangShangpinFragment ft = new ShiShangShangpinFragment();
            Bundle args = new Bundle();
            ft.setArguments(args);
            return ft;
        }
        
        @Override
        public int getCount() {
            return tabTitle.size();
        }
        /**
         * Skips super, so fragments paged out of range stay attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

}

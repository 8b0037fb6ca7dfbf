/*
 * Hosts a two-tab pager: a RadioGroup of generated tab buttons, a sliding indicator image beneath
 * them, and a ViewPager of CommunityFragment pages, each told its tab index through the "csa"
 * argument. onCreate builds the screen in a fixed order: layout, view lookups, tab and pager
 * setup, then listeners. Tabs and pages stay in step because each button's id equals its page
 * index. Picking a tab moves the indicator and the pager, and swiping the pager clicks the
 * matching button. Intent extras decide whether the back area is shown and which tab opens first.
 */
package com.melrevex.zn.csa.activity;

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
import com.melrevex.zn.csa.fragment.CommunityFragment;
import com.melrevex.zn.csa.tool.SyncHorizontalScrollView;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class CsaActivity extends FragmentActivity 
		implements View.OnClickListener{
	private TextView tv_name,tv_bianji;
	private RelativeLayout rl_back,rl_class_shop,rl_shop,rl_news,rl_nav;
	
	private ImageView iv_nav_indicator;
	private RadioGroup rg_nav_content;
	private ViewPager mViewPager;
	private SyncHorizontalScrollView mHsv;
	/**
	 * Public and static because the static adapter's getCount reads it. It is rebuilt in process
	 * before the adapter is created, and the same list backs every instance of this activity.
	 */
	public static List<String> tabTitle;
	private LayoutInflater mInflater;
	private TabFragmentPagerAdapter mAdapter;
	/**
	 * Width of one tab and of the indicator: screen width divided by the tab count, e.g. 1080 px
	 * over two tabs gives 540.
	 */
	private int indicatorWidth;
	/**
	 * Left edge the indicator last animated to; each tab change animates from here to the chosen
	 * button's left edge.
	 */
	private int currentIndicatorLeft=0;
	/**
	 * Index of the tab shown first: 1 when the shequhuodong extra is "true", otherwise 0.
	 */
	private int first;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int i=StatusBarUtil.StatusBarLightMode(CsaActivity.this);
		StatusBarUtil.StatusBarLightMode(CsaActivity.this,i);
		// loadView must come before initView because the views are looked up in the layout it
		// sets. setAllClick comes last, so the initial tab selection in process fires no listener.
		loadView();
		initView();
		process();
		setAllClick();
	}
	protected void setAllClick() {
		rl_news.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Clicking the button for the selected page checks it, which runs the RadioGroup
				// listener; the bounds check avoids asking for a child that does not exist.
				if (rg_nav_content != null && rg_nav_content.getChildCount() > position) {
					rg_nav_content.getChildAt(position).performClick();
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 指示条滑动到选中的标签并切换页面
				if (rg_nav_content.getChildAt(checkedId) != null) {
					// checkedId works as a child index because initNavigationHSV gives each button
					// its position as its id. The fill-after animation keeps the indicator at its
					// end point. When the change came from a swipe, setCurrentItem targets the
					// page already shown and does not change it.
					TranslateAnimation animation = new TranslateAnimation(
							currentIndicatorLeft,
							rg_nav_content.getChildAt(checkedId).getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);
					iv_nav_indicator.startAnimation(animation);
					mViewPager.setCurrentItem(checkedId);
					currentIndicatorLeft = rg_nav_content.getChildAt(checkedId).getLeft();
				}
			}
		});
	}
	protected void process() {
		String dongliang = getIntent().getStringExtra("dongliang");
		String shequhuodong = getIntent().getStringExtra("shequhuodong");
		// The back area is shown if either extra is exactly "true"; a missing extra counts as not
		// true.
		if ("true".equals(dongliang)||"true".equals(shequhuodong)){
			rl_back.setVisibility(View.VISIBLE);
		}else {
			rl_back.setVisibility(View.GONE);
		}
		if ("true".equals(shequhuodong)){
			first = 1;
		}else {
			first =  0;
		}
		tv_name.setText(getResources().getString(R.string.nongyeyingcaijihua));
		rl_class_shop.setVisibility(View.GONE);
		rl_shop.setVisibility(View.GONE);
		tv_bianji.setVisibility(View.GONE);

		tabTitle=new ArrayList<>();
		tabTitle.add(getResources().getString(R.string.csadonglianggongcheng));
		tabTitle.add(getResources().getString(R.string.qingwayigong));
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		indicatorWidth = dm.widthPixels / tabTitle.size();
		RelativeLayout.LayoutParams cursor_Params = (RelativeLayout.LayoutParams) iv_nav_indicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;
		iv_nav_indicator.setLayoutParams(cursor_Params);
		mHsv.setSomeParam(rl_nav, null, null, CsaActivity.this);
		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The buttons are built before the adapter, so the first tab is already checked when the
		// pager starts on the same index.
		initNavigationHSV();
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(first);

		// Moves the indicator from 0 to the first tab's slot, e.g. 540 px for tab 1 on a 1080 px
		// screen. This is needed because the initial check happens before the RadioGroup listener
		// is attached.
		TranslateAnimation animation = new TranslateAnimation(0, indicatorWidth*first, 0f, 0f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(10);
		animation.setFillAfter(true);
		iv_nav_indicator.startAnimation(animation);
	}
	protected void initView() {
		rl_nav=(RelativeLayout) findViewById(R.id.rl_nav);
		mHsv=(SyncHorizontalScrollView) findViewById(R.id.mHsv);
		iv_nav_indicator=(ImageView) findViewById(R.id.iv_nav_indicator);
		rg_nav_content=(RadioGroup) findViewById(R.id.rg_nav_content);
		mViewPager=(ViewPager) findViewById(R.id.mViewPager);
		rl_back=(RelativeLayout) findViewById(R.id.rl_back);
		tv_name=(TextView) findViewById(R.id.tv_name);
		rl_class_shop=(RelativeLayout) findViewById(R.id.rl_class_shop);
		rl_shop=(RelativeLayout) findViewById(R.id.rl_shop);
		tv_bianji=(TextView) findViewById(R.id.tv_bianji);
		rl_news=(RelativeLayout) findViewById(R.id.rl_news);
	}
	protected void loadView() {
		setContentView(R.layout.activity_scacommunity);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.rl_news:
			IntentUtil.showIntent(CsaActivity.this,NewsActivity.class);
			break;

		default:
			break;
		}
	}
	/**
	 * Clears the group and inflates one RadioButton per title, each indicatorWidth wide with its
	 * index as its id, then checks the button at index first.
	 */
	private void initNavigationHSV() {
		rg_nav_content.removeAllViews();
		for (int i = 0; i < tabTitle.size(); i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
			rb.setId(i);
			rb.setText(tabTitle.get(i));
			rb.setLayoutParams(new RelativeLayout.LayoutParams(indicatorWidth, RelativeLayout.LayoutParams.MATCH_PARENT));
			rg_nav_content.addView(rb);
		}
		((RadioButton) rg_nav_content.getChildAt(first)).setChecked(true);
	}
	public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			Fragment ft=new CommunityFragment();
			Bundle args=new Bundle();
			args.putInt("csa",position);
			ft.setArguments(args);
			return ft;
		}
		@Override
		public int getCount() {
			return CsaActivity.tabTitle.size();
		}
	}

}

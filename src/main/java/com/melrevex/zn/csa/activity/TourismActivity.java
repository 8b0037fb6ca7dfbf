/*
 * Shows a tabbed screen whose tabs come from a server-supplied list of farm types. After the
 * layout is bound, process picks the starting tab from the launching intent's title extra and
 * fetches the types with Retrofit. On a successful reply it fills the static list and tabTitle,
 * sizes the sliding indicator, builds one radio button per type, and attaches a pager whose pages
 * are TourismFragment instances keyed by each type's id. The pager and the radio group drive each
 * other: a page change clicks the matching button, and a checked change slides the indicator and
 * moves the pager.
 */
package com.melrevex.zn.csa.activity;

import android.content.Context;
import android.content.Intent;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.NongChangTypeBean;
import com.melrevex.zn.csa.fragment.TourismFragment;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.tool.SyncHorizontalScrollView;
import com.melrevex.zn.csa.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class TourismActivity extends FragmentActivity implements View.OnClickListener
								{

	private LayoutInflater mInflater;

	/** 宽度 */
	private int indicatorWidth;
	/** 当前指示器的初始偏移量 */
	private int currentIndicatorLeft = 0;
	private ViewPager mViewPager;
	private Retrofit retrofit;
	/** ViewPager的适配器 */
	private TabFragmentPagerAdapter mAdapter;
	private SyncHorizontalScrollView mHsv;
	private ImageView iv_nav_indicator;
	//返回上一页
	private RelativeLayout rl_back;
	//标题
	private TextView tv_name;
	//无菜单
	private RelativeLayout rl_class_shop;
	/**
	 * Filled only by initListView's success callback and read by the static adapter's getCount, so
	 * the adapter must not be created before the reply arrives.
	 */
	public static List<String> tabTitle;
	private DisplayImageOptions options;
	private ReleaseBitmap releaseBitmap;
	private RadioGroup rg_nav_content;
	/**
	 * Index of the tab to open first: 0, 1 or 2 depending on the title extra; it stays 0 when the
	 * title is empty.
	 */
	private int first;
	//导航栏
	private RelativeLayout rl_nav;
	/**
	 * Server-supplied types in tab order; static so the nested static adapter can read each type
	 * id by page position.
	 */
	private static List<NongChangTypeBean.DataBean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int i = StatusBarUtil.StatusBarLightMode(this);
		StatusBarUtil.StatusBarLightMode(this, i);
		// Order matters: the layout must be set before initView looks up views, and process and
		// setAllClick both use those views.
		loadView();
		initView();
		process();
		setAllClick();
	}

	protected void setAllClick() {
		rl_back.setOnClickListener(this);
		/**
		 * 页面切换时同步导航栏
		 */
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The radio buttons exist only after the network reply has built them, so the
				// child count is checked before clicking.
				if (rg_nav_content != null && rg_nav_content.getChildCount() > position) {
					rg_nav_content.getChildAt(position).performClick();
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
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId can be used as a child index because initNavigationHSV gives each
				// button its own index as its id.
				if (rg_nav_content.getChildAt(checkedId) != null) {

					// Slides from the indicator's last recorded left edge to the chosen button's
					// left edge; fillAfter keeps the image at the end point, so the position is
					// tracked by hand in currentIndicatorLeft.
					TranslateAnimation animation = new TranslateAnimation(
							currentIndicatorLeft,
							rg_nav_content.getChildAt(checkedId)
									.getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					/**
					 * 界面滑动速度
					 */
					animation.setDuration(100);
					animation.setFillAfter(true);
					iv_nav_indicator.startAnimation(animation);
					mViewPager.setCurrentItem(checkedId);
					currentIndicatorLeft = rg_nav_content
							.getChildAt(checkedId).getLeft();
				}
			}
		});
	}

	protected void process() {
		BaseApplication baseApplication = new BaseApplication();
		options = BaseApplication.getDisplayOptions();
		releaseBitmap = new ReleaseBitmap();
		rl_class_shop.setVisibility(View.GONE);

		Intent intent = getIntent();
		if (null != intent) {
			String title = intent.getStringExtra("title");
			// Maps the title to a start tab: the first string gives 0, the second gives 1, and any
			// other non-empty title gives 2.
			if (!title.isEmpty()) {
				if (getResources().getString(R.string.changzhenghonglv).
						equals(title)) {
					first = 0;
				} else if (getResources().getString(R.string.tianyuanshenghuo1).
						equals(title)) {
					first = 1;
				} else {
					first = 2;
				}
			}
		}

		// Must be assigned before initListView, which builds its request from this field.
		retrofit = BaseApplication.getRetrofit();
		tv_name.setText(getResources().getString(R.string.fuheshijingpinlvyou));
		initListView();
	}

	protected void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_class_shop = (RelativeLayout) findViewById(R.id.rl_class_shop);
		tv_name = (TextView) findViewById(R.id.tv_name);
		rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
		mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
		iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
	}

	/**
	 * 动态加载农场活动栏
	 */
	private void initListView() {
		// Reuses the type-list service declared in NongChangHuoDongListActivity, asking for the
		// list with argument 1.
		final Call<NongChangTypeBean> call = retrofit
				.create(NongChangHuoDongListActivity.NongChangTypeService.class)
				.
						getNongChangTypeResult(1);
		call.enqueue(new retrofit2.Callback<NongChangTypeBean>() {

			@Override
			public void onResponse(Call<NongChangTypeBean> call,
			                       Response<NongChangTypeBean> response) {
				final NongChangTypeBean body = response.body();
				// Tabs are built only for a non-null body with code 200; any other reply, or a
				// failed call, leaves the screen without tabs.
				if (body != null && body.getCode() == 200) {
					list = body.getData();
					tabTitle = new ArrayList<String>();
					for (int j = 0; j < list.size(); j++) {
						tabTitle.add(list.get(j).getName());
					}
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					// Splits the screen width evenly among the tabs; for example, 1080 pixels and
					// 3 tabs give 360 pixels per tab and indicator.
					indicatorWidth = dm.widthPixels / tabTitle.size();

					RelativeLayout.LayoutParams cursor_Params =
							(RelativeLayout.LayoutParams) iv_nav_indicator
									.getLayoutParams();
					cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
					iv_nav_indicator.setLayoutParams(cursor_Params);
					mHsv.setSomeParam(rl_nav, null, null,
							TourismActivity.this);

					mInflater = (LayoutInflater) TourismActivity.this
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// Needs mInflater, indicatorWidth and tabTitle, all set just above, so it
					// cannot be moved earlier.
					initNavigationHSV();
					mAdapter = new TabFragmentPagerAdapter(
							getSupportFragmentManager());
					mViewPager.setAdapter(mAdapter);
					mViewPager.setCurrentItem(first);
					// Jumps the indicator to the start tab in 10 ms; with first = 2 and a
					// 360-pixel width it moves from 0 to 720.
					TranslateAnimation animation = new TranslateAnimation(0,
							first * indicatorWidth, 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(10);
					animation.setFillAfter(true);
					iv_nav_indicator.startAnimation(animation);

				}
			}

			@Override
			public void onFailure(Call<NongChangTypeBean> call, Throwable throwable) {

			}
		});
	}

	protected void loadView() {
		setContentView(R.layout.activity_tourism);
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
	 * 初始化HSV容器
	 */
	private void initNavigationHSV() {
		// Clears old buttons so that building the tabs again does not duplicate them.
		rg_nav_content.removeAllViews();
		for (int i = 0; i < tabTitle.size(); i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.nav_radiogroup_item, null);
			// The id equals the index, which the checked-change listener relies on to find the
			// button and the page.
			rb.setId(i);
			rb.setText(tabTitle.get(i));
			rb.setLayoutParams(new RelativeLayout.LayoutParams(indicatorWidth,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			rg_nav_content.addView(rb);
		}

		((RadioButton) rg_nav_content.getChildAt(first)).setChecked(true);

	}

	/**
	 * ViewPager适配器
	 */
	public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets the type id at its position under the key "tour", so page i matches
			// tab title i.
			Fragment ft = new TourismFragment();
			Bundle args = new Bundle();
			args.putInt("tour", list.get(position).getTypeid());
			ft.setArguments(args);
			return ft;
		}

		@Override
		public int getCount() {
			// One page per tab title, the same count as the radio buttons.
			return tabTitle.size();
		}
	}

}

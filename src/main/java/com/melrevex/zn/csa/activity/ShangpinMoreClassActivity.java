/*
 * Shows a product category screen: a horizontally scrolling strip of radio-button tabs above a
 * ViewPager of ShangpinFragment pages, plus a grid panel listing the same tabs. onCreate runs
 * loadView, initView, process and setAllClick in that order, so the views exist before the
 * intent's pid is parsed and the subcategory request is sent. When the request returns code 200,
 * the callback fills the static tabTitle and data lists, builds one radio button per title, and
 * attaches the pager and grid adapters. Tab checks, page swipes and grid clicks all pass through
 * the radio group, whose checked listener moves the indicator, the pager and the scroll position
 * together.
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
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.ShangpinMoreAdapter;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.ShangpinmoreclassBean;
import com.melrevex.zn.csa.fragment.ShangpinFragment;
import com.melrevex.zn.csa.tool.NoScrollGridView;
import com.melrevex.zn.csa.tool.SyncHorizontalScrollView;
import com.melrevex.zn.csa.util.MyActivityManager;
import com.melrevex.zn.csa.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ShangpinMoreClassActivity extends FragmentActivity implements View.OnClickListener{
	
	private RelativeLayout rl_nav;
    private SyncHorizontalScrollView mHsv;
    private ImageView iv_nav_indicator;
    private RadioGroup rg_nav_content;
    private ViewPager mViewPager;
    /**
     * Static so the static nested pager adapter can read it; index 0 is the "全部" tab and index i+1
     * holds the name of data[i].
     */
    public static List<String> tabTitle;
    /**
     * Width in pixels of each tab and of the indicator, set to one seventh of the screen width
     * once the response arrives.
     */
    private int indicatorWidth;
    /**
     * Left edge of the last checked tab; the next indicator slide starts from here.
     */
    private int currentIndicatorLeft = 0;
	private MyActivityManager mam;
	private RelativeLayout rl_class;
	/**
	 * Parent category id from the intent, static so getItem can pass it to every page.
	 */
	private static int ptypeid;
    private ImageView iv_up_more;
	/**
	 * Subcategories from the last successful response; pager position p>0 maps to data.get(p-1).
	 */
	public static List<ShangpinmoreclassBean.DataBean> data;
	private ImageView iv_down_more;
	private ShangpinMoreAdapter adapter;
	private NoScrollGridView nsc_class;
	private TabFragmentPagerAdapter mAdapter;
	private Retrofit retrofit;
	private ImageView iv_back;
	private TextView tv_name;
	private RelativeLayout rl_class_shop;
	private TextView tv_return;
	private LayoutInflater mInflater;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int i = StatusBarUtil.StatusBarLightMode(this);
		StatusBarUtil.StatusBarLightMode(this,i);
		loadView();
        initView();
        process();
        setAllClick();
	}
	protected void setAllClick() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clicking the matching radio button checks it, which runs the checked listener
                // below; the pager is already on this page there, so setCurrentItem does not
                // select a page again.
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
                // checkedId doubles as a child index because initNavigationHSV gives each button
                // an id equal to its position.
                if (rg_nav_content.getChildAt(checkedId) != null) {
                    TranslateAnimation animation = new TranslateAnimation(
                            currentIndicatorLeft,
                            rg_nav_content.getChildAt(checkedId).getLeft(), 0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    // Keeps the indicator at its end position after the 100 ms slide.
                    animation.setFillAfter(true);
                    // 执行位移动画
                    iv_nav_indicator.startAnimation(animation);
                    mViewPager.setCurrentItem(checkedId); // ViewPager 跟随一起 切换
                    // 记录当前 下标的距最左侧的 距离
                    currentIndicatorLeft = rg_nav_content.getChildAt(checkedId).getLeft();
                    // From index 2 onward the strip scrolls so the checked tab sits where tab 2
                    // sits; e.g. with 154 px tabs, tab 4 (left 616) minus tab 2 (left 308) scrolls
                    // to 308. Tabs 0 and 1 give a negative target, which asks for the start of the
                    // strip.
                    mHsv.smoothScrollTo((checkedId > 1 ? rg_nav_content.getChildAt(checkedId).getLeft()
                            : 0) - (rg_nav_content.getChildAt(2) != null ? rg_nav_content.getChildAt(2).getLeft() : 0), 0);
                }
            }
        });
        iv_down_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Marks the checked tab in the grid adapter before showing the panel; before the
				// response arrives tabTitle is empty and the loop does nothing.
				for(int i = 0;i<tabTitle.size();i++){
					RadioButton childAt = (RadioButton) rg_nav_content.getChildAt(i);
					boolean checked = childAt.isChecked();
					if(checked){
						adapter.setData(i);
						adapter.notifyDataSetChanged();
					}
				}

				rl_class.setVisibility(View.VISIBLE);
			}
		});
		iv_up_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rl_class.setVisibility(View.GONE);
			}
		});
		iv_back.setOnClickListener(this);
		tv_return.setOnClickListener(this);
	}

	protected void process() {
		rl_class_shop.setVisibility(View.GONE);
		Intent intent = getIntent();
		String pid = intent.getStringExtra("pid");
		String name = intent.getStringExtra("name");
		tv_name.setText(name);
		// The pid extra must be a decimal integer string; a missing or non-numeric value makes
		// parseInt throw.
		ptypeid = Integer.parseInt(pid);
		retrofit = BaseApplication.getRetrofit();
		// A fresh list for each launch, filled only by the response callback; the pager's getCount
		// reads it.
		tabTitle = new ArrayList<String>();
		initTabtitleView(ptypeid);
        
	}
	
	private void initTabtitleView(int ptypeid) {
		ShangpinMoreClassService shangpinMoreClassService = retrofit.create(ShangpinMoreClassService.class);
        Call<ShangpinmoreclassBean> call = shangpinMoreClassService.getShangpinMoreClassResult(ptypeid);
        call.enqueue(new Callback<ShangpinmoreclassBean>() {
            @Override
            public void onResponse(Call<ShangpinmoreclassBean> call, Response<ShangpinmoreclassBean> response) {
                ShangpinmoreclassBean body = response.body();
                // A null body leaves the screen with no tabs.
                if (body == null) {
                    return;
                }
                int code = body.getCode();
                if(code == 200){
                	data = body.getData();
                	// The extra first tab makes tabTitle one entry longer than data.
                	tabTitle.add("全部");
                	for(int i = 0;i<body.getData().size();i++){
                		String name = body.getData().get(i).getName();
                		tabTitle.add(name);
                	}
                	
                    // 屏幕宽度
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // e.g. a screen 1080 px wide gives 154 px per tab.
                    indicatorWidth = dm.widthPixels/7;
                    // 设置游标宽度
                    RelativeLayout.LayoutParams cursor_Params = (RelativeLayout.LayoutParams) iv_nav_indicator.getLayoutParams();
                    cursor_Params.width = indicatorWidth;// 游标宽度
                    iv_nav_indicator.setLayoutParams(cursor_Params);
                    mHsv.setSomeParam(rl_nav, null, null, ShangpinMoreClassActivity.this);
                    mInflater = (LayoutInflater) ShangpinMoreClassActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Buttons must exist before the adapters are set, since paging and the grid
                    // both address tabs by child index.
                    initNavigationHSV();
                    mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
                    mViewPager.setAdapter(mAdapter);
            		adapter= new ShangpinMoreAdapter(ShangpinMoreClassActivity.this,tabTitle,0);
            		nsc_class.setAdapter(adapter);
            		adapter.setListener(new ShangpinMoreAdapter.OnListener() {
            			
            			@Override
            			public void onItemClick(int i) {
            				// Checking the button fires the radio group listener, which switches
            				// the pager and moves the indicator.
            				RadioButton radioButton = (RadioButton) rg_nav_content.getChildAt(i);
            				radioButton.setChecked(true);
            				rl_class.setVisibility(View.GONE);
            			}
            		});
                }
            }
            // Request failures are ignored, leaving the tabs and pages empty.
            @Override
            public void onFailure(Call<ShangpinmoreclassBean> call, Throwable t) {
            }
        });
		
	}
	
	
	protected void initView() {
        rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
        mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
        iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
        rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        rl_class = (RelativeLayout) findViewById(R.id.rl_class);

        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rl_class_shop = (RelativeLayout) findViewById(R.id.rl_class_shop);
        iv_down_more = (ImageView) findViewById(R.id.iv_down_more);
        iv_up_more = (ImageView) findViewById(R.id.iv_up_more);
        nsc_class = (NoScrollGridView) findViewById(R.id.nsc_class);
        tv_return = (TextView) findViewById(R.id.tv_return);
        
	}
	protected void loadView() {
		setContentView(R.layout.activity_more_class);
		mam = MyActivityManager.getInstance();
		mam.pushOneActivity(this);
	}
	private void initNavigationHSV() {
        rg_nav_content.removeAllViews();
        for (int i = 0; i < tabTitle.size(); i++) {
            // Each button's id is its index, which the checked listener and the grid callback rely
            // on.
            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
            rb.setId(i);
            rb.setText(tabTitle.get(i));
            rb.setLayoutParams(new RelativeLayout.LayoutParams(indicatorWidth,RelativeLayout.LayoutParams.MATCH_PARENT));
            rg_nav_content.addView(rb);
        }
        ((RadioButton) rg_nav_content.getChildAt(0)).setChecked(true);
    }
	public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Position 0 passes only the parent id; position p>0 also passes the typeid of data[p-1],
         * e.g. position 3 uses data.get(2).
         */
        public Fragment getItem(int position) {
        	ShangpinFragment ft = new ShangpinFragment();
        	Bundle args = new Bundle();
        	args.putInt("shangpinptypeid", ptypeid);
            args.putInt("shangpin", position);
            if (position>0) {
            	int typeid = data.get(position-1).getTypeid();
                args.putInt("shangpinTypeid", typeid);
            }
            ft.setArguments(args);
            return ft;
        }
        @Override
        public int getCount() {
            return tabTitle.size();
        }
        /**
         * Does not call super, so pages moved out of range are not detached from the fragment
         * manager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_return:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		adapter = null;
        System.gc();
		super.onDestroy();
		// Removes this screen from MyActivityManager after the base teardown, balancing the push
		// in loadView.
		mam.popOneActivity(this);
	}
	/**
	 * Retrofit interface for GET /api/type/lists with a pid query, returning the subcategories of
	 * a parent type.
	 */
	public interface ShangpinMoreClassService {
		@GET("/api/type/lists")
	    Call<ShangpinmoreclassBean> getShangpinMoreClassResult(@Query("pid")int pid);
	}
}

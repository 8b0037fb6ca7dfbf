/*
 * Builds a tabbed category screen: it fetches the subcategories under pid 15 from
 * /api/contype/lists, then makes a tab list with a fixed first entry followed by each category
 * name. One radio button per tab is laid out at screen width divided by the tab count, and a
 * ViewPager gets one fragment per tab. The static tabTitle and data lists are filled by the
 * network callback and read by the static pager adapter. Swiping a page clicks the matching
 * button; checking a button moves the indicator, switches the page and scrolls the tab strip.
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
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.SSSYClassBean;
import com.melrevex.zn.csa.fragment.SSSYClassFragment;
import com.melrevex.zn.csa.tool.SyncHorizontalScrollView;
import com.melrevex.zn.csa.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 包名:com.melrevex.zn.csa.activity.SSSYClassActivity
 */
public class SSSYClassActivity extends FragmentActivity implements View.OnClickListener {

    private SyncHorizontalScrollView mHsv;
    private ViewPager mViewPager;
    private TabFragmentPagerAdapter mAdapter;
    private ImageView iv_nav_indicator;
    private RadioGroup rg_nav_content;
    /**
     * Screen width divided by tab count. For example, 1080 px and 6 tabs give 180 px. This width
     * is used for both the indicator and each button.
     */
    private int indicatorWidth;
    /**
     * Left edge of the selected tab. It is the start point of the next indicator animation.
     */
    private int currentIndicatorLeft = 0;
    private LayoutInflater mInflater;
    private RelativeLayout rl_nav;
    private Retrofit retrofit;
    /**
     * Static so that the static TabFragmentPagerAdapter can read it. process creates it again each
     * time.
     */
    public static List<String> tabTitle;
    private TextView tv_name;
    private RelativeLayout rl_back;
    private RelativeLayout rl_class_shop;
    /**
     * Index i in this list belongs to tab i + 1, because tab 0 is the fixed first entry.
     */
    public static List<SSSYClassBean.DataBean> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int i = StatusBarUtil.StatusBarLightMode(this);
        StatusBarUtil.StatusBarLightMode(this, i);
        // The layout must be set before initView looks up views. process and setAllClick both use
        // the fields that initView sets.
        loadView();
        initView();
        process();
        setAllClick();
    }

    protected void setAllClick() {
        rl_back.setOnClickListener(this);

        mViewPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        // Guards against pages that have no button yet. performClick checks the
                        // button, and the checked-change listener below then moves the indicator.
                        if (rg_nav_content != null
                                && rg_nav_content.getChildCount() > position) {
                            rg_nav_content.getChildAt(position)
                                    .performClick();
                        }

                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                                               int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });

        rg_nav_content
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // checkedId works as a child index only because initNavigationHSV gives
                        // each button an id equal to its position.
                        if (rg_nav_content.getChildAt(checkedId) != null) {
                            // Slides from the old tab's left edge to the new one over 100 ms.
                            // setFillAfter keeps the indicator at the end point once the animation
                            // finishes.
                            TranslateAnimation animation = new TranslateAnimation(
                                    currentIndicatorLeft,
                                    rg_nav_content
                                            .getChildAt(checkedId).getLeft(), 0f, 0f);
                            animation.setInterpolator(new LinearInterpolator());
                            animation.setDuration(100);
                            animation.setFillAfter(true);
                            iv_nav_indicator.startAnimation(animation);
                            mViewPager.setCurrentItem(checkedId);
                            currentIndicatorLeft = rg_nav_content
                                    .getChildAt(checkedId).getLeft();
                            // Scrolls so the selected tab lands where the third tab sits. For
                            // example, 120 px tabs and tab 4 give 480 - 240 = 240; tabs 0 and 1
                            // give 0 - 240. With fewer than three buttons, child 2 counts as 0.
                            mHsv.smoothScrollTo(
                                    (checkedId > 1 ? rg_nav_content
                                            .getChildAt(checkedId).getLeft()
                                            : 0)
                                            - (rg_nav_content.getChildCount() > 2
                                            ? rg_nav_content.getChildAt(2).getLeft()
                                            : 0),
                                    0);

                        }

                    }
                });
    }

    protected void process() {
        tv_name.setText(getResources().getString(R.string.shangshanshiyi));
        rl_class_shop.setVisibility(View.GONE);
        retrofit = BaseApplication.getRetrofit();
        //数据源
        tabTitle = new ArrayList<>();
        // The same value 15 is passed to every fragment as "sssyclass" in getItem.
        initTabtitleView(15);
    }

    /**
     * Only a reply with code 200 builds the tabs and the pager. On failure, or any other code, the
     * screen stays without tabs or pages.
     */
    private void initTabtitleView(int ptypeid) {
        SSSYClassService shangpinMoreClassService = retrofit.create(SSSYClassService.class);
        Call<SSSYClassBean> call = shangpinMoreClassService.getSSSYClassResult(ptypeid);
        call.enqueue(new Callback<SSSYClassBean>() {
            @Override
            public void onResponse(Call<SSSYClassBean> call, Response<SSSYClassBean> response) {
                SSSYClassBean body = response.body();
                if (body != null && body.getCode() == 200) {
                    data = body.getData();
                    // The fixed first tab is sent to its fragment with cat_id 0.
                    tabTitle.add("综合");
                    for (int i = 0; i < body.getData().size(); i++) {
                        tabTitle.add(body.getData().get(i).getCat_name());
                    }
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // tabTitle always holds at least the fixed first entry here, so the division
                    // never divides by zero.
                    indicatorWidth = dm.widthPixels / tabTitle.size();
                    RelativeLayout.LayoutParams cursor_Params = (RelativeLayout.LayoutParams) iv_nav_indicator
                            .getLayoutParams();
                    cursor_Params.width = indicatorWidth;// 初始化滑动条宽度
                    iv_nav_indicator.setLayoutParams(cursor_Params);
                    mHsv.setSomeParam(rl_nav, null,
                            null, SSSYClassActivity.this);
                    mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    initNavigationHSV();
                    // The adapter reads the static tabTitle and data lists, so both must be filled
                    // before it is set.
                    mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
                    mViewPager.setAdapter(mAdapter);
                }

            }

            @Override
            public void onFailure(Call<SSSYClassBean> call, Throwable t) {

            }
        });

    }

    protected void initView() {
        rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
        mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
        iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
        rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_class_shop = (RelativeLayout) findViewById(R.id.rl_class_shop);
    }

    protected void loadView() {
        setContentView(R.layout.activity_sssyclass);
    }

    public interface SSSYClassService {
        @GET("/api/contype/lists")
        public Call<SSSYClassBean> getSSSYClassResult(@Query("pid") int pid);
    }

    /**
     * Clears the group, then adds one button per title. Each button has an id equal to its index
     * and the computed width. The first button is then checked, which fires the checked-change
     * listener for tab 0.
     */
    private void initNavigationHSV() {
        rg_nav_content.removeAllViews();
        for (int i = 0; i < tabTitle.size(); i++) {
            RadioButton rb = (RadioButton) mInflater.inflate(
                    R.layout.nav_radiogroup_item, null);
            // The onCheckedChanged listener uses this id as a child index and as the pager
            // position.
            rb.setId(i);
            rb.setText(tabTitle.get(i));
            rb.setLayoutParams(new RelativeLayout.LayoutParams(indicatorWidth,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            rg_nav_content.addView(rb);
        }
        ((RadioButton) (rg_nav_content.getChildAt(0))).setChecked(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回键
            case R.id.rl_back:
                finish();
                break;
        }
    }

    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The empty body skips FragmentPagerAdapter's default detaching, so pages scrolled out of
         * range stay attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gets cat_id 0. Every later position reads data one index back; for
            // example, position 3 uses data.get(2).getCat_id().
            Fragment ft = new SSSYClassFragment();
            Bundle args = new Bundle();
            args.putInt("sssyclass", 15);
            if (position > 0) {
                args.putInt("cat_id", SSSYClassActivity.data.get(position - 1).getCat_id());
            } else {
                args.putInt("cat_id", 0);

            }

            ft.setArguments(args);
            return ft;
        }

        @Override
        public int getCount() {
            // One page per tab title, including the fixed first tab.
            return tabTitle.size();
        }
    }
}

/*
 * Shows the user's orders as five swipeable tabs, each a MyOrderFragment told its tab index, under
 * a row of radio buttons with a sliding indicator image. onCreate runs loadView, initView, process
 * and setAllClick in that order: the layout must exist before views are looked up, and process
 * must fill tabTitle and build the buttons before the listeners are attached. Swiping a page
 * clicks the matching button, and checking a button slides the indicator, selects the page and
 * scrolls the tab strip, which keeps the two controls in step. The static tabTitle list is shared
 * with the static adapter.
 */
package com.melrevex.zn.csa.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import com.melrevex.zn.csa.fragment.MyOrderFragment;
import com.melrevex.zn.csa.tool.SyncHorizontalScrollView;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.MyActivityManager;
import com.melrevex.zn.csa.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Shared with the static TabFragmentPagerAdapter, which reads titles and the page count from
     * it, so it must be filled in process before the adapter is set.
     */
    public static List<String> tabTitle;
    private RelativeLayout rl_nav;
    private SyncHorizontalScrollView mHsv;
    private ImageView iv_nav_indicator;
    private RadioGroup rg_nav_content;
    private ViewPager mViewPager;
    private TabFragmentPagerAdapter mAdapter;
    /**
     * Width of one tab and of the indicator in pixels: the screen width divided by the tab count.
     */
    private int indicatorWidth;
    /**
     * Left edge the indicator last slid to, used as the start point of the next slide.
     */
    private int currentIndicatorLeft = 0;
    private LayoutInflater mInflater;
    /**
     * Index of the tab to open first, taken from the intent's position extra.
     */
    private int first;

    private RelativeLayout rl_back;
    private TextView tv_name;
    private RelativeLayout rl_class_shop;
    private MyActivityManager mam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The mode returned by the first call is passed into the second.
        int result = StatusBarUtil.StatusBarLightMode(this);
        StatusBarUtil.StatusBarLightMode(this, result);

        loadView();
        initView();
        process();
        setAllClick();

    }

    protected void setAllClick() {
        rl_back.setOnClickListener(this);
        rl_class_shop.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Clicking the button at the new page index lets the radio group listener below
                // move the indicator; the child-count check skips positions that have no button.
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
                // initNavigationHSV gave the buttons ids 0 to n-1, so checkedId is also the child
                // index and the page index.
                if (rg_nav_content.getChildAt(checkedId) != null) {
                    TranslateAnimation animation = new TranslateAnimation(
                            currentIndicatorLeft,
                            rg_nav_content.getChildAt(checkedId).getLeft(),
                            0f,
                            0f);

                    animation.setInterpolator(new LinearInterpolator());

                    animation.setDuration(100);

                    // Fill-after keeps the indicator drawn at the end point, because a
                    // TranslateAnimation moves only the drawing and not the view's layout
                    // position.
                    animation.setFillAfter(true);
                    iv_nav_indicator.startAnimation(animation);
                    // When the change came from a swipe, this page is already the current one.
                    mViewPager.setCurrentItem(checkedId);

                    currentIndicatorLeft = rg_nav_content.getChildAt(checkedId).getLeft();

                    // For tabs past index 1 the x is the tab's left minus tab 2's left, otherwise
                    // minus tab 2's left alone. With five 216-pixel tabs side by side, tab 4 gives
                    // 864 - 432 = 432. This needs at least three buttons for getChildAt(2).
                    mHsv.smoothScrollTo((checkedId > 1 ? rg_nav_content.getChildAt(checkedId).getLeft() : 0)
                                    - rg_nav_content.getChildAt(2).getLeft(),
                            0);
                }
            }
        });

    }

    protected void process() {
        // Hiding the cart button means its onClick case cannot be reached while it stays gone.
        rl_class_shop.setVisibility(View.GONE);
        tv_name.setText(getResources().getString(R.string.myorder));

        tabTitle = new ArrayList<String>();
        tabTitle.add(getResources().getString(R.string.allorder));
        tabTitle.add(getResources().getString(R.string.needpay));
        tabTitle.add(getResources().getString(R.string.needsend));
        tabTitle.add(getResources().getString(R.string.needapply));
        tabTitle.add(getResources().getString(R.string.needpingjia));


        String position = getIntent().getStringExtra("position");

        // Map the incoming position onto the tab index
        if (!TextUtils.isEmpty(position)) {
            // Integer.parseInt throws NumberFormatException if the extra is not a whole number.
            first = Integer.parseInt(position);
            // Positions 0 to 3 move up by one tab and 4 wraps around to tab 0. For example, "2"
            // opens tab 3, titled by needapply, and "4" opens tab 0, titled by allorder.
            switch (first) {
                case 0:
                    first = 1;
                    break;
                case 1:
                    first = 2;
                    break;
                case 2:
                    first = 3;
                    break;
                case 3:
                    first = 4;
                    break;
                case 4:
                    // Falls through into case 5, which does nothing more.
                    first = 0;
                case 5:
                    break;
            }
        } else
            first = 0;



        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);


        // For example, a 1080-pixel-wide screen with five titles gives 216 pixels per tab; integer
        // division drops any remainder.
        indicatorWidth = dm.widthPixels / tabTitle.size();

        RelativeLayout.LayoutParams cursor_Params = (RelativeLayout.LayoutParams) iv_nav_indicator.getLayoutParams();
        cursor_Params.width = indicatorWidth;
        iv_nav_indicator.setLayoutParams(cursor_Params);

        mHsv.setSomeParam(rl_nav, null, null, this);

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The buttons are built and tab first is checked before setAllClick attaches the check
        // listener, so that first check runs no listener; the animation at the end of process
        // places the indicator instead.
        initNavigationHSV();

        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(mAdapter);

        mViewPager.setCurrentItem(first);

        // Slides from 0 to first times the tab width, so tab 3 at 216 pixels ends at 648; the 10
        // ms duration makes the move near instant.
        TranslateAnimation animation = new TranslateAnimation(
                0f,
                first * indicatorWidth,
                0f,
                0f);

        animation.setInterpolator(new LinearInterpolator());

        animation.setDuration(10);
        animation.setFillAfter(true);
        iv_nav_indicator.startAnimation(animation);
    }

    protected void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_class_shop = (RelativeLayout) findViewById(R.id.rl_class_shop);

        rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
        mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
        iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
        rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
    }

    protected void loadView() {
        setContentView(R.layout.activity_myorder);


        // Registers this activity with the shared MyActivityManager; onDestroy removes it again.
        mam = MyActivityManager.getInstance();

        mam.pushOneActivity(this);
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
        mam.popOneActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_class_shop:
                IntentUtil.showIntent(this, ShoppingCar1Activity.class);
                break;
        }
    }

    private void initNavigationHSV() {

        rg_nav_content.removeAllViews();
        for (int i = 0; i < tabTitle.size(); i++) {

            // Each button is inflated from nav_radiogroup_item with a null parent and given the id
            // i, which the check listener relies on.
            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
            rb.setId(i);
            rb.setText(tabTitle.get(i));


            rb.setLayoutParams(new RelativeLayout.LayoutParams(indicatorWidth, RelativeLayout.LayoutParams.MATCH_PARENT));
            rg_nav_content.addView(rb);
        }
        ((RadioButton) rg_nav_content.getChildAt(first)).setChecked(true);
    }





    /**
     * Creates one MyOrderFragment per tab. Because the class is static, it reaches the titles only
     * through the static tabTitle.
     */
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        protected boolean isVisible;

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            // Called when a page is first needed. The arguments carry the tab index under "order"
            // and its title under "tabTitle".
            Fragment ft = new MyOrderFragment();
            Bundle args = new Bundle();

            args.putInt("order", position);
            args.putString("tabTitle", tabTitle.get(position));
            ft.setArguments(args);
            return ft;
        }

        @Override
        public int getCount() {
            return tabTitle.size();
        }

        /**
         * This empty override skips FragmentPagerAdapter's own handling, so a fragment is not
         * detached when its page leaves the range the pager keeps.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

}

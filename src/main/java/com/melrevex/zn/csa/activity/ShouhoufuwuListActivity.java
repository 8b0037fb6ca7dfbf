/*
 * Builds a two-page ViewPager of ShouhouFragment, each given its position as an argument, and
 * keeps it in step with the RadioGroup. rb_shenqing stands for page 0 and any other checked id for
 * page 1. Page 0 checks rb_shenqing and page 1 checks rb_jilu.
 */
package com.melrevex.zn.csa.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.fragment.ShouhouFragment;

/**
 * After-sales service: two tabs of ShouhouFragment, the orders that can still be claimed
 * ("shouhou" 0) and the service records ("shouhou" 1).
 */
public class ShouhoufuwuListActivity extends FragmentActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private RadioGroup rg_nav_content;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shouhoufuwulist);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        ((TextView) findViewById(R.id.tv_name)).setText(getResources().getString(R.string.shouhoufuwu));
        rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        // FragmentPagerAdapter keeps the fragments it creates, so getItem runs only when a page
        // has no fragment yet.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = new ShouhouFragment();
                Bundle args = new Bundle();
                args.putInt("shouhou", position);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                // Must stay in step with the two buttons mapped in the listeners below.
                return 2;
            }
        });
        rl_back.setOnClickListener(this);
        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id but rb_shenqing, including -1 when the group is cleared, goes to page 1.
                mViewPager.setCurrentItem(checkedId == R.id.rb_shenqing ? 0 : 1);
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The check fires the listener above, which sets the page already shown, so the
                // pair does not loop.
                rg_nav_content.check(position == 0 ? R.id.rb_shenqing : R.id.rb_jilu);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            finish();
        }
    }
}

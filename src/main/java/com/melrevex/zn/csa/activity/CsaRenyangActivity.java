/*
 * Builds a three-page ViewPager of CsaRenyangFragment, each page told its index through its
 * arguments, and keeps it in step with a RadioGroup whose button ids are listed in TABS. A swipe
 * checks the matching button and a checked button moves the pager, so TABS order must match page
 * order.
 */
package com.melrevex.zn.csa.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.fragment.CsaRenyangFragment;
import com.melrevex.zn.csa.util.StatusBarUtil;

/**
 * The adoption products in three tabs of CsaRenyangFragment ("csarenyang" 0: all of category 918,
 * 1: type 919, 2: type 920). The extra typeid picks the first tab and title the title.
 */
public class CsaRenyangActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * The index in this array is the page position, and both listeners rely on that mapping.
     */
    private static final int[] TABS = {R.id.rb_renyang0, R.id.rb_renyang1, R.id.rb_renyang2};
    private RelativeLayout rl_back;
    private TextView tv_name;
    private RadioGroup rg_renyang;
    private ViewPager vp_renyang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The value returned by the first call is handed to the second, so the two calls work as a
        // pair.
        int i = StatusBarUtil.StatusBarLightMode(CsaRenyangActivity.this);
        StatusBarUtil.StatusBarLightMode(CsaRenyangActivity.this, i);
        setContentView(R.layout.activity_csarenyang);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rg_renyang = (RadioGroup) findViewById(R.id.rg_renyang);
        vp_renyang = (ViewPager) findViewById(R.id.vp_renyang);

        String title = getIntent().getStringExtra("title");
        tv_name.setText(TextUtils.isEmpty(title) ? getResources().getString(R.string.zhuantirenyang) : title);
        String typeid = getIntent().getStringExtra("typeid");
        // Any other value, including a missing extra (null), selects page 0; for example, "920"
        // gives 2.
        int first = "919".equals(typeid) ? 1 : "920".equals(typeid) ? 2 : 0;

        vp_renyang.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // A fresh fragment per position; FragmentPagerAdapter asks for one only when it
                // holds none for that position.
                Fragment fragment = new CsaRenyangFragment();
                Bundle args = new Bundle();
                args.putInt("csarenyang", position);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return TABS.length;
            }
        });
        vp_renyang.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Checking a button fires the listener below, which sets the page already shown,
                // so the two listeners do not loop.
                rg_renyang.check(TABS[position]);
            }
        });
        rg_renyang.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Button ids are distinct, so at most one index matches; a cleared group (-1)
                // matches none and the page stays.
                for (int t = 0; t < TABS.length; t++) {
                    if (TABS[t] == checkedId) {
                        vp_renyang.setCurrentItem(t);
                    }
                }
            }
        });
        // The check listener is already attached, so this line already moves the pager; the next
        // line sets the same page directly as well.
        rg_renyang.check(TABS[first]);
        vp_renyang.setCurrentItem(first);
        rl_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            finish();
        }
    }
}

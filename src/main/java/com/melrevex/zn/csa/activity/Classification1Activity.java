/*
 * Shows a category page with a fragment container and a search area. initView fills the container
 * with an argument-less Classificationfragment2. onCategorySelected, the
 * Classificationfragment1.CallBack method, swaps in a new one whose "mes" argument holds the
 * selected category.
 */
package com.melrevex.zn.csa.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.fragment.Classificationfragment1;
import com.melrevex.zn.csa.fragment.Classificationfragment2;
import com.melrevex.zn.csa.util.IntentUtil;

//分类种类 跳转页面
public class Classification1Activity extends BaseActivity implements Classificationfragment1.CallBack, View.OnClickListener {
    private FragmentManager fm;
    private RelativeLayout rl_search;

    @Override
    protected void setAllClick() {
        rl_search.setOnClickListener(this);
    }

    @Override
    protected void process() {

    }

    @Override
    protected void initView() {
        rl_search = findViewById(R.id.rl_search);

        // fm is saved here because onCategorySelected reuses it for later swaps.
        fm = getFragmentManager();
        FragmentTransaction shiwu = fm.beginTransaction();
        Classificationfragment2 fg2 = new Classificationfragment2();
        shiwu.replace(R.id.fg2, fg2);
        shiwu.commit();
    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_classification1);
    }

    @Override
    public void onCategorySelected(String data) {
        // A new fragment is made per selection, since arguments must be set before the fragment is
        // attached; replace then drops the previous one.
        Classificationfragment2 fg2 = new Classificationfragment2();
        Bundle bundle = new Bundle();
        bundle.putString("mes", data);
        fg2.setArguments(bundle);
        FragmentTransaction shiwu = fm.beginTransaction();
        shiwu.replace(R.id.fg2, fg2);
        shiwu.commit();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_search:
                // Opens the search page and leaves this page on the back stack.
                IntentUtil.showIntent(this, SearchActivity.class);
                break;
        }
    }

}

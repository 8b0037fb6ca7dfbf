/*
 * Lets the user enter a search term or pick an earlier one, then opens ShangpinActivity with the
 * extras "search" and "text" and finishes. Past terms are stored in the app's shared preferences
 * as one comma-joined string under the user_search key. onResume reads and splits that string into
 * list, which backs the history group, and a search action appends the new term to it. The clear
 * button empties both the stored string and the list. initView's view lookups need the layout that
 * loadView sets.
 */
package com.melrevex.zn.csa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.tool.SearchHistoryGroup;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.MyUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SearchActivity extends BaseActivity implements View.OnClickListener,
        SearchHistoryGroup.OnGroupItemClickListener {
    private TextView tv_quxiao;
    private EditText et_search;
    private LinearLayout ll_search_kong;
    /**
     * Static, so one instance is shared by every SearchActivity; hideInput fetches it on first
     * use.
     */
    private static InputMethodManager manager;
    private SearchHistoryGroup<TextView> viewGroup;
    private SharedPreferences mySp;
    private TextView tv_clear;
    /**
     * History terms in stored order; onGroupItemClick indexes into this list by position, so it
     * must match the views given to viewGroup.
     */
    private ArrayList<String> list;
    /**
     * Raw joined string as last read in onResume; the editor action appends to this value, not to
     * list.
     */
    private String user_search;
    private GifView loading;
    private RelativeLayout rl_loading;

    @Override
    protected void setAllClick() {
        tv_quxiao.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the search action is handled, and false is always returned, so the event is
                // never marked as consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = et_search.getText().toString();
                    String[] names = {"search", "text"};
                    String[] values = {"search", text};

                    if (!text.isEmpty()) {
                        SharedPreferences.Editor edit = mySp.edit();
                        // Example: stored "" plus "hat" gives "hat"; stored "shoes" plus "hat"
                        // gives "shoes,hat". Duplicates are not filtered, and a term containing a
                        // comma splits into separate entries on the next load.
                        if (TextUtils.isEmpty(user_search)) {
                            edit.putString(getResources().getString(R.string.user_search), text);
                        } else {
                            edit.putString(getResources().getString(R.string.user_search), user_search + "," + text);
                        }
                        // commit writes synchronously, so the new history is stored before the
                        // activity finishes.
                        edit.commit();
                        IntentUtil.showIntent(SearchActivity.this, ShangpinActivity.class, names, values);
                        hideInput(SearchActivity.this);
                        finish();
                    } else {
                        // An empty query only hides the keyboard; the screen stays open.
                        hideInput(SearchActivity.this);
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void process() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        viewGroup.setVisibility(View.GONE);
        rl_loading.setVisibility(View.VISIBLE);
        list = new ArrayList<String>();
        mySp = MyUtil.getMySp(SearchActivity.this);
        // Reloaded on every resume, with an empty default when nothing is stored yet.
        user_search = mySp.getString(getResources().getString(R.string.user_search), "");

        // With no stored history, no item views are added and the group click listener is not set
        // here.
        if (!TextUtils.isEmpty(user_search)) {
            String[] split = user_search.split(",");
            for (int i = 0; i < split.length; i++) {
                list.add(split[i]);
            }
            viewGroup.addItemViews(list, "TEVMODE");
            viewGroup.setGroupClickListener(this);
        }


        et_search.setFocusableInTouchMode(true);
        et_search.requestFocus();
        et_search.setFocusable(true);

        // Shows the keyboard 500 ms later from the Timer's thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) et_search.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_search, 0);
            }

        }, 500);

        // The loading view is shown and hidden within this same call, because the history loads
        // synchronously.
        viewGroup.setVisibility(View.VISIBLE);
        rl_loading.setVisibility(View.GONE);

    }

    @Override
    protected void initView() {
        tv_quxiao = (TextView) findViewById(R.id.tv_quxiao);
        ll_search_kong = (LinearLayout) findViewById(R.id.ll_search_kong);
        et_search = (EditText) findViewById(R.id.et_search);
        viewGroup = (SearchHistoryGroup<TextView>) findViewById(R.id.viewGroup);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        loading = (GifView) findViewById(R.id.loading);
        loading.setGifImage(R.drawable.loading07);
    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_search);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_quxiao:
                finish();
                break;

            case R.id.tv_clear:
                // Clearing stores an empty string, which onResume treats as having no history.
                SharedPreferences.Editor edit = mySp.edit();
                edit.putString(getResources().getString(R.string.user_search), "");
                edit.commit();
                list.clear();
                viewGroup.addItemViews(list, "TEVMODE");
                viewGroup.setGroupClickListener(this);
                break;
        }
    }

    /**
     * 关闭软件键盘
     */
    private void hideInput(Context context) {
        if (manager == null) {
            manager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // The cast requires context to be an Activity, and its current focus supplies the window
        // token.
        manager.hideSoftInputFromWindow(((Activity) context)
                .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onGroupItemClick(int position) {
        String[] names = {"search", "text"};
        // position must be a valid index into list, so list must still hold the terms shown in the
        // group.
        String[] values = {"search", list.get(position)};
        IntentUtil.showIntent(SearchActivity.this, ShangpinActivity.class, names, values);
        hideInput(SearchActivity.this);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops these references before the base class teardown.
        loading = null;
        list = null;
        System.gc();
        super.onDestroy();
    }
}

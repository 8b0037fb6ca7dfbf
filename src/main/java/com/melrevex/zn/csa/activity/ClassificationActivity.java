/*
 * Builds the home category screen: a horizontal row of radio-button tabs over a list, both made
 * from one category request. process() fetches all categories, makes one tab per name with id
 * equal to its index, and gives the adapter the same data, so tab i and list row i match. A tab
 * change animates the indicator, scrolls the tab strip and can move the list. Scrolling the list
 * after a touch clicks the tab for the first visible row. Three flags record whether the last
 * input came from the list, a tab or the initial selection, so the two views don't keep moving
 * each other.
 */
package com.melrevex.zn.csa.activity;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ant.liao.GifView;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.ClassListAdapter;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.ClassificationBean;
import com.melrevex.zn.csa.tool.SyncHorizontalScrollView;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

//首页分类
public class ClassificationActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_class;
    private LayoutInflater mInflater;
    /**
     * Set when the list is touched; onScroll only drives the tabs while it is true.
     */
    private boolean flag_lv_class;
    /**
     * Set when a tab is clicked; only then does a tab change move the list.
     */
    private boolean flag_rg_nav_content;
    private RadioGroup rg_nav_content;
    private List<String> list_title;
    /**
     * X offset of the indicator after the last animation, used as the start of the next one.
     */
    private int currentIndicatorLeft = 0;
    private SyncHorizontalScrollView mHsv;
    private int indicatorWidth;
    private ImageView iv_nav_indicator;
    private RelativeLayout rl_nav;
    private RelativeLayout rl_class_search;
    /**
     * True until the first tab click, so the first tab checked in initNavigationHSV also moves the
     * list to row 0.
     */
    private boolean flag_rg_nav_content_first = true;
    private Retrofit retrofit;
    /**
     * Time of the last Back press that showed the exit toast; 0 at start, so the first press
     * always shows it.
     */
    private long mkeyTime;
    private GifView loading;
    private RelativeLayout rl_loading;

    @Override
    protected void setAllClick() {
        rl_class_search.setOnClickListener(this);
        //初始化侧边栏目录项（tab点击的时候滚动）
        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is also the child index, because initNavigationHSV gives each tab its
                // index as its id.
                if (rg_nav_content.getChildAt(checkedId) != null) {
                    // Slides the indicator from its last offset to the checked tab's left edge
                    // over 100 ms; setFillAfter keeps it at the end point.
                    TranslateAnimation animation = new TranslateAnimation(
                            currentIndicatorLeft,
                            rg_nav_content.getChildAt(checkedId).getLeft(),
                            0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    animation.setFillAfter(true);
                    //执行位移动画
                    iv_nav_indicator.startAnimation(animation);
                    if (flag_rg_nav_content) {
                        lv_class.setSelection(checkedId);
                    }
                    if (flag_rg_nav_content_first) {
                        lv_class.setSelection(checkedId);
                    }
                    //记录当前 下标的距最左侧的 距离
                    currentIndicatorLeft = rg_nav_content.getChildAt(checkedId).getLeft();
                    // For tabs after index 1, this scrolls to the checked tab's left edge minus
                    // tab 2's left edge, which keeps the checked tab two slots from the left. For
                    // example, with 216 px tabs and tab 5 checked: 1080 - 432 = 648. Tabs 0 and 1
                    // scroll to 0, so tab 2 is only looked up when it exists.
                    mHsv.smoothScrollTo(checkedId > 1 ? rg_nav_content.getChildAt(checkedId).getLeft() - rg_nav_content.getChildAt(2).getLeft() : 0, 0);
                }
            }
        });

        lv_class.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch only sets flags and returns false, so the list still scrolls normally.
                flag_lv_class = true;
                flag_rg_nav_content = false;
                return false;
            }
        });
        lv_class.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (flag_lv_class) {
                    if (rg_nav_content != null && rg_nav_content.getChildCount() > firstVisibleItem) {
                        // performClick checks the tab, which fires onCheckedChanged. It then runs
                        // the click listener set in process(), which clears flag_lv_class until
                        // the list is touched again.
                        rg_nav_content.getChildAt(firstVisibleItem).performClick();
                    }
                }
            }
        });
    }

    @Override
    protected void process() {
        // The loading overlay stays up until either callback hides it.
        rl_loading.setVisibility(View.VISIBLE);
        list_title = new ArrayList<>();
        retrofit = BaseApplication.getRetrofit();
        ClassificationService classificationService = retrofit.create(ClassificationService.class);
        Call<ClassificationBean> classificationBeanCall = classificationService.getclasssificationResult("all");
        classificationBeanCall.enqueue(new Callback<ClassificationBean>() {
            @Override
            public void onResponse(Call<ClassificationBean> call, final Response<ClassificationBean> response) {
                ClassificationBean body = response.body();
                // A null body or any code other than 200 is handled as a failure below.
                if (body != null && 200 == body.getCode()) {
                    final List<ClassificationBean.DataBean> data = body.getData();
                    for (int i = 0; i < data.size(); i++) {
                        list_title.add(data.get(i).getName());
                    }
                    //初始化 指示器（标志）宽度
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // Each tab and the indicator take one fifth of the screen width, for example
                    // 1080 / 5 = 216 px, so five tabs fit across.
                    indicatorWidth = dm.widthPixels / 5;

                    RelativeLayout.LayoutParams cursor_Params = (RelativeLayout.LayoutParams) iv_nav_indicator.getLayoutParams();
                    cursor_Params.width = indicatorWidth;// 初始化 下边标宽度
                    iv_nav_indicator.setLayoutParams(cursor_Params);
                    //滚动条 设置
                    mHsv.setSomeParam(rl_nav, null, null, ClassificationActivity.this);
                    mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    //初始化栏目 项
                    initNavigationHSV();
                    //listview 适配器
                    ClassListAdapter adapter_lv = new ClassListAdapter(ClassificationActivity.this, list_title, data);
                    lv_class.setAdapter(adapter_lv);
                    // One listener per tab marks the next check as user-driven and ends the
                    // initial-selection phase.
                    for (int i = 0; i < data.size(); i++) {
                        View childAt = rg_nav_content.getChildAt(i);
                        childAt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                flag_rg_nav_content = true;
                                flag_rg_nav_content_first = false;
                                flag_lv_class = false;
                            }
                        });
                    }

                } else {
                    // Reuses onFailure for a bad reply, so the user gets the same request-failed
                    // toast as for a network error.
                    onFailure(call, null);
                }
                rl_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ClassificationBean> call, Throwable t) {
                rl_loading.setVisibility(View.GONE);
                ToastUtil.myShowToast(ClassificationActivity.this, getResources().getString(R.string.qingqiushibai));
            }
        });


    }

    private void initNavigationHSV() {
        rg_nav_content.removeAllViews();
        for (int i = 0; i < list_title.size(); i++) {
            // Each tab comes from its own layout and gets index i as its id, which links it to
            // list row i.
            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
            rb.setId(i);
            rb.setText(list_title.get(i));
            rb.setLayoutParams(new RelativeLayout.LayoutParams(indicatorWidth, RelativeLayout.LayoutParams.MATCH_PARENT));
            rg_nav_content.addView(rb);
        }
        ((RadioButton) rg_nav_content.getChildAt(0)).setChecked(true);
    }

    @Override
    protected void initView() {
        //左边 列表项
        lv_class = (ListView) findViewById(R.id.lv_class);
        rg_nav_content = ((RadioGroup) this.findViewById(R.id.rg_nav_content));
        //标题 栏目 滚动条
        mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
        rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
        //标志
        iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
        rl_class_search = (RelativeLayout) findViewById(R.id.rl_class_search);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        loading = findViewById(R.id.loading);
        // The loading GIF is set once here; the overlay around it is shown and hidden by
        // process().
        loading.setGifImage(R.drawable.loading07);
    }


    @Override
    protected void loadView() {
        setContentView(R.layout.activity_classification);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops the GIF view reference before the activity is destroyed.
        loading = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_class_search:
                IntentUtil.showIntent(this, SearchActivity.class);
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back must be pressed twice within 2000 ms to finish, for example presses 1500 ms
            // apart close the page and 2500 ms apart only show the toast again.
            if (System.currentTimeMillis() - mkeyTime > 2000) {
                mkeyTime = System.currentTimeMillis();
                ToastUtil.myShowToast(ClassificationActivity.this, getResources().getString(R.string.exit));
            } else {
                this.finish();

            }
            // Back is always reported as handled here, so the default back behaviour never runs.
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    public interface ClassificationService {
        /**
         * The "all" query is sent with the value "all" from process() to fetch every category.
         */
        @GET("/api/type/lists")
        Call<ClassificationBean> getclasssificationResult(@Query("all") String all);
    }
}

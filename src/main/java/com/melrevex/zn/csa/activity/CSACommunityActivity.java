/*
 * Shows a community article list under a three-tab navigation bar. Only the first tab shows
 * content on this screen. The other two tabs open separate activities and then switch the bar back
 * to the first tab. process() builds the tab titles and sizes both the indicator and the buttons
 * to an equal share of the screen width. It then loads the list through CommunityService, storing
 * the result in list_data, which the item click listener also reads. initView() must run first,
 * because process() and setAllClick() use the views it finds.
 */
package com.melrevex.zn.csa.activity;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.CSAgongyiAdapter;
import com.melrevex.zn.csa.adapter.YoujicantingAdapter;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.CsaShequBean;
import com.melrevex.zn.csa.bean.YoujicantingBean;
import com.melrevex.zn.csa.tool.PullToRefreshLayout;
import com.melrevex.zn.csa.tool.PullableListView;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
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

/**
 * 社区列表
 */
public class CSACommunityActivity extends BaseActivity implements View.OnClickListener {
    private int page = 1;

    private RelativeLayout rl_class_shop;
    private RelativeLayout rl_back;


    private ImageView iv_top;
    private RelativeLayout rl_loading;
    private GifView loading;
    private PullableListView gv_youjicanting;
    private List<YoujicantingBean.DataBean> data;
    private Retrofit retrofit;
    private YoujicantingAdapter adapter;
    private DisplayImageOptions options;
    private PullToRefreshLayout refresh_view;


    private RadioGroup rg_nav_content;     //滑动属性的行的布局
    private SyncHorizontalScrollView mHsv;  //导航栏的布局
    private LayoutInflater mInflater;   //填充布局的变量
    private ArrayList<String> list_title;//导航栏的数据
    private RelativeLayout rl_nav;
    /**
     * Each tab gets an equal share of the screen width. For example, a 1080 px wide screen with 3
     * titles gives 360 px per tab.
     */
    private int indicatorWidth; //每个标题的宽度
    private ImageView iv_nav_indicator;//指示器
    private ReleaseBitmap releaseBitmap;
    private TextView tv_name;


    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(this);
        iv_top.setOnClickListener(this);
        //item结点
        gv_youjicanting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] key = {"article_id","type"};
                // Reads the content id and type of the clicked row from list_data. list_data is
                // filled only when a response returns code 200.
                String[] value = {list_data.get(position).getContentid()+"",list_data.get(position).getType()+""};
                IntentUtil.showIntent(CSACommunityActivity.this,CommunityDetailActivity.class,key,value);
            }
        });
        /**
         * 点击切换
         */
        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId can be used as a child index because initNavigationHSV gives each
                // button an id equal to its position, from 0 to 2.
                if (rg_nav_content.getChildAt(checkedId) != null) {
                    if (checkedId == 1) {
                       IntentUtil.showIntent(CSACommunityActivity.this,ShilinghuoshuActivity.class);
                    } else if (checkedId == 2) {
                        IntentUtil.showIntent(CSACommunityActivity.this, SSSYClassActivity.class);
                    }

                    // 跳转后重新选中第一个标签
                    RadioButton childAt = (RadioButton) rg_nav_content.getChildAt(0);
                    // Checking tab 0 fires this listener again with checkedId 0. That call opens
                    // nothing, and it re-checks a button that is already checked, so the chain
                    // stops there.
                    childAt.setChecked(true);
                }
            }
        });
    }

    @Override
    protected void process() {
        list_title = new ArrayList<>();
        list_title.add(getResources().getString(R.string.shequhuodong));
        list_title.add(getResources().getString(R.string.shilingguoshu));
        list_title.add(getResources().getString(R.string.shangshanshiyi));
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer division, so any leftover pixels are dropped.
        indicatorWidth = dm.widthPixels / list_title.size();
        ///设置导航栏里面每个item的宽度
        RelativeLayout.LayoutParams cursor_Params = (RelativeLayout.LayoutParams) iv_nav_indicator.getLayoutParams();
        cursor_Params.width = indicatorWidth;
        iv_nav_indicator.setLayoutParams(cursor_Params);
        mHsv.setSomeParam(rl_nav, null, null, this);//初始化导航栏
        // The inflater must exist before initNavigationHSV inflates the tab buttons.
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        //仅仅初始化导航栏
        initNavigationHSV();
        tv_name.setText(getResources().getString(R.string.yinlingyoujifengxiang));

        rl_class_shop.setVisibility(View.GONE);
        options = BaseApplication.getDisplayOptionsSecend(this);
        releaseBitmap = BaseApplication.getReleaseBitmap();
        // retrofit must be set before initCommunityOneView creates the service from it.
        retrofit = BaseApplication.getRetrofit();

        //初始化社区数据界面
        initCommunityOneView(56);
    }

    /**
     * Holds the rows currently shown in the list. It is replaced on each successful load and stays
     * null until the first one.
     */
    private List<CsaShequBean.DataBean> list_data;

    /**
     * 初始化社区数据界面
     */
    private void initCommunityOneView(int catid) {
        // catid is sent as the catid_parent query parameter. The loading overlay is hidden again
        // whenever the request finishes.
        rl_loading.setVisibility(View.VISIBLE);

        CommunityService communityService = retrofit.create(CommunityService.class);
        Call<CsaShequBean> call = communityService.getCommunityResult(catid);
        call.enqueue(new Callback<CsaShequBean>() {
            @Override
            public void onResponse(Call<CsaShequBean> call, Response<CsaShequBean> response) {
                // A null body, for example from a non-2xx HTTP response, gets the same generic
                // failure toast as a network error.
                CsaShequBean bean = response.body();
                if (bean == null) {
                    ToastUtil.myShowToast(CSACommunityActivity.this, getResources().getString(R.string.qingqiushibai));
                    rl_loading.setVisibility(View.GONE);
                    return;
                }
                if (bean.getCode() == 200) {
                    list_data = bean.getData();
                    // A new adapter is built around the new list each time, replacing whatever the
                    // list showed before.
                    CSAgongyiAdapter CSAgyAdapter = new CSAgongyiAdapter(CSACommunityActivity.this, bean.getData(), options);
                    gv_youjicanting.setAdapter(CSAgyAdapter);

                    rl_loading.setVisibility(View.GONE);
                } else {
                    ToastUtil.myShowToast(CSACommunityActivity.this, bean.getMsg());
                    rl_loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<CsaShequBean> call, Throwable t) {
                ToastUtil.myShowToast(CSACommunityActivity.this, getResources().getString(R.string.qingqiushibai));
                rl_loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Retrofit service for the community list. Because the path starts with a slash, Retrofit
     * resolves it from the host root of the base URL.
     */
    public interface CommunityService {
        @GET("/api/content/lists")
        Call<CsaShequBean> getCommunityResult(@Query("catid_parent") int catid);
    }

    @Override
    protected void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_class_shop = (RelativeLayout) findViewById(R.id.rl_class_shop);


        iv_top = (ImageView) findViewById(R.id.iv_top);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        loading = (GifView) findViewById(R.id.loading);
        loading.setGifImage(R.drawable.loading07);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        gv_youjicanting = (PullableListView) findViewById(R.id.gv_youjicanting);

        rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);     //滑动属性的行的布局
        mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);  //导航栏的布局
        rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
        iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);

    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_youjicantinglist);
    }

    /**
     * 以下为导航栏数据设置
     */
    /**
     * 初始化上面标题
     */
    private void initNavigationHSV() {

        // Clears any existing buttons, so calling this again does not add the tabs twice.
        rg_nav_content.removeAllViews();

        for (int i = 0; i < list_title.size(); i++) {

            // The button is inflated with no parent, so its size is set explicitly before it is
            // added to the group.
            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);

            // Setting the id to the loop index makes ids 0, 1 and 2 match each button's position
            // in the group.
            rb.setId(i);

            rb.setText(list_title.get(i));

            //设置RadioButton的宽
            rb.setLayoutParams(new RelativeLayout.LayoutParams(indicatorWidth, RelativeLayout.LayoutParams.MATCH_PARENT));

            rg_nav_content.addView(rb);
        }

        ((RadioButton) rg_nav_content.getChildAt(0)).setChecked(true);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled. Tapping it closes this screen.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }
}

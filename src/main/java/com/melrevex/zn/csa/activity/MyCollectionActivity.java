/*
 * Shows the signed-in user's saved goods and saved activities as two tabs over one ListView,
 * loading each tab's list from the server. Each tab switch or reload makes a fresh request and
 * replaces the shared data list, which item clicks, the bulk-edit adapters and deletion all index
 * into. Turning on the edit checkbox swaps in an adapter with per-row check flags, disables the
 * tabs and shows the delete bar. Deleting sends the checked collect ids as one comma-joined
 * string, then reloads the current tab. onCreate must inflate the layout, find the views, build
 * the tabs and fetch, and only then attach listeners.
 */
package com.melrevex.zn.csa.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.MyCollectionHuoDongAdapter;
import com.melrevex.zn.csa.adapter.MyCollectionHuoDongBianJiAdapter;
import com.melrevex.zn.csa.adapter.MyCollectionShangPinAdapter;
import com.melrevex.zn.csa.adapter.MyCollectionShangPinBianJiAdapter;
import com.melrevex.zn.csa.adapter.MyListener;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.CollectionBean;
import com.melrevex.zn.csa.bean.DefultCallBackBean;
import com.melrevex.zn.csa.tool.PullToRefreshLayout;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.tool.SyncHorizontalScrollView;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.MyUtil;
import com.melrevex.zn.csa.util.StatusBarUtil;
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
 * 我的收藏页
 */
public class MyCollectionActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MyCollectionShangPinBianJiAdapter.OnChengeCbListener
{
    /**
     * 显示指示条的自适应HorizontalScrollView
     */
    private SyncHorizontalScrollView mHsv;

    /**
     * 指示条
     */
    private ImageView iv_nav_indicator;

    /**
     * 存放指示条的RadioGroup（控制游标移动）
     */
    private RadioGroup rg_nav_content;

    /**
     * 菜单条
     */
    private RelativeLayout rl_nav;

    /**
     * 当前指示条所在的x点坐标值
     */
    private int currentIndicatorLeft = 0;

    /**
     * Set in process() before initNavigationHSV() uses it to inflate one RadioButton per tab.
     */
    private LayoutInflater mInflater;

    /**
     * 标题导航
     */
    public static List<String> tabTitle;

    /**
     * 指示条的宽度
     */
    private int indicatorWidth;

    /**
     * 返回上一页面
     */
    private RelativeLayout rl_back;

    private RelativeLayout rl_loading;
    private GifView loading;

    private PullToRefreshLayout refresh_view;

    private ListView listView;
    private CheckBox cb_all,cb_bianji;
    private LinearLayout ll_kong;

    /**
     * Rows from the most recent list response for whichever tab is showing; replaced on every
     * fetch, including non-200 replies.
     */
    private List<CollectionBean.DataBean> data;

    /**
     * Only created when edit mode is switched on; the select-all handler and the delete action
     * read its checks array, so they need edit mode to have been entered on the goods tab first.
     */
    private MyCollectionShangPinBianJiAdapter adapter_shangpin;
    /**
     * Activity-tab counterpart of adapter_shangpin, created on entering edit mode while the second
     * tab is checked.
     */
    private MyCollectionHuoDongBianJiAdapter adapter_huodong;

    private Retrofit retrofit;

    //编辑
    private RelativeLayout rl_bianji;
    private Button btn_delcollection;

    private DisplayImageOptions options;
    private ReleaseBitmap releaseBitmap;

    /**
     * Read from preferences in process(); 0 if no user id was stored, and _token falls back to an
     * empty string.
     */
    private int userid;
    private String _token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below run in a required order: the layout is set before views are looked up,
        // views exist before process() sizes and fills them, and listeners attach last.
        super.onCreate(savedInstanceState);

        //设置状态栏字体颜色
        int result = StatusBarUtil.StatusBarLightMode(MyCollectionActivity.this);

        // Applies the light status-bar mode using the value returned by the call above.
        StatusBarUtil.StatusBarLightMode(MyCollectionActivity.this, result);

        loadView();

        initView();

        process();

        setAllClick();

    }

    private void setAllClick(){
        // The ListView also gets a second item listener further down, which replaces this one
        // because a ListView keeps only one.
        rl_back.setOnClickListener(this);

        listView.setOnItemClickListener(this);

        //删除收藏
        btn_delcollection.setOnClickListener(this);

        //下拉刷新和上拉加载更多
        refresh_view.setOnRefreshListener(new MyListener());


        //为全选复选框添加点击事件
        cb_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Child 0 is the goods tab, so this picks which bulk-edit adapter's flags to
                // overwrite.
                RadioButton childAt = (RadioButton) rg_nav_content.getChildAt(0);
                if (childAt.isChecked()) {
                    if (cb_all.isChecked()) {
                        for (int i = 0; i < adapter_shangpin.checks.length; i++) {
                            adapter_shangpin.checks[i] = true;
                        }
                    } else {
                        for (int i = 0; i < adapter_shangpin.checks.length; i++) {
                            adapter_shangpin.checks[i] = false;
                        }
                    }
                    // Refreshes the rows so every checkbox shows the new all-on or all-off state.
                    adapter_shangpin.notifyDataSetChanged();
                } else {
                    if (cb_all.isChecked()) {
                        for (int i = 0; i < adapter_huodong.checks.length; i++) {
                            adapter_huodong.checks[i] = true;
                        }
                    } else {
                        for (int i = 0; i < adapter_huodong.checks.length; i++) {
                            adapter_huodong.checks[i] = false;
                        }
                    }
                    adapter_huodong.notifyDataSetChanged();
                }
            }
        });

        //点击查看商品或者活动详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Type 0 marks a saved good and opens goods detail under key "goods_id"; any other
                // type opens activity detail under "proid", using the same goods id value.
                if (data.get(i).getType() == 0) {
                    String[] key={"goods_id"};
                    String[] value={""+data.get(i).getGoods_id()};
                    IntentUtil.showIntent(MyCollectionActivity.this,ShangPinDetailNewActivity.class,key,value);
                }else {
                    String[] key={"proid"};
                    String[] value={""+data.get(i).getGoods_id()};
                    IntentUtil.showIntent(MyCollectionActivity.this,NongChangHuoDongDetailActivity.class,key,value);
                }
            }
        });
        
        //点击切换显示我的收藏的商品或者活动
        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Ignored while editing; the tab buttons are also disabled then.
                if (!cb_bianji.isChecked()){
                    // i is the checked button's id, and initNavigationHSV gives each button its
                    // index as id, so getChildAt(i) finds that button.
                    if (rg_nav_content.getChildAt(i) != null) {
                        // Slides the indicator from its last recorded x to the new tab's left
                        // edge; with two 540 px buttons side by side, moving to the second tab
                        // animates from 0 to 540.
                        TranslateAnimation animation = new TranslateAnimation(
                                currentIndicatorLeft,
                                rg_nav_content.getChildAt(i).getLeft(),
                                0f, 0f
                        );

                        animation.setInterpolator(new LinearInterpolator());

                        animation.setDuration(100);

                        // Keeps the indicator at the end position after the animation, because the
                        // view itself is never moved.
                        animation.setFillAfter(true);

                        // 执行位移动画
                        iv_nav_indicator.startAnimation(animation);

                        // 记录当前 按钮下标的距离
                        currentIndicatorLeft = rg_nav_content.getChildAt(i).getLeft();

                    }
                    //显示当前界面的数据
                    if (i == 0){
                        initShangPinCollection();
                    }else {
                        initHuoDongCollection();
                    }
                }
            }
        });

        //编辑更改
        cb_bianji.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // b true means entering edit mode, and the current rows are rebound to a checkable
                // adapter without a new request.
                if (b){
                    //完成
                    cb_bianji.setText(getResources().getString(R.string.wancheng));

                    //显示批量删除按钮
                    rl_bianji.setVisibility(View.VISIBLE);

                    //设置导航栏不能被点击
                    for (int i = 0; i < rg_nav_content.getChildCount(); i++) {
                        rg_nav_content.getChildAt(i).setEnabled(false);
                    }

                    RadioButton childAt = (RadioButton) rg_nav_content.getChildAt(0);
                    if (childAt.isChecked()){
                        //商品
                        adapter_shangpin = new MyCollectionShangPinBianJiAdapter(MyCollectionActivity.this,data,options,releaseBitmap);
                        listView.setAdapter(adapter_shangpin);
                        listView.setEmptyView(ll_kong);
                    }else {
                        //活动
                        adapter_huodong = new MyCollectionHuoDongBianJiAdapter(MyCollectionActivity.this,data,options,releaseBitmap);
                        listView.setAdapter(adapter_huodong);
                        listView.setEmptyView(ll_kong);
                    }
                }else {
                    //编辑
                    cb_bianji.setText(getResources().getString(R.string.bianji));

                    //隐藏批量删除按钮
                    rl_bianji.setVisibility(View.GONE);

                    //设置导航栏可以被点击
                    for (int i = 0; i < rg_nav_content.getChildCount(); i++) {
                        rg_nav_content.getChildAt(i).setEnabled(true);
                    }

                    // Leaving edit mode reloads the current tab from the server, which puts the
                    // read-only adapter back.
                    RadioButton childAt = (RadioButton) rg_nav_content.getChildAt(0);
                    if (childAt.isChecked()){
                        initShangPinCollection();
                    }else {
                        initHuoDongCollection();
                    }
                }
            }
        });

    }



    private void process() {
        BaseApplication baseApplication=(BaseApplication)getApplication();
        options = BaseApplication.getDisplayOptions();

        SharedPreferences mySp = MyUtil.getMySp(MyCollectionActivity.this);
        // Keys come from string resources; missing values yield user 0 and an empty token.
        userid = mySp.getInt(getResources().getString(R.string.userid),0);
        _token = mySp.getString(getResources().getString(R.string._token),"");

        releaseBitmap = BaseApplication.getReleaseBitmap();
        tabTitle = new ArrayList<String>();
        tabTitle.add(getResources().getString(R.string.shoucangdeshangpin));
        tabTitle.add(getResources().getString(R.string.shoucangdehuodong));

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 设置指示条的宽度
        indicatorWidth = dm.widthPixels / tabTitle.size();
        RelativeLayout.LayoutParams cursor_Params = (RelativeLayout.LayoutParams) iv_nav_indicator.getLayoutParams();
        cursor_Params.width = indicatorWidth;// 初始化菜单指示条宽度

        iv_nav_indicator.setLayoutParams(cursor_Params);


        // Gives the scroll view the navigation bar; the remaining arguments are passed as null
        // here.
        mHsv.setSomeParam(rl_nav, null, null, MyCollectionActivity.this);

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Checks the first tab before setAllClick attaches the tab listener, so startup fetches
        // goods only once, through the explicit call below.
        initNavigationHSV();

        retrofit = BaseApplication.getRetrofit();
        initShangPinCollection();
    }

    private void initShangPinCollection(){
        // Shows the loading view and hides both the list area and the empty view until the reply
        // arrives.
        rl_loading.setVisibility(View.VISIBLE);
        refresh_view.setVisibility(View.GONE);
        ll_kong.setVisibility(View.GONE);

        CollectionService collectionService = retrofit.create(CollectionService.class);
        // type 0 requests saved goods; page is always 1, so only the first page is loaded.
        Call<CollectionBean> call = collectionService.getCollectionResult(userid, _token, 0, 1);
        call.enqueue(new Callback<CollectionBean>() {
            @Override
            public void onResponse(Call<CollectionBean> call, Response<CollectionBean> response) {
                CollectionBean body = response.body();
                // A missing body, such as a non-2xx reply, is handled like a network failure with
                // a null throwable.
                if (body == null) { onFailure(call, null); return; }
                // data is replaced before the code check, so it changes even when the server
                // reports an error.
                data = body.getData();
                if (body.getCode() == 200) {
                    MyCollectionShangPinAdapter adapter = new MyCollectionShangPinAdapter(MyCollectionActivity.this,data,options,releaseBitmap);
                    listView.setAdapter(adapter);
                    // The ListView shows ll_kong in place of the list whenever the adapter has no
                    // rows.
                    listView.setEmptyView(ll_kong);

                    cb_bianji.setVisibility(View.VISIBLE);
                    refresh_view.setVisibility(View.VISIBLE);
                }else {
                    // On any non-200 code, editing controls are hidden and the empty view is
                    // shown; refresh_view stays hidden.
                    rl_bianji.setVisibility(View.GONE);
                    cb_bianji.setVisibility(View.GONE);
                    ll_kong.setVisibility(View.VISIBLE);
                }
                rl_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<CollectionBean> call, Throwable t) {
                // Only the loading view is hidden here; the list and empty view stay hidden as set
                // before the request.
                rl_loading.setVisibility(View.GONE);
                ToastUtil.myShowToast(MyCollectionActivity.this,getResources().getString(R.string.qingqiushibai));
            }
        });

    }

    private void initHuoDongCollection(){
        rl_loading.setVisibility(View.VISIBLE);
        refresh_view.setVisibility(View.GONE);
        ll_kong.setVisibility(View.GONE);

        CollectionService collectionService = retrofit.create(CollectionService.class);
        // Same flow as initShangPinCollection but with type 1, which the callers use for saved
        // activities.
        Call<CollectionBean> call = collectionService.getCollectionResult(userid, _token, 1, 1);
        call.enqueue(new Callback<CollectionBean>() {
            @Override
            public void onResponse(Call<CollectionBean> call, Response<CollectionBean> response) {
                CollectionBean body = response.body();
                if (body == null) { onFailure(call, null); return; }
                data = body.getData();
                if (body.getCode() == 200) {
                    MyCollectionHuoDongAdapter adapter = new MyCollectionHuoDongAdapter(MyCollectionActivity.this,data,options,releaseBitmap);
                    listView.setAdapter(adapter);
                    listView.setEmptyView(ll_kong);

                    cb_bianji.setVisibility(View.VISIBLE);
                    refresh_view.setVisibility(View.VISIBLE);
                }else {
                    rl_bianji.setVisibility(View.GONE);
                    cb_bianji.setVisibility(View.GONE);
                    ll_kong.setVisibility(View.VISIBLE);
                }
                rl_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<CollectionBean> call, Throwable t) {
                rl_loading.setVisibility(View.GONE);
                ToastUtil.myShowToast(MyCollectionActivity.this,getResources().getString(R.string.qingqiushibai));
            }
        });
    }

    private void initView() {
        rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);

        mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
        iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
        rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);


        rl_back = (RelativeLayout) findViewById(R.id.rl_back);

        cb_bianji = (CheckBox) findViewById(R.id.cb_bianji);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        listView = (ListView) findViewById(R.id.content_view);

        rl_bianji = (RelativeLayout) findViewById(R.id.rl_bianji);
        ll_kong = (LinearLayout) findViewById(R.id.ll_kong);
        btn_delcollection = (Button) findViewById(R.id.btn_delcollection);

        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        loading = (GifView) findViewById(R.id.loading);
        // Starts the animated loading image that rl_loading shows during requests.
        loading.setGifImage(R.drawable.loading07);


        cb_all = (CheckBox) findViewById(R.id.cb_all);
    }

    private void loadView() {
        setContentView(R.layout.activity_mycollection);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:  //返回
                finish();
                break;
            case R.id.btn_delcollection:    //删除选中的收藏
                // Gathers the collect ids of checked rows from the adapter for the current tab; it
                // assumes the checks array covers every index in data.
                StringBuffer cardid = new StringBuffer();
                //第一项（商品）是否选中
                RadioButton childAt = (RadioButton) rg_nav_content.getChildAt(0);
                if (childAt.isChecked()){
                    for (int i = 0; i < data.size(); i++) {
                        if (adapter_shangpin.checks[i]){
                            cardid.append(data.get(i).getCollect_id() + ",");
                        }
                    }
                }else {
                    for (int i = 0; i < data.size(); i++) {
                        if (adapter_huodong.checks[i]){
                            cardid.append(data.get(i).getCollect_id() + ",");
                        }
                    }
                }
                if (cardid.length() != 0){
                    // Drops the trailing comma; checked ids 12 and 15 give "12,15," and then
                    // "12,15".
                    String collectIds = cardid.substring(0, cardid.length() - 1);

                    CollectDelcollectidService collectDelcollectidService = retrofit.create(CollectDelcollectidService.class);
                    Call<DefultCallBackBean> call1 = collectDelcollectidService.getCollectDelcollectidResult(userid, _token, collectIds);
                    call1.enqueue(new Callback<DefultCallBackBean>() {
                        @Override
                        public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                            DefultCallBackBean body = response.body();
                            if (body == null) { onFailure(call, null); return; }
                            if (body.getCode() == 200){
                                cb_bianji.setText(getResources().getString(R.string.bianji));
                                // Unchecking runs the edit listener, which re-enables the tabs,
                                // hides the delete bar and reloads the current tab.
                                cb_bianji.setChecked(false);

                                // childAt is the goods button captured when the click happened;
                                // its checked state is read again when the reply arrives.
                                if (childAt.isChecked()){
                                    initShangPinCollection();
                                }else {
                                    initHuoDongCollection();
                                }
                            }
                            //弹出提示语
                            ToastUtil.myShowToast(MyCollectionActivity.this,body.getMsg());
                        }

                        @Override
                        public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
                            ToastUtil.myShowToast(MyCollectionActivity.this,getResources().getString(R.string.qingqiushibai));
                        }
                    });
                }else {
                    // Nothing was checked, so no request is sent and the user is asked to choose
                    // items.
                    ToastUtil.myShowToast(MyCollectionActivity.this,getResources().getString(R.string.qingxuanze));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        //释放gif
        loading = null;
        //释放内存
        releaseBitmap.cleanBitmapList();
        releaseBitmap = null;
        adapter_shangpin = null;
        adapter_huodong = null;
        System.gc();

        super.onDestroy();
    }

    /**
     * 初始化HorizontalScrollView
     */
    private void initNavigationHSV() {
        // Clears any existing buttons so rebuilding never duplicates tabs.
        rg_nav_content.removeAllViews();
        for (int i = 0; i < tabTitle.size(); i++) {

            RadioButton rb = (RadioButton) mInflater.inflate(
                    R.layout.nav_radiogroup_item, null);

            // The id equals the index, which the checked-change listener relies on to map an id
            // back to a child.
            rb.setId(i);

            rb.setText(tabTitle.get(i));
            // Each button gets the same width as the indicator, so tab lefts fall at multiples of
            // indicatorWidth when laid out side by side.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    indicatorWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
            rb.setLayoutParams(params);
            rg_nav_content.addView(rb);
        }

        ((RadioButton) rg_nav_content.getChildAt(0)).setChecked(true);
    }

    // 接口
    public interface CollectionService{
        /**
         * The userid, _token, type and page arguments are sent as query parameters of a GET
         * request.
         */
        @GET("/api/collect/lists")
        Call<CollectionBean> getCollectionResult(@Query("userid")int userid, @Query("_token")String _token, @Query("type")int type, @Query("page")int page);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    public void chengecbListener(boolean[] checks) {
        //如果里面有一个为false则总的为false
        for (int i = 0; i < checks.length; i++) {
            if (checks[i] == false){
                cb_all.setChecked(false);
                break;
            }else {
                cb_all.setChecked(true);
            }
        }
    }

    public interface CollectDelcollectidService{
        /**
         * collectid carries the comma-joined ids built in onClick, so several collections are
         * deleted in one request.
         */
        @GET("/api/collect/del")
        Call<DefultCallBackBean> getCollectDelcollectidResult(@Query("userid")int userid, @Query("_token")String _token, @Query("collectid")String collectid);
    }
}

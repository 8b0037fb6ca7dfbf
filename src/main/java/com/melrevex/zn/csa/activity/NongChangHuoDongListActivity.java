/*
 * Shows a pull-to-refresh grid of farm activity products fetched with Retrofit, plus a category
 * dropdown and three sort tabs (combined, hot, new). At start-up it loads either one category,
 * when the launching intent carries ptypeid and typeid, or the combined activity list, and then
 * loads the category list that fills the dropdown. The fields type_id, ptype_id, is_hot, is_new
 * and page hold the current query. initTypeView and the tab and dropdown handlers set them, and
 * the refresh listener reads them so that refresh and load-more repeat the same query. Tapping a
 * grid cell opens the detail screen for that item's goods_id.
 */
package com.melrevex.zn.csa.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.CSAhuodngAdapter;
import com.melrevex.zn.csa.adapter.CsaZongHeAdapter;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.NongChangTypeBean;
import com.melrevex.zn.csa.bean.ProductBean;
import com.melrevex.zn.csa.tool.PullToRefreshLayout;
import com.melrevex.zn.csa.tool.PullableGridView;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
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
 * 农场活动主界面
 */
public class NongChangHuoDongListActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private RelativeLayout rl_class_shop;
    private TextView tv_name;
    private RadioGroup rg_shangpin;
    private RadioButton rb_zonghe,rb_rexiao,rb_zuixin;
    private ImageView iv_zonghe;
    private View line_zonghe,line_rexiao,line_zuixin;
    /**
     * Category dropdown under the combined tab; onClick shows or hides it, and choosing a sort tab
     * or a category hides it.
     */
    private ListView lv_zonghe;
    /**
     * Product grid inside refresh_view; initTypeView and initZongHeView keep it hidden until a
     * successful answer arrives.
     */
    private PullableGridView gv_home_huodong;
    /**
     * Empty/error view, shown when a request fails or its body is missing or its code is not 200.
     */
    private LinearLayout ll_kong;

    private Retrofit retrofit;
    /**
     * Categories from /api/type/lists; the dropdown click reads a position from this list, which
     * is the same list handed to its adapter.
     */
    private List<NongChangTypeBean.DataBean> list;
    private CsaZongHeAdapter adapter;
    /**
     * Products currently in the grid; the grid click reads goods_id from it by position, and
     * load-more appends to it.
     */
    private List<ProductBean.DataBean> data;
    private CSAhuodngAdapter adaptercsa;
    private String typeid;
    /**
     * Passed to every CSAhuodngAdapter and cleaned in onDestroy.
     */
    private ReleaseBitmap releaseBitmap;
    private DisplayImageOptions options;
    private RelativeLayout rl_loading;
    private GifView loading;
    private PullToRefreshLayout refresh_view;
    private String ptypeid;
    /**
     * When true, the next tap on the already checked combined tab opens the dropdown; when false,
     * that tap closes it. Unchecking the tab sets it false, so after switching back from another
     * tab the first tap only resets it to true and a second tap opens the list.
     */
    private boolean flag=true;
    /**
     * -1 until a category or a sort is picked (a sort with no category sets 0: all categories).
     * Every load path checks this to choose between the product list endpoint and the combined
     * activity list from HomeActivity.NongChangHuoDongService.
     */
    private int type_id=-1;
    /**
     * Defaults to 1 and is replaced from the intent extra; every product request sends it
     * unchanged.
     */
    private int ptype_id=1;
    /**
     * Set to 0 or 1 only through initTypeView; the value 1 asks the product list for hot items.
     */
    private int is_new;
    /**
     * Set to 0 or 1 only through initTypeView; the value 1 asks the product list for new items.
     */
    private int is_hot;
    /**
     * 1-based page number: initTypeView and refresh set it to 1, and load-more increments it.
     */
    private int page=1;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_nongchanghuodonglist);
    }

    @Override
    protected void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_class_shop = (RelativeLayout) findViewById(R.id.rl_class_shop);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rg_shangpin = (RadioGroup)findViewById(R.id.rg_shangpin);
        rb_zonghe = (RadioButton)findViewById(R.id.rb_zonghe);
        rb_rexiao = (RadioButton)findViewById(R.id.rb_rexiao);
        rb_zonghe = (RadioButton)findViewById(R.id.rb_zonghe);
        rb_zuixin = (RadioButton)findViewById(R.id.rb_zuixin);
        iv_zonghe=(ImageView)findViewById(R.id.iv_zonghe);
        line_zonghe = findViewById(R.id.line_zonghe);
        line_rexiao = findViewById(R.id.line_rexiao);
        line_zuixin = findViewById(R.id.line_zuixin);
        lv_zonghe=(ListView)findViewById(R.id.lv_zonghe);
        gv_home_huodong=(PullableGridView)findViewById(R.id.gv_home_huodong);
        refresh_view=(PullToRefreshLayout)findViewById(R.id.refresh_view);
        // The listener is an inner class, so it reads and changes this activity's query fields
        // directly.
        refresh_view.setOnRefreshListener(new MyNongChangHuodongListener());
        rl_loading=(RelativeLayout)findViewById(R.id.rl_loading);
        loading=(GifView)findViewById(R.id.loading);
        // The GIF is set here so the loading overlay animates from the first request on.
        loading.setGifImage(R.drawable.loading07);
        ll_kong = (LinearLayout)findViewById(R.id.ll_kong);
    }

    @Override
    protected void process() {
        // This instance is used only to obtain the image display options shared by the grid
        // adapters.
        final BaseApplication baseApplication=new BaseApplication();
        options=baseApplication.getDisplayOptions();
        releaseBitmap = new ReleaseBitmap();
        rl_class_shop.setVisibility(View.GONE);
        retrofit= BaseApplication.getRetrofit();
        tv_name.setText(getResources().getString(R.string.tianyuanshenghuo));
        list=new ArrayList<>();
        Intent intent=getIntent();
        typeid=intent.getStringExtra("typeid");
        ptypeid = intent.getStringExtra("ptypeid");
        // When ptypeid is present, typeid must also be a numeric string, because Integer.parseInt
        // throws NumberFormatException on null or non-numeric text. Example: typeid "5" and
        // ptypeid "2" give initTypeView(2, 5, 0, 0, 1).
        if(ptypeid!=null){
            type_id=Integer.parseInt(typeid);
            ptype_id=Integer.parseInt(ptypeid);
            initTypeView(ptype_id,type_id,0,0,1);
        }else{
            initZongHeView();
        }
        // Runs whichever branch was taken above, so the product request and the category request
        // are both in flight together. Only the product callbacks hide the loading overlay on
        // success.
        initListView();
    }

    //判断怎么显示
    private void initTypeView(int ptype_id, int type_id, int is_hot, int is_new,int page) {
        refresh_view.setVisibility(View.GONE);
        rl_loading.setVisibility(View.VISIBLE);
        ll_kong.setVisibility(View.GONE);
        // Kept in fields so that pull-to-refresh and load-more repeat the request with the sort
        // and category (0: all) the user last chose, going on from the page loaded here.
        this.is_hot = is_hot;
        this.is_new = is_new;
        this.type_id = type_id;
        this.page = page;
        ProductNongchangService productService = retrofit.create(ProductNongchangService.class);
        Call<ProductBean> call = productService.getProductNongchangResult(ptype_id,type_id,is_hot,is_new,page);
        call.enqueue(new Callback<ProductBean>() {
            @Override
            public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
                ProductBean body = response.body();
                // Success needs both a body and code 200; in any other case the grid stays hidden
                // and the empty view shows.
                if(body!=null && 200==body.getCode()){
                    data=body.getData();
                    // A new adapter replaces the old one, so page 1 replaces earlier results
                    // instead of being appended to them.
                    adaptercsa = new CSAhuodngAdapter(NongChangHuoDongListActivity.this,body.getData(),options,releaseBitmap);
                    gv_home_huodong.setAdapter(adaptercsa);
                    refresh_view.setVisibility(View.VISIBLE);
                } else {

                    ll_kong.setVisibility(View.VISIBLE);
                }
                rl_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ProductBean> call, Throwable t) {
                // A network or parse failure shows a toast, and the empty view replaces the
                // loading overlay.
                ToastUtil.myShowToast(NongChangHuoDongListActivity.this,getResources().getString(R.string.qingqiushibai));
                ll_kong.setVisibility(View.VISIBLE);
                rl_loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches the child categories of pid 1 and fills the dropdown with them; on failure the empty
     * view is shown.
     */
    private void initListView() {
        refresh_view.setVisibility(View.GONE);
        rl_loading.setVisibility(View.VISIBLE);
        ll_kong.setVisibility(View.GONE);
        NongChangTypeService typeService=retrofit.create(NongChangTypeService.class);
        Call<NongChangTypeBean> call=typeService.getNongChangTypeResult(1);
        call.enqueue(new Callback<NongChangTypeBean>() {

            @Override
            public void onResponse(Call<NongChangTypeBean> call, Response<NongChangTypeBean> response) {
                NongChangTypeBean body = response.body();
                if(body!=null && body.getCode()==200){
                    list=body.getData();
                    // If a category was already chosen through the intent, the adapter gets its
                    // type_id so that category can be marked.
                    if (type_id != -1) {
                        adapter=new CsaZongHeAdapter(NongChangHuoDongListActivity.this,body.getData(),type_id);
                    } else {
                        adapter=new CsaZongHeAdapter(NongChangHuoDongListActivity.this,body.getData());
                    }
                    lv_zonghe.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<NongChangTypeBean> call, Throwable t) {
                ToastUtil.myShowToast(NongChangHuoDongListActivity.this,getResources().getString(R.string.qingqiushibai));
                ll_kong.setVisibility(View.VISIBLE);
                rl_loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads the combined activity list used when no category or sort has been chosen, with the
     * same visibility handling as initTypeView.
     */
    private void initZongHeView(){
        refresh_view.setVisibility(View.GONE);
        rl_loading.setVisibility(View.VISIBLE);
        ll_kong.setVisibility(View.GONE);
        HomeActivity.NongChangHuoDongService nongChangHuoDongService = retrofit.create(HomeActivity.NongChangHuoDongService.class);
        // Sends the page field as it stands, which is 1 at start-up.
        Call<ProductBean> call = nongChangHuoDongService.getNongChangHuoDongListResult(1,page);
        call.enqueue(new Callback<ProductBean>() {
            @Override
            public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
                ProductBean body = response.body();
                if(body!=null && 200==body.getCode()){
                    data=body.getData();
                    adaptercsa = new CSAhuodngAdapter(NongChangHuoDongListActivity.this,body.getData(),options,releaseBitmap);
                    gv_home_huodong.setAdapter(adaptercsa);
                    refresh_view.setVisibility(View.VISIBLE);
                } else {
                    ll_kong.setVisibility(View.VISIBLE);
                }
                rl_loading.setVisibility(View.GONE);
            }
            @Override
            public void onFailure(Call<ProductBean> call, Throwable throwable) {
                ToastUtil.myShowToast(NongChangHuoDongListActivity.this,getResources().getString(R.string.qingqiushibai));
                ll_kong.setVisibility(View.VISIBLE);
                rl_loading.setVisibility(View.GONE);
            }
        });
    }
    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(this);
        rb_zonghe.setOnClickListener(this);
        rb_zonghe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked means another tab was picked: the dropdown collapses, and flag is set
                // false so that the next tap on this tab does not reopen it at once.
                if (!isChecked) {
                    iv_zonghe.setImageResource(R.drawable.list_up_02);
                    lv_zonghe.setVisibility(View.GONE);
                    flag=false;
                } else {
                    // Marks the active tab with a 6 px underline in the enable colour and gives
                    // the other two a 3 px gray one; the hot and new tabs do the same for
                    // themselves.
                    line_zonghe.setBackgroundColor(getResources().getColor(R.color.enable));
                    LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) line_zonghe.getLayoutParams();
                    linearParams2.height = 6;
                    line_zonghe.setLayoutParams(linearParams2);
                    line_rexiao.setBackgroundColor(getResources().getColor(R.color.gray));
                    LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) line_rexiao.getLayoutParams();
                    linearParams1.height = 3;
                    line_rexiao.setLayoutParams(linearParams1);
                    line_zuixin.setBackgroundColor(getResources().getColor(R.color.gray));
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) line_zuixin.getLayoutParams();
                    linearParams.height = 3;
                    line_zuixin.setLayoutParams(linearParams);
                    // With a category chosen, that category reloads with no sort from page 1; with
                    // none chosen, the combined list reloads.
                    if (type_id != -1) {
                        initTypeView(ptype_id, type_id, 0, 0,1);
                    } else {
                        initZongHeView();
                    }
                }
            }
        });
        rb_rexiao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the newly checked tab does anything; the tab being unchecked leaves the
                // reset to this handler.
                if (isChecked) {
                    line_rexiao.setBackgroundColor(getResources().getColor(R.color.enable));
                    LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) line_rexiao.getLayoutParams();
                    linearParams2.height = 6;
                    line_rexiao.setLayoutParams(linearParams2);
                    line_zonghe.setBackgroundColor(getResources().getColor(R.color.gray));
                    LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) line_zonghe.getLayoutParams();
                    linearParams1.height = 3;
                    line_zonghe.setLayoutParams(linearParams1);
                    line_zuixin.setBackgroundColor(getResources().getColor(R.color.gray));
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) line_zuixin.getLayoutParams();
                    linearParams.height = 3;
                    line_zuixin.setLayoutParams(linearParams);
                    // The dropdown belongs to the combined tab only, so it is hidden whenever
                    // another tab takes over.
                    lv_zonghe.setVisibility(View.GONE);
                    // Hot sort (is_hot = 1) for the chosen category, or for category 0 when none
                    // is chosen. Example: with type_id -1, this calls initTypeView(ptype_id, 0, 1,
                    // 0, 1), and type_id becomes 0.
                    if (type_id != -1) {
                        initTypeView(ptype_id, type_id, 1, 0,1);
                    } else {
                        initTypeView(ptype_id, 0, 1, 0,1);
                    }
                }
            }
        });
        rb_zuixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    line_zuixin.setBackgroundColor(getResources().getColor(R.color.enable));
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) line_zuixin.getLayoutParams();
                    linearParams.height = 6;
                    line_zuixin.setLayoutParams(linearParams);
                    line_zonghe.setBackgroundColor(getResources().getColor(R.color.gray));
                    LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) line_zonghe.getLayoutParams();
                    linearParams1.height = 3;
                    line_zonghe.setLayoutParams(linearParams1);
                    line_rexiao.setBackgroundColor(getResources().getColor(R.color.gray));
                    LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) line_rexiao.getLayoutParams();
                    linearParams2.height = 3;
                    line_rexiao.setLayoutParams(linearParams2);
                    // The dropdown belongs to the combined tab only, so it is hidden here as well.
                    lv_zonghe.setVisibility(View.GONE);
                    // New sort (is_new = 1), with the same category rule as the hot tab.
                    if (type_id != -1) {
                        initTypeView(ptype_id, type_id, 0, 1,1);
                    } else {
                        initTypeView(ptype_id,0, 0, 1,1);
                    }
                }
            }
        });
        /**
         * item点击事件
         */
        lv_zonghe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // Collapses the dropdown and stores the picked category in type_id before loading,
               // so that refresh and load-more use it. flag is set true so that the next tap on
               // the combined tab reopens the list.
               lv_zonghe.setVisibility(View.GONE);
               iv_zonghe.setImageResource(R.drawable.list_up_02);
               type_id = list.get(position).getTypeid();
               // Tells the adapter which category is now selected so it can redraw the list.
               adapter.changeData(type_id);
               adapter.notifyDataSetChanged();
               flag=true;
               initTypeView(ptype_id, list.get(position).getTypeid(),0, 0,1);
           }
       });
        /**
         * GridView点击事件
         */
        gv_home_huodong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // IntentUtil receives parallel key and value arrays; the "proid" extra holds the
                // item's goods_id as a string. The position matches data because the adapter was
                // built from that list and load-more appends to it.
                String[] key={"proid"};
                String[] value={data.get(position).getGoods_id()+""};
                IntentUtil.showIntent(NongChangHuoDongListActivity.this,NongChangHuoDongDetailActivity.class,key,value);
            }
        });
    }


    /**
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        // Drops view references and clears ImageLoader's memory and disk caches. ImageLoader is a
        // shared singleton, so this clears cached images for every screen. It then swaps in an
        // empty layout, frees the tracked bitmaps before nulling releaseBitmap, and asks for
        // garbage collection before the superclass teardown.
        iv_zonghe = null;
        line_zonghe = null;
        line_rexiao = null;
        line_zuixin = null;
        loading = null;
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        setContentView(R.layout.activity_null);
        releaseBitmap.cleanBitmapList();
        releaseBitmap = null;
        System.gc();
        super.onDestroy();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Back finishes the screen. A tap on the combined tab toggles the dropdown only when that
        // tab is checked: a down arrow shows while the list is open and an up arrow while it is
        // closed.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rb_zonghe:
                if (rb_zonghe.isChecked()) {
                    if (flag) {
                        iv_zonghe.setImageResource(R.drawable.list_down_02);
                        flag = false;
                        lv_zonghe.setVisibility(View.VISIBLE);
                    } else {
                        iv_zonghe.setImageResource(R.drawable.list_up_02);
                        flag = true;
                        lv_zonghe.setVisibility(View.GONE);
                    }
                }
                break;
        }


    }

    /**
     * 分类接口
     */
    public interface NongChangTypeService {
        /**
         * Called with pid 1 to get the categories for the dropdown.
         */
        @GET("/api/type/lists")
        Call<NongChangTypeBean> getNongChangTypeResult(@Query("pid")int pid);

    }

    /**
     * 商品列表
     */
    public interface ProductNongchangService {
        /**
         * Gets one page of products; is_hot and is_new are 0 or 1, page is 1-based, and typeid 0
         * is sent by the sort tabs when no category is chosen.
         */
        @GET("/api/product/lists")
        Call<ProductBean> getProductNongchangResult(@Query("ptypeid")int ptypeid, @Query("typeid")int typeid, @Query("is_hot")int is_hot, @Query("is_new")int is_new,@Query("page")int page);
    }

    /**
     * 上下拉刷新监听器
     */
    public class MyNongChangHuodongListener implements PullToRefreshLayout.OnRefreshListener{

        /**
         * Resets page to 1 and repeats the stored query, or the combined list when type_id is -1,
         * then replaces the grid adapter with the fresh results. Unlike initTypeView, it leaves
         * the grid visible and shows the server's msg when the code is not 200. Every outcome
         * calls refreshFinish(0) so the pull header retracts.
         */
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            NongChangHuoDongListActivity.this.rl_loading.setVisibility(View.VISIBLE);
            page=1;
            if (type_id!=-1){
                ProductNongchangService productService = NongChangHuoDongListActivity.this.retrofit.create(ProductNongchangService.class);
                Call<ProductBean> call = productService.getProductNongchangResult(ptype_id,type_id,is_hot,is_new,page);
                call.enqueue(new Callback<ProductBean>() {
                    @Override
                    public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
                        ProductBean body = response.body();
                        if(body!=null && 200==body.getCode()){
                            data=body.getData();
                            adaptercsa = new CSAhuodngAdapter(NongChangHuoDongListActivity.this,data,options,releaseBitmap);
                            gv_home_huodong.setAdapter(adaptercsa);
                        }else{
                            // If the body is missing, the generic request-failed text is shown
                            // instead of the server message.
                            ToastUtil.myShowToast(NongChangHuoDongListActivity.this,body!=null ? body.getMsg() : getResources().getString(R.string.qingqiushibai));
                        }
                        NongChangHuoDongListActivity.this.rl_loading.setVisibility(View.GONE);
                        pullToRefreshLayout.refreshFinish(0);
                    }

                    @Override
                    public void onFailure(Call<ProductBean> call, Throwable t) {
                        ToastUtil.myShowToast(NongChangHuoDongListActivity.this,getResources().getString(R.string.qingqiushibai));
                        // Shows the empty view but leaves the grid and the page already loaded in
                        // place.
                        ll_kong.setVisibility(View.VISIBLE);
                        NongChangHuoDongListActivity.this.rl_loading.setVisibility(View.GONE);
                        pullToRefreshLayout.refreshFinish(0);
                    }
                });
            }else{
                // No category or sort has been chosen, so the combined activity list is reloaded
                // from page 1.
                HomeActivity.NongChangHuoDongService nongChangHuoDongService = retrofit.create(HomeActivity.NongChangHuoDongService.class);
                Call<ProductBean> call = nongChangHuoDongService.getNongChangHuoDongListResult(1,page);
                call.enqueue(new Callback<ProductBean>() {
                    @Override
                    public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
                        ProductBean body = response.body();
                        if(body!=null && 200==body.getCode()){
                            data=body.getData();
                            adaptercsa = new CSAhuodngAdapter(NongChangHuoDongListActivity.this,data,options,releaseBitmap);
                            gv_home_huodong.setAdapter(adaptercsa);
                        }else{
                            ToastUtil.myShowToast(NongChangHuoDongListActivity.this,body!=null ? body.getMsg() : getResources().getString(R.string.qingqiushibai));
                        }
                        NongChangHuoDongListActivity.this.rl_loading.setVisibility(View.GONE);
                        pullToRefreshLayout.refreshFinish(0);
                    }

                    @Override
                    public void onFailure(Call<ProductBean> call, Throwable throwable) {
                        ToastUtil.myShowToast(NongChangHuoDongListActivity.this,getResources().getString(R.string.qingqiushibai));
                        ll_kong.setVisibility(View.VISIBLE);
                        pullToRefreshLayout.refreshFinish(0);
                        NongChangHuoDongListActivity.this.rl_loading.setVisibility(View.GONE);
                    }
                });

            }

        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            NongChangHuoDongListActivity.this.rl_loading.setVisibility(View.VISIBLE);
            page++;
            if (type_id!=-1) {
                ProductNongchangService productService = NongChangHuoDongListActivity.this.retrofit.create(ProductNongchangService.class);
                Call<ProductBean> call = productService.getProductNongchangResult(ptype_id,type_id,is_hot,is_new,page);
                call.enqueue(new Callback<ProductBean>() {
                    @Override
                    public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
                        ProductBean body = response.body();
                        if(body!=null && 200==body.getCode()){
                            data.addAll(body.getData());
                            adaptercsa.notifyDataSetChanged();
                        }else{
                            ToastUtil.myShowToast(NongChangHuoDongListActivity.this,getResources().getString(R.string.zanwugengduo));
                        }
                        NongChangHuoDongListActivity.this.rl_loading.setVisibility(View.GONE);
                        pullToRefreshLayout.refreshFinish(0);
                    }

                    @Override
                    public void onFailure(Call<ProductBean> call, Throwable t) {
                        // Rolls the page back after a failure so the next pull asks for the same
                        // page again. Example: page 2 becomes 3, the request fails, page returns
                        // to 2, and the next load-more asks for 3 again.
                        page--;
                        ToastUtil.myShowToast(NongChangHuoDongListActivity.this,getResources().getString(R.string.qingqiushibai));
                        ll_kong.setVisibility(View.VISIBLE);
                        NongChangHuoDongListActivity.this.rl_loading.setVisibility(View.GONE);
                        pullToRefreshLayout.refreshFinish(0);
                    }
                });
            }else{
                // Same paging for the combined list when no category or sort is set.
                HomeActivity.NongChangHuoDongService nongChangHuoDongService = retrofit.create(HomeActivity.NongChangHuoDongService.class);
                Call<ProductBean> call = nongChangHuoDongService.getNongChangHuoDongListResult(1,page);
                call.enqueue(new Callback<ProductBean>() {
                    @Override
                    public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
                        ProductBean body = response.body();
                        if(body!=null && 200==body.getCode()){
                            data.addAll(body.getData());
                            adaptercsa.notifyDataSetChanged();
                        }else{
                            ToastUtil.myShowToast(NongChangHuoDongListActivity.this,getResources().getString(R.string.zanwugengduo));
                        }
                        NongChangHuoDongListActivity.this.rl_loading.setVisibility(View.GONE);
                        pullToRefreshLayout.refreshFinish(0);
                    }

                    @Override
                    public void onFailure(Call<ProductBean> call, Throwable throwable) {
                        // Same rollback as the product branch, so a failed page is requested again
                        // on the next pull.
                        page--;
                        ToastUtil.myShowToast(NongChangHuoDongListActivity.this,getResources().getString(R.string.qingqiushibai));
                        ll_kong.setVisibility(View.VISIBLE);
                        pullToRefreshLayout.refreshFinish(0);
                        NongChangHuoDongListActivity.this.rl_loading.setVisibility(View.GONE);
                    }
                });

            }
        }
    }
}

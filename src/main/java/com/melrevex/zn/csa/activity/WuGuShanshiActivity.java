/*
 * Shows a paged list of products under a fixed header banner, fetched through Retrofit from the
 * bazaarproduct list endpoint with a constant article_id of 247. process() starts the page-1
 * request, and a successful reply builds the adapter around the returned list. The refresh and
 * load-more handlers in MyWuguListener then clear, refill or append that same list and only notify
 * the adapter. All three request paths share the page counter. Each in-flight Call is kept in a
 * field so onDestroy can cancel it, and every callback returns early for a cancelled call.
 */
package com.melrevex.zn.csa.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.ShangpinClassAdapter;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.ProductBean;
import com.melrevex.zn.csa.tool.BabyPopWindow;
import com.melrevex.zn.csa.tool.PullToRefreshLayout;
import com.melrevex.zn.csa.tool.PullableListView;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Implements BabyPopWindow.OnItemClickListener so that the popup's OK action can hide the dimming
 * layout through onClickOKPop.
 */
public class WuGuShanshiActivity extends BaseActivity implements View.OnClickListener,BabyPopWindow.OnItemClickListener {


    private PullToRefreshLayout refresh_view;
    private PullableListView lv_shangpin;
    private RelativeLayout rl_class_shop;
    private RelativeLayout rl_back;
    private RelativeLayout rl_loading;
    private GifView loading;
    private LinearLayout ll_kong;
    private ImageView iv_top;
    private TextView tv_name;
    private LinearLayout all_choice_layout;
    private BabyPopWindow popWindow;
    /**
     * List shared with the adapter: refresh clears and refills it and load-more appends to it, so
     * it must stay the same object once the adapter is built.
     */
    private List<ProductBean.DataBean> data;
    private ShangpinClassAdapter adapter;
    private Retrofit retrofit;
    /**
     * Last page requested. Refresh resets it to 1, load-more advances it first and steps it back
     * when the load fails or returns a non-200 code.
     */
    private int page=1;
    /**
     * Latest call of each kind, stored only so onDestroy can cancel it; a newer request of the
     * same kind overwrites its field.
     */
    private Call<ProductBean> firstCall;
    private Call<ProductBean> refreshCall;
    private Call<ProductBean> moreCall;
    private ImageView iv_headbanner;
    private DisplayImageOptions options;
    private ReleaseBitmap releaseBitmap;

    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(this);
        refresh_view.setOnRefreshListener(new MyWuguListener());
        lv_shangpin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header banner
                if(position>0) {
                    // Row positions are shifted by the header, so position 3 reads data index 2;
                    // the goods id is passed as a string extra under the key goods_id.
                    int goods_id = data.get(position - 1).getGoods_id();
                    String[] key = {"goods_id"};
                    String[] value = {goods_id + ""};
                    IntentUtil.showIntent(WuGuShanshiActivity.this,ShangPinDetailNewActivity.class,key,value);
                }
            }
        });
    }

    @Override
    protected void process() {
        rl_class_shop.setVisibility(View.GONE);
        options = BaseApplication.getDisplayOptions();
        releaseBitmap=new ReleaseBitmap();

        retrofit=BaseApplication.getRetrofit();

        tv_name.setText(getResources().getString(R.string.wugushanshi));
        // The page is still 1 here, so the first screen always shows page 1.
        initContentView(page);
        // Created after the request is enqueued but before its reply can run, because Retrofit's
        // Android callbacks are posted to the main thread after process returns; the adapter
        // therefore receives a non-null popWindow.
        popWindow=new BabyPopWindow(this,all_choice_layout,"shangpin");
        popWindow.setOnBodyItemClickListener(this);
    }

    /**
     * Hides the list behind the loading overlay. A 200 reply builds a fresh adapter, any other
     * reply shows the empty view, and a failure also shows a toast.
     */
    private void initContentView(int page){
        rl_loading.setVisibility(View.VISIBLE);
        refresh_view.setVisibility(View.GONE);
        WuguShangshiService wuguShangshiService=retrofit.create(WuguShangshiService.class);
        Call<ProductBean> call=wuguShangshiService.getWuguShangshiBean(247,page);
        firstCall=call;
        call.enqueue(new Callback<ProductBean>() {
            @Override
            public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
                // After onDestroy cancels this call, the callback returns here and touches no
                // view.
                if(call.isCanceled()) return;
                ProductBean body=response.body();
                if(body!=null && 200 == body.getCode()){
                    data=body.getData();
                    // The adapter gets the popup and the dimming layout so its rows can open the
                    // shared popup.
                    adapter=new ShangpinClassAdapter(WuGuShanshiActivity.this, data, popWindow, all_choice_layout, options, releaseBitmap);
                    lv_shangpin.setAdapter(adapter);
                    refresh_view.setVisibility(View.VISIBLE);
                }else{
                    // The list stays hidden from the start of this method, so only the empty
                    // placeholder shows.
                    ll_kong.setVisibility(View.VISIBLE);
                }
                rl_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ProductBean> call, Throwable t) {
                if(call.isCanceled()) return;
                refresh_view.setVisibility(View.GONE);
                ll_kong.setVisibility(View.VISIBLE);
                rl_loading.setVisibility(View.GONE);
                ToastUtil.myShowToast(WuGuShanshiActivity.this,getResources().getString(R.string.qingqiushibai));
            }
        });
    }

    @Override
    protected void initView() {
        refresh_view=(PullToRefreshLayout) findViewById(R.id.refresh_view);
        lv_shangpin=(PullableListView) findViewById(R.id.content_view);
        rl_class_shop=(RelativeLayout) findViewById(R.id.rl_class_shop);
        rl_back=(RelativeLayout) findViewById(R.id.rl_back);
        rl_loading=(RelativeLayout) findViewById(R.id.rl_loading);
        iv_top = (ImageView) findViewById(R.id.iv_top);
        loading=(GifView) findViewById(R.id.loading);
        loading.setGifImage(R.drawable.loading07);
        ll_kong=(LinearLayout) findViewById(R.id.ll_kong);
        tv_name=(TextView) findViewById(R.id.tv_name);
        all_choice_layout = (LinearLayout) findViewById(R.id.all_choice_layout);

        // The header is inflated without a parent and added before any adapter is set, which older
        // ListView versions require for addHeaderView.
        LinearLayout layout_headimg=(LinearLayout) getLayoutInflater().inflate(R.layout.layout_head_img,null);
        iv_headbanner = (ImageView) layout_headimg.findViewById(R.id.iv_headbanner);
        iv_headbanner.setImageResource(R.drawable.wugushanshi);
        lv_shangpin.addHeaderView(layout_headimg);
    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_wugushanshi);
    }


    @Override
    protected void onDestroy() {
        // Cancelling makes each pending callback hit its isCanceled check and return, so none runs
        // against a destroyed activity.
        if(firstCall!=null) firstCall.cancel();
        if(refreshCall!=null) refreshCall.cancel();
        if(moreCall!=null) moreCall.cancel();
        rl_loading=null;
        // Frees the bitmaps the adapter registered with this ReleaseBitmap before the reference is
        // dropped.
        releaseBitmap.cleanBitmapList();
        releaseBitmap=null;
        adapter=null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.rl_back:
                finish();
                break;
        }

    }

    @Override
    public void onClickOKPop() {
        // Code 1 hides the dimming layout once the popup is confirmed.
        setBackgroundBlack(all_choice_layout,1);
    }

    /**
     * 0 makes the view visible and 1 hides it; any other value leaves it unchanged.
     */
    public void setBackgroundBlack(View view, int what){
        switch(what){
            case 0:
                view.setVisibility(View.VISIBLE);
                break;
            case 1:
                view.setVisibility(View.GONE);
                break;
        }
    }


    public class MyWuguListener implements PullToRefreshLayout.OnRefreshListener{

        @Override
        public void onRefresh(final PullToRefreshLayout pullLayout) {
            // A refresh always restarts paging, so a later load-more asks for page 2.
            page=1;
            rl_loading.setVisibility(View.VISIBLE);
            WuguShangshiService wuguShangshiService=retrofit.create(WuguShangshiService.class);
            Call<ProductBean> call=wuguShangshiService.getWuguShangshiBean(247,page);
            refreshCall=call;
            call.enqueue(new Callback<ProductBean>() {
                @Override
                public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
                    if(call.isCanceled()) return;
                    ProductBean body=response.body();
                    if(body!=null && 200 == body.getCode()){
                        // the adapter keeps the list it was created with, so refill it in place
                        data.clear();
                        // A 200 reply with no data leaves the list empty rather than keeping stale
                        // rows.
                        if(body.getData()!=null){
                            data.addAll(body.getData());
                        }
                        adapter.notifyDataSetChanged();

                    }else{
                        // A non-200 reply keeps the current rows and shows the no-more-data
                        // message.
                        ToastUtil.myShowToast(WuGuShanshiActivity.this,getResources().getString(R.string.zanwugengduo));
                    }
                    rl_loading.setVisibility(View.GONE);
                    // Called on every outcome so the pull header always returns to rest.
                    pullLayout.refreshFinish(0);
                }

                @Override
                public void onFailure(Call<ProductBean> call, Throwable t) {
                    if(call.isCanceled()) return;
                    rl_loading.setVisibility(View.GONE);
                    ToastUtil.myShowToast(WuGuShanshiActivity.this,getResources().getString(R.string.qingqiushibai));
                    pullLayout.refreshFinish(0);
                }
            });
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullLayout) {
            // Advanced before the request, e.g. from 1 to 2, so the request asks for the next
            // page.
            page++;
            rl_loading.setVisibility(View.VISIBLE);
            WuguShangshiService wuguShangshiService=retrofit.create(WuguShangshiService.class);
            Call<ProductBean> call=wuguShangshiService.getWuguShangshiBean(247,page);
            moreCall=call;
            call.enqueue(new Callback<ProductBean>() {
                @Override
                public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
                    if(call.isCanceled()) return;
                    ProductBean body=response.body();
                    if(body!=null && 200 == body.getCode()){
                        // Appends to the list the adapter already holds, so existing rows keep
                        // their positions.
                        data.addAll(body.getData());

                        adapter.notifyDataSetChanged();
                    }else{
                        // Steps back so the same page is requested again: if page 2 returns a
                        // non-200 code, page returns to 1 and the next pull asks for 2 again.
                        page--;
                        ToastUtil.myShowToast(WuGuShanshiActivity.this,getResources().getString(R.string.zanwugengduo));
                    }
                    rl_loading.setVisibility(View.GONE);
                    pullLayout.loadmoreFinish(0);
                }

                @Override
                public void onFailure(Call<ProductBean> call, Throwable t) {
                    if(call.isCanceled()) return;
                    page--;
                    // Makes sure the list is visible again after a failed load-more.
                    refresh_view.setVisibility(View.VISIBLE);
                    rl_loading.setVisibility(View.GONE);
                    ToastUtil.myShowToast(WuGuShanshiActivity.this,getResources().getString(R.string.qingqiushibai));
                    pullLayout.loadmoreFinish(0);
                }
            });
        }

    }

    /**
     * Retrofit interface with article_id and page as query parameters; each request builds it
     * again with retrofit.create.
     */
    public interface WuguShangshiService{
        @GET("/api/bazaarproduct/lists")
        Call<ProductBean> getWuguShangshiBean(@Query("article_id") int articleId, @Query("page") int page);
    }
}

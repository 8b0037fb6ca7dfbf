/*
 * Shows the products linked to an article in a grid: process reads article_id from the launching
 * intent and initContentView requests /api/bazaarproduct/lists. A reply with code 200 fills the
 * grid; any other reply, or a failure, shows the empty view. Tapping a cell opens the product
 * detail screen with that product's goods_id.
 */
package com.melrevex.zn.csa.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.HomeYXAdapater;
import com.melrevex.zn.csa.adapter.MyListener;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.ProductBean;
import com.melrevex.zn.csa.tool.PullToRefreshLayout;
import com.melrevex.zn.csa.tool.PullableGridView;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.IntentUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 类描述:   商山食议文章详情内绑定商品的 显示页面
 * 包名:com.melrevex.zn.csa.activity.SSSYClassShangPinActivity
 */

public class SSSYClassShangPinActivity extends BaseActivity implements View.OnClickListener {
    private Retrofit retrofit;
    private RelativeLayout rl_back;
    private TextView tv_name;
    private PullableGridView content_view;
    private LinearLayout ll_kong;
    private GifView loading;
    private HomeYXAdapater adapater;
    private PullToRefreshLayout gv_refresh_view;
    private DisplayImageOptions options;
    private ReleaseBitmap releaseBitmap;
    private RelativeLayout rl_loading;
    /**
     * Null until a reply with code 200 arrives. The grid click handler indexes it by position.
     */
    private List<ProductBean.DataBean> data;

    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(this);
        //gridview点击事件
        content_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps straight into data, which is the list given to the adapter in the
                // same order.
                int goods_id = data.get(position).getGoods_id();
                //跳转到商品详情
                String[] key = {"goods_id"};
                // Joined with "" because IntentUtil takes string arrays for keys and values.
                String[] value = {goods_id + ""};
                IntentUtil.showIntent(SSSYClassShangPinActivity.this, ShangPinDetailNewActivity.class, key, value);
            }
        });
    }

    @Override
    protected void process() {
        retrofit = BaseApplication.getRetrofit();
        options = BaseApplication.getDisplayOptions();
        releaseBitmap = BaseApplication.getReleaseBitmap();
        tv_name.setText(getResources().getString(R.string.guanlianshangpin));
        // Passed unchanged as the article_id query value; no check is made here that the extra
        // exists.
        String article_id = getIntent().getStringExtra("article_id");
        //初始化content_view
        initContentView(article_id);

    }

    /**
     * Shows the spinner and hides both the grid and the empty view while the request runs. The
     * callback then shows exactly one of them and hides the spinner in every branch.
     */
    private void initContentView(String article_id) {
        rl_loading.setVisibility(View.VISIBLE);
        ll_kong.setVisibility(View.GONE);
        gv_refresh_view.setVisibility(View.GONE);
        GuanlianShangPinService guanlianShangPinService = retrofit.create(GuanlianShangPinService.class);
        Call<ProductBean> call = guanlianShangPinService.getGuanlianShangPin(article_id);
        call.enqueue(new Callback<ProductBean>() {
            @Override
            public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
                ProductBean body = response.body();
                if (body != null && body.getCode() == 200) {
                    data = body.getData();
                    adapater = new HomeYXAdapater(SSSYClassShangPinActivity.this, data, options, releaseBitmap);
                    content_view.setAdapter(adapater);
                    // The grid is shown only after its adapter is set, so it never appears empty
                    // in the success case.
                    gv_refresh_view.setVisibility(View.VISIBLE);
                } else {
                    //隐藏gv_refresh_view 显示ll_kong
                    gv_refresh_view.setVisibility(View.GONE);
                    ll_kong.setVisibility(View.VISIBLE);

                }
                rl_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ProductBean> call, Throwable t) {
                // A network failure gives the same screen as a reply without code 200: the empty
                // view without the grid.
                gv_refresh_view.setVisibility(View.GONE);
                ll_kong.setVisibility(View.VISIBLE);
                rl_loading.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void initView() {
        gv_refresh_view = (PullToRefreshLayout) findViewById(R.id.gv_refresh_view);
        gv_refresh_view.setOnRefreshListener(new MyListener());
        content_view = (PullableGridView) findViewById(R.id.content_view);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        loading = (GifView) findViewById(R.id.loading);
        //显示加载框
        loading.setGifImage(R.drawable.loading07);
        ll_kong = (LinearLayout) findViewById(R.id.ll_kong);
        // This view is hidden here instead of in process, and no field is kept for it.
        findViewById(R.id.rl_class_shop).setVisibility(View.GONE);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);

    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_ssshangpin);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.rl_back:
                finish();
                break;
        }
    }

    /**
     * Retrofit interface sending article_id as a query parameter on a GET request.
     */
    public interface GuanlianShangPinService {
        @GET("/api/bazaarproduct/lists")
        Call<ProductBean> getGuanlianShangPin(@Query("article_id") String article_id);
    }

}

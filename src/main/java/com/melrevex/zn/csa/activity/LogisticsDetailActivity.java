/*
 * Shows the tracking detail of one shipment. process reads a carrier code, a tracking number and
 * an image URL from the launching Intent and loads the image into the list header that initView
 * inflated. initLogisticsView then sends one GET with both codes, and its callback fills the
 * header texts and hands the trace list, reversed, to LogisticsDetailAdapter. initView must run
 * before process, because process and the callback write to the views it looks up.
 */
package com.melrevex.zn.csa.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.LogisticsDetailAdapter;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.LogisticsDetailBean;
import com.melrevex.zn.csa.util.ToastUtil;

import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 物流详情页面
 */

public class LogisticsDetailActivity extends BaseActivity implements View.OnClickListener{
    //------------------------------View----------------------
    private RelativeLayout rl_back, rl_class_shop, rl_loading;
    private TextView tv_name, tv_wuliuzhuangtai, tv_wuliulaiyun, tv_yundanbianhao;
    private ListView lv_list;
    private LinearLayout layout_head_logisticsdetail;
    private ImageView iv_wuliu;
    private GifView loading;

    //------------------------------网络请求----------------------
    private Retrofit retrofit;

    //------------------------------数据部分----------------------
    private DisplayImageOptions options;

    //------------------------------适配器----------------------
    private LogisticsDetailAdapter adapter;

    //------------------------------接口----------------------
    /**
     * 获取物流详情
     */
    public interface LogisticsDetailService{
        /**
         * The leading slash makes Retrofit resolve this path from the host root of the shared base
         * URL, dropping any path that base URL carries.
         */
        @GET("/api/logistics/lists")
        Call<LogisticsDetailBean> getLogisticsDetailResult(@Query("ShipperCode") String ShipperCode,
                                                           @Query("LogisticCode") String LogisticCode);
    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_logisticsdetail);
    }

    @Override
    protected void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_class_shop = (RelativeLayout) findViewById(R.id.rl_class_shop);
        lv_list = (ListView) findViewById(R.id.lv_list);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        loading = (GifView) findViewById(R.id.loading);
        loading.setGifImage(R.drawable.loading07);

        // Inflated with no parent because the ListView adopts it as a header below, not as a child
        // of the activity layout.
        layout_head_logisticsdetail = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_head_logisticsdetail, null);
        iv_wuliu = (ImageView) layout_head_logisticsdetail.findViewById(R.id.iv_wuliu);
        tv_wuliuzhuangtai = (TextView) layout_head_logisticsdetail.findViewById(R.id.tv_wuliuzhuangtai);
        tv_wuliulaiyun = (TextView) layout_head_logisticsdetail.findViewById(R.id.tv_wuliulaiyun);
        tv_yundanbianhao = (TextView) layout_head_logisticsdetail.findViewById(R.id.tv_yundanbianhao);
        // The header is added here, before the callback calls setAdapter, because older ListView
        // versions reject headers added after an adapter is set; it takes list position 0.
        lv_list.addHeaderView(layout_head_logisticsdetail);
    }

    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(this);
    }

    @Override
    protected void process() {
        Intent intent = getIntent();
        // Missing extras come back as null, and Retrofit leaves a null @Query value out of the
        // URL.
        String ShipperCode = intent.getStringExtra("ShipperCode");
        String LogisticCode = intent.getStringExtra("LogisticCode");
        String img = intent.getStringExtra("img");

        BaseApplication application = (BaseApplication) getApplication();
        options = BaseApplication.getDisplayOptions();

        tv_name.setText(getResources().getString(R.string.wuliuxiangqing));
        rl_class_shop.setVisibility(View.GONE);

        // Uses the application's shared display options, so placeholder and caching follow the
        // app-wide settings.
        ImageLoader.getInstance().displayImage(img, iv_wuliu, options);

        retrofit = BaseApplication.getRetrofit();
        //初始化列表
        initLogisticsView(ShipperCode, LogisticCode);
    }

    /**
     * 初始化物流详情
     * @param LogisticCode 运单号
     */
    private void initLogisticsView(String ShipperCode, String LogisticCode){
        // The overlay is hidden in onResponse and in onFailure.
        rl_loading.setVisibility(View.VISIBLE);
        // A fresh proxy is built on each call; the shared Retrofit instance supplies the base URL
        // and converter.
        LogisticsDetailService service = retrofit.create(LogisticsDetailService.class);
        Call<LogisticsDetailBean> call = service.getLogisticsDetailResult(ShipperCode, LogisticCode);
        call.enqueue(new Callback<LogisticsDetailBean>() {
            @Override
            public void onResponse(Call<LogisticsDetailBean> call, Response<LogisticsDetailBean> response) {
                // Retrofit gives a null body for non-2xx responses and for empty bodies, so this
                // branch hides the overlay without filling the header or showing a toast.
                LogisticsDetailBean logisticsDetailBeen = response.body();
                if (logisticsDetailBeen == null) {
                    rl_loading.setVisibility(View.GONE);
                    return;
                }
                tv_wuliuzhuangtai.setText(logisticsDetailBeen.getStatename());
                tv_yundanbianhao.setText(logisticsDetailBeen.getLogisticCode());
                tv_wuliulaiyun.setText(logisticsDetailBeen.getShippername());
                // The trace list is flipped in place and the same list goes to the adapter, so
                // traces [a, b, c] from the server are shown as c, b, a.
                Collections.reverse(logisticsDetailBeen.getTraces());
                adapter = new LogisticsDetailAdapter(LogisticsDetailActivity.this, logisticsDetailBeen.getTraces());
                lv_list.setAdapter(adapter);
                rl_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<LogisticsDetailBean> call, Throwable t) {
                // Network or conversion errors leave the header texts empty and the list without
                // an adapter; only the image loaded in process is shown.
                rl_loading.setVisibility(View.GONE);
                ToastUtil.myShowToast(LogisticsDetailActivity.this, getResources().getString(R.string.qingqiushibai));
            }
        });

    }


    @Override
    protected void onDestroy() {
        // References are dropped before super.onDestroy.
        loading = null;
        adapter = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the back button has this activity as its listener, so this is the one case.
            case R.id.rl_back:
                finish();
                break;
        }
    }
}

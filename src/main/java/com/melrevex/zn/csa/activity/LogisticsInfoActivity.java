/*
 * Lists the current user's shipments and lets one be opened or deleted. process reads userid and
 * token from the app's SharedPreferences, builds the delete confirmation layout and dialog, and
 * calls initLogisticsListView, which fetches the list and swaps the loading overlay for either the
 * pull-to-refresh list or the empty view. Tapping a row opens LogisticsDetailActivity with that
 * row's codes and image; the adapter calls deleteLogistics, which stores the order id and shows
 * the dialog, and confirming sends the delete request and reloads the list when the server answers
 * 200. setAllClick reads layout, which process creates, so process must run first.
 */
package com.melrevex.zn.csa.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.LogisticsInfoAdapter;
import com.melrevex.zn.csa.adapter.MyListener;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.DefultCallBackBean;
import com.melrevex.zn.csa.bean.LogisticsListBean;
import com.melrevex.zn.csa.tool.PullToRefreshLayout;
import com.melrevex.zn.csa.tool.PullableListView;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.MyActivityManager;
import com.melrevex.zn.csa.util.MyUtil;
import com.melrevex.zn.csa.util.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 物流信息页面
 */

public class LogisticsInfoActivity extends BaseActivity implements View.OnClickListener, LogisticsInfoAdapter.DeleteLogisticsListener{

    //------------------------------View----------------------
    private RelativeLayout rl_back, rl_loading, rl_shop;
    private PullToRefreshLayout refresh_view;
    private PullableListView lv_logistics;
    private TextView tv_name;
    private GifView loading;
    private LinearLayout ll_kong;
    //------------------------------网络请求----------------------
    private Retrofit retrofit;
    //------------------------------数据部分----------------------
    private DisplayImageOptions options;
    /**
     * Replaced on each successful load; the item click handler indexes into it by list position.
     */
    private List<LogisticsListBean.DataBean> data;
    private MyActivityManager mam;
    /**
     * 0 and an empty token when nothing is stored; both are sent as they are.
     */
    private int userid;
    private String _token;
    /**
     * Written by deleteLogistics just before the dialog opens and read by the confirm button's
     * handler.
     */
    private int order_id;//需要删除的物流id
    private Dialog dialog;
    private RelativeLayout layout;
    private List<String> list;
    //------------------------------适配器----------------------
    private LogisticsInfoAdapter adapter;

    //------------------------------接口----------------------

    /**
     * 获取物流信息列表
     */
    public interface LogisticsListService{
        /**
         * Both credentials travel as query parameters of a GET.
         */
        @GET("/api/logistics/Logistics_lists")
        Call<LogisticsListBean> getLogisticsListResult(@Query("userid") int userid,
                                                       @Query("_token") String _token);
    }

    /**
     * 删除物流接口
     */
    public interface DelLogisticsService{
        /**
         * Deletion is also a GET, with the order id as the third query parameter.
         */
        @GET("/api/logistics/del")
        Call<DefultCallBackBean> getDelLogisticsResult(@Query("userid") int userid,
                                                       @Query("_token") String _token,
                                                       @Query("order_id") int order_id);
    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_logisticsinfo);
    }

    @Override
    protected void initView() {
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        lv_logistics = (PullableListView) findViewById(R.id.lv_logistics);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        rl_shop = (RelativeLayout) findViewById(R.id.rl_shop);
        loading = (GifView) findViewById(R.id.loading);
        loading.setGifImage(R.drawable.loading07);
        ll_kong = (LinearLayout) findViewById(R.id.ll_kong);
    }

    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(this);
        rl_shop.setOnClickListener(this);
        refresh_view.setOnRefreshListener(new MyListener());

        lv_logistics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] key = {"ShipperCode", "LogisticCode", "img"};
                // The list has no header views, so the click position is the index into data.
                String[] value = {data.get(position).getShipperCode(), data.get(position).getLogisticCode(), data.get(position).getImg()};
                // Both codes are needed by the detail request, so a row missing either one shows a
                // toast instead; an empty image is still allowed.
                if(!TextUtils.isEmpty(data.get(position).getShipperCode()) && !TextUtils.isEmpty(data.get(position).getLogisticCode())){
                    IntentUtil.showIntent(LogisticsInfoActivity.this, LogisticsDetailActivity.class, key, value);
                }
                else {
                    ToastUtil.myShowToast(LogisticsInfoActivity.this, "数据异常");
                }
            }
        });

        // layout must already be inflated, which happens in process.
        layout.findViewById(R.id.btn_dialog_quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        layout.findViewById(R.id.btn_dialog_queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay covers the screen while the delete request runs.
                rl_loading.setVisibility(View.VISIBLE);
                DelLogisticsService service = retrofit.create(DelLogisticsService.class);
                Call<DefultCallBackBean> call = service.getDelLogisticsResult(userid, _token, order_id);
                call.enqueue(new Callback<DefultCallBackBean>() {
                    @Override
                    public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                        DefultCallBackBean defultCallBackBean = response.body();
                        // A null body means a non-2xx status or an empty response, and is reported
                        // as a failed request.
                        if(defultCallBackBean == null){
                            rl_loading.setVisibility(View.GONE);
                            ToastUtil.myShowToast(LogisticsInfoActivity.this, getResources().getString(R.string.qingqiushibai));
                            return;
                        }
                        // Only code 200 reloads the list; the server message is toasted for every
                        // non-null body, success or not.
                        if(defultCallBackBean.getCode() == 200){
                            initLogisticsListView();
                        }
                        ToastUtil.myShowToast(LogisticsInfoActivity.this, defultCallBackBean.getMsg());
                        rl_loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
                        rl_loading.setVisibility(View.GONE);
                        ToastUtil.myShowToast(LogisticsInfoActivity.this, getResources().getString(R.string.qingqiushibai));
                    }
                });
                // The dialog closes as soon as the request is queued, not when the response
                // arrives.
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void process() {
        // Registered with MyActivityManager, whose finishToFirstActivity is called when rl_shop is
        // tapped.
        mam = MyActivityManager.getInstance();
        mam.pushOneActivity(this);

        BaseApplication application = (BaseApplication) getApplication();
        options = BaseApplication.getDisplayOptions();
        retrofit = BaseApplication.getRetrofit();

        SharedPreferences mySp = MyUtil.getMySp(LogisticsInfoActivity.this);
        userid = mySp.getInt(LogisticsInfoActivity.this.getResources().getString(R.string.userid), 0);
        _token = mySp.getString(LogisticsInfoActivity.this.getResources().getString(R.string._token), "");

        tv_name.setText(getResources().getString(R.string.wuliuxinxi));

        // Inflated once and reused as the dialog content every time a delete is asked for.
        layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_dialog_delete, null);
        ((TextView)layout.findViewById(R.id.tv_dialog)).setText("你确定要删除此物流信息吗？");
        // Created without content; deleteLogistics supplies the view each time it shows the
        // dialog.
        dialog = new AlertDialog.Builder(this).create();

        //初始化列表
        initLogisticsListView();
    }

    /**
     * 初始化物流信息列表
     */
    private void initLogisticsListView(){
        // The list and the empty view are both hidden while loading, so only the overlay is shown
        // until a callback runs.
        rl_loading.setVisibility(View.VISIBLE);
        refresh_view.setVisibility(View.GONE);
        ll_kong.setVisibility(View.GONE);
        LogisticsListService service = retrofit.create(LogisticsListService.class);
        Call<LogisticsListBean> call = service.getLogisticsListResult(userid, _token);
        call.enqueue(new Callback<LogisticsListBean>() {
            @Override
            public void onResponse(Call<LogisticsListBean> call, Response<LogisticsListBean> response) {
                LogisticsListBean logisticsListBean = response.body();
                // Any code other than 200, or a missing body, is shown as the empty state.
                if(logisticsListBean != null && logisticsListBean.getCode() == 200){
                    refresh_view.setVisibility(View.VISIBLE);
                    // Stored in the field so later item clicks read the same list the adapter
                    // shows.
                    data = logisticsListBean.getData();
                    adapter = new LogisticsInfoAdapter(LogisticsInfoActivity.this, data, options);
                    lv_logistics.setAdapter(adapter);
                }
                else {
                    ll_kong.setVisibility(View.VISIBLE);
                }
                rl_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<LogisticsListBean> call, Throwable t) {
                // On failure neither the list nor the empty view is made visible again; the user
                // sees only the toast.
                rl_loading.setVisibility(View.GONE);
                ToastUtil.myShowToast(LogisticsInfoActivity.this, getResources().getString(R.string.qingqiushibai));
            }
        });
    }

    @Override
    protected void onDestroy() {
        adapter = null;
        loading = null;
        layout = null;
        dialog = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_shop:
                mam.finishToFirstActivity();
                break;
        }
    }

    @Override
    public void deleteLogistics(int order_id) {
        // Kept in the field because the confirm handler runs later and sends this id.
        this.order_id = order_id;
        dialog.show();
        // Set after show() because AlertDialog installs its own layout when first shown, which
        // would replace a view set earlier.
        dialog.getWindow().setContentView(layout);
    }

}

/*
 * Shows the items bundled with one product, together with three price values. process() reads the
 * goods_id extra and the stored credentials, then initNeirongView() asks the server for that
 * product's related goods. The response fills a list through an adapter and sets three text
 * fields. The loading overlay is hidden whether the call succeeds or fails.
 */
package com.melrevex.zn.csa.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.ChanpinneirongAdapter;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.ChanPinneirongBean;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.tool.Utility;
import com.melrevex.zn.csa.util.MyUtil;
import com.melrevex.zn.csa.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ChanPinNeiRongActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_class_shop;
    private TextView tv_huibaochanzhiyue, tv_renyangjiage, tv_youhuijia;
    private RelativeLayout rl_back;
    private TextView tv_name;
    private RelativeLayout rl_loading;
    private GifView loading;
    private int userid;
    private String _token;
    private DisplayImageOptions options;
    private ReleaseBitmap releaseBitmap;
    private Retrofit retrofit;
    private String goods_id;
    /**
     * Filled once in initNeirongView(), after which Utility sets its height from its rows.
     */
    private ListView lv_chanpinqingdan;

    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(this);
    }

    @Override
    protected void process() {
        // goods_id comes from the launching intent as a string extra and is sent unchanged as the
        // goodsid query. It is null if the extra is missing.
        goods_id = getIntent().getStringExtra("goods_id");
        rl_class_shop.setVisibility(View.GONE);
        tv_name.setText(getResources().getString(R.string.chanpinneirong));
        rl_loading.setVisibility(View.VISIBLE);
        options = BaseApplication.getDisplayOptionsSecend(this);
        releaseBitmap = BaseApplication.getReleaseBitmap();
        retrofit = BaseApplication.getRetrofit();
        SharedPreferences mySp = MyUtil.getMySp(this);
        // Both values fall back to defaults, 0 and an empty string, when nothing is stored.
        userid = mySp.getInt(getResources().getString(R.string.userid), 0);
        _token = mySp.getString(getResources().getString(R.string._token), "");
        initNeirongView();
    }

    private void initNeirongView() {
        ChanPinneirongService neirongService = retrofit.create(ChanPinneirongService.class);
        Call<ChanPinneirongBean> call = neirongService.getChanPinneirongResult(goods_id);
        call.enqueue(new Callback<ChanPinneirongBean>() {
            @Override
            public void onResponse(Call<ChanPinneirongBean> call, Response<ChanPinneirongBean> response) {
                ChanPinneirongBean body = response.body();
                if (body != null && body.getCode() == 200) {
                    ChanPinneirongBean.DataBean data = body.getData();
                    // The adapter lists the product's sub entries from the response.
                    ChanpinneirongAdapter adapter = new ChanpinneirongAdapter(ChanPinNeiRongActivity.this,data.getSub(),options);
                    lv_chanpinqingdan.setAdapter(adapter);
                    // Runs after setAdapter so the height is worked out from the rows the adapter
                    // now supplies.
                    Utility.setorderListViewHeightBasedOnChildren(lv_chanpinqingdan);
                    // Concatenating with "" turns each value into its text form, whatever type the
                    // getters return.
                    tv_huibaochanzhiyue.setText(data.getShopprice() + "");
                    tv_renyangjiage.setText(data.getCostprice() + "");
                    tv_youhuijia.setText(data.getDiscount() + "");
                } else {
                    // A reply with a body but a non-200 code shows the server's own message. A
                    // missing body falls back to the generic failure string.
                    ToastUtil.myShowToast(ChanPinNeiRongActivity.this, body != null ? body.getMsg()
                            : getResources().getString(R.string.qingqiushibai));
                }
                // The overlay is hidden after either branch, so it never stays up after a reply.
                rl_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ChanPinneirongBean> call, Throwable t) {
                ToastUtil.myShowToast(ChanPinNeiRongActivity.this, getResources().getString(R.string.qingqiushibai));
                rl_loading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initView() {
        tv_huibaochanzhiyue = (TextView) findViewById(R.id.tv_huibaochanzhiyue);
        tv_renyangjiage = (TextView) findViewById(R.id.tv_renyangjiage);
        tv_youhuijia = (TextView) findViewById(R.id.tv_youhuijia);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_class_shop = (RelativeLayout) findViewById(R.id.rl_class_shop);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        loading = (GifView) findViewById(R.id.loading);
        loading.setGifImage(R.drawable.loading07);
        lv_chanpinqingdan = (ListView) findViewById(R.id.lv_chanpinqingdan);
    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_chanpinneirong);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    public interface ChanPinneirongService {
        /**
         * Retrofit adds goodsid as a query parameter. For example, goodsid "57" gives
         * /api/relationgoods/lists?goodsid=57.
         */
        @GET("/api/relationgoods/lists")
        Call<ChanPinneirongBean> getChanPinneirongResult(@Query("goodsid") String goodsid);
    }
}

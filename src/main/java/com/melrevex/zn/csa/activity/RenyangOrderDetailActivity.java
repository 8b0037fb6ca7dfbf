/*
 * Shows the details of one order. The order id comes from the launching intent, and the user id
 * and token come from shared preferences. A Retrofit request fetches the order. Its response fills
 * the header, the price fields and the product list, and the order's pattern_status chooses which
 * bottom bar or status text is visible. The response is kept in the data field, which the click
 * handlers read later to start PayDemoActivity, open a web page, fetch pickup details into a
 * reusable dialog, or open LogisticsDetailActivity. The handlers that read data need the detail
 * request to have succeeded first.
 */
package com.melrevex.zn.csa.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.RenyangneirongAdapter;
import com.melrevex.zn.csa.alipay.PayDemoActivity;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.RenyangdingdanDetailBean;
import com.melrevex.zn.csa.bean.ZitiInfoBean;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.tool.RenyangDetailViewGroup;
import com.melrevex.zn.csa.tool.Utility;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.MyUtil;
import com.melrevex.zn.csa.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class RenyangOrderDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private RenyangDetailViewGroup mygroup;
    private TextView tv_name;
    private RelativeLayout rl_back;
    private RelativeLayout rl_class_shop;
    private RelativeLayout rl_loading;
    private GifView loading;
    private String orderid;
    private ImageView iv_renyang;
    private TextView tv_renyangname;
    private TextView tv_rudingjin;
    private TextView tv_fukuanjine;
    private TextView tv_shengyuweikuan;
    private TextView tv_renyangshijian;
    private TextView tv_daoqishijian;
    private TextView tv_renyangbianhao;
    private TextView tv_renyangshuliang;
    private TextView tv_dizhi;
    private TextView tv_renname;
    private TextView tv_day;
    private TextView tv_jine;
    private TextView tv_huibaochanzhiyue;
    private TextView tv_renyangjiage;
    private TextView tv_youhuijia;
    private ListView lv_chanpinqingdan;
    private ScrollView scl_renyangorderdetail;
    /**
     * Stays null until a detail response arrives with code 200. onClick and onItemClick both read
     * it.
     */
    private RenyangdingdanDetailBean.DataBean data;
    private Button btn_zhifuweikuan;
    private RelativeLayout rl_weikuan_bottom;
    private String pattern_status;
    private DisplayImageOptions options;
    private TextView tv_ziti;
    private TextView tv_state;
    private TextView tv_yufudingjin;
    private TextView tv_zhifujine;
    private TextView btn_chakanshijian;
    private TextView btn_lijizhifu;
    private RelativeLayout rl_liji_bottom;
    private SharedPreferences mySp;
    /**
     * Falls back to 0 when no user id is stored. It is sent as "0" in the detail query and as 0 in
     * the pickup query.
     */
    private int userid;
    private String _token;
    private ReleaseBitmap releaseBitmap;
    private TextView tv_shangpinming;
    private TextView tv_zitidizhi;
    private TextView tv_zitixingming;
    private TextView tv_lianxidianhua;
    private TextView tv_zitishijian;
    /**
     * Inflated once in process() and shown as the pickup dialog's content each time. Its TextViews
     * are refilled on every successful pickup response.
     */
    private LinearLayout layout;
    private AlertDialog dialog;
    private Retrofit retrofit;

    /**
     * Depends on process() having already inflated layout and created dialog, because otherwise
     * layout.findViewById would be called on null.
     */
    @Override
    protected void setAllClick() {
        // The button inside the reused dialog layout only dismisses the dialog. The dialog keeps
        // its layout and can be shown again.
        layout.findViewById(R.id.btn_zhidaole).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        rl_back.setOnClickListener(this);
        btn_zhifuweikuan.setOnClickListener(this);
        // List rows are handled in onItemClick, and the buttons share onClick, which switches on
        // the view id.
        lv_chanpinqingdan.setOnItemClickListener(this);
        btn_chakanshijian.setOnClickListener(this);
        btn_lijizhifu.setOnClickListener(this);
    }

    @Override
    protected void process() {
        // Both extras are read as strings. If orderid is missing it stays null and is passed to
        // the detail query unchanged.
        Intent intent = getIntent();
        orderid = intent.getStringExtra("orderid");
        pattern_status = intent.getStringExtra("pattern_status");
        tv_name.setText(getResources().getString(R.string.dingdanxiangqing));
        rl_class_shop.setVisibility(View.GONE);
        // The loading overlay stays visible until one of the detail callbacks hides it, on
        // success, on a server error, or on a network failure.
        rl_loading.setVisibility(View.VISIBLE);
        options = BaseApplication.getDisplayOptionsSecend(this);
        releaseBitmap = BaseApplication.getReleaseBitmap();
        retrofit = BaseApplication.getRetrofit();
        mySp = MyUtil.getMySp(this);
        userid = mySp.getInt(getResources().getString(R.string.userid), 0);
        _token = mySp.getString(getResources().getString(R.string._token), "");
        // Inflated with no parent so the view can later be installed as the dialog window's
        // content.
        layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_dialog_zitixinxi, null);
        tv_shangpinming = (TextView) layout.findViewById(R.id.tv_shangpinming);
        tv_zitidizhi = (TextView) layout.findViewById(R.id.tv_zitidizhi);
        tv_zitixingming = (TextView) layout.findViewById(R.id.tv_zitixingming);
        tv_lianxidianhua = (TextView) layout.findViewById(R.id.tv_lianxidianhua);
        tv_zitishijian = (TextView) layout.findViewById(R.id.tv_zitishijian);
        // The dialog is created with no content. Its window gets layout only after show(), in the
        // pickup callback.
        dialog = new AlertDialog.Builder(this).create();
        initOrderDetailView();
    }

    private void initOrderDetailView() {
        RenyangOrderDetailService renyangOrderDetailService = retrofit.create(RenyangOrderDetailService.class);
        // The numeric user id is turned into a string by concatenation, so a stored 42 is sent as
        // "42".
        Call<RenyangdingdanDetailBean> renyangOrderDetailResult = renyangOrderDetailService.getRenyangOrderDetailResult(orderid, "" + userid, _token);
        renyangOrderDetailResult.enqueue(new Callback<RenyangdingdanDetailBean>() {
            @Override
            public void onResponse(Call<RenyangdingdanDetailBean> call, Response<RenyangdingdanDetailBean> response) {
                RenyangdingdanDetailBean body = response.body();
                // Only a non-null body with code 200 fills the screen. Any other result falls
                // through to the toast below.
                if (body != null && body.getCode() == 200) {
                    data = body.getData();
                    //设置图片
                    ImageLoader.getInstance().displayImage(data.getImage(), iv_renyang, options, releaseBitmap);
                    //名称
                    tv_renyangname.setText(data.getGoods_name());
                    //权益
                    mygroup.addItemViews((ArrayList<String>) data.getKeywords(), "TEVMODE");
                    //入丁金
                    tv_rudingjin.setText(data.getPattern());
                    //付款金额
                    tv_fukuanjine.setText("¥" + data.getOrder_amount());
                    //剩余尾款
                    tv_shengyuweikuan.setText("¥" + data.getYu_money());
                    //认养数量
                    tv_renyangshuliang.setText(data.getNum() + "亩/年");
                    //认养时间
                    tv_renyangshijian.setText(data.getAdd_time());
                    //到期时间
                    tv_daoqishijian.setText(data.getEnd_time());
                    //认养编号
                    tv_renyangbianhao.setText(data.getOrder_sn());
                    //回报茶制约
                    tv_huibaochanzhiyue.setText(data.getShopprice());
                    //认养价格
                    tv_renyangjiage.setText(data.getGoods_price());
                    //优惠价
                    tv_youhuijia.setText(data.getYouhui_money());
                    //认名
                    if ("1".equals(data.getDistribution())) {
                        tv_renname.setVisibility(View.GONE);
                        tv_ziti.setVisibility(View.VISIBLE);
                    } else {
                        tv_renname.setText(data.getContact());
                        tv_ziti.setVisibility(View.GONE);
                    }
                    //地址
                    tv_dizhi.setText(data.getAddress());
                    //产品清单
                    RenyangneirongAdapter adapter = new RenyangneirongAdapter(RenyangOrderDetailActivity.this, body.getData().getSub(), options);
                    lv_chanpinqingdan.setAdapter(adapter);
                    // Runs after setAdapter so the helper works with the new adapter's rows.
                    Utility.setorderListViewHeightBasedOnChildren(lv_chanpinqingdan);
                    //底部状态
                    if (data.getPattern_status() == 0) {
                        tv_day.setText("" + data.getTime_diff());
                        tv_jine.setText("" + data.getYu_money());
                        rl_weikuan_bottom.setVisibility(View.VISIBLE);
                        rl_liji_bottom.setVisibility(View.GONE);
                        tv_state.setVisibility(View.GONE);
                        btn_chakanshijian.setVisibility(View.GONE);
                    } else if (data.getPattern_status() == 1) {//已接请
                        tv_state.setVisibility(View.VISIBLE);
                        tv_state.setText(getResources().getString(R.string.yijieqing));
                        rl_weikuan_bottom.setVisibility(View.GONE);
                        rl_liji_bottom.setVisibility(View.GONE);
                        btn_chakanshijian.setVisibility(View.VISIBLE);
                    } else if (data.getPattern_status() == 2) {//立即付款
                        rl_liji_bottom.setVisibility(View.VISIBLE);
                        tv_state.setVisibility(View.GONE);
                        // For anniu_status "1" the amount is dingjin_price with the yufudingjin1
                        // label, and for "2" it is full_price with the quanefukuan1 label. Any
                        // other value leaves both texts as the layout set them, and btn_lijizhifu
                        // later sends that text as the amount.
                        if ("1".equals(data.getAnniu_status())) {
                            tv_yufudingjin.setText(getResources().getString(R.string.yufudingjin1));
                            tv_zhifujine.setText(data.getDingjin_price());
                        } else if ("2".equals(data.getAnniu_status())) {
                            tv_yufudingjin.setText(getResources().getString(R.string.quanefukuan1));
                            tv_zhifujine.setText(data.getFull_price());
                        }
                    } else if (data.getPattern_status() == 3) {//订单已取消
                        tv_state.setVisibility(View.VISIBLE);
                        rl_weikuan_bottom.setVisibility(View.GONE);
                        tv_state.setText(getResources().getString(R.string.dingdanyiquxiao));
                    }
                    // Scrolls back to the top after the content and list height have changed.
                    scl_renyangorderdetail.scrollTo(0, 0);
                } else {
                    // A null body, for example from a non-2xx reply, shows the generic
                    // qingqiushibai text. A non-200 body shows the server's own message.
                    ToastUtil.myShowToast(RenyangOrderDetailActivity.this, body != null ? body.getMsg() : getResources().getString(R.string.qingqiushibai));
                }
                // Hidden in both branches so the overlay never stays up after a reply.
                rl_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<RenyangdingdanDetailBean> call, Throwable t) {
                // Network or conversion errors get the same generic toast and also hide the
                // overlay.
                ToastUtil.myShowToast(RenyangOrderDetailActivity.this, getResources().getString(R.string.qingqiushibai));
                rl_loading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initView() {
        // Every lookup needs loadView() to have already called setContentView, because otherwise
        // findViewById returns null.
        mygroup = (RenyangDetailViewGroup) findViewById(R.id.mygroup);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_class_shop = (RelativeLayout) findViewById(R.id.rl_class_shop);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        loading = (GifView) findViewById(R.id.loading);
        // Starts the animated loading image that the overlay shows while the detail request runs.
        loading.setGifImage(R.drawable.loading07);
        iv_renyang = (ImageView) findViewById(R.id.iv_renyang);
        tv_renyangname = (TextView) findViewById(R.id.tv_renyangname);
        tv_rudingjin = (TextView) findViewById(R.id.tv_rudingjin);
        tv_fukuanjine = (TextView) findViewById(R.id.tv_fukuanjine);
        tv_shengyuweikuan = (TextView) findViewById(R.id.tv_shengyuweikuan);
        tv_renyangshijian = (TextView) findViewById(R.id.tv_renyangshijian);
        tv_daoqishijian = (TextView) findViewById(R.id.tv_daoqishijian);
        tv_renyangbianhao = (TextView) findViewById(R.id.tv_renyangbianhao);
        tv_renyangshuliang = (TextView) findViewById(R.id.tv_renyangshuliang);
        tv_dizhi = (TextView) findViewById(R.id.tv_dizhi);
        tv_renname = (TextView) findViewById(R.id.tv_renname);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_jine = (TextView) findViewById(R.id.tv_jine);
        tv_huibaochanzhiyue = (TextView) findViewById(R.id.tv_huibaochanzhiyue);
        tv_renyangjiage = (TextView) findViewById(R.id.tv_renyangjiage);
        tv_youhuijia = (TextView) findViewById(R.id.tv_youhuijia);
        lv_chanpinqingdan = (ListView) findViewById(R.id.lv_chanpinqingdan);
        scl_renyangorderdetail = (ScrollView) findViewById(R.id.scl_renyangorderdetail);
        btn_zhifuweikuan = (Button) findViewById(R.id.btn_zhifuweikuan);
        rl_weikuan_bottom = (RelativeLayout) findViewById(R.id.rl_weikuan_bottom);
        tv_ziti = (TextView) findViewById(R.id.tv_ziti);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_yufudingjin = (TextView) findViewById(R.id.tv_yufudingjin);
        tv_zhifujine = (TextView) findViewById(R.id.tv_zhifujine);
        btn_chakanshijian = (TextView) findViewById(R.id.btn_chakanshijian);
        btn_lijizhifu = (TextView) findViewById(R.id.btn_lijizhifu);
        rl_liji_bottom = (RelativeLayout) findViewById(R.id.rl_liji_bottom);
        // Makes the header focusable and gives it focus, so the initial focus lands on the header
        // rather than on another focusable child.
        RelativeLayout rl_renyang_head = (RelativeLayout) findViewById(R.id.rl_renyang_head);
        rl_renyang_head.setFocusable(true);
        rl_renyang_head.setFocusableInTouchMode(true);
        rl_renyang_head.requestFocus();
    }

    @Override
    protected void loadView() {
        // Installs the layout that initView() binds its views from.
        setContentView(R.layout.activity_renyangorderdetail);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_zhifuweikuan:
                // commit() writes synchronously, so the paytype2 value is already stored when the
                // payment screen starts.
                SharedPreferences.Editor edit = mySp.edit();
                edit.putString(getResources().getString(R.string.paytype), getResources().getString(R.string.paytype2));
                edit.commit();
                Class<PayDemoActivity> c = PayDemoActivity.class;
                // The key and value arrays are built in matching order, so key i goes with value
                // i.
                String[] key = {"body", "money", "order_sn", "pattern_status"};
                // Pays the remaining yu_money against final_order_sn, not order_sn, and sends
                // pattern_status "3". This reads data, so it needs a completed detail load.
                String[] value = {"body", data.getYu_money(), data.getFinal_order_sn(), "3"};
                IntentUtil.showIntent(this, c, key, value);
                // finish() removes this detail screen from the back stack after the payment screen
                // is launched.
                finish();
                break;
            case R.id.btn_lijizhifu:
                SharedPreferences.Editor edit1 = mySp.edit();
                edit1.putString(getResources().getString(R.string.paytype), getResources().getString(R.string.paytype2));
                edit1.commit();
                Class<PayDemoActivity> c1 = PayDemoActivity.class;
                String[] key_lijizhifu = {"body", "money", "order_sn", "pattern_status"};
                // The amount is read back from tv_zhifujine, which holds dingjin_price or
                // full_price depending on the anniu_status branch taken in the response handler.
                String[] value_ijizhifu = {"body", tv_zhifujine.getText().toString(), data.getOrder_sn(), "3"};
                IntentUtil.showIntent(this, c1, key_lijizhifu, value_ijizhifu);
                finish();
                break;
            case R.id.btn_chakanshijian:
                Class<XieyiHtmlActivity> c2 = XieyiHtmlActivity.class;
                String[] key_time = {"name", "url"};
                // The page URL is the url string resource with "/H5/Teatime/index" appended, and
                // the title comes from the chunchacaishoushijian string. This screen stays open.
                String[] value_time = {getResources().getString(R.string.chunchacaishoushijian), getResources().getString(R.string.url) + "/H5/Teatime/index"};
                IntentUtil.showIntent(this, c2, key_time, value_time);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes data.getSub(), the same list given to the adapter, so a tap before the
        // detail response arrives has no data to read.
        Log.i("TAG", "position = " + position);
        List<RenyangdingdanDetailBean.DataBean.SubBean> sub = data.getSub();
        RenyangdingdanDetailBean.DataBean.SubBean subBean = sub.get(position);
        String goods_name = subBean.getGoods_name();
        Log.i("TAG", "goods_name = " + goods_name);
        // The pickup path asks the server for pickup details of the tapped row's order_id and
        // shows them in the shared dialog.
        if ("1".equals(data.getDistribution())) {//自提
            Log.i("TAG", "自提");
            int order_id = data.getSub().get(position).getOrder_id();
            ZitiInfoService zitiInfoService = retrofit.create(ZitiInfoService.class);
            // Here the user id goes as an int query value, while the detail request sends it as a
            // string.
            Call<ZitiInfoBean> zitiInfoResult = zitiInfoService.getZitiInfoResult(userid, _token, order_id);
            zitiInfoResult.enqueue(new Callback<ZitiInfoBean>() {
                @Override
                public void onResponse(Call<ZitiInfoBean> call, Response<ZitiInfoBean> response) {
                    ZitiInfoBean body = response.body();
                    if (body != null && body.getCode() == 200) {
                        tv_shangpinming.setText(body
                                .getData().getGoods_name());
                        tv_zitidizhi
                                .setText(body
                                        .getData().getSice_address());
                        tv_zitixingming.setText(body
                                .getData().getSice_name());
                        tv_lianxidianhua.setText(body
                                .getData().getSice_mobile());
                        tv_zitishijian.setText(body
                                .getData().getSice_time());
                        // show() comes before setContentView because AlertDialog builds its window
                        // content while it is shown. Content set before that would be replaced.
                        dialog.show();
                        dialog.getWindow().setContentView(layout);
                    } else {
                        // Same error rule as the detail request: the server message when a body
                        // exists, otherwise the generic text.
                        ToastUtil.myShowToast(RenyangOrderDetailActivity.this, body != null ? body.getMsg() : getResources().getString(R.string.qingqiushibai));
                    }
                }

                @Override
                public void onFailure(Call<ZitiInfoBean> call, Throwable t) {

                }
            });
        } else {//物流
            Log.i("TAG", "物流");
            // The logistics path reads the tapped row's type, invoice number, image and shipper
            // code.
            int goods_type = data.getSub().get(position).getGoods_type();
            String invoice_no = data.getSub().get(position).getInvoice_no();
            String img = data.getSub().get(position).getImage();
            String shipperCode = data.getSub().get(position).getShipperCode();
            // Only goods_type 3 reacts to taps; rows of every other type do nothing.
            switch (goods_type) {
                case 3:
                    // An invoice_no of "0" means no tracking data, so only the zanweifahuo toast
                    // appears. Any other value opens LogisticsDetailActivity with the shipper
                    // code, invoice number and image.
                    if ("0".equals(invoice_no)) {
                        ToastUtil.myShowToast(this, getResources().getString(R.string.zanweifahuo));
                    } else {
                        Class<LogisticsDetailActivity> c = LogisticsDetailActivity.class;
                        String[] key = {"ShipperCode", "LogisticCode", "img"};
                        String[] value = {shipperCode, invoice_no, img};
                        IntentUtil.showIntent(this, c, key, value);
                    }
                    break;
            }
        }
    }

    /**
     * Retrofit GET with the user id, token and order id as query parameters. The leading slash
     * resolves the path against the host of the base URL from BaseApplication.getRetrofit().
     */
    public interface ZitiInfoService {
        @GET("/api/since/lists")
        Call<ZitiInfoBean> getZitiInfoResult(@Query("userid") int userid,
                                             @Query("_token") String _token,
                                             @Query("order_id") int order_id);
    }

    /**
     * Detail endpoint. All three parameters are strings and are added as query values, and the
     * response is parsed into RenyangdingdanDetailBean.
     */
    public interface RenyangOrderDetailService {
        @GET("/api/rorder/details")
        Call<RenyangdingdanDetailBean> getRenyangOrderDetailResult(@Query("orderid") String orderid,
                                                                   @Query("userid") String userid,
                                                                   @Query("_token") String _token);
    }
}

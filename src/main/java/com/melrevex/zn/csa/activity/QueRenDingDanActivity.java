/*
 * Confirms an order before payment, for either the whole shopping cart or a single item bought
 * directly, chosen by whether the launching intent carried a good_id. process reads the stored
 * user id and token and the intent extras. Each onResume then runs a chain: the address list is
 * fetched, the address with status 1 is chosen, and the matching preview request (cart list or
 * fast cart list) fills the price, freight and love-value fields and views. The two checkboxes
 * rerun that preview with new deduction flags. The submit button sends the values from the latest
 * preview to the order-add endpoint, then opens the payment screen, or the success screen when the
 * total is zero.
 */
package com.melrevex.zn.csa.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.QueRenDingDanAdapter;
import com.melrevex.zn.csa.adapter.QueRenDingDanlijigoumaiAdapter;
import com.melrevex.zn.csa.alipay.PayDemoActivity;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.AddOrderBean;
import com.melrevex.zn.csa.bean.AddressListBean;
import com.melrevex.zn.csa.bean.ShoppingCarBean;
import com.melrevex.zn.csa.bean.ShoppingCarLijigoumaiBean;
import com.melrevex.zn.csa.tool.ObservableScrollView;
import com.melrevex.zn.csa.tool.Utility;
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
 *
 * 确认订单界面
 */
public class QueRenDingDanActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv_dingdan;
    private QueRenDingDanAdapter adapter;
    private EditText ed_liuyan;
    private ImageView iv_clear;
    private RelativeLayout rl_back;
    private Retrofit retrofit;
    private RelativeLayout layout_add_address;
    private RelativeLayout rl_address;
    private SharedPreferences mySp;
    /**
     * Read from shared preferences in process, defaulting to 0 when absent, and sent as userid
     * with every request on this screen.
     */
    private int userid;
    /**
     * Read alongside userid, defaulting to an empty string, and sent as _token on every request.
     */
    private String _token;
    private GifView loading;
    private TextView tv_nameaddress;
    private TextView tv_usertel;
    private TextView tv_address;
    private RelativeLayout rl_myaddressaddress;
    /**
     * Stays 0 until an address response holds an entry with status 1. It keeps its last value
     * across reloads, and is sent to both preview calls and to the order call.
     */
    private int addressid = 0;
    /**
     * Request code shared by the address picker and the payment screen; onActivityResult tells the
     * two apart only by result code.
     */
    public static final int QUERENDINGDAN = 11;//确认订单的参数
    private RelativeLayout rl_aixin;
    private TextView tv_shop_jiage1;
    private TextView tv_aixinzongenum;
    private CheckBox cb_aixinzhi;
    private Button btn_info;
    private TextView tv_num;
    private TextView tv_aiqinzhi;
    private TextView tv_yuefei;
    private TextView tv_danjia;
    private RelativeLayout rl_dingdanstate;
    private RelativeLayout rl_loading;
    private ObservableScrollView obs;
    /**
     * 0 or 1, set by cb_aixinzhi and sent as the status query parameter in both previews and the
     * order call.
     */
    private int iskouaoxinzhi = 0;
    /**
     * Filled only when a preview returns deduction_status 1. The order call sends it as "" +
     * deduction_integral, so a value that was never set goes out as the text "null".
     */
    private String deduction_integral;
    /**
     * 0 or 1, set by cb_gongyangaixinzhi and sent as rstatus in both previews and the order call.
     */
    private int isrenyangkouaoxinzhi = 0;
    private TextView tv_keyongaixinzhi;
    private DisplayImageOptions options;
    /**
     * Taken from the intent extras. When null or empty, every request takes the cart path;
     * otherwise it takes the single-item path, with good_id sent as proid.
     */
    private String good_id;
    private String num;
    private String key;
    private RelativeLayout rl_gongyangaixin;
    private TextView tv_gongyangaixinzongenum;
    private CheckBox cb_gongyangaixinzhi;
    /**
     * Set by each preview. In the buy-now preview any value but 1 hides the deduction row, while
     * the cart preview hides it only on 2.
     */
    private int deduction_status;
    /**
     * Holds the text the latest preview returned, shown in tv_danjia and sent as zproduct_price
     * when the order is submitted.
     */
    private String zproduct_price;
    private String zfreight;
    private int zloves;
    /**
     * Total from the latest preview. The same value is written into tv_shop_jiage1, whose text
     * decides after submission whether payment is needed.
     */
    private String total_price;
    private MyActivityManager mam;
    /**
     * Set only when a preview reports reyang_love_status 1, so a later preview with another status
     * leaves the older amount in place; it is sent as reyang_loves.
     */
    private String use_reyang_loves;

    /**
     * Wires every control on the screen. Both checkboxes store their flag and then rerun whichever
     * preview matches good_id, so the server recalculates the totals with the new deduction
     * choice.
     */
    @Override
    protected void setAllClick() {
        btn_info.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        rl_myaddressaddress.setOnClickListener(this);
        cb_aixinzhi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checked and unchecked branches differ only in the value written to
                // iskouaoxinzhi; the preview call takes both flags as they currently stand.
                if (isChecked) {
                    iskouaoxinzhi = 1;
                    if (TextUtils.isEmpty(good_id)) {
                        initOrderView(addressid, iskouaoxinzhi, isrenyangkouaoxinzhi);
                    }else{
                        initLijiGoumaiOrderView(good_id, num, key, addressid, iskouaoxinzhi, isrenyangkouaoxinzhi);
                    }
                }else{
                    iskouaoxinzhi = 0;
                    if (TextUtils.isEmpty(good_id)) {
                        initOrderView(addressid, iskouaoxinzhi, isrenyangkouaoxinzhi);
                    }else{
                        initLijiGoumaiOrderView(good_id, num, key, addressid, iskouaoxinzhi, isrenyangkouaoxinzhi);
                    }
                }
            }
        });
        ed_liuyan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear icon on every edit. afterTextChanged runs later in the same edit
                // and hides the icon again when the text ends up empty.
                iv_clear.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = ed_liuyan.getText().toString();
                if ("".equals(str)) {
                    iv_clear.setVisibility(View.GONE);
                }else{
                    iv_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        // Opens the detail screen with no extras, whichever row was tapped.
        lv_dingdan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IntentUtil.showIntent(QueRenDingDanActivity.this,DingDanDetailActivity.class);
            }
        });
        cb_gongyangaixinzhi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same pattern as cb_aixinzhi, but it toggles the rstatus flag, and the current
                // status flag is passed through unchanged.
                if (isChecked) {
                    isrenyangkouaoxinzhi = 1;
                    if (TextUtils.isEmpty(good_id)) {
                        initOrderView(addressid, iskouaoxinzhi, isrenyangkouaoxinzhi);
                    }else{
                        initLijiGoumaiOrderView(good_id, num, key, addressid, iskouaoxinzhi, isrenyangkouaoxinzhi);
                    }
                }else{
                    isrenyangkouaoxinzhi = 0;
                    if (TextUtils.isEmpty(good_id)) {
                        initOrderView(addressid, iskouaoxinzhi, isrenyangkouaoxinzhi);
                    }else{
                        initLijiGoumaiOrderView(good_id, num, key, addressid, iskouaoxinzhi, isrenyangkouaoxinzhi);
                    }
                }
            }
        });
    }

    /**
     * Pushes this activity onto MyActivityManager, which onDestroy later pops. It also caches the
     * shared Retrofit instance, image options, credentials and the three intent extras that steer
     * every request.
     */
    @Override
    protected void process() {
        mam = MyActivityManager.getInstance();
        mam.pushOneActivity(this);
        retrofit = BaseApplication.getRetrofit();
        mySp = MyUtil.getMySp(this);
        userid = mySp.getInt(getResources().getString(R.string.userid), 0);
        _token = mySp.getString(getResources().getString(R.string._token), "");
        BaseApplication app = (BaseApplication) getApplication();
        options = BaseApplication.getDisplayOptions();

        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra; TextUtils.isEmpty treats that the same
        // as an empty string, so a cart launch needs no extras.
        good_id = intent.getStringExtra("good_id");
        num = intent.getStringExtra("num");
        key = intent.getStringExtra("key");
    }

    /**
     * Reloads the address and then the preview every time the screen returns to the foreground,
     * including after the address picker or payment screen closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initAddressView();
    }

    /**
     * Starts the load chain: content and the bottom order bar are hidden and the loading view
     * shown until a preview succeeds.
     */
    private void initAddressView() {
        obs.setVisibility(View.GONE);
        rl_loading.setVisibility(View.VISIBLE);
        rl_dingdanstate.setVisibility(View.GONE);
        AddressListActivity.AddressListService service = retrofit.create(AddressListActivity.AddressListService.class);
        Call<AddressListBean> addressList = service.getAddressListResult(userid, _token);
        addressList.enqueue(new Callback<AddressListBean>() {
            @Override
            public void onResponse(Call<AddressListBean> call, Response<AddressListBean> response) {
                AddressListBean bean = response.body();
                // On code 200, every entry is scanned and the last one with status 1 wins. For
                // statuses [0, 1, 1] the third entry fills the address views and sets addressid.
                // If no entry has status 1, the filled view keeps its earlier text and addressid
                // keeps its earlier value.
                if (bean != null && bean.getCode() == 200) {
                    rl_address.setVisibility(View.GONE);
                    rl_myaddressaddress.setVisibility(View.VISIBLE);
                    for (int i = 0; i < bean.getData().size(); i++) {
                        if (bean.getData().get(i).getStatus() == 1) {
                            tv_nameaddress.setText("" + bean.getData().get(i).getUsername());
                            tv_usertel.setText("" + bean.getData().get(i).getMobile());
                            tv_address.setText(bean.getData().get(i).getAddress() + bean.getData().get(i).getAddress_detail());
                            addressid = bean.getData().get(i).getAddressid();
                        }
                    }
                }else{
                    // Any other outcome, including a null body, shows the add-address prompt in
                    // the list header instead of a filled address.
                    rl_address.setVisibility(View.VISIBLE);
                    rl_myaddressaddress.setVisibility(View.GONE);
                }
                // The preview runs after either branch, so totals load even when no address came
                // back, with addressid still 0 on a first load.
                btn_info.setClickable(true);
                if (TextUtils.isEmpty(good_id)) {
                    initOrderView(addressid, iskouaoxinzhi, isrenyangkouaoxinzhi);
                }else{
                    initLijiGoumaiOrderView(good_id, num, key, addressid, iskouaoxinzhi, isrenyangkouaoxinzhi);
                }
            }
            @Override
            public void onFailure(Call<AddressListBean> call, Throwable t) {
                // Only the loading view is hidden; no preview is requested, so content and the
                // order bar stay hidden.
                rl_loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Buy-now preview. The parameters shadow the fields of the same name, and status and rstatus
     * are the two 0/1 deduction flags.
     */
    private void initLijiGoumaiOrderView(String good_id, String num, String key, int addressid, int status, int rstatus) {
        obs.setVisibility(View.GONE);
        rl_loading.setVisibility(View.VISIBLE);
        rl_dingdanstate.setVisibility(View.GONE);
        LijigoumaiService service = retrofit.create(LijigoumaiService.class);
        Log.i("TAG","good_id = " + good_id);
        Log.i("TAG","num = " + num);
        Log.i("TAG","key = " + key);
        Log.i("TAG","addressid = " + addressid);
        Log.i("TAG","status = " + status);
        Log.i("TAG","rstatus = " + rstatus);
        Call<ShoppingCarLijigoumaiBean> lijigoumai = service.getLijigoumaiResult(userid, _token, addressid, good_id, num, key, status, rstatus);
        lijigoumai.enqueue(new Callback<ShoppingCarLijigoumaiBean>() {
            @Override
            public void onResponse(Call<ShoppingCarLijigoumaiBean> call, Response<ShoppingCarLijigoumaiBean> response) {
                ShoppingCarLijigoumaiBean bean = response.body();
                // Views change only on a non-null body with code 200. Any other reply leaves the
                // loading view shown and the content hidden.
                if (bean != null && bean.getCode() == 200) {
                    List<ShoppingCarLijigoumaiBean.DataBean.SubBean> sub = bean.getData().getSub();
                    // A new adapter is created on each call and replaces the list's previous one.
                    QueRenDingDanlijigoumaiAdapter adapter = new QueRenDingDanlijigoumaiAdapter(QueRenDingDanActivity.this,sub,options);
                    lv_dingdan.setAdapter(adapter);
                    Utility.setListViewHeightBasedOnChildren(lv_dingdan);

                    //总价格
                    zproduct_price = bean.getData().getZprice();
                    //总运费
                    zfreight = bean.getData().getZfreight();
                    //赠送爱心值
                    zloves = bean.getData().getZloves();
                    tv_danjia.setText("" + zproduct_price);
                    tv_yuefei.setText("" + zfreight);
                    tv_aiqinzhi.setText("" + zloves);

                    //1表示可以使用爱心值抵扣，其他表示不可以使用爱心值抵扣
                    deduction_status = bean.getData().getDeduction_status();
                    //1：可以使用供养爱心值抵扣，2表示不可以使用供养爱心值抵扣
                    int reyang_love_status = bean.getData().getReyang_love_status();
                    // Status 1 shows the row and stores use_reyang_loves; 2 hides it. Any other
                    // value leaves both the row and the stored amount as they were.
                    if (reyang_love_status == 1) {
                        use_reyang_loves = bean.getData().getUse_reyang_loves();
                        rl_gongyangaixin.setVisibility(View.VISIBLE);
                        //公养爱心值总值
                        String reyang_loves = bean.getData().getReyang_loves();
                        tv_gongyangaixinzongenum.setText("" + reyang_loves);
                    }else if (reyang_love_status == 2) {
                        rl_gongyangaixin.setVisibility(View.GONE);
                    }
                    // Status 1 shows the row, stores deduction_integral and shows the user's total
                    // and today's usable amount; every other value hides the row.
                    if (deduction_status == 1) {
                        rl_aixin.setVisibility(View.VISIBLE);
                        deduction_integral = bean.getData().getDeduction_integral();
                        tv_aixinzongenum.setText("" + bean.getData().getUser_loves());
                        //今日可用爱心值
                        String today_deduction_integral = bean.getData().getToday_deduction_integral();
                        tv_keyongaixinzhi.setText("" + today_deduction_integral);
                    }else{
                        rl_aixin.setVisibility(View.GONE);
                    }

                    tv_num.setText("" + bean.getData().getZnum());
                    //总计
                    total_price = bean.getData().getTotal_price();
                    Log.i("TAG111", "total_price = " + total_price);
                    // The order step reads this text back with Double.parseDouble. For example "0"
                    // sends the user straight to the success screen, while "12.50" opens payment.
                    tv_shop_jiage1.setText("" + total_price);

                    // Content and the order bar are revealed only here, after every field has been
                    // filled from the response.
                    obs.setVisibility(View.VISIBLE);
                    rl_loading.setVisibility(View.GONE);
                    rl_dingdanstate.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ShoppingCarLijigoumaiBean> call, Throwable t) {
                // Unlike the address failure, this path also tells the user the request failed.
                rl_loading.setVisibility(View.GONE);
                ToastUtil.myShowToast(QueRenDingDanActivity.this, getResources().getString(R.string.qingqiushibai));
                Log.i("TAG", "qingqiushibaile");
            }
        });
    }

    /**
     * Cart preview. It sends select fixed at 1 along with the same flags and address as the
     * buy-now preview, and it fills the same fields.
     */
    private void initOrderView(int addressid, int status, int rstatus) {
        obs.setVisibility(View.GONE);
        rl_loading.setVisibility(View.VISIBLE);
        rl_dingdanstate.setVisibility(View.GONE);
        QueRenOrderService service = retrofit.create(QueRenOrderService.class);
        Call<ShoppingCarBean> queRenOrder = service.getQueRenOrderResult(userid, _token, 1,status,addressid,rstatus);
        queRenOrder.enqueue(new Callback<ShoppingCarBean>() {
            @Override
            public void onResponse(Call<ShoppingCarBean> call, Response<ShoppingCarBean> response) {
                final ShoppingCarBean bean = response.body();
                if (bean != null && bean.getCode() == 200) {
                    QueRenDingDanAdapter adapter = new QueRenDingDanAdapter(QueRenDingDanActivity.this,bean.getData().getSub(),options);
                    lv_dingdan.setAdapter(adapter);
                    Utility.setorderListViewHeightBasedOnChildren(lv_dingdan);

                    //总价格
                    zproduct_price = bean.getData().getZprice();
                    //总运费
                    zfreight = bean.getData().getZfreight();
                    //赠送爱心值
                    zloves = bean.getData().getZloves();
                    tv_danjia.setText("" + zproduct_price);
                    tv_yuefei.setText("" + zfreight);
                    tv_aiqinzhi.setText("" + zloves);

                    //1表示可以使用爱心值抵扣，2表示不可以使用爱心值抵扣
                    deduction_status = bean.getData().getDeduction_status();
                    // Only 1 shows and 2 hides the deduction row. Any other status leaves the
                    // row's visibility and deduction_integral unchanged from the previous preview.
                    if (deduction_status == 1) {
                        rl_aixin.setVisibility(View.VISIBLE);
                        deduction_integral = bean.getData().getDeduction_integral();
                        tv_aixinzongenum.setText("" + bean.getData().getUser_loves());
                        //今日可用爱心值
                        String today_deduction_integral = bean.getData().getToday_deduction_integral();
                        tv_keyongaixinzhi.setText("" + today_deduction_integral);
                    }else if (deduction_status == 2) {
                        rl_aixin.setVisibility(View.GONE);
                    }
                    //1：可以使用供养爱心值抵扣，2表示不可以使用供养爱心值抵扣
                    int reyang_love_status = bean.getData().getReyang_love_status();
                    // Same rule as the buy-now preview: 1 shows the row and stores the usable
                    // amount, 2 hides it, other values change nothing.
                    if (reyang_love_status == 1) {
                        use_reyang_loves = bean.getData().getUse_reyang_loves();
                        rl_gongyangaixin.setVisibility(View.VISIBLE);
                        //公养爱心值总值
                        String reyang_loves = bean.getData().getReyang_loves();
                        tv_gongyangaixinzongenum.setText("" + reyang_loves);
                    }else if (reyang_love_status == 2) {
                        rl_gongyangaixin.setVisibility(View.GONE);
                    }

                    tv_num.setText("" + bean.getData().getZnum());
                    //总计
                    total_price = bean.getData().getTotal_price();
                    Log.i("TAG111", "total_price = " + total_price);
                    tv_shop_jiage1.setText("" + total_price);

                    obs.setVisibility(View.VISIBLE);
                    rl_loading.setVisibility(View.GONE);
                    rl_dingdanstate.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ShoppingCarBean> call, Throwable t) {
                // Hides loading without a toast, so a failed cart preview leaves the screen empty
                // with no message.
                rl_loading.setVisibility(View.GONE);
                Log.i("TAG", "10" + t.getMessage());
                Log.i("TAG", "10" + t.toString());
            }
        });
    }

    /**
     * Retrofit interface for the cart preview. Each argument becomes a query parameter of a GET on
     * /api/cart/cartlist.
     */
    public interface QueRenOrderService{
        @GET("/api/cart/cartlist")
        Call<ShoppingCarBean> getQueRenOrderResult(@Query("userid") int userid, @Query("_token") String _token, @Query("select") int select, @Query("status") int status, @Query("addressid") int addressid, @Query("rstatus") int rstatus);
    }

    /**
     * Retrofit interface for the single-item preview. The caller's good_id goes out as proid, and
     * num and key are passed as the strings received in the intent.
     */
    public interface LijigoumaiService{
        @GET("/api/cart/fastcartlist")
        Call<ShoppingCarLijigoumaiBean> getLijigoumaiResult(@Query("userid") int userid, @Query("_token") String _token,@Query("addressid") int addressid, @Query("proid") String proid, @Query("num") String num, @Query("key") String key, @Query("status") int status,@Query("rstatus") int rstatus);
    }

    /**
     * Looks up the views, sets the title, and builds the address header that onResume's chain
     * later fills.
     */
    @Override
    protected void initView() {
        lv_dingdan = (ListView) findViewById(R.id.lv_dingdan);
        ed_liuyan = (EditText) findViewById(R.id.ed_liuyan);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        // Hides the rl_class_shop view in this screen's layout.
        findViewById(R.id.rl_class_shop).setVisibility(View.GONE);
        // This tv_name is the title in the activity layout. The address name also uses
        // R.id.tv_name but is looked up on the inflated header, so the two lookups return
        // different views.
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(getResources().getString(R.string.querendingdan));
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);

        rl_aixin = (RelativeLayout) findViewById(R.id.rl_aixin);
        rl_dingdanstate = (RelativeLayout) findViewById(R.id.rl_dingdanstate);
        btn_info = (Button) findViewById(R.id.btn_info);
        tv_danjia = (TextView) findViewById(R.id.tv_danjia);
        tv_yuefei = (TextView) findViewById(R.id.tv_yuefei);
        tv_aiqinzhi = (TextView) findViewById(R.id.tv_aiqinzhi);
        tv_num = (TextView) findViewById(R.id.tv_num);
        cb_aixinzhi = (CheckBox) findViewById(R.id.cb_aixinzhi);
        tv_shop_jiage1 = (TextView) findViewById(R.id.tv_shop_jiage1);
        tv_aixinzongenum = (TextView) findViewById(R.id.tv_aixinzongenum);

        // Inflated without a parent so it can be added as the list header below. Its child views
        // must therefore be found on layout_add_address, not on the activity.
        layout_add_address = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_add_address, null);
        rl_address = (RelativeLayout) layout_add_address.findViewById(R.id.rl_address);
        rl_myaddressaddress = (RelativeLayout) layout_add_address.findViewById(R.id.rl_myaddressaddress);
        tv_nameaddress = (TextView) layout_add_address.findViewById(R.id.tv_name);
        tv_usertel = (TextView) layout_add_address.findViewById(R.id.tv_usertel);
        tv_address = (TextView) layout_add_address.findViewById(R.id.tv_address);


        // As a header this view takes list position 0, and the address rows inside it have their
        // own click listeners.
        lv_dingdan.addHeaderView(layout_add_address);

        obs = (ObservableScrollView) findViewById(R.id.obs);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        loading = (GifView) findViewById(R.id.loading);
        // Sets the animated image shown while any request is in flight.
        loading.setGifImage(R.drawable.loading07);

        //公益爱心值
        rl_gongyangaixin = (RelativeLayout) findViewById(R.id.rl_gongyangaixin);
        tv_gongyangaixinzongenum = (TextView) findViewById(R.id.tv_gongyangaixinzongenum);
        cb_gongyangaixinzhi = (CheckBox) findViewById(R.id.cb_gongyangaixinzhi);
        tv_keyongaixinzhi = (TextView) findViewById(R.id.tv_keyongaixinzhi);
    }

    /**
     * Sets the layout that initView's findViewById calls read, so this must run before initView.
     */
    @Override
    protected void loadView() {
        setContentView(R.layout.activity_querendingdan);
    }

    /**
     * Handles the address header, submit, back and clear-note taps, all registered in setAllClick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Either address view, prompt or filled, opens the address list for a result. A result
            // code of 2 reloads the address and the preview in onActivityResult.
            case R.id.rl_address:
            case R.id.rl_myaddressaddress:
                Intent intent3 = new Intent(this, AddressListActivity.class);
                startActivityForResult(intent3, QUERENDINGDAN);
                break;
            // Submit: the cart variant sends no proid, key or num, and the buy-now variant adds
            // them. Both send the two flags, the totals and love amounts from the latest preview,
            // the typed note and browser 1.
            case R.id.btn_info:
                rl_loading.setVisibility(View.VISIBLE);
                final String liuyanString = ed_liuyan.getText().toString();
                Call<AddOrderBean> call = null;
                if (TextUtils.isEmpty(good_id)) {
                    OrderAddGouwuService serviceGouwu = retrofit.create(OrderAddGouwuService.class);
                    call = serviceGouwu.getOrderAddGouwuResult(userid, _token, addressid, zproduct_price, zfreight, iskouaoxinzhi,zloves, total_price, liuyanString, isrenyangkouaoxinzhi, "" + deduction_integral, use_reyang_loves, 1);
                }else{
                    OrderAddService service = retrofit.create(OrderAddService.class);
                    call = service.getOrderAddResult(userid, _token, addressid, zproduct_price, zfreight, iskouaoxinzhi,zloves, total_price, liuyanString, good_id, key, num, isrenyangkouaoxinzhi, "" + deduction_integral, use_reyang_loves, 1);
                    Log.i("TAG", "userid = " + userid);
                    Log.i("TAG", "addressid = " + addressid);
                    Log.i("TAG", "proid = " + good_id);
                    Log.i("TAG", "key = " + key);
                    Log.i("TAG", "num = " + num);


                    Log.i("TAG", "zproduct_price = " + zproduct_price);//总商品价格
                    Log.i("TAG", "zfreight = " + zfreight);//运费
                    Log.i("TAG", "status = " + iskouaoxinzhi);//爱心值是否抵扣：0表示不抵扣，1表示抵扣
                    Log.i("TAG", "rstatus = " + isrenyangkouaoxinzhi);//公益爱心值是否抵扣：0表示不抵扣，1表示抵扣
                    Log.i("TAG", "use_loves = " + deduction_integral);//使用多少爱心值（生活爱心值）
                    Log.i("TAG", "reyang_loves = " + use_reyang_loves);//使用多少爱心值（公益爱心值）
                    Log.i("TAG", "zgive_loves = " + zloves);//赠送多少爱心值
                    Log.i("TAG", "total_price = " + total_price);//总计
                    Log.i("TAG", "user_note = " + liuyanString);//用户留言
                }
                call.enqueue(new Callback<AddOrderBean>() {
                    @Override
                    public void onResponse(Call<AddOrderBean> call, Response<AddOrderBean> response) {
                        AddOrderBean bean = response.body();
                        // Comma-joined summary passed to the payment screen. With addressid 5,
                        // price "100.00", freight "10.00", deduction_status 1, zloves 3,
                        // deduction_integral "20" and total "90.00" it becomes
                        // "5,100.00,10.00,1,3,20,90.00,90.00", and the total appears twice.
                        String body = addressid + "," + zproduct_price + "," + zfreight + "," + deduction_status + ","
                                + zloves + "," + deduction_integral + "," + total_price + "," + total_price;
                        if (bean != null && bean.getCode() == 200) {
                            // Saves the paytype1 string under the paytype key before leaving;
                            // commit writes synchronously, so the value is stored before the next
                            // screen starts.
                            SharedPreferences.Editor edit = mySp.edit();
                            edit.putString(getResources().getString(R.string.paytype), getResources().getString(R.string.paytype1));
                            edit.commit();
                            String money = tv_shop_jiage1.getText().toString();
                            // Uses the total shown on screen rather than the total_price field.
                            // Any nonzero amount goes to payment with body, money and order_sn; a
                            // zero total goes to the success screen with money "0" and the
                            // deduction type text.
                            if (Double.parseDouble(money) != 0) {
                                Intent intent = new Intent(QueRenDingDanActivity.this, PayDemoActivity.class);
                                intent.putExtra("body", body);
                                intent.putExtra("money", "" + total_price);
                                intent.putExtra("order_sn", bean.getData().getOrder_sn());
                                startActivityForResult(intent, QUERENDINGDAN);
                            }else{
                                String[] key = new String[]{"money","type"};
                                String[] value = new String[]{"0",getResources().getString(R.string.aixinzhidikou)};
                                IntentUtil.showIntent(QueRenDingDanActivity.this,PaySuccessActivity.class,key,value);
                            }
                            // Closes this screen after a successful order on either branch.
                            finish();
                        }else{
                            // Shows the server's msg when a body came back, otherwise the generic
                            // submit-failed text.
                            ToastUtil.myShowToast(QueRenDingDanActivity.this, bean != null ? bean.getMsg() : getResources().getString(R.string.tijiaoshibai));
                        }
                        // Runs after both outcomes so the loading view never stays over a finished
                        // reply.
                        rl_loading.setVisibility(View.GONE);
                    }
                    @Override
                    public void onFailure(Call<AddOrderBean> call, Throwable t) {
                        rl_loading.setVisibility(View.GONE);
                        ToastUtil.myShowToast(QueRenDingDanActivity.this,getResources().getString(R.string.tijiaoshibai));
                    }
                });
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_clear:
                // Clearing the text also fires afterTextChanged, which would hide the icon as
                // well; hiding it here makes the result explicit.
                ed_liuyan.setText("");
                iv_clear.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Drops the loading view and adapter references, then pops this activity from
     * MyActivityManager after the base class's onDestroy.
     */
    @Override
    protected void onDestroy() {
        loading = null;
        adapter = null;
        System.gc();
        super.onDestroy();
        mam.popOneActivity(this);
    }

    /**
     * Buy-now order call on /api/order/add, carrying proid, key and num on top of the cart fields.
     */
    public interface OrderAddService{
        @GET("/api/order/add")
        public Call<AddOrderBean> getOrderAddResult(@Query("userid") int userid, @Query("_token") String _token,@Query("addressid") int addressid,@Query("zproduct_price") String zproduct_price,@Query("zfreight") String zfreight,@Query("status") int status,@Query("zgive_loves") int zgive_loves,@Query("total_price") String total_price,@Query("user_note") String user_note,@Query("proid") String proid,@Query("key") String key,@Query("num") String num,@Query("rstatus") int rstatus,@Query("use_loves") String use_loves,@Query("reyang_loves") String reyang_loves,@Query("browser") int browser);

    }
    /**
     * Cart order call on the same /api/order/add endpoint, without proid, key and num.
     */
    public interface OrderAddGouwuService{
        @GET("/api/order/add")
        public Call<AddOrderBean> getOrderAddGouwuResult(@Query("userid") int userid, @Query("_token") String _token,@Query("addressid") int addressid,@Query("zproduct_price") String zproduct_price,@Query("zfreight") String zfreight,@Query("status") int status, @Query("zgive_loves") int zgive_loves,@Query("total_price") String total_price,@Query("user_note") String user_note,@Query("rstatus") int rstatus,@Query("use_loves") String use_loves,@Query("reyang_loves") String reyang_loves,@Query("browser") int browser);

    }

    /**
     * A result code of 2 for QUERENDINGDAN reloads the address and preview;
     * PayDemoActivity.PAYDEMOE hides loading and reports that payment did not finish. Other codes
     * are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == QUERENDINGDAN && resultCode == 2) {
            initAddressView();
        }else if (requestCode == QUERENDINGDAN && resultCode == PayDemoActivity.PAYDEMOE) {
            rl_loading.setVisibility(View.GONE);
            ToastUtil.myShowToast(this, getResources().getString(R.string.zhifuweiwancheng));
        }
    }
}

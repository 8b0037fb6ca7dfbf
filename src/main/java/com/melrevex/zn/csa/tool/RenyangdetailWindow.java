/*
 * Shows a bottom popup where the user picks one of two specs, a quantity and a delivery mode for a
 * goods item, then submits an order and opens the payment screen. The constructor inflates the
 * layout, binds the views and wires the listeners. setproid starts a chain of three async
 * requests: spec list, then address list, then pickup points. Each request starts from the
 * previous one's onResponse, and the loading overlay is hidden at the end of the chain. The
 * current selection lives in shared fields (bar_code, price, pattern, distribution, addressid,
 * pickupid, store_count_max); the radio groups, the plus/minus buttons and the two change methods
 * write them, and the pay click reads them. The Context must be a RenyangDetailActivity, because
 * every navigation casts it.
 */
package com.melrevex.zn.csa.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.activity.AddressListActivity;
import com.melrevex.zn.csa.activity.ChanPinNeiRongActivity;
import com.melrevex.zn.csa.activity.RenyangDetailActivity;
import com.melrevex.zn.csa.activity.XieyiHtmlActivity;
import com.melrevex.zn.csa.activity.ZitiAddressListActivity;
import com.melrevex.zn.csa.alipay.PayDemoActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.AddressListBean;
import com.melrevex.zn.csa.bean.RenyangXiadanBean;
import com.melrevex.zn.csa.bean.SpecListBean;
import com.melrevex.zn.csa.bean.ZitiBean;
import com.melrevex.zn.csa.event.ZitiAddressEvent;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.MyUtil;
import com.melrevex.zn.csa.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class RenyangdetailWindow implements PopupWindow.OnDismissListener, View.OnClickListener {
    private PopupWindow popupWindow;
    private View view;
    private String bar_code;
    private String price;
    /**
     * Set to 2 when the spec at index 0 (rbtn_dingjin) is active and 1 for index 1 (rbtn_quane).
     * It starts at 2 to match the spec 0 values shown after loading, and it is sent both to the
     * order request and to the payment screen.
     */
    private int pattern = 2;
    /**
     * Set to 0 for logistics delivery, which sends addressid, and 1 for pickup, which sends
     * pickupid. It starts at 0, so logistics applies until rbtn_ziti is checked.
     */
    private int distribution;
    /**
     * Filled from the address whose status is 1, or from changeWuliuAdress. It stays 0 if neither
     * has run.
     */
    private int addressid;
    /**
     * Defaults to the first pickup point returned by the server, and is later replaced by
     * changeZitiAdress.
     */
    private int pickupid;

    private RadioGroup rg_zhifufangshi;
    private ImageView iv_renyang;
    private TextView tv_renyangname;
    private TextView tv_salanum;
    private RadioGroup rg_peisongfangshi;
    private RadioButton rbtn_dingjin;
    private ImageButton btn_down;
    private ImageButton btn_add;
    private ImageView iv_close;
    private ImageView iv_wuliu_dizhidetail;
    private ImageView iv_dizhidetail;
    private TextView tv_remark;
    private TextView tv_shangpin_num;
    private Button btn_lijizhifu;
    private CheckBox cb_check;
    private TextView qian1;
    private TextView qian;
    private RadioButton rbtn_quane;
    private RadioButton rbtn_ziti;
    private TextView peisongshuoming;
    private RadioButton rbtn_wuliu;
    private RelativeLayout rl_ziti;
    private RelativeLayout rl_wuliu;
    private RelativeLayout rl_kongbai;
    private TextView tv_xieyi;
    private RelativeLayout rl_chanpinneirong;
    private TextView tv_huozengaixinzhi;
    private TextView tv_shifu;
    private TextView tv_gongjijimu;
    private TextView tv_address;
    private TextView tv_shouhuoren;
    private TextView tv_tel;
    private TextView tv_wuliuaddress;
    private RelativeLayout rl_loading;
    private GifView loading;
    private Retrofit retrofit;
    private SharedPreferences mySp;
    private String _token;
    private int userid;
    /**
     * Spec list from the server, null until setproid's response arrives. Only index 0 and index 1
     * are read, so at least two entries are expected.
     */
    private List<SpecListBean.DataBean> data;
    private List<ZitiBean.DataBean> data_ziti;
    /**
     * Stock of the active spec; it is the upper bound the plus button allows for the quantity.
     */
    private int store_count_max;
    private int good_id;
    /**
     * Becomes true only when the address request returns code 200. The logistics radio uses it to
     * choose between the address card and the empty prompt.
     */
    private boolean is_address;

    private Context context;
    /**
     * Layout owned by the caller; onDismiss hides it whenever the popup closes.
     */
    private LinearLayout all_choice_layout;

    public RenyangdetailWindow(Context context, LinearLayout all_choice_layout) {
        this.all_choice_layout = all_choice_layout;
        this.context = context;
        // Inflated with a null root, so the PopupWindow created in initView alone decides the
        // size. initView must run before setAllClick, because the listeners attach to the views it
        // finds.
        view = LayoutInflater.from(context).inflate(R.layout.pop_csarenyangdetailwindow, null);
        initView(view);
        setAllClick();

    }

    /**
     * Simple taps route to this class's onClick. The radio groups and the plus/minus buttons get
     * their own anonymous listeners, because they change the selection state instead of
     * navigating.
     */
    private void setAllClick() {
        iv_close.setOnClickListener(this);
        btn_lijizhifu.setOnClickListener(this);
        iv_dizhidetail.setOnClickListener(this);
        iv_wuliu_dizhidetail.setOnClickListener(this);
        rl_kongbai.setOnClickListener(this);
        peisongshuoming.setOnClickListener(this);
        tv_xieyi.setOnClickListener(this);
        rl_chanpinneirong.setOnClickListener(this);
        //支付方式，订金/全额
        rg_zhifufangshi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching spec resets the quantity to 1, or to 0 when that spec has no stock,
                // and shows that spec's unit values. For example, a quantity of 3 on spec 0
                // becomes 1 with spec 1's price, so the earlier count is discarded.
                switch (checkedId) {
                    case R.id.rbtn_dingjin:
                        // Reads data directly, so this assumes setproid's spec request has already
                        // succeeded.
                        tv_huozengaixinzhi.setText(data.get(0).getBar_code());
                        tv_shifu.setText(data.get(0).getPrice());

                        store_count_max = data.get(0).getStore_count();
                        if (store_count_max > 0) {
                            tv_shangpin_num.setText("1");
                        } else {
                            tv_shangpin_num.setText("0");
                        }
                        bar_code = data.get(0).getBar_code();
                        price = data.get(0).getPrice();
                        pattern = 2;
                        break;
                    case R.id.rbtn_quane:
                        tv_huozengaixinzhi.setText(data.get(1).getBar_code());
                        tv_shifu.setText(data.get(1).getPrice());

                        store_count_max = data.get(1).getStore_count();
                        if (store_count_max > 0) {
                            tv_shangpin_num.setText("1");
                        } else {
                            tv_shangpin_num.setText("0");
                        }
                        bar_code = data.get(1).getBar_code();
                        price = data.get(1).getPrice();
                        pattern = 1;
                        break;
                }
            }
        });
        //配送方式，物流，自提
        rg_peisongfangshi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_wuliu:
                        // Logistics shows the address card only if an address list loaded.
                        // Otherwise it shows rl_kongbai, a tap target that opens
                        // AddressListActivity.
                        if (is_address) {
                            rl_ziti.setVisibility(View.GONE);
                            rl_kongbai.setVisibility(View.GONE);
                            rl_wuliu.setVisibility(View.VISIBLE);
                        } else {
                            rl_ziti.setVisibility(View.GONE);
                            rl_kongbai.setVisibility(View.VISIBLE);
                            rl_wuliu.setVisibility(View.GONE);
                        }
                        distribution = 0;
                        break;
                    case R.id.rbtn_ziti:
                        rl_ziti.setVisibility(View.VISIBLE);
                        rl_kongbai.setVisibility(View.GONE);
                        rl_wuliu.setVisibility(View.GONE);
                        // Pickup always shows the pickup card, because a default pickup point is
                        // loaded without any user data.
                        distribution = 1;
                        break;

                }
            }
        });
        //减号
        btn_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity is parsed back from the displayed text, so the TextView is the
                // single source of truth for the count.
                String s = tv_shangpin_num.getText().toString();
                int i = Integer.parseInt(s);
                // The quantity never drops below 1. A count of 0 (out of stock) stays 0.
                if (i > 1) {
                    i--;
                    // Both totals are rebuilt as count × unit value from the stored strings. For
                    // example, price "99.5" with a count of 2 displays "199.0", because
                    // double-to-string keeps a decimal part.
                    double int_bar_code = Double.parseDouble(bar_code);
                    double int_price = Double.parseDouble(price);
                    tv_huozengaixinzhi.setText("" + i * int_bar_code);
                    tv_shifu.setText("" + i * int_price);
                    tv_shangpin_num.setText("" + i);
                }
            }
        });
        //加号
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = tv_shangpin_num.getText().toString();
                int i = Integer.parseInt(s);
                // Requiring i > 0 keeps an out-of-stock item at 0. The upper bound stops at the
                // stock: with store_count_max 3, a count of 3 does not grow.
                if (i > 0 && i < store_count_max) {
                    i++;
                    double int_bar_code = Double.parseDouble(bar_code);
                    double int_price = Double.parseDouble(price);
                    tv_huozengaixinzhi.setText("" + i * int_bar_code);
                    tv_shifu.setText("" + i * int_price);
                    tv_shangpin_num.setText("" + i);
                }
            }
        });
    }

    private void initView(View view) {
        iv_renyang = (ImageView) view.findViewById(R.id.iv_renyang);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        tv_renyangname = (TextView) view.findViewById(R.id.tv_renyangname);
        tv_salanum = (TextView) view.findViewById(R.id.tv_salanum);
        rg_zhifufangshi = (RadioGroup) view.findViewById(R.id.rg_zhifufangshi);
        rg_peisongfangshi = (RadioGroup) view.findViewById(R.id.rg_peisongfangshi);
        rbtn_dingjin = (RadioButton) view.findViewById(R.id.rbtn_dingjin);
        rbtn_quane = (RadioButton) view.findViewById(R.id.rbtn_quane);
        rbtn_wuliu = (RadioButton) view.findViewById(R.id.rbtn_wuliu);
        rbtn_ziti = (RadioButton) view.findViewById(R.id.rbtn_ziti);
        btn_down = (ImageButton) view.findViewById(R.id.btn_down);
        btn_add = (ImageButton) view.findViewById(R.id.btn_add);
        tv_shangpin_num = (TextView) view.findViewById(R.id.tv_shangpin_num);
        qian1 = (TextView) view.findViewById(R.id.qian1);
        qian = (TextView) view.findViewById(R.id.qian);
        peisongshuoming = (TextView) view.findViewById(R.id.peisongshuoming);
        tv_remark = (TextView) view.findViewById(R.id.tv_remark);
        tv_xieyi = (TextView) view.findViewById(R.id.tv_xieyi);
        tv_huozengaixinzhi = (TextView) view.findViewById(R.id.tv_huozengaixinzhi);
        tv_shifu = (TextView) view.findViewById(R.id.tv_shifu);
        btn_lijizhifu = (Button) view.findViewById(R.id.btn_lijizhifu);
        cb_check = (CheckBox) view.findViewById(R.id.cb_check);

        rl_ziti = (RelativeLayout) view.findViewById(R.id.rl_ziti);
        rl_wuliu = (RelativeLayout) view.findViewById(R.id.rl_wuliu);
        rl_kongbai = (RelativeLayout) view.findViewById(R.id.rl_kongbai);

        rl_chanpinneirong = (RelativeLayout) view.findViewById(R.id.rl_chanpinneirong);

        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_wuliuaddress = (TextView) view.findViewById(R.id.tv_wuliuaddress);
        tv_shouhuoren = (TextView) view.findViewById(R.id.tv_shouhuoren);
        tv_tel = (TextView) view.findViewById(R.id.tv_tel);

        tv_gongjijimu = (TextView) view.findViewById(R.id.tv_gongjijimu);

        iv_wuliu_dizhidetail = (ImageView) view.findViewById(R.id.iv_wuliu_dizhidetail);
        iv_dizhidetail = (ImageView) view.findViewById(R.id.iv_dizhidetail);

        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        loading = (GifView) view.findViewById(R.id.loading);
        loading.setGifImage(R.drawable.loading07);
        // Full width and content height. The transparent ColorDrawable(0) background is set so the
        // popup can be dismissed from outside, and dismissal reports to onDismiss.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(this);
    }

    /**
     * Despite its name, this shows the popup anchored to the bottom of the parent's window at
     * offset 0,0. The second branch also calls update() so the focus and outside-touch flags reach
     * the already shown window.
     */
    public void showAsDropDown(View parent) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        } else {
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
        }
    }

    @Override
    public void onDismiss() {

        all_choice_layout.setVisibility(View.GONE);
    }

    public void dissmiss() {
        popupWindow.dismiss();
    }

    /**
     * Starts the loading chain. It stores the goods id for the content page and for orders, and
     * reads userid and token from preferences (defaulting to 0 and ""). It then requests specs
     * through BabyPopWindow's service. goodsName, remark and the two prices are only displayed,
     * inside the callback.
     */
    public void setproid(final String goodsName, int goodsId, String remark, final int sales_sum, String shop_price, String return_price) {
        good_id = goodsId;
        rl_loading.setVisibility(View.VISIBLE);
        retrofit = BaseApplication.getRetrofit();
        mySp = MyUtil.getMySp(context);
        userid = mySp.getInt(context.getResources().getString(R.string.userid), 0);
        _token = mySp.getString(context.getResources().getString(R.string._token), "");
        BabyPopWindow.SpecListService specListService = retrofit.create(BabyPopWindow.SpecListService.class);
        Call<SpecListBean> call = specListService.getSpecListResult(goodsId);
        call.enqueue(new Callback<SpecListBean>() {
            @Override
            public void onResponse(Call<SpecListBean> call, Response<SpecListBean> response) {
                SpecListBean body = response.body();
                // Only a non-null body with code 200 continues. rl_loading is hidden only at the
                // end of the chain in initZitiView, so this branch is the only path onward.
                if (body != null && body.getCode() == 200) {
                    data = body.getData();
                    // Spec 0 supplies the image and the initial values, which matches the default
                    // pattern of 2.
                    SpecListBean.DataBean dataBean = body.getData().get(0);
                    Picasso.with(context).load(dataBean.getGuige_img())
                            .placeholder(R.drawable.farm_food_default_img)
                            .error(R.drawable.farm_food_default_img)
                            .into(iv_renyang);
                    tv_renyangname.setText(goodsName);
                    tv_salanum.setText("" + sales_sum);
                    tv_remark.setText(remark);
                    // The first two spec names label the two payment radio buttons.
                    rbtn_dingjin.setText(data.get(0).getGuige_name());
                    rbtn_quane.setText(data.get(1).getGuige_name());
                    bar_code = data.get(0).getBar_code();
                    price = data.get(0).getPrice();

                    tv_huozengaixinzhi.setText(bar_code);
                    tv_shifu.setText(price);

                    store_count_max = data.get(0).getStore_count();
                    // Shows spec 0's stock as a total; for example, a stock of 5 displays "总计5亩".
                    tv_gongjijimu.setText("总计" + store_count_max + "亩");

                    if (dataBean.getStore_count() > 0) {
                        tv_shangpin_num.setText("1");
                    } else {
                        tv_shangpin_num.setText("0");
                    }
                    qian1.setText("¥" + shop_price + "元");
                    qian.setText("¥" + return_price + "元");

                    // The address request starts only after the specs are in, which keeps the
                    // three requests in order.
                    initWuliuView();
                }
            }

            @Override
            public void onFailure(Call<SpecListBean> call, Throwable t) {

            }
        });
    }

    /**
     * Loads the user's addresses with userid and token to fill the logistics card.
     */
    private void initWuliuView() {
        AddressListActivity.AddressListService addressListService = retrofit.create(AddressListActivity.AddressListService.class);
        Call<AddressListBean> call2 = addressListService.getAddressListResult(userid, _token);
        call2.enqueue(new Callback<AddressListBean>() {
            @Override
            public void onResponse(Call<AddressListBean> call, Response<AddressListBean> response) {
                AddressListBean body = response.body();
                // A missing body or a non-200 code counts as having no address, so the prompt
                // replaces both delivery cards.
                if (body == null || body.getCode() != 200) {
                    // 隐藏物流配送
                    rl_kongbai.setVisibility(View.VISIBLE);
                    rl_wuliu.setVisibility(View.GONE);
                    rl_ziti.setVisibility(View.GONE);
                    is_address = false;
                } else {
                    is_address = true;
                    rl_kongbai.setVisibility(View.GONE);
                    rl_wuliu.setVisibility(View.VISIBLE);
                    rl_ziti.setVisibility(View.GONE);
                    // Every entry is scanned. The one with status 1 fills the card; if several
                    // have status 1, the last one wins, and if none has it, the card texts and
                    // addressid keep their earlier values.
                    for (int i = 0; i < body.getData().size(); i++) {
                        if (body.getData().get(i).getStatus() == 1) {
                            tv_shouhuoren.setText("" + body.getData().get(i).getUsername());
                            tv_tel.setText("" + body.getData().get(i).getMobile());
                            tv_wuliuaddress.setText(body.getData().get(i).getAddress() + body.getData().get(i).getAddress_detail());
                            addressid = body.getData().get(i).getAddressid();
                        }
                    }
                }
                // Called in both branches, so pickup points load whether or not an address exists.
                // onFailure does not continue the chain.
                initZitiView();
            }

            @Override
            public void onFailure(Call<AddressListBean> call, Throwable t) {
            }
        });
    }

    /**
     * Last step of the chain. It takes the first pickup point as the default and hides the loading
     * overlay on success, on a non-200 code and on failure.
     */
    private void initZitiView() {
        ZitiAddressListActivity.ZitiAddressService zitiAddressService = retrofit.create(ZitiAddressListActivity.ZitiAddressService.class);
        Call<ZitiBean> zitiResult = zitiAddressService.getZitiResult();
        zitiResult.enqueue(new Callback<ZitiBean>() {
            @Override
            public void onResponse(Call<ZitiBean> call, Response<ZitiBean> response) {
                ZitiBean body = response.body();
                if (body != null && body.getCode() == 200) {
                    data_ziti = body.getData();
                    tv_address.setText(data_ziti.get(0).getPickupaddress());
                    pickupid = data_ziti.get(0).getPickupid();
                }
                rl_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ZitiBean> call, Throwable t) {
                rl_loading.setVisibility(View.GONE);
            }
        });
    }

    public interface RenyangxiadanService {
        @GET("/api/rorder/add")
        Call<RenyangXiadanBean> getRenyangxiadanResult(@Query("userid") int userid, @Query("_token") String _token, @Query("goodsid") int goodsid,
                                                       @Query("num") int num, @Query("give_integral") String give_integral, @Query("total_amount") String total_amount,
                                                       @Query("agreement") int agreement, @Query("pattern") int pattern, @Query("distribution") int distribution,
                                                       @Query("since_addressid") String since_addressid, @Query("addressid") String addressid, @Query("browser") int browser);
    }

    public interface OnLijizhifuListener {
        void onClickOKPop();
    }

    @Override
    public void onClick(View v) {
        // Each navigation case casts context to RenyangDetailActivity, so the popup must be
        // created from that activity.
        switch (v.getId()) {
            //关闭弹框
            case R.id.iv_close:
                dissmiss();
                break;
            //点击协议页面
            case R.id.tv_xieyi:
                String[] key_xieyi = {"name", "url"};
                // Builds the page URL from the R.string.url base plus a fixed path, and passes it
                // with a title to the HTML activity.
                String[] value_xieyi = {"同意协议", context.getResources().getString(R.string.url) + "/H5/Xieyi/index"};
                IntentUtil.showIntent((RenyangDetailActivity) context, XieyiHtmlActivity.class, key_xieyi, value_xieyi);
                break;
            //认养内容
            case R.id.rl_chanpinneirong:
                String[] key_chanpinneirong = {"goods_id"};
                String[] value_chanpinneirong = {"" + good_id};
                IntentUtil.showIntent((RenyangDetailActivity) context, ChanPinNeiRongActivity.class, key_chanpinneirong, value_chanpinneirong);
                break;
            //立即支付
            case R.id.btn_lijizhifu:
                // Quantity, give_integral and total_amount are read from the displayed text, not
                // from the unit fields, so they carry the totals the plus/minus buttons computed.
                rl_loading.setVisibility(View.VISIBLE);
                String s = tv_shangpin_num.getText().toString();
                int num = Integer.parseInt(s);
                String give_integral = tv_huozengaixinzhi.getText().toString();
                String total_amount = tv_shifu.getText().toString();
                int agreement;
                // The checkbox becomes agreement 1 or 0 and is only sent to the server; no local
                // check blocks the request.
                if (cb_check.isChecked()) {
                    agreement = 1;
                } else {
                    agreement = 0;
                }
                Log.i("TAG", "userid = " + userid);
                Log.i("TAG", "good_id = " + good_id);
                Log.i("TAG", "num = " + num);
                Log.i("TAG", "give_integral = " + give_integral);
                Log.i("TAG", "total_amount = " + total_amount);
                Log.i("TAG", "agreement = " + agreement);
                Log.i("TAG", "pattern = " + pattern);
                Log.i("TAG", "distribution = " + distribution);
                Log.i("TAG", "since_addressid = " + pickupid);
                Log.i("TAG", "addressid = " + addressid);
                //访问接口网络请求
                RenyangxiadanService renyangxiadanService = retrofit.create(RenyangxiadanService.class);
                Call<RenyangXiadanBean> renyangxiadanResult;
                // distribution decides which id is sent. The other is passed as null, so it is
                // left out of the query.
                if (distribution == 0) {
                    renyangxiadanResult = renyangxiadanService.getRenyangxiadanResult(userid, _token, good_id, num, give_integral, total_amount, agreement, pattern, distribution, null, "" + addressid, 1);
                } else {
                    renyangxiadanResult = renyangxiadanService.getRenyangxiadanResult(userid, _token, good_id, num, give_integral, total_amount, agreement, pattern, distribution, "" + pickupid, null, 1);
                }
                renyangxiadanResult.enqueue(new Callback<RenyangXiadanBean>() {
                    @Override
                    public void onResponse(Call<RenyangXiadanBean> call, Response<RenyangXiadanBean> response) {
                        RenyangXiadanBean body = response.body();
                        // On success, the preference paytype is set to paytype2 with a synchronous
                        // commit before the payment activity opens, carrying the order_sn and
                        // pattern. The hosting activity is then finished and the popup dismissed,
                        // which also hides all_choice_layout.
                        if (body != null && body.getCode() == 200) {
                            //支付宝
                            SharedPreferences.Editor edit = mySp.edit();
                            edit.putString(context.getResources().getString(R.string.paytype),
                                    context.getResources().getString(R.string.paytype2));
                            edit.commit();
                            String[] key = {"body", "money", "order_sn", "pattern_status"};
                            String[] value = {"body", "" + total_amount, body.getData().getOrder_sn(), "" + pattern};
                            IntentUtil.showIntent(((RenyangDetailActivity) context), PayDemoActivity.class, key, value);
                            ((RenyangDetailActivity) context).finish();
                            dissmiss();
                        } else if (body != null) {
                            ToastUtil.myShowToast(context, body.getMsg());
                        }
                        // The overlay is hidden in every response case and in onFailure, so a
                        // failed order leaves the popup usable.
                        rl_loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<RenyangXiadanBean> call, Throwable t) {
                        rl_loading.setVisibility(View.GONE);
                    }
                });

                break;
            //配送说明
            case R.id.peisongshuoming:
                String[] key_peisong = {"name", "url"};
                String[] value_peisong = {"配送说明", context.getResources().getString(R.string.url) + "/H5/Dispatch/index"};
                IntentUtil.showIntent((RenyangDetailActivity) context, XieyiHtmlActivity.class, key_peisong, value_peisong);
                break;
            //自提地点
            case R.id.iv_dizhidetail:
                // Passes the current pickupid to the pickup list; changeZitiAdress receives the
                // user's new choice.
                String[] key = {"pickupid"};
                String[] value = {"" + pickupid};
                IntentUtil.showIntent((RenyangDetailActivity) context, ZitiAddressListActivity.class, key, value);
                break;
            //去设置收货地址
            case R.id.rl_kongbai:
                // The "renyang" key and value are passed to the address list, both when no address
                // exists and, below, together with the current addressid.
                String[] key_kongbai = {"renyang"};
                String[] value_kongbai = {"renyang"};
                IntentUtil.showIntent((RenyangDetailActivity) context, AddressListActivity.class, key_kongbai, value_kongbai);
                break;
            //收货详细地址
            case R.id.iv_wuliu_dizhidetail:
                String[] key_wuliu = {"renyang", "addressid"};
                String[] value_wuliu = {"renyang", "" + addressid};
                IntentUtil.showIntent((RenyangDetailActivity) context, AddressListActivity.class, key_wuliu, value_wuliu);
                break;
        }
    }

    /**
     * Called from outside with a ZitiAddressEvent. It updates the pickup text and pickupid, which
     * the next pickup-mode order sends.
     */
    public void changeZitiAdress(ZitiAddressEvent event) {
        tv_address.setText(event.getMsg().getPickupaddress());
        pickupid = event.getMsg().getPickupid();
    }

    /**
     * Takes getMsg1 from the event to fill the logistics card and addressid, then shows the card
     * in place of the empty prompt. is_address is left unchanged.
     */
    public void changeWuliuAdress(ZitiAddressEvent event) {
        tv_shouhuoren.setText("" + event.getMsg1().getUsername());
        tv_tel.setText("" + event.getMsg1().getMobile());
        tv_wuliuaddress.setText(event.getMsg1().getAddress() + event.getMsg1().getAddress_detail());
        addressid = event.getMsg1().getAddressid();
        rl_wuliu.setVisibility(View.VISIBLE);
        rl_kongbai.setVisibility(View.GONE);
    }
}

/*
 * Shows the user's shopping cart inside the header of a two-column pull-to-refresh grid of
 * recommended products, and sends cart edits to the server through the Retrofit interfaces
 * declared at the end. initShoppingCarView fetches the cart using the token and user id read from
 * SharedPreferences, rebuilds the cart list adapter and switches between the filled-cart and
 * empty-cart views. It reruns on resume, after a select-all, after a delete and whenever
 * ShoppingCarAdapter calls chengNum. process must run before setAllClick and onResume, because it
 * sets the retrofit, mySp and dialog layout they use. Deleting stores the selected cart ids in
 * cartIds, then a confirm dialog's OK button sends them to the delete endpoint.
 */
package com.melrevex.zn.csa.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHeadGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.HomeYXAdapater;
import com.melrevex.zn.csa.adapter.ShoppingCarAdapter;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.DefultCallBackBean;
import com.melrevex.zn.csa.bean.ProductBean;
import com.melrevex.zn.csa.bean.ShoppingCarBean;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.tool.Utility;
import com.melrevex.zn.csa.util.IntentUtil;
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
 * Implements ChengeNumListener so the cart adapter can ask this screen to reload the whole cart
 * after it edits a row.
 */
public class ShoppingCar1Activity extends BaseActivity implements View.OnClickListener, ShoppingCarAdapter.ChengeNumListener {

    private Retrofit retrofit;
    /**
     * Refreshed from SharedPreferences on every cart load, with "" as the default when no token is
     * stored.
     */
    private String _token;
    /**
     * Refreshed together with _token; 0 is the default when no id is stored, and the collection
     * button treats 0 as "not logged in".
     */
    private int userid;
    private SharedPreferences mySp;
    private RelativeLayout rl_back;
    private TextView tv_name;
    private PullToRefreshHeadGridView gv_aigoushiji;
    /**
     * Number of the last recommendation page loaded. Page 1 comes from process, and each pull-up
     * asks for the page after it.
     */
    private int page = 1;
    /**
     * Sent unchanged as the "except" query parameter of every recommendation request.
     */
    private String tuijian = "1,914,910,918";
    /**
     * Backing list of the recommendation grid. Pull-up loads append to this same list, so the
     * existing HomeYXAdapater sees the new items after notifyDataSetChanged.
     */
    private List<ProductBean.DataBean> data_aigoushiji;
    private HomeYXAdapater homeYXAdapater;
    private RelativeLayout rl_bianji;
    private RelativeLayout rl_normal;
    private CheckBox cb_bianji;
    private Button btn_collection;
    private Button btn_delete;
    private Button btn_info;
    private CheckBox cb_all;
    private CheckBox cb_bianji_all;
    private Dialog dialog;
    private RelativeLayout layout;
    /**
     * Cart rows from the latest successful cart load. The select-all, collect and delete handlers
     * build their id strings from it.
     */
    private List<ShoppingCarBean.DataBean.SubBean> sub;
    private RelativeLayout rl_loading;
    private GifView loading;
    private ShoppingCarAdapter adapter;
    /**
     * Comma-joined ids chosen by the last collect or delete click. The dialog's OK button reads it
     * later, so it must be set before the dialog is shown.
     */
    private String cartIds;
    private DisplayImageOptions options;
    private ReleaseBitmap releaseBitmap;
    private TextView tv_shop_jiage1;
    private RelativeLayout headerView;
    private RelativeLayout rl_shop_bottom;
    private Button btn_quguangguang;
    private Button btn_kanshoucang;
    private LinearLayout ll_kong_car;
    private RelativeLayout rl_kong_car;
    private ListView lv_shopcar;

    @Override
    protected void setAllClick() {

        // Every button wired here shares the activity's onClick switch, which picks the action by
        // view id.
        rl_back.setOnClickListener(this);
        btn_collection.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        btn_info.setOnClickListener(this);
        btn_quguangguang.setOnClickListener(this);
        btn_kanshoucang.setOnClickListener(this);

        gv_aigoushiji.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down only ends the refresh animation and reloads nothing.
                refreshView.getLoadingLayoutProxy();
                gv_aigoushiji.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Created fresh on each pull, so the else branch below depends only on this
                // starting value.
                final boolean[] canLoadMore = {true};
                    if (canLoadMore[0]) {
                        rl_loading.setVisibility(View.VISIBLE);
                        // The page is advanced before the request. onFailure steps it back so the
                        // next pull retries the same page.
                        page++;
                        YouXuanService youXuanService = retrofit.create(YouXuanService.class);
                        Call<ProductBean> call = youXuanService.getYouXuanResult(tuijian, page, 1);
                        call.enqueue(new Callback<ProductBean>() {
                            @Override
                            public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
                                ProductBean body = response.body();
                                // data_aigoushiji must already hold the first page from process,
                                // so items are only appended to an existing list.
                                if (body != null && body.getCode() == 200 && data_aigoushiji != null) {
                                    List<ProductBean.DataBean> data = body.getData();
                                    data_aigoushiji.addAll(data);
                                } else {
                                    canLoadMore[0] = false;
                                    ToastUtil.myShowToast(ShoppingCar1Activity.this, body != null ? body.getMsg() : getResources().getString(R.string.qingqiushibai));
                                }
                                rl_loading.setVisibility(View.GONE);
                                if (homeYXAdapater != null) {
                                    homeYXAdapater.notifyDataSetChanged();
                                }
                                // Ending the pull-up indicator waits 1000 ms after the grid is
                                // notified.
                                gv_aigoushiji.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        gv_aigoushiji.onRefreshComplete();
                                    }
                                }, 1000);
                            }

                            @Override
                            public void onFailure(Call<ProductBean> call, Throwable t) {
                                page--;
                                rl_loading.setVisibility(View.GONE);
                                ToastUtil.myShowToast(ShoppingCar1Activity.this, getResources().getString(R.string.qingqiushibai));
                                gv_aigoushiji.onRefreshComplete();
                            }
                        });
                    } else {
                        ToastUtil.myShowToast(ShoppingCar1Activity.this, getResources().getString(R.string.zanwuchanpin));
                        gv_aigoushiji.onRefreshComplete();
                    }
            }
        });

        cb_bianji_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked state after the click becomes the selected flag sent to the server:
                // 1 for checked, 0 for unchecked.
                int select = 0;
                if (cb_bianji_all.isChecked()) {
                    select = 1;
                } else {
                    select = 0;
                }

                AllSelectService allSelectService = retrofit.create(AllSelectService.class);
                StringBuffer cardid = new StringBuffer();
                // Joins every cart row's id, selected or not. For example, ids 5 and 8 give
                // "5,8,", and the substring below trims the trailing comma to "5,8".
                for (int i = 0; i < sub.size(); i++) {
                    cardid.append(sub.get(i).getCartid() + ",");
                }
                String cartIds = cardid.substring(0, cardid.length() - 1);
                Log.i("TAG", "cartIds = " + cartIds);
                Call<DefultCallBackBean> call = allSelectService.getAllSelectResult(userid, _token, cartIds, select);
                call.enqueue(new Callback<DefultCallBackBean>() {
                    @Override
                    public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                        DefultCallBackBean body = response.body();
                        if (body != null && body.getCode() == 200) {
                            Log.i("TAG", "成功");
                            // The cart is reloaded instead of updating rows locally, so both
                            // select-all boxes and the total come back from the server's
                            // all_selected and total_price.
                            initShoppingCarView();
                        }
                    }

                    @Override
                    public void onFailure(Call<DefultCallBackBean> call, Throwable t) {

                    }
                });
            }
        });
        // Same request as the edit-mode select-all above, driven by the select-all box in the
        // normal bottom bar.
        cb_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int select = 0;
                if (cb_all.isChecked()) {
                    select = 1;
                } else {
                    select = 0;
                }
                AllSelectService allSelectService = retrofit.create(AllSelectService.class);
                StringBuffer cardid = new StringBuffer();
                for (int i = 0; i < sub.size(); i++) {
                    cardid.append(sub.get(i).getCartid() + ",");
                }
                String cartIds = cardid.substring(0, cardid.length() - 1);
                Call<DefultCallBackBean> call = allSelectService.getAllSelectResult(userid, _token, cartIds, select);
                call.enqueue(new Callback<DefultCallBackBean>() {
                    @Override
                    public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                        DefultCallBackBean body = response.body();
                        if (body != null && body.getCode() == 200) {
                            initShoppingCarView();
                        }
                    }

                    @Override
                    public void onFailure(Call<DefultCallBackBean> call, Throwable t) {

                    }
                });
            }
        });
        gv_aigoushiji.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first two grid positions are skipped as the header row spanning both
                // columns. Position 2 maps to data_aigoushiji index 0.
                if (data_aigoushiji != null && position - 2 >= 0 && data_aigoushiji.get(position - 2) != null) {
                    int goods_id = data_aigoushiji.get(position - 2).getGoods_id();
                    String[] key = new String[]{"goods_id"};
                    String[] value = new String[]{"" + goods_id};
                    IntentUtil.showIntent(ShoppingCar1Activity.this, ShangPinDetailNewActivity.class, key, value);
                }
            }
        });
        // The edit toggle swaps the normal bottom bar (with checkout) for the edit bar (with
        // collect and delete) and changes its own label to match.
        cb_bianji.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_bianji.setText(getResources().getString(R.string.wancheng));
                    rl_bianji.setVisibility(View.VISIBLE);
                    rl_normal.setVisibility(View.GONE);
                } else {
                    //编辑
                    cb_bianji.setText(getResources().getString(R.string.bianji));
                    rl_bianji.setVisibility(View.GONE);
                    rl_normal.setVisibility(View.VISIBLE);
                }
            }
        });
        // layout is inflated in process, so this lookup needs process to have run first. The OK
        // button deletes the rows saved in cartIds by the delete click.
        layout.findViewById(R.id.btn_dialog_queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_loading.setVisibility(View.VISIBLE);
                CartdelService cartdelService = retrofit.create(CartdelService.class);
                Call<DefultCallBackBean> call = cartdelService.getCartdelResult(userid, _token, cartIds);
                assert call != null;
                call.enqueue(new Callback<DefultCallBackBean>() {
                    @Override
                    public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                        DefultCallBackBean body = response.body();
                        if (body != null && body.getCode() == 200) {
                            // Unchecking leaves edit mode through the listener above before the
                            // cart reloads.
                            cb_bianji.setChecked(false);
                            initShoppingCarView();
                        }
                        rl_loading.setVisibility(View.GONE);
                        if (body != null) {
                            ToastUtil.myShowToast(ShoppingCar1Activity.this, body.getMsg());
                        }

                    }

                    @Override
                    public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
                        rl_loading.setVisibility(View.GONE);
                        ToastUtil.myShowToast(ShoppingCar1Activity.this, getResources().getString(R.string.qingqiushibai));
                    }
                });
                // The dialog closes right away, while the delete request is still running.
                // rl_loading shows progress until the callback hides it.
                dialog.dismiss();
            }
        });
        layout.findViewById(R.id.btn_dialog_quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void process() {
        // retrofit and mySp are set here and used later by setAllClick and initShoppingCarView, so
        // they must be ready before either runs.
        mySp = MyUtil.getMySp(this);
        releaseBitmap = BaseApplication.getReleaseBitmap();
        retrofit = BaseApplication.getRetrofit();
        BaseApplication application = (BaseApplication) getApplication();
        options = BaseApplication.getDisplayOptions();
        tv_name.setText(getResources().getString(R.string.gouwuchename));
        String flag_car = getIntent().getStringExtra("flag_car");
        // The back button appears only when the caller passed a non-empty "flag_car" extra.
        if (TextUtils.isEmpty(flag_car)) {
            rl_back.setVisibility(View.GONE);
        } else {
            rl_back.setVisibility(View.VISIBLE);
        }
        // Inflated once and reused as the delete dialog's content each time the dialog opens.
        layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_dialog_delete, null);

        dialog = new AlertDialog.Builder(this).create();
        //猜你喜欢

        YouXuanService youXuanService = retrofit.create(YouXuanService.class);
        // Loads recommendation page 1 with is_recommend set to 1. This creates data_aigoushiji,
        // which later pull-up pages append to.
        Call<ProductBean> call1 = youXuanService.getYouXuanResult(tuijian, 1, 1);
        call1.enqueue(new Callback<ProductBean>() {
            @Override
            public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
                ProductBean body = response.body();
                if (body != null && body.getCode() == 200) {
                    List<ProductBean.DataBean> data = body.getData();
                    // The response list itself becomes the backing list. It is not copied.
                    data_aigoushiji = data;
                    homeYXAdapater = new HomeYXAdapater(ShoppingCar1Activity.this, data_aigoushiji, options, releaseBitmap);
                    gv_aigoushiji.setAdapter(homeYXAdapater);
                    rl_loading.setVisibility(View.GONE);
                } else {
                    rl_loading.setVisibility(View.GONE);
                    ToastUtil.myShowToast(ShoppingCar1Activity.this, getResources().getString(R.string.qingqiushibai));
                }
            }

            @Override
            public void onFailure(Call<ProductBean> call, Throwable t) {
                ToastUtil.myShowToast(ShoppingCar1Activity.this, getResources().getString(R.string.qingqiushibai));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initShoppingCarView();
    }

    /**
     * Shows the loading overlay and hides the edit toggle and normal bar while the request runs,
     * so cart actions wait until a cart has loaded.
     */
    private void initShoppingCarView() {
        rl_loading.setVisibility(View.VISIBLE);
        rl_normal.setVisibility(View.GONE);
        cb_bianji.setVisibility(View.GONE);
        // Read again on every load so a login or logout made on another screen is used by the next
        // request.
        _token = mySp.getString(getResources().getString(R.string._token), "");
        userid = mySp.getInt(getResources().getString(R.string.userid), 0);

        ShoppingCarService shoppingCarService = retrofit.create(ShoppingCarService.class);
        Call<ShoppingCarBean> call = shoppingCarService.getShoppingCarResult(userid, _token);
        call.enqueue(new Callback<ShoppingCarBean>() {
            @Override
            public void onResponse(Call<ShoppingCarBean> call, Response<ShoppingCarBean> response) {
                ShoppingCarBean body = response.body();
                if (body != null && body.getCode() == 200) {
                    cb_bianji.setVisibility(View.VISIBLE);
                    rl_shop_bottom.setVisibility(View.VISIBLE);
                    ShoppingCarBean.DataBean data = body.getData();
                    sub = data.getSub();
                    tv_shop_jiage1.setText("" + data.getTotal_price());
                    // An all_selected value of 1 checks both select-all boxes. Any other value
                    // clears both.
                    if (data.getAll_selected() == 1) {
                        cb_all.setChecked(true);
                        cb_bianji_all.setChecked(true);
                    } else {
                        cb_all.setChecked(false);
                        cb_bianji_all.setChecked(false);
                    }
                    String zprice = data.getZprice();
                    // zprice is parsed as a double. A value such as "0.00" equals 0, so checkout
                    // gets the disabled colour and stops responding to clicks. Any non-zero amount
                    // re-enables it.
                    if (Double.parseDouble(zprice) == 0) {
                        btn_info.setBackgroundColor(0xff999999);
                        btn_info.setClickable(false);
                    } else {
                        btn_info.setClickable(true);
                        btn_info.setBackgroundColor(0xff00ad68);
                    }
                    // A new adapter is built for each load, receiving retrofit, userid and _token
                    // so it can send its own row edits.
                    adapter = new ShoppingCarAdapter(ShoppingCar1Activity.this, sub, retrofit, userid, _token,options);
                    lv_shopcar.setAdapter(adapter);
                    Utility.sethomeListViewHeightBasedOnChildren(lv_shopcar);
                    // Keeps the bottom bars in line with the edit toggle, which stays checked
                    // across reloads unless a delete unchecked it.
                    if (cb_bianji.isChecked()) {
                        rl_bianji.setVisibility(View.VISIBLE);
                        rl_normal.setVisibility(View.GONE);
                    } else {
                        rl_bianji.setVisibility(View.GONE);
                        rl_normal.setVisibility(View.VISIBLE);
                        cb_bianji.setText(getResources().getString(R.string.bianji));
                    }
                    rl_loading.setVisibility(View.GONE);
                    ll_kong_car.setVisibility(View.GONE);


                    rl_kong_car.setVisibility(View.GONE);
                    lv_shopcar.setVisibility(View.VISIBLE);
                } else {
                    // A non-200 reply or missing body is shown as an empty cart: the empty-cart
                    // views appear, and the list, bottom bars and edit toggle are hidden.
                    ll_kong_car.setVisibility(View.VISIBLE);
                    rl_kong_car.setVisibility(View.VISIBLE);
                    lv_shopcar.setVisibility(View.GONE);
                    rl_shop_bottom.setVisibility(View.GONE);
                    rl_loading.setVisibility(View.GONE);
                    cb_bianji.setVisibility(View.GONE);
                    rl_normal.setVisibility(View.GONE);
                    rl_bianji.setVisibility(View.GONE);
                }
                //重新设置猜你喜欢的适配器
                homeYXAdapater = new HomeYXAdapater(ShoppingCar1Activity.this, data_aigoushiji, options, releaseBitmap);
                gv_aigoushiji.setAdapter(homeYXAdapater);
            }

            @Override
            public void onFailure(Call<ShoppingCarBean> call, Throwable t) {
                // A network failure only hides the overlay and edit toggle. The cart list keeps
                // whatever it showed before.
                rl_loading.setVisibility(View.GONE);
                cb_bianji.setVisibility(View.GONE);
                ToastUtil.myShowToast(ShoppingCar1Activity.this, getResources().getString(R.string.qingqiushibai));
            }
        });
    }

    @Override
    protected void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        gv_aigoushiji = (PullToRefreshHeadGridView) findViewById(R.id.gv_aigoushiji);
        rl_bianji = (RelativeLayout) findViewById(R.id.rl_bianji);
        rl_normal = (RelativeLayout) findViewById(R.id.rl_normal);
        cb_bianji = (CheckBox) findViewById(R.id.tv_bianji);

        btn_collection = (Button) findViewById(R.id.btn_collection);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        btn_info = (Button) findViewById(R.id.btn_info);
        cb_all = (CheckBox) findViewById(R.id.cb_all);
        cb_bianji_all = (CheckBox) findViewById(R.id.cb_bianji_all);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        loading = (GifView) findViewById(R.id.loading);
        loading.setGifImage(R.drawable.loading07);
        tv_shop_jiage1 = (TextView) findViewById(R.id.tv_shop_jiage1);
        rl_shop_bottom = (RelativeLayout) findViewById(R.id.rl_shop_bottom);

        //猜你喜欢的headerview
        headerView = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_head_shopcar, null);
        ll_kong_car = (LinearLayout) headerView.findViewById(R.id.ll_kong_car);
        rl_kong_car = (RelativeLayout) headerView.findViewById(R.id.rl_kong_car);
        lv_shopcar = (ListView) headerView.findViewById(R.id.lv_shopcar);
        btn_quguangguang = (Button) headerView.findViewById(R.id.btn_quguangguang);
        btn_kanshoucang = (Button) headerView.findViewById(R.id.btn_kanshoucang);
        //猜你喜欢的控件
        HeaderGridView refreshableView = gv_aigoushiji.getRefreshableView();
        // BOTH enables pull-down and pull-up, matching the two handlers registered in setAllClick.
        gv_aigoushiji.setMode(PullToRefreshBase.Mode.BOTH);
        gv_aigoushiji.setAdapter(null);
        refreshableView.setNumColumns(2);
        // This single header is the row that the item-click handler's offset of 2 skips.
        refreshableView.addHeaderView(headerView);
        initIndicator();

        lv_shopcar.setFocusable(true);
        lv_shopcar.setFocusableInTouchMode(true);
        lv_shopcar.requestFocus();
    }

    private void initIndicator() {
        // Start-edge labels, shown for pull-down: pull, refreshing and release texts.
        ILoadingLayout startLabels = gv_aigoushiji.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("松手刷新...");

        // End-edge labels, shown for pull-up loading.
        ILoadingLayout endLabels = gv_aigoushiji.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载...");
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("松手加载...");
    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_shoppiingcar1);
    }

    @Override
    protected void onDestroy() {
        // Drops references to the loading view, dialog layout and cart adapter before the activity
        // is destroyed.
        loading = null;
        layout = null;
        adapter = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_collection:
                //收藏
                StringBuffer cardid = new StringBuffer();
                for (int i = 0; i < sub.size(); i++) {
                    if (sub.get(i).getSelected() == 1) {
                        cardid.append(sub.get(i).getGoods_id() + ",");
                    }
                }
                // With no row selected, a prompt is shown and no request is sent.
                if (cardid.length() == 0) {
                    ToastUtil.myShowToast(this, getResources().getString(R.string.qingxuanze));
                    return;
                }
                cartIds = cardid.substring(0, cardid.length() - 1);
                CollectAddService collectAddService = retrofit.create(CollectAddService.class);
                Call<DefultCallBackBean> call = collectAddService.getCollectResult(userid, _token, cartIds);
                call.enqueue(new Callback<DefultCallBackBean>() {
                    @Override
                    public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                        DefultCallBackBean body = response.body();
                        ToastUtil.myShowToast(ShoppingCar1Activity.this, body != null ? body.getMsg() : getResources().getString(R.string.qingqiushibai));
                    }

                    @Override
                    public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
                        ToastUtil.myShowToast(ShoppingCar1Activity.this, getResources().getString(R.string.qingqiushibai));
                    }
                });
                break;
            case R.id.btn_delete:
                //删除
                StringBuffer cardid1 = new StringBuffer();
                // Collects the cart ids of selected rows, for example "3,7" when rows 3 and 7 are
                // selected. The request itself waits for the dialog's OK button.
                for (int i = 0; i < sub.size(); i++) {
                    if (sub.get(i).getSelected() == 1) {
                        cardid1.append(sub.get(i).getCartid() + ",");
                    }
                }
                if (cardid1.length() == 0) {
                    ToastUtil.myShowToast(this, getResources().getString(R.string.qingxuanze));
                    return;
                }
                cartIds = cardid1.substring(0, cardid1.length() - 1);
                dialog.show();
                // The content is set after show(), so the dialog's own layout setup does not
                // replace it.
                dialog.getWindow().setContentView(layout);
                break;
            case R.id.btn_info:
                IntentUtil.showIntent(this, QueRenDingDanActivity.class);
                break;
            case R.id.btn_quguangguang:
                IntentUtil.showIntent(this, AigoujishiActivity.class);
                break;
            case R.id.btn_kanshoucang:
                // userid 0 is the SharedPreferences default, so the collection screen opens only
                // after a stored id was read.
                if (userid != 0) {
                    IntentUtil.showIntent(this, MyCollectionActivity.class);
                } else {
                    ToastUtil.myShowToast(this, getResources().getString(R.string.ninweidenglu));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Edits one cart row, sending its quantity and selected flag.
     */
    public interface CarteditService {
        @GET("/api/cart/cartedit")
        Call<DefultCallBackBean> getCarteditResult(@Query("userid") int userid, @Query("_token") String _token, @Query("cartid") int cartid, @Query("num") int num, @Query("selected") int selected);
    }

    /**
     * Same endpoint as CarteditService, but cartid carries a comma-joined id list and only the
     * selected flag is sent, to select or clear many rows at once.
     */
    public interface AllSelectService {
        @GET("/api/cart/cartedit")
        Call<DefultCallBackBean> getAllSelectResult(@Query("userid") int userid, @Query("_token") String _token, @Query("cartid") String cartid, @Query("selected") int selected);
    }

    @Override
    public void chengNum() {
        initShoppingCarView();
    }

    /**
     * Paged recommendation list. The "except" string and the is_recommend flag are passed straight
     * through as query parameters.
     */
    public interface YouXuanService {
        @GET("/api/product/lists")
        Call<ProductBean> getYouXuanResult(@Query("except") String except, @Query("page") int page, @Query("is_recommend") int is_recommend
        );
    }

    /**
     * cartid takes the comma-joined list built by the delete click.
     */
    public interface CartdelService {
        @GET("/api/cart/cartdel")
        Call<DefultCallBackBean> getCartdelResult(@Query("userid") int userid, @Query("_token") String _token, @Query("cartid") String cartid);
    }

    public interface ShoppingCarService {
        @GET("/api/cart/cartlist")
        Call<ShoppingCarBean> getShoppingCarResult(@Query("userid") int userid, @Query("_token") String _token
        );
    }

    public interface CollectAddService {
        /**
         * proid receives the goods-id list built by the collect click.
         */
        @GET("/api/collect/add")
        Call<DefultCallBackBean> getCollectResult(@Query("userid") int userid, @Query("_token") String _token, @Query("proid") String proid);
    }
}

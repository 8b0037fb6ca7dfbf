/*
 * Shows the signed-in user's shopping cart. It fetches the cart list over HTTP with Retrofit,
 * renders it through ShoppingCarAdapter and keeps the footer, total price and select-all boxes in
 * step with the server. Every change that succeeds (select-all, delete, or a line edit reported
 * through chengNum) reloads the whole cart through initShoppingCarView instead of patching local
 * state. The sub list and the cartIds field are shared by the click handlers. setAllClick wires
 * the delete dialog through the layout that process inflates, so process must have run before
 * those buttons are used.
 */
package com.melrevex.zn.csa.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.MyListener;
import com.melrevex.zn.csa.adapter.ShoppingCarAdapter;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.DefultCallBackBean;
import com.melrevex.zn.csa.bean.ShoppingCarBean;
import com.melrevex.zn.csa.tool.PullToRefreshLayout;
import com.melrevex.zn.csa.tool.PullableListView;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.MyUtil;
import com.melrevex.zn.csa.util.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 购物车
 */
public class ShoppingCarActivity extends BaseActivity implements View.OnClickListener, ShoppingCarAdapter.ChengeNumListener{

    /**
     * rl_shop is shown and rl_class_shop hidden in process; rl_back is visible only when the
     * activity was started with a non-empty flag_car extra.
     */
    private RelativeLayout rl_shop,
                           rl_back, rl_class_shop;
    private GifView loading;
    /**
     * Time of the last back press, read by onKeyDown. It starts at 0, so the first press always
     * lands outside the 2000 ms window and only shows the hint.
     */
    private long mkeyTime;
    private Dialog dialog;
    /**
     * Image display options taken from BaseApplication and passed on to each new adapter.
     */
    private DisplayImageOptions options;
    /**
     * Besides holding the list, a null value here tells initShoppingCarView and its callback that
     * onDestroy has run.
     */
    private PullToRefreshLayout refresh_view;
    /**
     * cb_bianji switches edit mode on and off. cb_all and cb_bianji_all each send a select-all
     * request when clicked, and both are set from the server's all_selected flag after each load.
     */
    private CheckBox cb_bianji,
            cb_all,
            cb_bianji_all;
    private TextView  tv_shop_jiage1, tv_name;
    /**
     * While the cart has items, exactly one of rl_bianji and rl_normal is visible, chosen by
     * cb_bianji. rl_shop_kong is the empty-cart view.
     */
    private RelativeLayout rl_bianji, rl_normal,rl_shop_kong;
    /**
     * Built once in process. Each service interface below is created from it at the moment a
     * request is sent.
     */
    private Retrofit retrofit;
    private SharedPreferences mySp;
    /**
     * _token and userid are read again from preferences on every reload, so a login that changes
     * them is picked up on the next resume.
     */
    private String _token;
    private int userid;
    private PullableListView content_view;
    private Button btn_collection, btn_delete, btn_info;
    private ImageView iv_login,iv_news;
    private ShoppingCarAdapter adapter;
    /**
     * Cart lines from the last successful load, passed to the adapter. It stays null until a load
     * returns code 200.
     */
    private List<ShoppingCarBean.DataBean.SubBean> sub;
    private RelativeLayout layout;
    /**
     * Comma-joined ids from the most recent collect or delete press: goods ids after collect, cart
     * ids after delete. The dialog's confirm button sends whatever it holds.
     */
    private String cartIds;
    private RelativeLayout rl_loading;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_shoppiingcar);
    }

    /**
     * cb_bianji is looked up under the id tv_bianji.
     */
    @Override
    protected void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_shop = (RelativeLayout) findViewById(R.id.rl_shop);
        rl_class_shop = (RelativeLayout) findViewById(R.id.rl_class_shop);
        tv_name = (TextView) findViewById(R.id.tv_name);
        content_view = (PullableListView) findViewById(R.id.content_view);
        rl_bianji = (RelativeLayout) findViewById(R.id.rl_bianji);
        rl_normal = (RelativeLayout) findViewById(R.id.rl_normal);
        cb_bianji = (CheckBox) findViewById(R.id.tv_bianji);
        btn_collection = (Button) findViewById(R.id.btn_collection);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        rl_shop_kong = (RelativeLayout) findViewById(R.id.rl_shop_kong);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        iv_login = (ImageView) findViewById(R.id.iv_login);
        btn_info = (Button) findViewById(R.id.btn_info);
        cb_all = (CheckBox) findViewById(R.id.cb_all);
        cb_bianji_all = (CheckBox) findViewById(R.id.cb_bianji_all);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

        //加载动画
        loading = (GifView) findViewById(R.id.loading);
        loading.setGifImage(R.drawable.loading07);

        tv_shop_jiage1 = (TextView) findViewById(R.id.tv_shop_jiage1);

        iv_news = (ImageView) findViewById(R.id.iv_news);
        // INVISIBLE hides the news icon but keeps its space in the header, unlike GONE.
        iv_news.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(this);
        btn_collection.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        btn_info.setOnClickListener(this);
        refresh_view.setOnRefreshListener(new MyListener());
        //全选
        cb_bianji_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        // Sends every cart id in sub, not only the selected ones, with selected set to 1 or 0.
        // With cart ids 5 and 8, the loop builds "5,8," and the substring trims it to "5,8". Only
        // code 200 triggers a reload. On failure the checkbox keeps its toggled state until the
        // next load resets it.
        cb_bianji_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否是选择或的是否是全选
                int select = 0;
                // CheckBox toggles itself before onClick runs, so isChecked already gives the
                // state the user just chose.
                if (cb_bianji_all.isChecked()) {
                    select = 1;
                } else {
                    select = 0;
                }
                AllSelectService allSelectService = retrofit.create(AllSelectService.class);
                StringBuffer cardid = new StringBuffer();
                for (int i = 0; i < sub.size(); i++) {
                    cardid.append((sub.get(i).getCartid() + ","));
                }
                // Drops the trailing comma left by the loop.
                String cartIds = cardid.substring(0, cardid.length() - 1);
                Log.i("TAG", "cartIds = " + cartIds);
                Call<DefultCallBackBean> call = allSelectService.getAllSelectResult(userid, _token, cartIds, select);
                call.enqueue(new Callback<DefultCallBackBean>() {
                                 @Override
                                 public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                                     DefultCallBackBean body = response.body();
                                     if (body != null) {
                                         int code = body.getCode();
                                         if (code == 200) {
                                             Log.i("TAG","成功");
                                             initShoppingCarView();
                                         }
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<DefultCallBackBean> call, Throwable t) {

                                 }
                             }
                );
            }

        });
        // Same request as the edit-mode select-all above, driven by cb_all.
        cb_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否是选择或的是否是全选
                int select = 0;
                if (cb_all.isChecked()) {
                    select = 1;
                } else {
                    select = 0;
                }
                AllSelectService allSelectService = retrofit.create(AllSelectService.class);
                StringBuffer cardid = new StringBuffer();
                for (int i = 0; i < sub.size(); i++) {
                    cardid.append((sub.get(i).getCartid() + ","));
                }
                String cartIds = cardid.substring(0, cardid.length() - 1);
                Call<DefultCallBackBean> call = allSelectService.getAllSelectResult(userid, _token, cartIds, select);
                call.enqueue(new Callback<DefultCallBackBean>() {
                                 @Override
                                 public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                                     DefultCallBackBean body = response.body();
                                     if (body != null) {
                                         int code = body.getCode();
                                         if (code == 200) {
                                             initShoppingCarView();
                                         }
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<DefultCallBackBean> call, Throwable t) {

                                 }
                             }
                );
            }
        });
        // Any row opens the detail screen through IntentUtil; position and id are not passed on.
        content_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IntentUtil.showIntent(ShoppingCarActivity.this, ShangPinDetailNewActivity.class);
            }
        });
        // Only swaps footers and the toggle label; no request is sent. Reloads keep whichever mode
        // is checked here.
        cb_bianji.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    //边框内变化
                    cb_bianji.setText(getResources().getString(R.string.wancheng));
                    rl_bianji.setVisibility(View.VISIBLE);
                    rl_normal.setVisibility(View.GONE);

                } else {
                    //边框内变化
                    cb_bianji.setText(getResources().getString(R.string.bianji));
                    rl_bianji.setVisibility(View.GONE);
                    rl_normal.setVisibility(View.VISIBLE);

                }
            }
        });
        // Shows the loading overlay, sends the delete for the ids in cartIds, and dismisses the
        // dialog at once without waiting for the reply.
        layout.findViewById(R.id.btn_dialog_queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_loading.setVisibility(View.VISIBLE);
                CartdelService cartdelService = retrofit.create(CartdelService.class);
                // cartIds is the field that btn_delete fills with the selected cart ids just
                // before it opens the dialog. The all-select listeners use a local of the same
                // name and leave this field alone.
                Call<DefultCallBackBean> call = cartdelService.getCartdelResult(userid, _token,cartIds);
                assert call != null;
                call.enqueue(new Callback<DefultCallBackBean>() {
                                 @Override
                                 public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                                     DefultCallBackBean body = response.body();
                                     if (body != null) {
                                         int code = body.getCode();
                                         if (code == 200) {
                                             // setChecked(false) fires the checked-change listener
                                             // above, which restores rl_normal and the edit label
                                             // before the reload.
                                             cb_bianji.setChecked(false);
                                             initShoppingCarView();
                                         }

                                     }
                                     // Runs for error bodies as well as success. The toast shows
                                     // the server's msg whenever a body arrived.
                                     rl_loading.setVisibility(View.GONE);
                                     if (body != null) {
                                         ToastUtil.myShowToast(ShoppingCarActivity.this, body.getMsg());
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
                                     rl_loading.setVisibility(View.GONE);
                                     ToastUtil.myShowToast(ShoppingCarActivity.this, getResources().getString(R.string.qingqiushibai));
                                 }
                             }
                );

                dialog.dismiss();
            }
        });
        // Cancel only closes the dialog; cartIds keeps its value until the next collect or delete
        // press.
        layout.findViewById(R.id.btn_dialog_quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Creates the preferences handle, the Retrofit client and the delete dialog. Reloads and the
     * dialog buttons use all of these, so they must exist before those run.
     */
    @Override
    protected void process() {
        mySp = MyUtil.getMySp(this);
        retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        BaseApplication application = (BaseApplication) getApplication();
        options = BaseApplication.getDisplayOptions();
        rl_class_shop.setVisibility(View.GONE);
        rl_shop.setVisibility(View.VISIBLE);
        tv_name.setText(getResources().getString(R.string.gouwuchename));
        // A missing or empty flag_car extra hides the back button.
        String flag_car = getIntent().getStringExtra("flag_car");
        if (TextUtils.isEmpty(flag_car)) {
            //购物车隐藏后退，不隐藏
            rl_back.setVisibility(View.GONE);
        } else {
            rl_back.setVisibility(View.VISIBLE);
        }
        // Inflated without a parent. The dialog is created here but receives this layout only in
        // the delete branch of onClick.
        layout = (RelativeLayout) LayoutInflater.from(ShoppingCarActivity.this).inflate(R.layout.layout_dialog_delete, null);
        dialog = new AlertDialog.Builder(ShoppingCarActivity.this).create();
    }

    /**
     * The cart reloads every time the screen comes back to the foreground, for example after
     * returning from checkout or a product page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initShoppingCarView();
    }

    /**
     * Hides the list, both footers, the edit toggle and the empty view, shows the loading overlay,
     * then requests the cart. A null body or any code other than 200 falls to the empty-cart view.
     * The refresh_view check runs again in the callback because the reply can arrive after
     * onDestroy.
     */
    private void initShoppingCarView() {
        if (refresh_view == null) {
            return;
        }
        rl_loading.setVisibility(View.VISIBLE);
        refresh_view.setVisibility(View.GONE);
        rl_normal.setVisibility(View.GONE);
        cb_bianji.setVisibility(View.GONE);
        rl_shop_kong.setVisibility(View.GONE);
        _token = mySp.getString(getResources().getString(R.string._token), "");
        userid = mySp.getInt(getResources().getString(R.string.userid), 0);
        ShoppingCarService shoppingCarService = retrofit.create(ShoppingCarService.class);
        Call<ShoppingCarBean> call = shoppingCarService.getShoppingCarResult(userid, _token);
        call.enqueue(new Callback<ShoppingCarBean>() {

            @Override
            public void onResponse(Call<ShoppingCarBean> call, Response<ShoppingCarBean> response) {
                if (refresh_view == null) {
                    return;
                }
                ShoppingCarBean body = response.body();
                if (body != null && body.getCode() == 200) {
                    cb_bianji.setVisibility(View.VISIBLE);
                    refresh_view.setVisibility(View.VISIBLE);
                    rl_shop_kong.setVisibility(View.GONE);
                    iv_login.setVisibility(View.GONE);
                    ShoppingCarBean.DataBean data = body.getData();
                    sub = data.getSub();
                    // Prefixing "" makes the argument a String, so setText never takes the int
                    // resource-id overload.
                    tv_shop_jiage1.setText("" + data.getTotal_price());
                    // setChecked fires only checked-change listeners, not the click listeners that
                    // send select-all requests, so syncing the boxes here does not start another
                    // request.
                    int all_selected = data.getAll_selected();
                    if (all_selected == 1) {
                        cb_all.setChecked(true);
                        cb_bianji_all.setChecked(true);
                    } else {
                        cb_all.setChecked(false);
                        cb_bianji_all.setChecked(false);
                    }
                    // A zprice that parses to zero, such as "0.00", greys the checkout button and
                    // makes it unclickable. Any other value restores the orange colour and clicks.
                    String zprice = data.getZprice();
                    double zprice1 = Double.parseDouble(zprice);
                    if (zprice1 == 00.00) {
                        btn_info.setBackgroundColor(0xFF999999);
                        btn_info.setClickable(false);
                    } else {
                        btn_info.setClickable(true);
                        btn_info.setBackgroundColor(0xFFFF7733);
                    }

                    // A new adapter is built on every load and given retrofit, userid and _token
                    // so it can send line edits itself. It reports back through chengNum.
                    adapter = new ShoppingCarAdapter(ShoppingCarActivity.this, sub, retrofit, userid, _token, options);
                    content_view.setAdapter(adapter);
                    // Keeps the footer that matches the current edit mode across reloads.
                    if (cb_bianji.isChecked()) {
                        rl_bianji.setVisibility(View.VISIBLE);
                        rl_normal.setVisibility(View.GONE);
                    } else {
                        rl_bianji.setVisibility(View.GONE);
                        rl_normal.setVisibility(View.VISIBLE);
                        cb_bianji.setText(getResources().getString(R.string.bianji));
                    }
                    rl_loading.setVisibility(View.GONE);
                } else {
                    //如果购物车为空界面显示
                    rl_shop_kong.setVisibility(View.VISIBLE);
                    rl_loading.setVisibility(View.GONE);
                    cb_bianji.setVisibility(View.GONE);
                    rl_normal.setVisibility(View.GONE);
                    rl_bianji.setVisibility(View.GONE);
                }
            }

            // The list and the empty view stay hidden, as they were at the start of the reload, so
            // only the header and the failure toast remain.
            @Override
            public void onFailure(Call<ShoppingCarBean> call, Throwable t) {
                rl_loading.setVisibility(View.GONE);
                cb_bianji.setVisibility(View.GONE);
                ToastUtil.myShowToast(ShoppingCarActivity.this, getResources().getString(R.string.qingqiushibai));
            }
        });
    }

    /**
     * Nulling refresh_view makes any reply still in flight return early.
     */
    @Override
    protected void onDestroy() {
        loading = null;
        layout = null;
        refresh_view = null;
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
            // Collect sends the goods_id of each selected row as proid, not its cart id. Selected
            // rows with goods 12 and 30 become "12,30". With nothing selected, only the prompt
            // toast is shown.
            case R.id.btn_collection:
                //选中
                StringBuffer cardid = new StringBuffer();
                for (int i = 0; i < sub.size(); i++) {
                    if (sub.get(i).getSelected()==1){
                        cardid.append((sub.get(i).getGoods_id() + ","));
                    }
                }
                if (cardid.length() == 0) {
                    ToastUtil.myShowToast(this, getResources().getString(R.string.qingxuanze));
                    return;
                }
                cartIds = cardid.substring(0, cardid.length() - 1);
                CollectAddService collectAddService = retrofit.create(CollectAddService.class);
                Call<DefultCallBackBean> call = collectAddService.getCollectResult(userid, _token,cartIds);
                call.enqueue(new Callback<DefultCallBackBean>() {
                                 @Override
                                 public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                                     DefultCallBackBean body = response.body();
                                     if (body != null) {
                                         ToastUtil.myShowToast(ShoppingCarActivity.this, body.getMsg());
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
                                     ToastUtil.myShowToast(ShoppingCarActivity.this, getResources().getString(R.string.qingqiushibai));
                                 }
                             }
                );
                break;
            // Gathers the cart ids of the selected rows into the cartIds field, then asks for
            // confirmation. The request itself is sent by the dialog's confirm button.
            case R.id.btn_delete:
                StringBuffer cardid1 = new StringBuffer();
                for (int i = 0; i < sub.size(); i++) {
                    if (sub.get(i).getSelected()==1){
                        cardid1.append((sub.get(i).getCartid() + ","));
                    }
                }
                if (cardid1.length() == 0) {
                    ToastUtil.myShowToast(this, getResources().getString(R.string.qingxuanze));
                    return;
                }
                cartIds = cardid1.substring(0, cardid1.length() - 1);
                dialog.show();
                // The layout is set after show() so it replaces the content AlertDialog installs
                // when it is first shown.
                dialog.getWindow().setContentView(layout);
                break;
            // Opens order confirmation with no extras. The button is made unclickable after a load
            // that reports a zero zprice.
            case R.id.btn_info:
                IntentUtil.showIntent(this, QueRenDingDanActivity.class);
                break;

        }
    }

    /**
     * Exits only on a second back press within 2000 ms. A press at 10000 with mkeyTime 0 stores
     * 10000 and shows the hint; a press at 11500 is 1500 ms later and finishes. Returning true
     * consumes the key, so the default back handling never runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mkeyTime) > 2000) {
                mkeyTime = System.currentTimeMillis();
                ToastUtil.myShowToast(this, "再按一次退出程序");
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The paths start with "/", so Retrofit resolves them from the host root of the base url
     * rather than from its path.
     */
    public interface ShoppingCarService {
        @GET("/api/cart/cartlist")
        Call<ShoppingCarBean> getShoppingCarResult(@Query("userid") int userid, @Query("_token") String _token);
    }

    //删除
    public interface CartdelService {
        /**
         * cartid takes one or more cart ids joined by commas, as built in the delete branch.
         */
        @GET("/api/cart/cartdel")
        Call<DefultCallBackBean> getCartdelResult(@Query("userid") int userid,
                                                  @Query("_token") String _token,
                                                  @Query("cartid") String cartid);
    }

    //收藏
    public interface CollectAddService {
        /**
         * proid takes the comma-joined goods ids from the collect branch.
         */
        @GET("/api/collect/add")
        Call<DefultCallBackBean> getCollectResult(@Query("userid") int userid,
                                                  @Query("_token") String _token,
                                                  @Query("proid") String proid);
    }

    /**
     * Edits one cart line on the same endpoint as AllSelectService, with a numeric cartid, a
     * quantity and a selected flag.
     */
    public interface CarteditService {
        @GET("/api/cart/cartedit")
        Call<DefultCallBackBean> getCarteditResult(@Query("userid") int userid, @Query("_token") String _token,
                                                   @Query("cartid") int cartid, @Query("num") int num, @Query("selected") int selected);
    }

    //全选
    public interface AllSelectService {
        /**
         * Same endpoint as CarteditService, but cartid is a comma-joined string and no quantity is
         * sent, so only the selected flag changes.
         */
        @GET("/api/cart/cartedit")
        Call<DefultCallBackBean> getAllSelectResult(@Query("userid") int userid, @Query("_token") String _token,
                                                    @Query("cartid") String cartid, @Query("selected") int selected);
    }

    /**
     * Called back by the adapter after a line change. The whole cart is reloaded so the totals and
     * select-all state come from the server.
     */
    @Override
    public void chengNum() {
        initShoppingCarView();
    }
}

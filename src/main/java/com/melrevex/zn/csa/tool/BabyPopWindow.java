/*
 * Bottom-sheet product spec picker: it inflates a popup layout, fetches a product's spec list from
 * the server, shows each spec as a selectable item, and lets the user set a quantity before adding
 * to the cart or opening the order-confirmation screen. setproid must be called to load specs;
 * until its request succeeds, data stays null and both action buttons fall back as shown in
 * onClick. The chosen spec lives in key/keyInt, set by onGroupItemClick, and the quantity lives
 * only as the text of tv_shangpin_num. The cart and cancel paths always end in dissmiss, which
 * notifies the listener and then closes the popup; any close hides the caller's all_choice_layout.
 */
package com.melrevex.zn.csa.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.activity.QueRenDingDanActivity;
import com.melrevex.zn.csa.activity.ShangPinDetailNewActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.DefultCallBackBean;
import com.melrevex.zn.csa.bean.SpecListBean;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.MyUtil;
import com.melrevex.zn.csa.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class BabyPopWindow implements PopupWindow.OnDismissListener, View.OnClickListener, GoodsViewGroup.OnGroupItemClickListener {
    private PopupWindow popupWindow;
    private View view;
    private int height;

    private Button btn_lijigoumai;
    private Button btn_gouwuche;
    private ImageView iv_cancel;
    private ImageButton btn_down;
    private ImageButton btn_add;
    private TextView tv_shangpin_num;
    private GoodsViewGroup<TextView> mygroup;
    private Context context;
    private String _token;
    private int userid;
    private int good_id;
    /**
     * Spec list from the last successful setproid response; null until then, and the list that
     * onGroupItemClick indexes into.
     */
    private List<SpecListBean.DataBean> data;
    /**
     * Key string of the spec tapped last; only meaningful while keyInt is not -1.
     */
    private String key;
    private ImageView iv_pop_shangpin;
    private TextView tv_pop_name;
    private TextView tv_pop_price;
    private TextView tv_store_count;
    private ArrayList<String> list;
    /**
     * -1 means no spec has been tapped since the last setproid; the cart and buy actions then fall
     * back to the first spec's key.
     */
    private int keyInt = -1;
    private RelativeLayout rl_body;
    private OnItemClickListener listener;
    /**
     * Caller-owned view that is hidden whenever the popup is dismissed.
     */
    private LinearLayout all_choice_layout;

    /**
     * Inflates the layout and builds the popup with both action buttons visible.
     */
    public BabyPopWindow(Context context, LinearLayout all_choice_layout) {
        this.all_choice_layout = all_choice_layout;
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.adapter_popwindow, null);
        initView(view);
    }

    /**
     * Same setup, but passing "shangpin" hides the buy-now button so only add-to-cart remains.
     */
    public BabyPopWindow(Context context, LinearLayout all_choice_layout, String shangpin) {
        this.all_choice_layout = all_choice_layout;
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_popwindow, null);
        initView(view);
        if ("shangpin".equals(shangpin)) {
            btn_lijigoumai.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the views, reads the user id and token once, and wraps the layout in a full-width
     * popup sized to its content. The user id defaults to 0, which onClick treats as not logged
     * in; because it is read here, a later login is not seen by this instance.
     */
    private void initView(View view) {
        rl_body = (RelativeLayout) view.findViewById(R.id.rl_body);
        btn_gouwuche = (Button) view.findViewById(R.id.btn_gouwuche);
        btn_lijigoumai = (Button) view.findViewById(R.id.btn_lijigoumai);
        iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        btn_down = (ImageButton) view.findViewById(R.id.btn_down);
        btn_add = (ImageButton) view.findViewById(R.id.btn_add);
        mygroup = (GoodsViewGroup) view.findViewById(R.id.mygroup);
        tv_shangpin_num = (TextView) view.findViewById(R.id.tv_shangpin_num);
        iv_pop_shangpin = (ImageView) view.findViewById(R.id.iv_pop_shangpin);
        tv_pop_name = (TextView) view.findViewById(R.id.tv_pop_name);
        tv_pop_price = (TextView) view.findViewById(R.id.tv_pop_price);
        tv_store_count = (TextView) view.findViewById(R.id.tv_store_count);

        SharedPreferences sp = MyUtil.getMySp(context);
        userid = sp.getInt(context.getResources().getString(R.string.userid), 0);
        _token = sp.getString(context.getResources().getString(R.string._token), "");

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popWindow_anim_style);

        // A transparent background drawable is set because PopupWindow on older Android versions
        // needs one for outside touches and the back key to dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(this);
        setAllClick();
    }

    private void setAllClick() {
        btn_lijigoumai.setOnClickListener(this);
        btn_gouwuche.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        btn_down.setOnClickListener(this);
        btn_add.setOnClickListener(this);
    }

    /**
     * item is an index into data in display order, since setproid builds the group's labels from
     * data in that same order. The key is parsed as an int here, so a non-numeric key throws
     * NumberFormatException.
     */
    @Override
    public void onGroupItemClick(int item) {
        key = data.get(item).getKey();
        keyInt = Integer.parseInt(key);
        tv_pop_price.setText(data.get(item).getPrice());
        tv_store_count.setText("库存" + data.get(item).getStore_count() + "件");
    }

    /**
     * Quantity resets to 1 and the chosen spec is forgotten each time a product is loaded. On a
     * failed request the sheet keeps its previous contents.
     */
    public void setproid(final String goods_name, final int goods_id) {
        good_id = goods_id;
        tv_shangpin_num.setText("1");
        // Cleared so a spec chosen for a previous product is not sent with this one.
        keyInt = -1;
        Retrofit retrofit = BaseApplication.getRetrofit();
        SpecListService specListService = retrofit.create(SpecListService.class);
        Call<SpecListBean> call = specListService.getSpecListResult(goods_id);
        // The request runs asynchronously; until it returns, data still holds the previous
        // product's specs, or null.
        call.enqueue(new Callback<SpecListBean>() {
            @Override
            public void onResponse(Call<SpecListBean> call, Response<SpecListBean> response) {
                SpecListBean body = response.body();
                // Only a non-null body with code 200 updates the sheet; the first spec supplies
                // the initial image, price and stock shown.
                if (body != null && body.getCode() == 200) {
                    data = body.getData();
                    SpecListBean.DataBean dataBean = body.getData().get(0);
                    Picasso.with(context).load(dataBean.getGuige_img())
                            .placeholder(R.drawable.farm_food_default_img)
                            .error(R.drawable.farm_food_default_img)
                            .into(iv_pop_shangpin);
                    tv_pop_name.setText(goods_name);
                    tv_pop_price.setText(dataBean.getPrice());
                    tv_store_count.setText("库存" + dataBean.getStore_count() + "件");
                    // Labels are added in data order so a tapped group index maps straight back to
                    // data.
                    list = new ArrayList<>();
                    for (int i = 0; i < body.getData().size(); i++) {
                        list.add(body.getData().get(i).getGuige_name());
                    }
                    mygroup.addItemViews(list, "TEVMODE");
                    mygroup.setGroupClickListener(BabyPopWindow.this);
                }
            }

            @Override
            public void onFailure(Call<SpecListBean> call, Throwable t) {
            }
        });
    }

    public void setOnBodyItemClickListener(OnItemClickListener li) {
        listener = li;
    }

    @Override
    public void onDismiss() {
        all_choice_layout.setVisibility(View.GONE);
    }

    /**
     * Despite the name, the popup is anchored to the bottom of parent's window rather than below
     * parent. Focus and outside-touch are set after showing; on M and earlier, update() then
     * applies those changes to the popup already on screen.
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

    /**
     * Notifies the listener before closing; the close then triggers onDismiss, which hides
     * all_choice_layout.
     */
    public void dissmiss() {
        listener.onClickOKPop();
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_gouwuche:
                // userid 0 means not logged in: only a toast is shown, but the popup still closes.
                if (userid != 0) {
                    String s = tv_shangpin_num.getText().toString();
                    int i = Integer.parseInt(s);
                    Retrofit retrofit = BaseApplication.getRetrofit();
                    AddCartService addCartService = retrofit.create(AddCartService.class);
                    Call<DefultCallBackBean> call;
                    // With no spec tapped, the first spec's key is sent; for example, specs with
                    // keys 7 and 9 and no tap send key=7. If specs never loaded, the popup just
                    // closes without any request.
                    if (keyInt == -1) {
                        if (data == null) {
                            dissmiss();
                            break;
                        }
                        int i1 = Integer.parseInt(data.get(0).getKey());
                        call = addCartService.getAddCartResult(userid, _token, good_id, i, i1);
                    } else {
                        int i1 = Integer.parseInt(key);
                        call = addCartService.getAddCartResult(userid, _token, good_id, i, i1);
                    }
                    // The popup closes right after enqueueing, so the server message appears as a
                    // toast after the sheet is gone; failures show nothing.
                    call.enqueue(new Callback<DefultCallBackBean>() {
                        @Override
                        public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                            DefultCallBackBean body = response.body();
                            if (body != null) {
                                ToastUtil.myShowToast(context, body.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
                        }
                    });
                } else {
                    ToastUtil.myShowToast(context, context.getResources().getString(R.string.ninweidenglu));
                }

                dissmiss();
                break;
            case R.id.iv_cancel:
                dissmiss();
                break;
            case R.id.btn_down:
                String down = (String) tv_shangpin_num.getText();
                int i = Integer.parseInt(down);
                // The quantity floor is 1: at 1 a toast is shown instead of decrementing, so 3
                // goes to 2, then 1, then stays at 1.
                if (i > 1) {
                    i--;
                    tv_shangpin_num.setText("" + i);
                } else {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.zuihao));
                }
                break;
            case R.id.btn_add:
                String num = (String) tv_shangpin_num.getText();
                int j = Integer.parseInt(num);
                // No upper limit is applied here; the stock count shown is not consulted.
                j++;
                tv_shangpin_num.setText("" + j);
                break;
            case R.id.btn_lijigoumai:
                String s = tv_shangpin_num.getText().toString();
                // Same fallback as the cart path, but keyInt itself is overwritten; with no loaded
                // specs the button does nothing and the popup stays open.
                if (keyInt == -1) {
                    if (data == null) {
                        break;
                    }
                    keyInt = Integer.parseInt(data.get(0).getKey());
                }
                // Names and values pair by position, e.g. good_id=12, num=3, key=7.
                String[] key = new String[]{"good_id", "num", "key"};
                String[] value = new String[]{good_id + "", s + "", keyInt + ""};
                // The context is cast to ShangPinDetailNewActivity, so buy-now works only when the
                // popup was built with that activity.
                IntentUtil.showIntent((ShangPinDetailNewActivity) context, QueRenDingDanActivity.class, key, value);
                dissmiss();
                break;
        }

    }

    /**
     * Callback fired from dissmiss each time the sheet is closed through this class.
     */
    public interface OnItemClickListener {
        void onClickOKPop();
    }

    /**
     * Retrofit definition that fetches the specs of product proid.
     */
    public interface SpecListService {
        @GET("/api/spec/lists")
        Call<SpecListBean> getSpecListResult(@Query("proid") int proid);
    }

    /**
     * Add-to-cart request sent as a GET with every value in the query string, key being the chosen
     * spec key.
     */
    public interface AddCartService {
        @GET("/api/cart/cartadd")
        Call<DefultCallBackBean> getAddCartResult(@Query("userid") int userid, @Query("_token") String _token, @Query("proid") int proid, @Query("num") int num, @Query("key") int key);
    }
}

/*
 * A bottom sheet for buying an activity spec. The constructor inflates the layout, reads the
 * stored user id and token, and wires the buttons. setproid loads the spec list asynchronously,
 * fills the header from the first spec and builds one chip per spec. Tapping a chip sets keyInt
 * and the shown price and stock. The minus and plus buttons change the quantity, which is kept as
 * the text of tv_shangpin_num. The cart and buy buttons send good_id, the quantity and the spec
 * key, and each then closes the window through dissmiss.
 */
package com.melrevex.zn.csa.tool;

import android.app.Activity;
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
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.activity.QueRenDingDanActivity;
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

/**
 * BabyPopWindow for a farm activity: choose a spec (ticket) and a quantity, then add it to the cart
 * or join it through order confirmation. Until a spec is tapped the first one is used.
 */
public class HuodongBabyPopWindow implements PopupWindow.OnDismissListener, View.OnClickListener, GoodsViewGroup.OnGroupItemClickListener {
    private PopupWindow popupWindow;
    private Context context;
    private LinearLayout all_choice_layout;
    private OnItemClickListener listener;
    private Button btn_gouwuche;
    private Button btn_lijigoumai;
    private ImageView iv_cancel;
    private ImageButton btn_down;
    private ImageButton btn_add;
    private TextView tv_shangpin_num;
    private GoodsViewGroup<TextView> mygroup;
    private ImageView iv_pop_shangpin;
    private TextView tv_pop_name;
    private TextView tv_pop_spu;
    private TextView tv_pop_price;
    private TextView tv_store_count;
    /**
     * Null until the spec list arrives, so before then the cart and buy buttons send nothing and
     * only close the window.
     */
    private List<SpecListBean.DataBean> data;
    private int good_id;
    /**
     * -1 means no chip has been tapped yet; the buttons then use the first spec's key.
     */
    private int keyInt = -1;
    private int userid;
    private String _token;

    public interface OnItemClickListener {
        void onClickOKPop();
    }

    public HuodongBabyPopWindow(Context context, LinearLayout all_choice_layout) {
        this.context = context;
        this.all_choice_layout = all_choice_layout;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_huodongwindow, null);
        btn_gouwuche = (Button) view.findViewById(R.id.btn_gouwuche);
        btn_lijigoumai = (Button) view.findViewById(R.id.btn_lijigoumai);
        iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        btn_down = (ImageButton) view.findViewById(R.id.btn_down);
        btn_add = (ImageButton) view.findViewById(R.id.btn_add);
        tv_shangpin_num = (TextView) view.findViewById(R.id.tv_shangpin_num);
        mygroup = (GoodsViewGroup<TextView>) view.findViewById(R.id.mygroup);
        iv_pop_shangpin = (ImageView) view.findViewById(R.id.iv_pop_shangpin);
        tv_pop_name = (TextView) view.findViewById(R.id.tv_pop_name);
        tv_pop_spu = (TextView) view.findViewById(R.id.tv_pop_spu);
        tv_pop_price = (TextView) view.findViewById(R.id.tv_pop_price);
        tv_store_count = (TextView) view.findViewById(R.id.tv_store_count);
        // A userid of 0 (nothing stored) counts as not logged in.
        SharedPreferences sp = MyUtil.getMySp(context);
        userid = sp.getInt(context.getResources().getString(R.string.userid), 0);
        _token = sp.getString(context.getResources().getString(R.string._token), "");
        // Full width and only as tall as its content. A background drawable, even a transparent
        // one, lets outside touches and Back close the window on older Android versions.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Every dismissal, by any path, hides all_choice_layout through onDismiss.
        popupWindow.setOnDismissListener(this);
        btn_gouwuche.setOnClickListener(this);
        btn_lijigoumai.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        btn_down.setOnClickListener(this);
        btn_add.setOnClickListener(this);
    }

    public void setOnHuodongBodyItemClickListener(OnItemClickListener li) {
        listener = li;
    }

    /** Loads the activity's specs; the quantity starts at 1. */
    public void setproid(final String goods_name, int goods_id, final String spu) {
        good_id = goods_id;
        // The quantity resets to 1 on each load. onClick parses this text, so it must always hold
        // a number.
        tv_shangpin_num.setText("1");
        Retrofit retrofit = BaseApplication.getRetrofit();
        // The spec-list and add-to-cart service interfaces are declared in BabyPopWindow and
        // shared with it.
        Call<SpecListBean> call = retrofit.create(BabyPopWindow.SpecListService.class).getSpecListResult(goods_id);
        call.enqueue(new Callback<SpecListBean>() {
            @Override
            public void onResponse(Call<SpecListBean> call, Response<SpecListBean> response) {
                SpecListBean body = response.body();
                if (body != null && body.getCode() == 200) {
                    data = body.getData();
                    // Reset for each loaded list, so a key tapped in an earlier list is never sent
                    // with this one.
                    keyInt = -1;
                    // The header shows the first spec until a chip is tapped, which matches the
                    // key the buttons fall back to.
                    SpecListBean.DataBean first = data.get(0);
                    Picasso.with(context).load(first.getGuige_img())
                            .placeholder(R.drawable.farm_food_default_img)
                            .error(R.drawable.farm_food_default_img)
                            .into(iv_pop_shangpin);
                    tv_pop_name.setText(goods_name);
                    tv_pop_spu.setText(spu);
                    tv_pop_price.setText(first.getPrice());
                    tv_store_count.setText("库存" + first.getStore_count() + "件");
                    ArrayList<String> list = new ArrayList<>();
                    for (SpecListBean.DataBean spec : data) {
                        list.add(spec.getGuige_name());
                    }
                    mygroup.addItemViews(list, "TEVMODE");
                    // The chips were built in the order of data, so the index the group passes
                    // back is a position in data.
                    mygroup.setGroupClickListener(HuodongBabyPopWindow.this);
                }
            }

            @Override
            public void onFailure(Call<SpecListBean> call, Throwable t) {
            }
        });
    }

    @Override
    public void onGroupItemClick(int item) {
        // The key text must parse as an integer. Only the price and stock follow the tapped spec;
        // the image and name stay as set from the first spec.
        keyInt = Integer.parseInt(data.get(item).getKey());
        tv_pop_price.setText(data.get(item).getPrice());
        tv_store_count.setText("库存" + data.get(item).getStore_count() + "件");
    }

    /** Despite the name, the window shows at the bottom of the parent's window. */
    public void showAsDropDown(View parent) {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            popupWindow.update();
        }
    }

    /** Tells the listener (set it first), then closes. */
    public void dissmiss() {
        // The listener runs while the window is still showing. onDismiss follows from dismiss().
        listener.onClickOKPop();
        popupWindow.dismiss();
    }

    @Override
    public void onDismiss() {
        all_choice_layout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Parsed for every button, cancel included. This class only ever sets the text to whole
        // numbers, starting at 1.
        int num = Integer.parseInt(tv_shangpin_num.getText().toString());
        switch (v.getId()) {
            case R.id.btn_gouwuche:
                // Needs a logged-in user and a loaded spec list. The window closes either way, so
                // the toast with the server's message may appear after it has gone.
                if (userid != 0 && data != null) {
                    int key = keyInt == -1 ? Integer.parseInt(data.get(0).getKey()) : keyInt;
                    Call<DefultCallBackBean> call = BaseApplication.getRetrofit().create(BabyPopWindow.AddCartService.class)
                            .getAddCartResult(userid, _token, good_id, num, key);
                    call.enqueue(new Callback<DefultCallBackBean>() {
                        @Override
                        public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                            if (response.body() != null) {
                                ToastUtil.myShowToast(context, response.body().getMsg());
                            }
                        }

                        @Override
                        public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
                        }
                    });
                } else if (userid == 0) {
                    ToastUtil.myShowToast(context, context.getResources().getString(R.string.ninweidenglu));
                }
                dissmiss();
                break;
            case R.id.btn_lijigoumai:
                // No login check is made here. The order screen gets good_id, num and key as
                // string extras, and context must be an Activity for the cast.
                if (data != null) {
                    int key = keyInt == -1 ? Integer.parseInt(data.get(0).getKey()) : keyInt;
                    String[] keys = new String[]{"good_id", "num", "key"};
                    String[] values = new String[]{good_id + "", num + "", key + ""};
                    IntentUtil.showIntent((Activity) context, QueRenDingDanActivity.class, keys, values);
                }
                dissmiss();
                break;
            case R.id.iv_cancel:
                dissmiss();
                break;
            case R.id.btn_down:
                // The quantity never goes below 1; at 1 a toast is shown instead.
                if (num > 1) {
                    tv_shangpin_num.setText("" + (num - 1));
                } else {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.zuihao));
                }
                break;
            case R.id.btn_add:
                tv_shangpin_num.setText("" + (num + 1));
                break;
        }
    }
}

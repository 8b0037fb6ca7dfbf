/*
 * Binds shopping-cart entries to list rows of two kinds, chosen by the entry's parent category:
 * ordinary goods, with plus/minus buttons and a checkbox, and per-person travel items, with a
 * checkbox only. Each tap builds a cart-edit request through Retrofit. The request carries the
 * user id, token, cart id, count and selected flag. On a reply with code 200 the hosting
 * activity's chengNum callback runs; on a transport failure a toast is shown. The adapter never
 * writes to its list, so a row only shows new values once the host changes the data and the list
 * is redrawn.
 */
package com.melrevex.zn.csa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.activity.ShoppingCar1Activity;
import com.melrevex.zn.csa.activity.ShoppingCarActivity;
import com.melrevex.zn.csa.bean.DefultCallBackBean;
import com.melrevex.zn.csa.bean.ShoppingCarBean;
import com.melrevex.zn.csa.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 功能: 购物车list的adapter
 */
public class ShoppingCarAdapter extends BaseAdapter {

    /**
     * ListView recycles rows per type, so getItemViewType must stay within 0..TYPE_COUNT-1; the
     * two type constants are exactly 0 and 1.
     */
    private final int TYPE_COUNT = 2;
    private final int SHANGPIN_TYPE = 0;
    private final int WENLV_TYPE = 1;
    /**
     * Overwritten at the start of every getView call and only read within that same call.
     */
    private int currentType; //当前的数据类型
    private Context context;
    private List<ShoppingCarBean.DataBean.SubBean> list;
    private Retrofit retrofit;
    /**
     * userid and _token are sent unchanged with every cart-edit request this adapter makes.
     */
    private int userid;
    private String _token;
    /**
     * Taken from the context in the constructor; it is told to react after the server accepts a
     * change.
     */
    private ChengeNumListener listener;
    /**
     * Used only for travel rows shown through ImageLoader; goods rows load their image with
     * Picasso instead.
     */
    private DisplayImageOptions options;

    /**
     * 功能: 购物车list的adapter的构造函数
     */
    public ShoppingCarAdapter(Context context, List<ShoppingCarBean.DataBean.SubBean> list, Retrofit retrofit, int userid, String _token, DisplayImageOptions options) {
        this.context = context;
        this.list = list;
        this.retrofit = retrofit;
        this.userid = userid;
        this._token = _token;
        // The context passed in must be a ShoppingCar1Activity, or this cast throws
        // ClassCastException. The assignment compiles, which means that activity implements
        // ChengeNumListener.
        this.listener = (ShoppingCar1Activity) context;
        this.options = options;
    }

    /**
     * 功能: 获取条目类型
     */

    public int getItemViewType(int position) {
        //父分类id为1的是文旅类型，否则是普通商品类型
        return 1 != list.get(position).getCat_id_parent() ? SHANGPIN_TYPE : WENLV_TYPE;
    }

    /**
     * 功能: 获取条目的类型总数
     */

    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType can return, here SHANGPIN_TYPE
        // and WENLV_TYPE.
        return TYPE_COUNT;
    }

    @Override
    public int getCount() {
        // A null or empty list yields 0 rows, so getView and getItem are never asked for a
        // position.
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when entries move.
        return position;
    }

    /**
     * 功能:绑定数据
     */

    public View getView(final int position, View convertView, ViewGroup parent) {
        //判断当前布局类型
        currentType = getItemViewType(position);
        //通过当前类型对每个条目加载不同的布局
        if (currentType == SHANGPIN_TYPE) {
            // A non-null convertView was created for this same type, because getItemViewType and
            // getViewTypeCount let ListView keep the types apart.
            View thingItemView = convertView;
            //缓存布局对象
            final ThingItemViewHolder thingItemViewHolder;
            if (thingItemView == null) {
                //加载条目布局文件
                thingItemView = LayoutInflater.from(context).inflate(R.layout.item_shop_car1, null);
                thingItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                thingItemViewHolder = new ThingItemViewHolder();
                thingItemViewHolder.cb_shop = (CheckBox) thingItemView.findViewById(R.id.cb_shop);

                thingItemViewHolder.iv_shop = (ImageView) thingItemView.findViewById(R.id.iv_shop);
                thingItemViewHolder.tv_shap_shangpin_name = (TextView) thingItemView.findViewById(R.id.tv_shap_shangpin_name);
                thingItemViewHolder.tv_shop_nongchang = (TextView) thingItemView.findViewById(R.id.tv_shop_nongchang);
                thingItemViewHolder.tv_shop_zhongliang = (TextView) thingItemView.findViewById(R.id.tv_shop_zhongliang);
                thingItemViewHolder.tv_shop_jiage1 = (TextView) thingItemView.findViewById(R.id.tv_shop_jiage1);
                thingItemViewHolder.btn_down = (ImageButton) thingItemView.findViewById(R.id.btn_down);
                thingItemViewHolder.btn_add = (ImageButton) thingItemView.findViewById(R.id.btn_add);
                thingItemViewHolder.tv_shangpin_num = (TextView) thingItemView.findViewById(R.id.tv_shangpin_num);
                thingItemViewHolder.tv_shap_shangpin_name = (TextView) thingItemView.findViewById(R.id.tv_shap_shangpin_name);
                thingItemViewHolder.tv_shop_nongchang = (TextView) thingItemView.findViewById(R.id.tv_shop_nongchang);
                thingItemViewHolder.tv_shop_zhongliang = (TextView) thingItemView.findViewById(R.id.tv_shop_zhongliang);
                thingItemViewHolder.tv_shop_jiage1 = (TextView) thingItemView.findViewById(R.id.tv_shop_jiage1);
                thingItemViewHolder.rl_cb = (RelativeLayout) thingItemView.findViewById(R.id.rl_cb);
                //给缓存布局对象关联布局文件
                thingItemView.setTag(thingItemViewHolder);
            } else {
                // The tag cast holds because only goods rows ever reach this branch carrying a
                // ThingItemViewHolder.
                thingItemViewHolder = (ThingItemViewHolder) thingItemView.getTag();
            }
            // The default image is shown while loading and also replaces an image that fails to
            // load.
            Picasso.with(context).load(list.get(position).getGoods_img()).placeholder(R.drawable.farm_food_default_img).error(R.drawable.farm_food_default_img).into(thingItemViewHolder.iv_shop);
            thingItemViewHolder.tv_shap_shangpin_name.setText(list.get(position).getGoods_name());
            thingItemViewHolder.tv_shop_nongchang.setText(list.get(position).getComname());
            thingItemViewHolder.tv_shop_zhongliang.setText(list.get(position).getSpec_key_name());
            thingItemViewHolder.tv_shop_jiage1.setText(list.get(position).getGoods_price());
            // The count is written as plain digits, so the click handlers below can parse it back
            // with Integer.parseInt.
            thingItemViewHolder.tv_shangpin_num.setText(list.get(position).getGoods_num() + "");

            //+
            thingItemViewHolder.btn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new count comes from the number on screen, not from the list; for
                    // example "3" sends 4. The screen keeps showing 3 until the host redraws after
                    // chengNum.
                    String text = (String) thingItemViewHolder.tv_shangpin_num.getText();
                    int num = Integer.parseInt(text);
                    num++;

                    ShoppingCarActivity.CarteditService carteditService = retrofit.create(ShoppingCarActivity.CarteditService.class);
                    // The entry's current selected flag is sent unchanged, so a quantity change
                    // does not alter the selection.
                    Call<DefultCallBackBean> call = carteditService.getCarteditResult(userid, _token, list.get(position).getCartid(), num, list.get(position).getSelected());
                    call.enqueue(new Callback<DefultCallBackBean>() {
                        @Override
                        public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                            DefultCallBackBean body = response.body();
                            // A missing body or any code other than 200 ends here silently, with
                            // neither a callback nor a toast.
                            if (body != null && body.getCode() == 200) {
                                listener.chengNum();
                            }
                        }

                        @Override
                        public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
                            // Only reached when the request itself fails; server-side rejections
                            // arrive in onResponse above.
                            ToastUtil.myShowToast(context, context.getResources().getString(R.string.qingqiushibai));
                        }
                    });
                }
            });
            //-
            thingItemViewHolder.btn_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = (String) thingItemViewHolder.tv_shangpin_num.getText();
                    int num = Integer.parseInt(text);
                    // The count cannot drop below 1. On "1" no request is sent and a toast is
                    // shown instead; on "2" the request sends 1.
                    if (num > 1) {
                        num--;
                        ShoppingCarActivity.CarteditService carteditService = retrofit.create(ShoppingCarActivity.CarteditService.class);
                        Call<DefultCallBackBean> call = carteditService.getCarteditResult(userid, _token, list.get(position).getCartid(), num, list.get(position).getSelected());
                        call.enqueue(new Callback<DefultCallBackBean>() {
                            @Override
                            public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                                DefultCallBackBean body = response.body();
                                if (body != null && body.getCode() == 200) {
                                    listener.chengNum();
                                }
                            }

                            @Override
                            public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
                                ToastUtil.myShowToast(context, context.getResources().getString(R.string.qingqiushibai));
                            }
                        });

                    } else {
                        ToastUtil.myShowToast(context, context.getResources().getString(R.string.zuihao));
                    }

                }
            });
            // Set on every bind, because a recycled row still shows the previous entry's state;
            // any value other than 1 counts as unchecked.
            if (1 == list.get(position).getSelected()) {
                thingItemViewHolder.cb_shop.setChecked(true);
            } else {
                thingItemViewHolder.cb_shop.setChecked(false);
            }
            // A tap on the surrounding layout does not toggle the box. It sends the box's current
            // state together with the displayed count.
            thingItemViewHolder.rl_cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = (String) thingItemViewHolder.tv_shangpin_num.getText();
                    int num = Integer.parseInt(text);
                    ShoppingCarActivity.CarteditService carteditService = retrofit.create(ShoppingCarActivity.CarteditService.class);
                    int selected = thingItemViewHolder.cb_shop.isChecked() ? 1 : 0;
                    Call<DefultCallBackBean> call = carteditService.getCarteditResult(userid, _token, list.get(position).getCartid(), num, selected);
                    call.enqueue(new Callback<DefultCallBackBean>() {
                        @Override
                        public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                            DefultCallBackBean body = response.body();
                            if (body != null && body.getCode() == 200) {
                                listener.chengNum();
                            }
                        }

                        @Override
                        public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
                            ToastUtil.myShowToast(context, context.getResources().getString(R.string.qingqiushibai));
                        }
                    });
                }
            });
            // A CheckBox toggles itself before its click listener runs, so isChecked is already
            // the new state; tapping an unchecked box sends selected 1.
            thingItemViewHolder.cb_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = (String) thingItemViewHolder.tv_shangpin_num.getText();
                    int num = Integer.parseInt(text);
                    ShoppingCarActivity.CarteditService carteditService = retrofit.create(ShoppingCarActivity.CarteditService.class);
                    int selected = thingItemViewHolder.cb_shop.isChecked() ? 1 : 0;
                    Call<DefultCallBackBean> call = carteditService.getCarteditResult(userid, _token, list.get(position).getCartid(), num, selected);
                    call.enqueue(new Callback<DefultCallBackBean>() {
                        @Override
                        public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                            DefultCallBackBean body = response.body();
                            if (body != null && body.getCode() == 200) {
                                listener.chengNum();
                            }
                        }

                        @Override
                        public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
                            ToastUtil.myShowToast(context, context.getResources().getString(R.string.qingqiushibai));
                        }
                    });
                }
            });
            // The filled goods row becomes the view handed back to the list.
            convertView = thingItemView;

        } else if (currentType == WENLV_TYPE) {
            // Travel rows use a separate layout and holder, recycled the same way as goods rows.
            View wenlvItemView = convertView;
            //缓存布局对象
            WenLvViewHolder othersViewHolder;
            if (wenlvItemView == null) {
                //加载条目布局文件
                wenlvItemView = LayoutInflater.from(context).inflate(R.layout.item_shop_car2, null);
                othersViewHolder = new WenLvViewHolder();
                //找到缓存对象中的view对象
                othersViewHolder.cb_shop_nongchang = (CheckBox) wenlvItemView.findViewById(R.id.cb_shop_nongchang);
                othersViewHolder.rl_cb = (RelativeLayout) wenlvItemView.findViewById(R.id.rl_cb);
                othersViewHolder.iv_shop_nongchang = (ImageView) wenlvItemView.findViewById(R.id.iv_shop_nongchang);
                othersViewHolder.tv_ly_name = (TextView) wenlvItemView.findViewById(R.id.tv_ly_name);
                othersViewHolder.tv_cantuannum = (TextView) wenlvItemView.findViewById(R.id.tv_cantuannum);
                othersViewHolder.tv_cantuannum1 = (TextView) wenlvItemView.findViewById(R.id.tv_cantuannum1);
                othersViewHolder.tv_shop_jiage1 = (TextView) wenlvItemView.findViewById(R.id.tv_shop_jiage1);
                //给缓存布局对象关联布局文件
                wenlvItemView.setTag(othersViewHolder);

            } else {
                othersViewHolder = (WenLvViewHolder) wenlvItemView.getTag();
            }
            // Travel images go through the shared ImageLoader with the options given to the
            // constructor.
            ImageLoader.getInstance().displayImage(list.get(position).getGoods_img(), othersViewHolder.iv_shop_nongchang, options);

            othersViewHolder.tv_ly_name.setText(list.get(position).getGoods_name());
            // For this kind of entry goods_num is shown as a head count, and the spec in
            // parentheses beside it.
            othersViewHolder.tv_cantuannum.setText(list.get(position).getGoods_num() + "人");
            othersViewHolder.tv_cantuannum1.setText("(" + list.get(position).getSpec_key_name() + ")");
            othersViewHolder.tv_shop_jiage1.setText(list.get(position).getGoods_price() + "");
            // The background drawable is swapped together with the checked state, so both must be
            // set on every bind.
            if (list.get(position).getSelected() == 1) {
                othersViewHolder.cb_shop_nongchang.setChecked(true);
                othersViewHolder.cb_shop_nongchang.setBackgroundResource(R.drawable.circle_true_img);
            } else {
                othersViewHolder.cb_shop_nongchang.setChecked(false);
                othersViewHolder.cb_shop_nongchang.setBackgroundResource(R.drawable.circle_false_img);
            }
            // Travel rows always send a count of 1, whatever goods_num holds, together with the
            // toggled selection.
            othersViewHolder.cb_shop_nongchang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShoppingCarActivity.CarteditService carteditService = retrofit.create(ShoppingCarActivity.CarteditService.class);
                    int selected = othersViewHolder.cb_shop_nongchang.isChecked() ? 1 : 0;
                    Call<DefultCallBackBean> call = carteditService.getCarteditResult(userid, _token, list.get(position).getCartid(), 1, selected);
                    call.enqueue(new Callback<DefultCallBackBean>() {
                        @Override
                        public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                            DefultCallBackBean body = response.body();
                            if (body != null && body.getCode() == 200) {
                                listener.chengNum();
                            }
                        }

                        @Override
                        public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
                            ToastUtil.myShowToast(context, context.getResources().getString(R.string.qingqiushibai));
                        }
                    });
                }
            });

            convertView = wenlvItemView;
        }
        // getItemViewType returns only 0 or 1, so one branch always runs and convertView is
        // filled.
        return convertView;
    }

    /**
     * 功能: 商品的item的viewholder
     */

    private class ThingItemViewHolder {
        /**
         * Views looked up once per inflated goods row and kept in the row's tag, so rebinding
         * skips findViewById.
         */
        TextView tv_shangpin_num;
        TextView tv_shap_shangpin_name;
        TextView tv_shop_jiage1;
        TextView tv_shop_nongchang;
        ImageView iv_shop;
        TextView tv_shop_zhongliang;
        ImageButton btn_down;
        ImageButton btn_add;
        CheckBox cb_shop;
        RelativeLayout rl_cb;
    }

    /**
     * 功能: 文旅item的viewholder
     */

    private class WenLvViewHolder {
        /**
         * Views of a travel row, cached in the row's tag the same way.
         */
        ImageView iv_shop_nongchang;
        TextView tv_ly_name;
        TextView tv_cantuannum;
        TextView tv_cantuannum1;
        TextView tv_shop_jiage1;
        CheckBox cb_shop_nongchang;
        RelativeLayout rl_cb;
    }

    /**
     * 功能: 改变数量的回调接口
     */

    public interface ChengeNumListener {
        /**
         * Called on the main thread after the server answers a cart edit with code 200. The host
         * decides how the cart is refreshed.
         */
        void chengNum();
    }
}

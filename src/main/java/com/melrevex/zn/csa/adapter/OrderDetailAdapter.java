/*
 * Lists the sub-items of one order using two row layouts chosen per item: goods rows, and rows
 * whose parent category id is 1. getItemViewType picks the type, getViewTypeCount tells the
 * ListView there are two, and getView inflates or reuses the matching layout and fills it from the
 * item. Each holder is created once per inflated view, stored with setTag and read back with
 * getTag when the view is recycled. Every goods row also shows the same comname passed to the
 * constructor.
 */
package com.melrevex.zn.csa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.bean.OrderDetailBean;

import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {
    private Context context;
    private List<OrderDetailBean.DataBean.SubBean> list;
    private DisplayImageOptions options;
    private String comname;
    /**
     * Must equal the number of distinct values getItemViewType returns, here 0 and 1. The ListView
     * keeps one recycle pool per type and needs every type to be below this count.
     */
    private final int TYPE_COUNT = 2;
    private final int SHANGPIN_TYPE = 0;
    private final int WENLV_TYPE = 1;
    /**
     * Overwritten at the start of every getView, so it only holds the type of the row bound most
     * recently.
     */
    private int currentType;

    public OrderDetailAdapter(Context c, List<OrderDetailBean.DataBean.SubBean> sub, DisplayImageOptions options, String comname) {
        this.context = c;
        this.list = sub;
        this.options = options;
        this.comname = comname;
    }

    @Override
    public int getItemViewType(int position) {
        // A parent category of 1 maps to WENLV_TYPE; any other value, such as 3, maps to
        // SHANGPIN_TYPE.
        if (1 != list.get(position).getCat_id_parent()) {
            return SHANGPIN_TYPE;
        } else {
            return WENLV_TYPE;
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getCount() {
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        currentType = getItemViewType(position);
        // Because the ListView recycles per view type, a non-null convertView reaching this branch
        // was built from item_dingdan1 and carries a ThingItemViewHolder tag. That is what makes
        // the cast on reuse hold.
        if (currentType == SHANGPIN_TYPE) {
            ThingItemViewHolder thingItemViewHolder;
            View thingItemView = convertView;
            if (thingItemView == null) {
                thingItemView = LayoutInflater.from(context).inflate(R.layout.item_dingdan1, null);
                thingItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                thingItemViewHolder = new ThingItemViewHolder();
                thingItemViewHolder.iv_shangpin = (ImageView) thingItemView.findViewById(R.id.iv_shangpin);
                thingItemViewHolder.tv_shangpin_name = (TextView) thingItemView.findViewById(R.id.tv_shangpin_name);
                thingItemViewHolder.tv_shangpin_show = (TextView) thingItemView.findViewById(R.id.tv_shangpin_show);
                thingItemViewHolder.tv_shangpin_kg = (TextView) thingItemView.findViewById(R.id.tv_shangpin_kg);
                thingItemViewHolder.tv_shangpin_danjia = (TextView) thingItemView.findViewById(R.id.tv_shangpin_danjia);
                thingItemViewHolder.iv_shangpin_car = (TextView) thingItemView.findViewById(R.id.iv_shangpin_car);
                thingItemView.setTag(thingItemViewHolder);
            } else {
                thingItemViewHolder = (ThingItemViewHolder) thingItemView.getTag();
            }
            // Universal Image Loader loads the item's image with the shared options; this adapter
            // passes no listener.
            ImageLoader.getInstance().displayImage(list.get(position).getImg(), thingItemViewHolder.iv_shangpin, options);
            thingItemViewHolder.tv_shangpin_name.setText(list.get(position).getGoods_name());
            thingItemViewHolder.tv_shangpin_show.setText(comname);
            thingItemViewHolder.tv_shangpin_kg.setText(list.get(position).getSpec_key_name());
            thingItemViewHolder.tv_shangpin_danjia.setText(list.get(position).getGoods_price());
            // The count is prefixed with "x", so a goods_num of 3 shows "x3".
            thingItemViewHolder.iv_shangpin_car.setText("x" + list.get(position).getGoods_num());

            return thingItemView;
        } else if (currentType == WENLV_TYPE) {
            WenLvViewHolder othersViewHolder;
            View wenlvItemView = convertView;
            if (wenlvItemView == null) {
                wenlvItemView = LayoutInflater.from(context).inflate(R.layout.item_dingdan2, null);
                othersViewHolder = new WenLvViewHolder();
                othersViewHolder.iv_shop_nongchang = (ImageView) wenlvItemView.findViewById(R.id.iv_shop_nongchang);
                othersViewHolder.tv_ly_name = (TextView) wenlvItemView.findViewById(R.id.tv_ly_name);
                othersViewHolder.tv_cantuannum = (TextView) wenlvItemView.findViewById(R.id.tv_cantuannum);
                othersViewHolder.tv_cantuannum1 = (TextView) wenlvItemView.findViewById(R.id.tv_cantuannum1);
                othersViewHolder.tv_shop_jiage1 = (TextView) wenlvItemView.findViewById(R.id.tv_shop_jiage1);
                wenlvItemView.setTag(othersViewHolder);
            } else {
                othersViewHolder = (WenLvViewHolder) wenlvItemView.getTag();
            }
            ImageLoader.getInstance().displayImage(list.get(position).getImg(), othersViewHolder.iv_shop_nongchang, options);
            othersViewHolder.tv_ly_name.setText(list.get(position).getGoods_name());
            // The count gets the 人 suffix, so 2 becomes "2人", and the spec name below is wrapped
            // in parentheses.
            othersViewHolder.tv_cantuannum.setText(list.get(position).getGoods_num() + "人");
            othersViewHolder.tv_cantuannum1.setText("(" + list.get(position).getSpec_key_name() + ")");
            othersViewHolder.tv_shop_jiage1.setText(list.get(position).getGoods_price());

            return wenlvItemView;

        }
        return convertView;

    }

    /**
     * Caches the six child views of item_dingdan1 so a reused row skips findViewById.
     * iv_shangpin_car is a TextView that shows the quantity.
     */
    private class ThingItemViewHolder {
        ImageView iv_shangpin;
        TextView tv_shangpin_name;
        TextView tv_shangpin_show;
        TextView tv_shangpin_kg;
        TextView tv_shangpin_danjia;
        TextView iv_shangpin_car;

    }

    /**
     * Plays the same role for item_dingdan2, holding its image view and four text views.
     */
    private class WenLvViewHolder {
        ImageView iv_shop_nongchang;
        TextView tv_ly_name;
        TextView tv_cantuannum;
        TextView tv_cantuannum1;
        TextView tv_shop_jiage1;

    }
}

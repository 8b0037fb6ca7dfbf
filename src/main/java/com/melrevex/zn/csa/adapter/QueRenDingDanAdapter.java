/*
 * Backs a list of cart sub-items from ShoppingCarBean and draws each row with one of two layouts.
 * getItemViewType sorts each item by its cat_id_parent, and getViewTypeCount tells the list that
 * two layouts exist. getView then inflates or recycles the matching row, keeps its child views in
 * a holder stored as the row's tag, and fills them from the item, loading the image through the
 * shared ImageLoader. The sub list is stored as given, not copied.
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
import com.melrevex.zn.csa.bean.ShoppingCarBean;

import java.util.List;

public class QueRenDingDanAdapter extends BaseAdapter {

    /**
     * View type ids must stay in the range 0 to TYPE_COUNT-1, because the list uses them to index
     * its pools of recycled rows.
     */
    private final int TYPE_COUNT = 2;
    private final int SHANGPIN_TYPE = 0;
    private final int WENLV_TYPE = 1;

    private Context context;
    /**
     * Display settings applied to every image load in getView.
     */
    private DisplayImageOptions options;
    private List<ShoppingCarBean.DataBean.SubBean> list;
    private boolean isall;
    /**
     * Written at the start of each getView call and read only within that call.
     */
    private int currentType;

    public QueRenDingDanAdapter(Context context, List<ShoppingCarBean.DataBean.SubBean> sub, DisplayImageOptions options) {
        this.context = context;
        this.list = sub;
        this.options = options;
    }


    @Override
    public int getItemViewType(int position) {
        // Only a cat_id_parent of exactly 1 selects the second layout. Any other value, for
        // example 0 or 5, falls to the goods layout, whose id is 0.
        return 1 == list.get(position).getCat_id_parent() ? WENLV_TYPE : SHANGPIN_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        // Reporting two layouts makes the list recycle rows per type. Because of that, getView can
        // cast a non-null convertView's tag to the holder for the current type.
        return TYPE_COUNT;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report zero rows, so getView is then never called.
        if ((list != null && list.size() > 0)) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Chooses the layout branch; each branch builds or reuses its own holder type.
        currentType = getItemViewType(position);


        if (currentType == SHANGPIN_TYPE) {
            ThingItemViewHolder thingItemViewHolder = null;
            // A null convertView means no recycled row of this type exists. The row is inflated
            // and its children are looked up once; a reused row gets its holder back from the tag
            // instead.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_dingdan1, null);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                thingItemViewHolder = new ThingItemViewHolder();
                thingItemViewHolder.iv_shangpin = (ImageView) convertView.findViewById(R.id.iv_shangpin);
                thingItemViewHolder.tv_shangpin_name = (TextView) convertView.findViewById(R.id.tv_shangpin_name);
                thingItemViewHolder.tv_shangpin_show = (TextView) convertView.findViewById(R.id.tv_shangpin_show);
                thingItemViewHolder.tv_shangpin_kg = (TextView) convertView.findViewById(R.id.tv_shangpin_kg);
                thingItemViewHolder.tv_shangpin_danjia = (TextView) convertView.findViewById(R.id.tv_shangpin_danjia);
                thingItemViewHolder.iv_shangpin_car = (TextView) convertView.findViewById(R.id.iv_shangpin_car);
                convertView.setTag(thingItemViewHolder);
            } else {
                thingItemViewHolder = (ThingItemViewHolder) convertView.getTag();
            }

            // Every field, including the image, is rewritten on each call, because a recycled row
            // still shows the previous item.
            ImageLoader.getInstance().displayImage(list.get(position).getGoods_img(), thingItemViewHolder.iv_shangpin, options);
            thingItemViewHolder.tv_shangpin_name.setText(list.get(position).getGoods_name());
            thingItemViewHolder.tv_shangpin_show.setText(list.get(position).getComname());
            thingItemViewHolder.tv_shangpin_kg.setText(list.get(position).getSpec_key_name());
            thingItemViewHolder.tv_shangpin_danjia.setText(list.get(position).getGoods_price());
            // The quantity gets an x prefix, so a goods_num of 3 renders as x3.
            thingItemViewHolder.iv_shangpin_car.setText("x" + list.get(position).getGoods_num());

        } else if (currentType == WENLV_TYPE) {
            WenLvViewHolder othersViewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_dingdan2, null);
                othersViewHolder = new WenLvViewHolder();
                othersViewHolder.iv_shop_nongchang = (ImageView) convertView.findViewById(R.id.iv_shop_nongchang);
                othersViewHolder.tv_ly_name = (TextView) convertView.findViewById(R.id.tv_ly_name);
                othersViewHolder.tv_cantuannum = (TextView) convertView.findViewById(R.id.tv_cantuannum);
                othersViewHolder.tv_cantuannum1 = (TextView) convertView.findViewById(R.id.tv_cantuannum1);
                othersViewHolder.tv_shop_jiage1 = (TextView) convertView.findViewById(R.id.tv_shop_jiage1);
                convertView.setTag(othersViewHolder);
            } else {
                othersViewHolder = (WenLvViewHolder) convertView.getTag();
            }

            ImageLoader.getInstance().displayImage(list.get(position).getGoods_img(), othersViewHolder.iv_shop_nongchang, options);
            othersViewHolder.tv_ly_name.setText(list.get(position).getGoods_name());
            // The count is suffixed with 人 and the spec name is wrapped in brackets, so 2 and a
            // spec A render as 2人 and (A).
            othersViewHolder.tv_cantuannum.setText(list.get(position).getGoods_num() + "人");
            othersViewHolder.tv_cantuannum1.setText("(" + list.get(position).getSpec_key_name() + ")");
            othersViewHolder.tv_shop_jiage1.setText(list.get(position).getGoods_price());
        }
        return convertView;
    }


    /**
     * Caches the goods-row children found at inflation; it lives on the row as its tag.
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
     * Caches the children of the layout used when cat_id_parent is 1.
     */
    private class WenLvViewHolder {
        ImageView iv_shop_nongchang;
        TextView tv_ly_name;

        TextView tv_cantuannum;
        TextView tv_cantuannum1;

        TextView tv_shop_jiage1;
    }

}

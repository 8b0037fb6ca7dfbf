/*
 * Shows the goods of one RenyangdingdanDetailBean detail and draws each with one of three layouts,
 * chosen by goods_type 1, 2 or 3. getItemViewType returns goods_type itself as the view type. The
 * list therefore pools rows by that value and hands getView a convertView that was built for the
 * same type. getView branches on goods_type, either inflating the matching layout and caching a
 * holder or reading the holder from the tag. It then fills the text and loads the image. Price or
 * weight fields are hidden when their value is empty or the string 0.
 */
package com.melrevex.zn.csa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.bean.RenyangdingdanDetailBean;

import java.util.List;

public class RenyangneirongAdapter extends BaseAdapter {
    /**
     * Number of goods layouts; getViewTypeCount adds one to it.
     */
    private final int TYPE_COUNT = 3;


    private Context context;
    private DisplayImageOptions options;
    /**
     * Stored as given by the constructor.
     */
    private List<RenyangdingdanDetailBean.DataBean.SubBean> list;



    public RenyangneirongAdapter(Context context, List<RenyangdingdanDetailBean.DataBean.SubBean> sub, DisplayImageOptions options) {
        this.context = context;
        this.list=sub;
        this.options = options;

    }


    @Override
    public int getItemViewType(int position) {
        // Returns goods_type directly, e.g. 2 for a row that getView draws with
        // item_renyangdingdan3. A null or empty list falls back to 0.
        return  list!=null&&list.size()>0?list.get(position).getGoods_type():0;
    }

    @Override
    public int getViewTypeCount() {
        // view types are the goods types 1..3, so index 0 stays unused
        return TYPE_COUNT + 1;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        if(list!=null && list.size()>0){
            return list.size();
        }else {
            return 0;
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {

        // Type 1 uses item_renyangdingdan2 with a WenLvViewHolder. A recycled tag can be cast to
        // that holder because the list recycles rows only within the same view type.
        if (list.get(position).getGoods_type()==1) {
            WenLvViewHolder othersViewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_renyangdingdan2, null);
                othersViewHolder = new WenLvViewHolder();
                othersViewHolder.iv_shop_nongchang = (ImageView) convertView.findViewById(R.id.iv_shop_nongchang);
                othersViewHolder.tv_ly_name = (TextView) convertView.findViewById(R.id.tv_ly_name);
                othersViewHolder.tv_cantuan = (TextView) convertView.findViewById(R.id.tv_cantuan);
                othersViewHolder.tv_shop_jiage1 = (TextView) convertView.findViewById(R.id.tv_shop_jiage1);
                convertView.setTag(othersViewHolder);
            } else {
                othersViewHolder = (WenLvViewHolder) convertView.getTag();
            }
            ImageLoader.getInstance().displayImage(list.get(position).getImage(), othersViewHolder.iv_shop_nongchang, options);
            othersViewHolder.tv_ly_name.setText(list.get(position).getGoods_name());
            // An empty weight hides the field. Both branches set the visibility, so a recycled row
            // does not keep the previous item's state.
            if(list.get(position).getWeight().isEmpty()){
                othersViewHolder.tv_cantuan.setVisibility(View.GONE);
            }else {
                othersViewHolder.tv_cantuan.setVisibility(View.VISIBLE);
                othersViewHolder.tv_cantuan.setText(list.get(position).getWeight());
            }
            // The price is written unchanged, with no check for 0 in this layout.
            othersViewHolder.tv_shop_jiage1.setText(list.get(position).getPrice());
        } else if (list.get(position).getGoods_type()==2) {
            // Type 2 rows use item_renyangdingdan3 with an AixinViewHolder.
            AixinViewHolder othersViewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_renyangdingdan3, null);
                othersViewHolder = new AixinViewHolder();
                othersViewHolder.iv_aixin = (ImageView) convertView.findViewById(R.id.iv_aixin);
                othersViewHolder.tv_aixin_name = (TextView) convertView.findViewById(R.id.tv_aixin_name);
                othersViewHolder.tv_aixinzhi = (TextView) convertView.findViewById(R.id.tv_aixinzhi);
                othersViewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                convertView.setTag(othersViewHolder);
            } else {
                othersViewHolder = (AixinViewHolder) convertView.getTag();
            }
            // Only a price of exactly the string 0 hides the value; any other value, such as 12,
            // is shown. The visibility is reset on both paths for recycled rows.
            if("0".equals(list.get(position).getPrice())){
                othersViewHolder.tv_aixinzhi.setVisibility(View.GONE);
            }else {
                othersViewHolder.tv_aixinzhi.setText(list.get(position).getPrice());
                othersViewHolder.tv_aixinzhi.setVisibility(View.VISIBLE);
            }

            ImageLoader.getInstance().displayImage(list.get(position).getImage(), othersViewHolder.iv_aixin, options);
            othersViewHolder.tv_aixin_name.setText(list.get(position).getGoods_name());
            // The shipping status is shown as plain text, with no colour set in this layout.
            othersViewHolder.tv_state.setText(list.get(position).getShipping_status());
        }else if (list.get(position).getGoods_type()==3){
            // Type 3 rows use item_renyangdingdan1 with a ThingItemViewHolder.
            ThingItemViewHolder thingItemViewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_renyangdingdan1, null);
                thingItemViewHolder = new ThingItemViewHolder();
                thingItemViewHolder.iv_shangpin = (ImageView) convertView.findViewById(R.id.iv_shangpin);
                thingItemViewHolder.tv_shangpin_name = (TextView) convertView.findViewById(R.id.tv_shangpin_name);
                thingItemViewHolder.tv_shangpin_kg = (TextView) convertView.findViewById(R.id.tv_shangpin_kg);
                thingItemViewHolder.tv_shangpin_danjia = (TextView) convertView.findViewById(R.id.tv_shangpin_danjia);
                thingItemViewHolder.iv_shangpin_car = (TextView) convertView.findViewById(R.id.iv_shangpin_car);
                thingItemViewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                thingItemViewHolder.tv_shangpin_qian = (TextView) convertView.findViewById(R.id.tv_shangpin_qian);
                convertView.setTag(thingItemViewHolder);
            } else {
                thingItemViewHolder = (ThingItemViewHolder) convertView.getTag();
            }

            ImageLoader.getInstance().displayImage(list.get(position).getImage(), thingItemViewHolder.iv_shangpin, options);
            thingItemViewHolder.tv_shangpin_name.setText(list.get(position).getGoods_name());
            // The weight is shown as is, even when empty, unlike in the type 1 layout.
            thingItemViewHolder.tv_shangpin_kg.setText(list.get(position).getWeight());
            // A price of 0 hides tv_shangpin_qian together with the amount. Any other price shows
            // both again and fills in the amount.
            if("0".equals(list.get(position).getPrice())){
                thingItemViewHolder.tv_shangpin_danjia.setVisibility(View.GONE);
                thingItemViewHolder.tv_shangpin_qian.setVisibility(View.GONE);
            }else {
                thingItemViewHolder.tv_shangpin_danjia.setVisibility(View.VISIBLE);
                thingItemViewHolder.tv_shangpin_qian.setVisibility(View.VISIBLE);
                thingItemViewHolder.tv_shangpin_danjia.setText(list.get(position).getPrice());
            }

            // The count gets an x prefix, so a num of 4 renders as x4.
            thingItemViewHolder.iv_shangpin_car.setText("x" + list.get(position).getNum());
            thingItemViewHolder.tv_state.setText(list.get(position).getShipping_status());
            // Only a shipping status equal to 已收货 sets a colour, #2aa400; no colour is set here
            // for other statuses.
            if(list.get(position).getShipping_status().equals("已收货")){
                thingItemViewHolder.tv_state.setTextColor(Color.parseColor("#2aa400"));
            }

        }

        return convertView;
    }

    /**
     * Children of the type 2 layout, found once per inflated row.
     */
    private class AixinViewHolder {
        ImageView iv_aixin;
        TextView tv_aixin_name;
        TextView tv_state;
        TextView tv_aixinzhi;

    }
    /**
     * Children of the type 3 layout, found once per inflated row and reused through the tag.
     */
    private class ThingItemViewHolder {
        ImageView iv_shangpin;
        TextView tv_shangpin_name;
        TextView tv_state;
        TextView tv_shangpin_show;
        TextView tv_shangpin_kg;
        TextView tv_shangpin_danjia;
        TextView iv_shangpin_car;
        TextView tv_shangpin_qian;
    }

    /**
     * Children of the type 1 layout.
     */
    private class WenLvViewHolder {
        ImageView iv_shop_nongchang;
        TextView tv_ly_name;

        TextView tv_cantuan;


        TextView tv_shop_jiage1;
    }
}

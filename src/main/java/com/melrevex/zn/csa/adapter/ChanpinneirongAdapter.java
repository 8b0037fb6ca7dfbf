/*
 * Shows a list of SubBean entries using three row layouts, chosen from each entry's
 * goods_cat_parentid. "0" selects the love-value goods layout, "1" the travel layout, and any
 * other value the ordinary goods layout. getItemViewType and getViewTypeCount tell the list view
 * how many layouts exist, so it only passes a recycled view back to getView for a row of the same
 * type. Each layout keeps its child views in a matching holder stored as the view's tag, and
 * getView reads that tag back on reuse. Images load through Universal Image Loader with the shared
 * options.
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
import com.melrevex.zn.csa.bean.ChanPinneirongBean;

import java.util.List;

/**
 * 简介：三种不同的item，三个不同的viewholder
 */

public class ChanpinneirongAdapter extends BaseAdapter {
    private Context context;
    private List<ChanPinneirongBean.DataBean.SubBean> list;
    /**
     * Must equal the number of distinct codes getItemViewType returns (0, 1 and 2). The list view
     * keeps one recycle pool per code below this count.
     */
    private final int TYPE_COUNT = 3;//设置总数据类的个数
    private DisplayImageOptions options;
    // 设置每个条目类型对应的代号
    private int shangpin = 2;// 普通商品
    private int wenlu = 1;// 文旅
    private int aixin = 0;// 爱心值商品

    /**
     * 初始化数据
     * */
    public ChanpinneirongAdapter(Context context, List<ChanPinneirongBean.DataBean.SubBean>sub,DisplayImageOptions options){
        this.context=context;
        this.list=sub;
        this.options=options;

    }

    /**
     *根据数据的position获取当前条目的代号
     * */
    @Override
    public int getItemViewType(int position) {
        // The -1 start value is always overwritten, because the if-else chain below covers every
        // case.
        int gettype=-1;
        // For example, parentid "0" gives aixin (0) and "1" gives wenlu (1). "5", an empty string
        // or null all give shangpin (2), because "0".equals(null) is false.
        if("0".equals(list.get(position).getGoods_cat_parentid())){
            //爱心
            gettype=aixin;
        }else if("1".equals(list.get(position).getGoods_cat_parentid())){
            //文旅
            gettype=wenlu;
        }else {
            //商品
            gettype=shangpin;
        }
        return gettype;
    }

    /**
     * 设置总共有多少类型
     * */
    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * 设置listview的总数据
     * */
    @Override
    public int getCount(){
        // A null or empty list gives zero rows.
        return list!=null&&list.size()>0?list.size():0;
    }

    /**
     *根据position去获得数据的位置
     * */
    @Override
    public Object getItem(int i){
        return list.get(i);
    }

    /**
     *
     * 获得每条条目的Id
     * */
    @Override
    public long getItemId(int i){
        return i;
    }

    /**
     *
     * 返回每条条目的布局
     * */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup){
        // Only the holder matching this row's type gets assigned. The others stay unassigned in
        // that branch.
        ThingItemViewHolder thingItemViewHolder;
        AixinViewHolder AixinViewHolder;
        WenLvViewHolder othersViewHolder;
        // 判断是哪一个条目被加载
        if (getItemViewType(position) == wenlu) {
            // 文旅条目加载
            if (convertView == null) {
                // A new travel row is inflated, and its four child views are found once and stored
                // in the holder set as the tag.
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.item_renyangdingdan2, null);
                othersViewHolder = new WenLvViewHolder();
                othersViewHolder.iv_shop_nongchang = (ImageView) convertView
                        .findViewById(R.id.iv_shop_nongchang);
                othersViewHolder.tv_ly_name = (TextView) convertView
                        .findViewById(R.id.tv_ly_name);
                othersViewHolder.tv_cantuan = (TextView) convertView
                        .findViewById(R.id.tv_cantuan);
                othersViewHolder.tv_shop_jiage1 = (TextView) convertView
                        .findViewById(R.id.tv_shop_jiage1);
                convertView.setTag(othersViewHolder);
            } else {

                // Because the view type is the same, the recycled view's tag is a WenLvViewHolder.
                othersViewHolder = (WenLvViewHolder) convertView.getTag();
            }
            //设置数据
            ImageLoader.getInstance().displayImage(list.get(position).getImage(),othersViewHolder.iv_shop_nongchang,options);
            // Image, name and price are set on every call. Only the weight view's visibility
            // depends on the data.
            othersViewHolder.tv_ly_name.setText(list.get(position).getGoods_name());
            // An empty weight hides tv_cantuan, and a non-empty one shows it with the weight text.
            // getWeight must not return null here, or isEmpty throws.
            if (list.get(position).getWeight().isEmpty()) {
                othersViewHolder.tv_cantuan.setVisibility(View.GONE);
            }else {
                othersViewHolder.tv_cantuan.setVisibility(View.VISIBLE);
                othersViewHolder.tv_cantuan.setText(list.get(position).getWeight());

            }
            othersViewHolder.tv_shop_jiage1.setText(list.get(position).getPrice());


        } else if (getItemViewType(position) == aixin) {
            // 爱心值商品加载
            if (convertView == null) {
                // Inflates the love-value layout and caches its four child views in an
                // AixinViewHolder tag.
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.item_renyangdingdan3, null);
                AixinViewHolder = new AixinViewHolder();
                AixinViewHolder.iv_aixin = (ImageView) convertView
                        .findViewById(R.id.iv_aixin);
                AixinViewHolder.tv_aixin_name = (TextView) convertView
                        .findViewById(R.id.tv_aixin_name);
                AixinViewHolder.tv_aixinzhi = (TextView) convertView
                        .findViewById(R.id.tv_aixinzhi);
                AixinViewHolder.tv_state = (TextView) convertView
                        .findViewById(R.id.tv_state);
                convertView.setTag(AixinViewHolder);
            } else {
                // A recycled view of this type always carries an AixinViewHolder tag.
                AixinViewHolder = (AixinViewHolder) convertView.getTag();
            }
            // Only the exact string "0" hides the love value view. Any other string, such as
            // "0.00" or "12", shows it.
            if("0".equals(list.get(position).getPrice())){
                AixinViewHolder.tv_aixinzhi.setVisibility(View.GONE);
            }else {
                AixinViewHolder.tv_aixinzhi.setText(list.get(position).getPrice());
                AixinViewHolder.tv_aixinzhi.setVisibility(View.VISIBLE);
            }
            ImageLoader.getInstance().displayImage(list.get(position).getImage(),AixinViewHolder.iv_aixin,options);
            AixinViewHolder.tv_aixin_name.setText(list.get(position).getGoods_name());
            AixinViewHolder.tv_aixinzhi.setText(list.get(position).getPrice());
            // goods_remark fills the state text on every bind.
            AixinViewHolder.tv_state.setText(list.get(position).getGoods_remark());


        } else if (getItemViewType(position) == shangpin) {
            // 普通商品加载
            if (convertView == null) {
                // Inflates the ordinary goods layout and caches its six looked-up child views in a
                // ThingItemViewHolder tag.
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.item_renyangdingdan1, null);
                thingItemViewHolder = new ThingItemViewHolder();
                thingItemViewHolder.iv_shangpin = (ImageView) convertView
                        .findViewById(R.id.iv_shangpin);
                thingItemViewHolder.tv_shangpin_name = (TextView) convertView
                        .findViewById(R.id.tv_shangpin_name);
                thingItemViewHolder.tv_shangpin_kg = (TextView) convertView
                        .findViewById(R.id.tv_shangpin_kg);
                thingItemViewHolder.tv_shangpin_danjia = (TextView) convertView
                        .findViewById(R.id.tv_shangpin_danjia);
                thingItemViewHolder.tv_shangpin_qian=(TextView)convertView.findViewById(R.id.tv_shangpin_qian);
                thingItemViewHolder.iv_shangpin_car = (TextView) convertView
                        .findViewById(R.id.iv_shangpin_car);
                thingItemViewHolder.tv_state = ( TextView ) convertView
                        .findViewById(R.id.tv_state);
                convertView.setTag(thingItemViewHolder);
            } else {
                // A recycled view of this type always carries a ThingItemViewHolder tag.
                thingItemViewHolder = (ThingItemViewHolder) convertView.getTag();
            }
            //设置数据
            ImageLoader.getInstance().displayImage(list.get(position).getImage(),thingItemViewHolder.iv_shangpin,options);
            thingItemViewHolder.tv_shangpin_name.setText(list.get(position).getGoods_name());
            thingItemViewHolder.tv_shangpin_kg.setText(list.get(position).getWeight());
            // A price of exactly "0" hides the price and tv_shangpin_qian together. Any other
            // value shows both, so a recycled row cannot keep half of them hidden.
            if("0".equals(list.get(position).getPrice())){
                thingItemViewHolder.tv_shangpin_danjia.setVisibility(View.GONE);
                thingItemViewHolder.tv_shangpin_qian.setVisibility(View.GONE);
            }else {
                thingItemViewHolder.tv_shangpin_danjia.setVisibility(View.VISIBLE);
                thingItemViewHolder.tv_shangpin_qian.setVisibility(View.VISIBLE);
                thingItemViewHolder.tv_shangpin_danjia.setText(list.get(position).getPrice());
            }
            // The quantity is shown with an x prefix, so num 3 displays as "x3".
            thingItemViewHolder.iv_shangpin_car.setText("x"+list.get(position).getNum());
            // INVISIBLE hides the state text but keeps its space in the row, unlike GONE.
            thingItemViewHolder.tv_state.setVisibility(View.INVISIBLE);


        }

        // Each possible type code matches one branch above, so the returned view has always been
        // bound.
        return convertView;
    }

        /**
         * Child views of the ordinary goods row, found once when the row is inflated.
         */
        private class ThingItemViewHolder {
            ImageView iv_shangpin;
            TextView tv_shangpin_name, tv_shangpin_show,tv_shangpin_danjia,tv_shangpin_qian;
            TextView tv_shangpin_kg,iv_shangpin_car,tv_state;
        }
        /**
         * Child views of the love-value row, found once when the row is inflated.
         */
        private class AixinViewHolder {
            ImageView iv_aixin;
            TextView tv_aixin_name;
            TextView tv_aixinzhi,tv_state;
        }
        /**
         * Child views of the travel row, found once when the row is inflated.
         */
        private class WenLvViewHolder {
            ImageView iv_shop_nongchang;
            TextView tv_ly_name;
            TextView tv_cantuan;
            TextView tv_shop_jiage1;

        }
}

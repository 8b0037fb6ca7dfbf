/*
 * Feeds the line items of an order into a list with two row layouts. Goods rows use item_dingdan1;
 * items whose spec is the adult or child option use item_dingdan2, which shows a head count.
 * getItemViewType picks the layout for each item and getViewTypeCount declares two, so the list
 * only recycles a view into a row of the same type and the tag cast in getView matches. Each
 * layout keeps its own holder in the view tag, so findViewById runs only at inflation. Images load
 * through Universal Image Loader with the shared options, and the ReleaseBitmap is passed as the
 * loading listener.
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
import com.melrevex.zn.csa.bean.OrderBean;
import com.melrevex.zn.csa.tool.ReleaseBitmap;

import java.util.List;

public class DingDanAdapter extends BaseAdapter {

    private Context context;
    private List<OrderBean.DataBean.SubBean> list;
    private boolean isall;
    private DisplayImageOptions options;
    private ReleaseBitmap releaseBitmap;
    /**
     * Shown unchanged on every goods row, the same text for each item.
     */
    private String comname;
    /**
     * Must equal the number of distinct values getItemViewType returns, and each of those values
     * must lie between 0 and TYPE_COUNT - 1, as ListView requires for view recycling.
     */
    private final int TYPE_COUNT = 2;
    private final int SHANGPIN_TYPE = 0;
    private final int WENLV_TYPE = 1;
    /**
     * Holds the type of the row being bound; it is written and read within the same getView call.
     */
    private int currentType;
    public DingDanAdapter(Context context, List<OrderBean.DataBean.SubBean> list, DisplayImageOptions options,String comname,ReleaseBitmap releaseBitmap) {
        this.context = context;
        this.list = list;
        this.options=options;
        this.comname=comname;
        this.releaseBitmap=releaseBitmap;
    }
    public void setData(boolean isall){
        this.isall=isall;
    }
    @Override
    public int getItemViewType(int position) {
        // items with an adult/child spec use the second layout
        if ("成人".equals(list.get(position).getSpec_key_name())||"儿童".equals(list.get(position).getSpec_key_name())){
            return WENLV_TYPE;
        }else {
            return SHANGPIN_TYPE;
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getCount() {
        return  list!=null && list.size()>0?list.size():0;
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
        // The type chosen here decides which branch, and so which holder class, is used. A
        // recycled convertView always matches it because the list pools views by type.
        currentType = getItemViewType(position);
        if (currentType == SHANGPIN_TYPE) {
            ThingItemViewHolder thingItemViewHolder = null;
            if (convertView == null) {
                convertView= LayoutInflater.from(context).inflate(R.layout.item_dingdan1,null);
                // Set only at inflation, this no-op listener makes the goods row clickable, so the
                // row handles taps itself and they are not delivered as list item clicks.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                thingItemViewHolder = new ThingItemViewHolder();
                thingItemViewHolder.iv_shangpin = (ImageView) convertView.findViewById(R.id.iv_shangpin);//商品图片
                thingItemViewHolder.tv_shangpin_name = (TextView) convertView.findViewById(R.id.tv_shangpin_name);//商品名字
                thingItemViewHolder.tv_shangpin_show = (TextView) convertView.findViewById(R.id.tv_shangpin_show);
                thingItemViewHolder.tv_shangpin_kg = (TextView) convertView.findViewById(R.id.tv_shangpin_kg);//商品规格
                thingItemViewHolder.tv_shangpin_danjia = (TextView) convertView.findViewById(R.id.tv_shangpin_danjia);//商品单价
                thingItemViewHolder.iv_shangpin_car = (TextView) convertView.findViewById(R.id.iv_shangpin_car);//商品数量
                // Stored as the tag so that a recycled view returns its holder in the else branch
                // below.
                convertView.setTag(thingItemViewHolder);
            } else {
                thingItemViewHolder = (ThingItemViewHolder) convertView.getTag();
            }
            ImageLoader.getInstance().displayImage(list.get(position).getOriginal_img(), thingItemViewHolder.iv_shangpin, options,releaseBitmap);
            thingItemViewHolder.tv_shangpin_name.setText(list.get(position).getGoods_name());
            thingItemViewHolder.tv_shangpin_show.setText(comname);
            thingItemViewHolder.tv_shangpin_kg.setText(list.get(position).getSpec_key_name());
            thingItemViewHolder.tv_shangpin_danjia.setText(list.get(position).getGoods_price());
            // For example, a goods_num of 3 is shown as "x3".
            thingItemViewHolder.iv_shangpin_car.setText("x"+list.get(position).getGoods_num());

        } else if (currentType == WENLV_TYPE) {
            WenLvViewHolder othersViewHolder = null;
            if (convertView == null) {
                convertView=LayoutInflater.from(context).inflate(R.layout.item_dingdan2,null);
                othersViewHolder = new WenLvViewHolder();
                othersViewHolder.iv_shop_nongchang = (ImageView) convertView.findViewById(R.id.iv_shop_nongchang);//图片
                othersViewHolder.tv_ly_name = (TextView) convertView.findViewById(R.id.tv_ly_name);//名字
                othersViewHolder.tv_cantuannum = (TextView) convertView.findViewById(R.id.tv_cantuannum);//参团人数
                othersViewHolder.tv_cantuannum1 = (TextView) convertView.findViewById(R.id.tv_cantuannum1);//规格
                othersViewHolder.tv_shop_jiage1 = (TextView) convertView.findViewById(R.id.tv_shop_jiage1);//价格
                convertView.setTag(othersViewHolder);
            } else {
                othersViewHolder = (WenLvViewHolder)convertView.getTag();
            }
            ImageLoader.getInstance().displayImage(list.get(position).getOriginal_img(), othersViewHolder.iv_shop_nongchang, options,releaseBitmap);
            othersViewHolder.tv_ly_name.setText(list.get(position).getGoods_name());
            // For example, a goods_num of 2 is shown as "2人", and the spec 成人 appears below as
            // "(成人)".
            othersViewHolder.tv_cantuannum.setText(list.get(position).getGoods_num()+"人");
            othersViewHolder.tv_cantuannum1.setText("("+list.get(position).getSpec_key_name()+")");
            othersViewHolder.tv_shop_jiage1.setText(list.get(position).getGoods_price());
        }

        return convertView;
    }

    /**
     * Holds the goods row's views, looked up once when the row is inflated.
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
     * Kept separate from ThingItemViewHolder because the two layouts use different view ids. The
     * tag cast relies on each view only ever carrying the holder of its own layout.
     */
    private class WenLvViewHolder {
        ImageView iv_shop_nongchang;
        TextView tv_ly_name;
        TextView tv_cantuannum;
        TextView tv_cantuannum1;
        TextView tv_shop_jiage1;
    }
}

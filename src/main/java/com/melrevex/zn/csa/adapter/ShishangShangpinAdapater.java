/*
 * Binds home-page product entries to grid cells of item_gv_homeyouxuan. Each cell's image is
 * loaded with Picasso, which shows the default food drawable while loading and when the load
 * fails. The product name and shop price are set as text. When a product has a non-zero
 * exchange_integral, the cell also shows the points count, its two companion views, and a total
 * line built from the zongjia1 string and the shop price. Otherwise all four of those views are
 * hidden.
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
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.bean.ShishangProductBean;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 首页商品列表的适配器
 */

public class ShishangShangpinAdapater extends BaseAdapter {
    private Context context;
    /**
     * Products in display order, kept by reference; getCount treats null as no cells.
     */
    private List<ShishangProductBean.DataBean> data;
    private DisplayImageOptions options;
    private ReleaseBitmap releaseBitmap;

    public ShishangShangpinAdapater(Context context, List<ShishangProductBean.DataBean> data, DisplayImageOptions options) {
        this.context = context;
        this.data = data;
        this.options = options;
    }

    @Override
    public int getCount() {

        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        return data.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_gv_homeyouxuan,null);
        }
        ImageView iv_youxuan= (ImageView) ViewHolder.get(convertView,R.id.iv_youxuan);
        ImageView view= (ImageView) ViewHolder.get(convertView,R.id.iv_youxuan_car);
        TextView tv_youxuan= (TextView) ViewHolder.get(convertView,R.id.tv_youxuan);
        TextView tv_shop_jiage1= (TextView) ViewHolder.get(convertView,R.id.tv_shop_jiage1);

        // Picasso cancels any earlier request on the same ImageView, so a recycled cell does not
        // end up showing the previous product's image.
        Picasso.with(context).load(data.get(position).getOriginal_img())
                .error(R.drawable.farm_food_default_img)
                .placeholder(R.drawable.farm_food_default_img)
                .into(iv_youxuan);
        tv_youxuan.setText(data.get(position).getGoods_name());
        tv_shop_jiage1.setText(data.get(position).getShop_price());
        TextView tv_lovenum = (TextView) ViewHolder.get(convertView,R.id.tv_lovenum);
        ImageView love = (ImageView) ViewHolder.get(convertView,R.id.love);
        TextView tv_jia = (TextView) ViewHolder.get(convertView,R.id.tv_jia);
        TextView tv_zongjia = (TextView) ViewHolder.get(convertView,R.id.tv_zongjia);
        // Both branches set visibility, so a recycled cell does not keep another product's points
        // views.
        if(data.get(position).getExchange_integral()!=0){
            tv_lovenum.setVisibility(View.VISIBLE);
            love.setVisibility(View.VISIBLE);
            tv_jia.setVisibility(View.VISIBLE);
            tv_zongjia.setVisibility(View.VISIBLE);
            // Appended to "" so that setText receives text rather than a resource id.
            tv_lovenum.setText(data.get(position).getExchange_integral()+"");
            // The zongjia1 string and the shop price are joined directly, with no separator added
            // between them.
            tv_zongjia.setText((context.getResources().getString(R.string.zongjia1))+(data.get(position).getShop_price()));
        }else{
            tv_lovenum.setVisibility(View.GONE);
            love.setVisibility(View.GONE);
            tv_jia.setVisibility(View.GONE);
            tv_zongjia.setVisibility(View.GONE);
        }


        return convertView;
    }
}

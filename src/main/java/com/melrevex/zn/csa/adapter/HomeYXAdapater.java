/*
 * Binds ProductBean.DataBean products into grid cells showing image, name and love price, plus an
 * extra group of integral and total-price views for products that have a nonzero exchange
 * integral. Row count follows the data list. Each getView call rewrites every shown field because
 * convertView may come back holding another product's values. Images go through Picasso, which
 * uses the same default drawable as placeholder and error image.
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
import com.melrevex.zn.csa.bean.ProductBean;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeYXAdapater extends BaseAdapter {

    private Context context ;
    private List<ProductBean.DataBean> data ;
    private DisplayImageOptions options ;
    private ReleaseBitmap releaseBitmap;

    public HomeYXAdapater(Context context, List<ProductBean.DataBean> data, DisplayImageOptions options,ReleaseBitmap releaseBitmap){
        this.context = context ;
        this.data = data ;
        this.options = options ;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_homeyouxuan,null);
        }
        ImageView iv_youxuan = ViewHolder.get(convertView,R.id.iv_youxuan);
        ImageView iv_youxuan_car = ViewHolder.get(convertView,R.id.iv_youxuan_car);
        TextView tv_youxuan = ViewHolder.get(convertView,R.id.tv_youxuan);
        TextView tv_lovenum = ViewHolder.get(convertView,R.id.tv_lovenum);
        ImageView love = ViewHolder.get(convertView,R.id.love);
        TextView tv_jia = ViewHolder.get(convertView,R.id.tv_jia);
        TextView tv_zongjia = ViewHolder.get(convertView,R.id.tv_zongjia);
        TextView tv_shop_jiage1 = ViewHolder.get(convertView,R.id.tv_shop_jiage1);
        // Picasso tracks the target ImageView, so loading into a recycled view replaces any
        // request still pending for it from its previous row.
        Picasso.with(context).load(data.get(position).getOriginal_img()).error(R.drawable.farm_food_default_img)
                .placeholder(R.drawable.farm_food_default_img)
                .into(iv_youxuan);
        tv_youxuan.setText(data.get(position).getGoods_name());
        tv_shop_jiage1.setText(data.get(position).getLove_price());
        // Both branches set the visibility of all four integral views, so a reused cell never
        // keeps the state of the product it showed before; integral 0 hides them, and integral 20
        // shows them.
        if(data.get(position).getExchange_integral() != 0){
            tv_lovenum.setVisibility(View.VISIBLE);
            love.setVisibility(View.VISIBLE);
            tv_jia.setVisibility(View.VISIBLE);
            tv_zongjia.setVisibility(View.VISIBLE);
            // The integral is numeric, since it is compared with 0; appending an empty string
            // makes setText show it as text instead of treating it as a string resource id.
            tv_lovenum.setText(data.get(position).getExchange_integral()+"");
            // The total-price text is the zongjia1 string resource followed directly by the shop
            // price, with no separator added here.
            tv_zongjia.setText(context.getResources().getString(R.string.zongjia1)+data.get(position).getShop_price());
        }else{
            tv_lovenum.setVisibility(View.GONE);
            love.setVisibility(View.GONE);
            tv_jia.setVisibility(View.GONE);
            tv_zongjia.setVisibility(View.GONE);
        }

        return convertView;
    }
}

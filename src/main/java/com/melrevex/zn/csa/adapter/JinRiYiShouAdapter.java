/*
 * Binds ProductBean.DataBean products into item_gv_yishou grid cells that show only the image,
 * goods name and shop price. Row count is the data list size, or 0 when the list is null. Each
 * getView call overwrites the price, name and image so that recycled cells show the current
 * product.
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

public class JinRiYiShouAdapter extends BaseAdapter {

    private Context context ;
    private List<ProductBean.DataBean> data ;
    private DisplayImageOptions options ;
    private ReleaseBitmap releaseBitmap ;

    public JinRiYiShouAdapter(Context context, List<ProductBean.DataBean> data, DisplayImageOptions options, ReleaseBitmap releaseBitmap){
        this.context = context ;
        this.data = data ;
        this.options = options ;
        this.releaseBitmap = releaseBitmap;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_yishou,null);
        }
        ImageView iv_youxuan = ViewHolder.get(convertView,R.id.iv_youxuan);
        ImageView iv_youxuan_car = ViewHolder.get(convertView,R.id.iv_youxuan_car);
        TextView tv_youxuan = ViewHolder.get(convertView,R.id.tv_youxuan);
        TextView tv_shop_jiage1 = ViewHolder.get(convertView,R.id.tv_shop_jiage1);
        // Appending an empty string passes the price to setText as text whatever its type, so a
        // numeric value is not read as a resource id.
        tv_shop_jiage1.setText(data.get(position).getShop_price()+"");
        // Picasso shows farm_food_default_img while loading and again if the load fails, so a bad
        // URL still leaves an image in the cell.
        Picasso.with(context).load(data.get(position).getOriginal_img()).error(R.drawable.farm_food_default_img)
                .placeholder(R.drawable.farm_food_default_img)
                .into(iv_youxuan);
        tv_youxuan.setText(data.get(position).getGoods_name());
        return convertView;
    }
}

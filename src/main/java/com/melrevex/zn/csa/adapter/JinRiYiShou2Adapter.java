/*
 * Binds ProductBean.DataBean products into grid cells showing an image, the yishou price and, when
 * the product has a nonzero exchange integral, the integral count with its two companion views.
 * Cells are recycled, so getView sets the image, the price text and the visibility of all three
 * integral views for every position.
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

public class JinRiYiShou2Adapter extends BaseAdapter {

    private Context context ;
    private List<ProductBean.DataBean> data ;
    private DisplayImageOptions options ;
    private ReleaseBitmap releaseBitmap ;

    public JinRiYiShou2Adapter(Context context, List<ProductBean.DataBean> data, DisplayImageOptions options, ReleaseBitmap releaseBitmap){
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_yishou2, null);
        }
        ImageView iv_yishou = ViewHolder.get(convertView,R.id.iv_yishou);
        TextView tv_lovenum = ViewHolder.get(convertView,R.id.tv_lovenum);
        ImageView love = ViewHolder.get(convertView,R.id.love);
        TextView tv_jia = ViewHolder.get(convertView,R.id.tv_jia);
        TextView tv_yishou = ViewHolder.get(convertView,R.id.tv_yishou);

        // The yishou price is shown as it is; this adapter does not display the goods name or the
        // shop price.
        String yishou_price = data.get(position).getYishou_price();
        Picasso.with(context).load(data.get(position).getOriginal_img()).error(R.drawable.farm_food_default_img)
                .placeholder(R.drawable.farm_food_default_img)
                .into(iv_yishou);
        tv_yishou.setText(yishou_price);

        // Showing and hiding the same three views in both branches keeps recycled cells
        // consistent; integral 0 hides the group, and any other value, negative included, shows
        // it.
        if(data.get(position).getExchange_integral() != 0){
            tv_lovenum.setVisibility(View.VISIBLE);
            love.setVisibility(View.VISIBLE);
            tv_jia.setVisibility(View.VISIBLE);
            // Concatenating with an empty string turns the numeric integral into text, so setText
            // does not look it up as a resource id.
            tv_lovenum.setText(data.get(position).getExchange_integral()+"");
        }else{
            tv_lovenum.setVisibility(View.GONE);
            love.setVisibility(View.GONE);
            tv_jia.setVisibility(View.GONE);
        }
        return convertView;
    }
}

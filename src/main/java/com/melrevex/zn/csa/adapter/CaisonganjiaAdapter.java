/*
 * Lists goods for selection in item_list_shangpin rows. Each row has a Picasso image with a
 * default picture, name, company name, weight and price. An exchange-points badge appears only
 * when the item's points are nonzero. Every row rebinds all its fields and visibilities, so
 * recycled rows show only the current item.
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
import com.melrevex.zn.csa.bean.CaisonganjiaBean;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * csa菜品选购里使用的适配器
 */

public class CaisonganjiaAdapter extends BaseAdapter {

    private Context context;
    private List<CaisonganjiaBean.DataBean> data;
    private ReleaseBitmap releaseBitmap;
    private DisplayImageOptions options;

    public CaisonganjiaAdapter(Context context, List<CaisonganjiaBean.DataBean> data, ReleaseBitmap releaseBitmap, DisplayImageOptions options) {
        this.context = context;
        this.data = data;
        this.releaseBitmap = releaseBitmap;
        this.options = options;
    }

    @Override
    public int getCount(){
        // The list must be non-null. Calling size on a null list throws NullPointerException.
        return data.size();
    }

    @Override
    public Object getItem(int i){
        return data.get(i);
    }

    @Override
    public long getItemId(int i){
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup){
        if(view == null){
            // Inflated only when the list view supplies no view to recycle.
            view = LayoutInflater.from(context).inflate(R.layout.item_list_shangpin, null);
        }
        ImageView iv_shangpin = ViewHolder.get(view, R.id.iv_shangpin);
        TextView tv_shangpin_name = ViewHolder.get(view, R.id.tv_shangpin_name);
        TextView tv_shangpin_show = ViewHolder.get(view, R.id.tv_shangpin_show);
        TextView tv_shangpin_kg = ViewHolder.get(view, R.id.tv_shangpin_kg);
        TextView tv_shangpin_danjia = ViewHolder.get(view, R.id.tv_shangpin_danjia);
        // farm_food_default_img shows while the image loads and stays if loading fails. A recycled
        // row therefore never keeps another item's picture.
        Picasso.with(context).load(data.get(i).getOriginal_img())
                .placeholder(R.drawable.farm_food_default_img)
                .error(R.drawable.farm_food_default_img)
                .into(iv_shangpin);
        tv_shangpin_name.setText(data.get(i).getGoods_name());
        tv_shangpin_show.setText(data.get(i).getComname());
        tv_shangpin_kg.setText(data.get(i).getWeight());
        tv_shangpin_danjia.setText(data.get(i).getShop_price());
        // These three views belong to the exchange-points badge, and their visibility is decided
        // below.
        TextView tv_lovenum = ViewHolder.get(view, R.id.tv_lovenum);
        ImageView love = ViewHolder.get(view, R.id.love);
        TextView tv_jia = ViewHolder.get(view, R.id.tv_jia);
        tv_shangpin_name.setText(data.get(i).getGoods_name());
        tv_shangpin_show.setText(data.get(i).getComname());
        tv_shangpin_kg.setText(data.get(i).getWeight());
        // This replaces the shop price set a few lines above, so the price view ends up showing
        // the love price.
        tv_shangpin_danjia.setText(data.get(i).getLove_price());
        //当兑换积分不为0的时候显示，当为0的时候不显示
        if (data.get(i).getExchange_integral() != 0) {
            // Points of 5, for example, show "5" together with the love icon and tv_jia. Points of
            // 0 set all three to GONE, so they take no space.
            tv_lovenum.setVisibility(View.VISIBLE);
            love.setVisibility(View.VISIBLE);
            tv_jia.setVisibility(View.VISIBLE);
            // Appending an empty string turns the number into text, so setText does not read the
            // number as a resource id.
            tv_lovenum.setText(data.get(i).getExchange_integral() + "");
        } else {
            tv_lovenum.setVisibility(View.GONE);
            love.setVisibility(View.GONE);
            tv_jia.setVisibility(View.GONE);

        }

        // The same view, bound to this item, goes back to the list view for display and later
        // recycling.
        return view;
    }
}

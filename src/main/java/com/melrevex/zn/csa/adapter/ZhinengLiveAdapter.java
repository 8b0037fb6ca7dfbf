/*
 * Binds product entries to grid cells with a picture, name and shop price. Picasso fetches each
 * original image, with a food default shown while loading and on error. Name and price are set as
 * text on every bind.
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
import com.melrevex.zn.csa.bean.ZhinengLiveBean;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ZhinengLiveAdapter extends BaseAdapter {

    private Context context;
    private DisplayImageOptions options;
    private List<ZhinengLiveBean.DataBean> data;
    private ReleaseBitmap releaseBitmap;

    public ZhinengLiveAdapter(Context context, List<ZhinengLiveBean.DataBean> data, DisplayImageOptions options,ReleaseBitmap releaseBitmap) {
        this.context = context;
        this.data = data;
        this.options = options;
        this.releaseBitmap = releaseBitmap;
    }

    @Override
    public int getCount() {
        // Only null is special-cased; an empty list already gives size 0, so both report no cells.
        return data!=null?data.size():0;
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_homeyouxuan,null);
        }
        ImageView iv_youxuan = ViewHolder.get(convertView,R.id.iv_youxuan);//商品图片
        ImageView iv_youxuan_car = ViewHolder.get(convertView,R.id.iv_youxuan_car);//购物车
        TextView tv_youxuan = ViewHolder.get(convertView,R.id.tv_youxuan);//名字
        TextView tv_shop_jiage1 = ViewHolder.get(convertView,R.id.tv_shop_jiage1);//价格
        // Setting error before placeholder makes no difference, since both are set on the same
        // request builder before into starts the load.
        Picasso.with(context).load(data.get(i).getOriginal_img()).error(R.drawable.farm_food_default_img).placeholder(R.drawable.farm_food_default_img).into(iv_youxuan);
        tv_youxuan.setText(data.get(i).getGoods_name());
        // The shop price is shown exactly as the bean returns it, with no formatting added.
        tv_shop_jiage1.setText(data.get(i).getShop_price());
        return convertView;
    }
}

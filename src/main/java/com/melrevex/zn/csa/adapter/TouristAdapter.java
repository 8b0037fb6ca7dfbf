/*
 * Binds tour products to list rows that show an image, type name, region, price and goods name.
 * Picasso fetches each image into the row's ImageView and shows a default farm picture while
 * loading and on failure. The sign-up label is drawn in fake bold. Rows are recycled: a
 * convertView is inflated only when none is given, and every field is rebound on each call.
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

public class TouristAdapter extends BaseAdapter {
    private List<ProductBean.DataBean> data;
    private Context context;
    private DisplayImageOptions options;
    private ReleaseBitmap releaseBitmap;
    //构造函数

    public TouristAdapter(Context context, List<ProductBean.DataBean> data, DisplayImageOptions options, ReleaseBitmap releaseBitmap) {
        this.context = context;
        this.data  = data;
        this.options = options;
        this.releaseBitmap = releaseBitmap;
    }
    //getCount
    @Override
    public int getCount() {
        // Null and empty data both report 0 rows, so no position is ever looked up in a missing
        // list.
        return (data!=null && data.size()>0)?data.size():0;
    }
    //getItem
    @Override
    public Object getItem(int i) {
        return data.get(i);
    }
    //getItemId
    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_tourism,null);
        }
        TextView btn_baoming = ViewHolder.get(convertView,R.id.btn_baoming);//报名
        ImageView iv_tour = ViewHolder.get(convertView,R.id.iv_tour);//旅游图片
        TextView tv_typename = ViewHolder.get(convertView,R.id.tv_typename);//区域
        TextView tv_tour = ViewHolder.get(convertView,R.id.tv_tour);//旅游内容
        TextView tv_staraddress1 = ViewHolder.get(convertView,R.id.tv_staraddress1);//图片下方的区域
        TextView tv_pirce = ViewHolder.get(convertView,R.id.tv_pirce);//价钱
        // Picasso replaces any pending request for the same ImageView, so on a recycled row a late
        // image from an earlier position does not land here.
        Picasso.with(context).load(data.get(i).getOriginal_img()).placeholder(R.drawable.farm_default_img).error(R.drawable.farm_default_img).into(iv_tour);
        // Fake bold is applied to the paint rather than through a bold typeface, and is set again
        // on every bind, recycled or new.
        btn_baoming.getPaint().setFakeBoldText(true);
        btn_baoming.getPaint().setFakeBoldText(true);
        tv_typename.setText(data.get(i).getTypename());
        // The region goes in the text under the image, while typename fills the separate area
        // view.
        tv_staraddress1.setText(data.get(i).getCom_region());
        tv_pirce.setText(data.get(i).getShop_price());
        tv_tour.setText(data.get(i).getGoods_name());
        return convertView;
    }
}

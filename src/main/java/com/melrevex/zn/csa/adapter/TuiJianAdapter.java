/*
 * Shows recommended images. Each item is a URL string that Picasso loads into a single ImageView,
 * with a default farm picture as both placeholder and error image.
 */
package com.melrevex.zn.csa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.util.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TuiJianAdapter extends BaseAdapter {
    private Context context;
    private List<String> imagetuijian;
    private DisplayImageOptions options;
    //构造函数

    public TuiJianAdapter(Context context, List<String> imagetuijian, DisplayImageOptions options) {
        this.context = context;
        this.imagetuijian = imagetuijian;
        this.options = options;
    }
    //getCount

    @Override
    public int getCount() {
        // No null check here, so the image list must be non-null when the adapter is attached; an
        // empty list gives 0 items.
        return imagetuijian.size();
    }
    //getItem
    @Override
    public Object getItem(int i) {
        return imagetuijian.get(i);
    }
    //getItemId

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_tuijian,null);
        }
        ImageView iv_tuijian = ViewHolder.get(convertView,R.id.iv_tuijian);//图片
        // The item itself is the URL, and getItem returns that same string.
        Picasso.with(context).load(imagetuijian.get(i)).placeholder(R.drawable.farm_default_img).error(R.drawable.farm_default_img).into(iv_tuijian);
        return convertView;
    }
}

/*
 * Binds restaurant entries to grid cells showing a thumbnail, title and description. Picasso loads
 * each thumb with a food default image as placeholder and error image, and the text comes straight
 * from the bean. A convertView is inflated only when none is supplied, and all fields are rebound
 * on every call.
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
import com.melrevex.zn.csa.bean.YoujicantingBean;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class YoujicantingAdapter extends BaseAdapter {

    private Context context;
    private DisplayImageOptions options;
    private List<YoujicantingBean.DataBean> data_youjicanting;
    private ReleaseBitmap releaseBitmap;
    //构造函数
    public YoujicantingAdapter(Context context, List<YoujicantingBean.DataBean> data_youjicanting,DisplayImageOptions options,ReleaseBitmap releaseBitmap){
        this.context = context;
        this.options = options;
        this.data_youjicanting = data_youjicanting;
        this.releaseBitmap = releaseBitmap;
    }
    //getCount
    @Override
    public int getCount() {
        // No null check here: data_youjicanting must be non-null before the grid asks for a count,
        // while an empty list yields 0 cells.
        return data_youjicanting.size();
    }
    //getItem
    @Override
    public Object getItem(int i) {
        return data_youjicanting.get(i);
    }

    //getItemId
    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_youjicanting,null);
        }
        ImageView iv_caisongwojia = ViewHolder.get(convertView,R.id.iv_caisongwojia);//餐图
        TextView tv_cantingname = ViewHolder.get(convertView,R.id.tv_cantingname);//餐厅名称
        TextView tv_comme = ViewHolder.get(convertView,R.id.tv_comme);//餐厅描述
        //数据绑定
        Picasso.with(context).load(data_youjicanting.get(i).getThumb()).placeholder(R.drawable.farm_food_default_img).error(R.drawable.farm_food_default_img).into(iv_caisongwojia);
        tv_cantingname.setText(data_youjicanting.get(i).getTitle());
        tv_comme.setText(data_youjicanting.get(i).getPdescription());
        return convertView;
    }
}

/*
 * Feeds a grid of classification types. Each cell shows a type's name and, when the type's image
 * string is not empty, loads that image with Picasso, using a default drawable both while it loads
 * and on error. The list passed to the constructor is kept as given and read on every call, so
 * getCount follows its current size; a null list makes getCount throw.
 */
package com.melrevex.zn.csa.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.bean.ClassificationTypeBean;
import com.melrevex.zn.csa.util.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ClassGrid1Adapter extends BaseAdapter {

    private Context context;
    private List<ClassificationTypeBean.DataBean> data_type;
    public ClassGrid1Adapter(Context context, List<ClassificationTypeBean.DataBean> data_type) {
        this.context = context;
        this.data_type = data_type;
    }

    @Override
    public int getCount() {
        return data_type.size();
    }

    @Override
    public Object getItem(int position) {
        return data_type.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            // Inflates only when no recycled view is offered. A null parent means the layout's
            // root layout params from the XML are not applied.
            convertView= LayoutInflater.from(context).inflate(R.layout.item_class_gridview1,null);
        }
        ImageView iv_class= (ImageView) ViewHolder.get(convertView,R.id.iv_class);
        TextView tv_class= (TextView) ViewHolder.get(convertView,R.id.tv_class);
        tv_class.setText(data_type.get(position).getName());
        // getImage must not return null, because isEmpty is called on it directly. When the string
        // is empty, only the name is logged, so a recycled cell keeps whatever image its ImageView
        // last held.
        if (!data_type.get(position).getImage().isEmpty()){
            Picasso.with(context).load(data_type.get(position).getImage()).placeholder(R.drawable.farm_food_default_img).error(R.drawable.farm_food_default_img).into(iv_class);
        }else {
            Log.i("TAG",data_type.get(position).getName());
        }


        return convertView;
    }
}

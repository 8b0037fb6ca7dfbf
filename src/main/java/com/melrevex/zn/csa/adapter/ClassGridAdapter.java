/*
 * Feeds a grid of subcategories with the same cell layout and loading as ClassGrid1Adapter: the
 * name as text, plus a Picasso image with a default drawable for the placeholder and for errors.
 * ClassListAdapter builds one of these for each list row, from that row's subtypes and type id.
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
import com.melrevex.zn.csa.bean.ClassificationBean;
import com.melrevex.zn.csa.util.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ClassGridAdapter extends BaseAdapter {

    private Context context;
    private int typeid;
    private List<ClassificationBean.DataBean.SubtypesBean> list_content;
    /**
     * ClassListAdapter uses this form and passes the parent category's type id.
     */
    public ClassGridAdapter(Context context, List<ClassificationBean.DataBean.SubtypesBean> dataBean,int typeid) {
        this.context = context;
        this.list_content = dataBean;
        this.typeid = typeid;
    }

    /**
     * Leaves typeid at its default of 0.
     */
    public ClassGridAdapter(Context context, List<ClassificationBean.DataBean.SubtypesBean> subtypes) {
        this.context = context;
        this.list_content = subtypes;
    }

    @Override
    public int getCount() {
        // A null list gives a count of 0, so the grid shows empty instead of throwing; an empty
        // list also gives 0 through the size check.
        return list_content!=null && list_content.size()>0?list_content.size():0;
    }

    @Override
    public Object getItem(int position) {
        return list_content.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_class_gridview1,null);
        }
        ImageView iv_class= (ImageView) ViewHolder.get(convertView,R.id.iv_class);
        TextView tv_class= (TextView) ViewHolder.get(convertView,R.id.tv_class);
        tv_class.setText(list_content.get(position).getName());
        // An empty image string skips loading and only logs the name. A null string throws here,
        // since isEmpty is called on it.
        if (!list_content.get(position).getImage().isEmpty()){
            Picasso.with(context).load(list_content.get(position).getImage()).placeholder(R.drawable.farm_food_default_img).error(R.drawable.farm_food_default_img).into(iv_class);
        }else {
            Log.i("TAG",list_content.get(position).getName());
        }


        return convertView;
    }

}

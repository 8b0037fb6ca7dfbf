/*
 * Feeds a grid of navigation entries. Each cell shows an entry's name and an image that Picasso
 * loads from getImg into the cell's ImageView, with no placeholder or error drawable.
 */
package com.melrevex.zn.csa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.bean.NavListBean;
import com.melrevex.zn.csa.util.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeTop3Adapter extends BaseAdapter {

    private Context context;
    private List<NavListBean.DataBean> data;
    public HomeTop3Adapter(Context context, List<NavListBean.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list gives 0 instead of throwing.
        return data != null && data.size() > 0 ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_gv_home_top,null);
        }

        TextView tv_home_function = (TextView) ViewHolder.get(convertView, R.id.tv_gv_home);
        tv_home_function.setText(data.get(position).getName());
        ImageView iv_home_function=(ImageView) ViewHolder.get(convertView, R.id.iv_gv_home);
        // With no placeholder, a recycled cell can show the previous entry's image until the new
        // one arrives. Picasso cancels any earlier request for the same ImageView when into() is
        // called again.
        Picasso.with(context).load(data.get(position).getImg()).into(iv_home_function);

        return convertView;
    }
}

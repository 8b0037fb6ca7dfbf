/*
 * Feeds a list of plain strings. The row at index setposition is highlighted with the enable color
 * and all others use home_top. setDataChange only stores the index, so the change shows after the
 * list next redraws its rows. Before any call, position 0 is highlighted, because the field
 * defaults to 0.
 */
package com.melrevex.zn.csa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.util.ViewHolder;

import java.util.List;

public class GongchengAdapter extends BaseAdapter {
    private Context context;
    private int setposition;
    private List<String> list;
    public GongchengAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setDataChange(int position){
        setposition=position;
    }

    @Override
    public int getCount() {
        return  list!=null && list.size()>0?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_list_gongcheng,null);
        }
        TextView tv_gongcheng= (TextView) ViewHolder.get(convertView,R.id.tv_gongcheng);
        tv_gongcheng.setText(list.get(position));
        // Unlike CsaZongHeAdapter, this compares list positions, so an index past the end
        // highlights nothing. Both branches set the color, so a recycled row drops an old
        // highlight.
        if (position==setposition){
            tv_gongcheng.setTextColor(context.getResources().getColor(R.color.enable));
        }else {
            tv_gongcheng.setTextColor(context.getResources().getColor(R.color.home_top));
        }


        return convertView;
    }

}

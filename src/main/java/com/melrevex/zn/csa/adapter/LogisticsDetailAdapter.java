/*
 * Lists LogisticsDetailBean tracking traces as rows of station text and time beside a marker icon.
 * The trace at position 0 is drawn highlighted with the large marker in orange, and every later
 * trace is grey with the small marker. The order of the list therefore decides which trace gets
 * the highlight.
 */
package com.melrevex.zn.csa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.bean.LogisticsDetailBean;
import com.melrevex.zn.csa.util.ViewHolder;

import java.util.List;

public class LogisticsDetailAdapter extends BaseAdapter {
    private Context context ;
    private List<LogisticsDetailBean.TracesBean> list ;
    public LogisticsDetailAdapter(Context context, List<LogisticsDetailBean.TracesBean> list){
        this.context = context ;
        this.list = list ;
    }
    @Override
    public int getCount() {
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_logisticsdetail, null);
        }
        TextView btn_class_gv = ViewHolder.get(convertView,R.id.tv_address);
        TextView tv_time = ViewHolder.get(convertView,R.id.tv_time);
        ImageView iv_didian = ViewHolder.get(convertView,R.id.iv_didian);

        // Both branches set the icon and both text colours, so a recycled row that once held
        // position 0 loses the highlight when it shows a later trace, and the reverse also holds.
        if(position == 0){
            iv_didian.setImageResource(R.drawable.list_big_logistics_img);
            tv_time.setTextColor(Color.parseColor("#ff7733"));
            btn_class_gv.setTextColor(Color.parseColor("#ff7733"));
        }else{
            iv_didian.setImageResource(R.drawable.list_small_logistics_img);
            tv_time.setTextColor(Color.parseColor("#999999"));
            btn_class_gv.setTextColor(Color.parseColor("#999999"));
        }
        // The view named btn_class_gv is the tv_address TextView and carries the accept station
        // text.
        btn_class_gv.setText(list.get(position).getAcceptStation());
        tv_time.setText(list.get(position).getAcceptTime());
        return convertView;
    }

}

/*
 * Lists MingxiBean entries as rows of type name, reason, time and money, colouring the money red
 * or green according to its text. Recycled rows show the right colour because one of the two
 * colour branches runs on every bind.
 */
package com.melrevex.zn.csa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.bean.MingxiBean;
import com.melrevex.zn.csa.util.ViewHolder;

import java.util.List;

public class MingxiAdapter extends BaseAdapter {
    private Context context ;
    private List<MingxiBean.DataBean> data ;
    public MingxiAdapter(Context context, List<MingxiBean.DataBean> data){
        this.context = context ;
        this.data = data ;
    }
    @Override
    public int getCount() {
        return data  != null && data.size()>0 ? data.size() : 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_mingxi, null);
        }
        TextView tv_type = ViewHolder.get(convertView, R.id.tv_type);
        TextView tv_shuoming = ViewHolder.get(convertView, R.id.tv_shuoming);
        TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
        TextView tv_num = ViewHolder.get(convertView, R.id.tv_num);

        tv_type.setText(data.get(position).getTypename());
        tv_shuoming.setText(data.get(position).getReason());
        tv_time.setText(data.get(position).getAddtime());
        tv_num.setText(data.get(position).getMoney());
        // Any '-' in the money string picks red, so "-12.50" is red and "12.50" is green; the test
        // is on the text, not a parsed number, so a dash anywhere in the string counts.
        if(data.get(position).getMoney().contains("-")){
            tv_num.setTextColor(Color.parseColor("#fc0000"));
        }else {
            tv_num.setTextColor(Color.parseColor("#3fcd00"));
        }
        return convertView;
    }
}

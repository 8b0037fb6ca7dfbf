/*
 * Lists LoveValueBean sub-records as rows of reason, order number, time and a signed amount. A
 * single type value, fixed at construction, decides for all rows whether the amount shows as a
 * gain or a loss and which colour it takes.
 */
package com.melrevex.zn.csa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.bean.LoveValueBean;
import com.melrevex.zn.csa.util.ViewHolder;

import java.util.List;

public class LoveValueAdapter extends BaseAdapter {
    private Context context;
    private List<LoveValueBean.DataBean.SubBean> list;
    /**
     * A value of 1 marks every row as an increase; any other value, 0 included, marks every row as
     * a decrease.
     */
    private int type ;
    public LoveValueAdapter(Context context, List<LoveValueBean.DataBean.SubBean> mDatas, int type) {
        this.context = context;
        this.list = mDatas;
        this.type = type;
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
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_lovevalue,null);
        }
        TextView tv_love_from = ViewHolder.get(convertView, R.id.tv_love_from);
        TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
        TextView tv_dingdanhao = ViewHolder.get(convertView, R.id.tv_dingdanhao);
        TextView tv_love_biandong = ViewHolder.get(convertView, R.id.tv_love_biandong);

        tv_love_from.setText(list.get(position).getReason());
        tv_dingdanhao.setText(list.get(position).getOrdernum());
        tv_time.setText(list.get(position).getAddtime());
        // For num 5, type 1 gives "+5" in the addlove colour and type 2 gives "-5" in red; the
        // sign comes from type, not from the record itself.
        if(type == 1){
            tv_love_biandong.setText("+"+list.get(position).getNum());
            tv_love_biandong.setTextColor(context.getResources().getColor(R.color.addlove));
        }else{
            tv_love_biandong.setText("-"+list.get(position).getNum());
            tv_love_biandong.setTextColor(context.getResources().getColor(R.color.red));
        }

        return convertView;
    }

}

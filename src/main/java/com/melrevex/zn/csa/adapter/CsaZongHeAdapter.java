/*
 * Feeds a list of type names. The entry whose type id equals istruepositon is highlighted with the
 * enable color and a visible marker image; every other entry uses the home_top color with the
 * marker gone. Callers pick the highlighted entry through the three-argument constructor or
 * through changeData. changeData only stores the value, so the list must be redrawn (e.g. with
 * notifyDataSetChanged) before the change appears.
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
import com.melrevex.zn.csa.activity.NongChangHuoDongListActivity;
import com.melrevex.zn.csa.bean.NongChangTypeBean;
import com.melrevex.zn.csa.util.ViewHolder;

import java.util.List;

public class CsaZongHeAdapter extends BaseAdapter {

    private Context context;
    private List<NongChangTypeBean.DataBean> list;
    private int istruepositon;
    /**
     * Leaves istruepositon at 0, so nothing is highlighted unless some entry has type id 0.
     */
    public CsaZongHeAdapter(Context context, List<NongChangTypeBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    public CsaZongHeAdapter(NongChangHuoDongListActivity context, List<NongChangTypeBean.DataBean> list, int type_id) {
        this.context = context;
        this.list = list;
        istruepositon=type_id;
    }
    /**
     * The argument is compared with type ids, not list positions. For example, passing 12
     * highlights the item whose getTypeid() is 12, wherever that item sits in the list.
     */
    public void changeData(int position){
        istruepositon=position;
    }

    @Override
    public int getCount() {
        return list != null&&list.size()>0?list.size():0;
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
        if (convertView == null) {
            convertView= LayoutInflater.from(context).inflate(R.layout.item_list_caszonghe, null);
        }
        TextView  tv_type= (TextView) ViewHolder.get(convertView,R.id.tv_type);
        ImageView iv_type= (ImageView) ViewHolder.get(convertView,R.id.iv_type);
        tv_type.setText(list.get(position).getName());
        // highlight the entry whose type id is the selected one
        if (istruepositon==list.get(position).getTypeid()){
            tv_type.setTextColor(context.getResources().getColor(R.color.enable));
            iv_type.setVisibility(View.VISIBLE);
        }else {
            tv_type.setTextColor(context.getResources().getColor(R.color.home_top));
            iv_type.setVisibility(View.GONE);
        }


        return convertView;
    }
}

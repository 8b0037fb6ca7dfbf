/*
 * Shows a list of area entries by name and colours the row at one chosen index as highlighted.
 * That index comes from the three-argument constructor or from setDataChange. The two-argument
 * constructor leaves it at 0, so the first row starts highlighted. Rows also stripe their
 * background by index parity.
 */
package com.melrevex.zn.csa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.bean.AreaBean;
import com.melrevex.zn.csa.util.ViewHolder;

import java.util.List;

/**
 * 修改地址用的adapter
 */

public class AddressAdapter extends BaseAdapter {
    private Context context;
    private List<AreaBean.DataBean> list;
    /**
     * Index of the highlighted row, defaulting to 0. setDataChange only stores it, so the colours
     * change the next time the list view calls getView.
     */
    private int setposition;
    public AddressAdapter(Context context, List<AreaBean.DataBean> list) {
        this.context = context;
        this.list = list;

    }

    public AddressAdapter(Context context, List<AreaBean.DataBean> list, int position) {
        this.context = context;
        this.list = list;
        this.setposition = position;
    }

    public void setDataChange(int position) {
        this.setposition = position;
    }

    @Override
    public int getCount() {
        // Both a null list and an empty list give zero rows, so the list view never calls getItem
        // on them.
        return list!=null&&list.size()>0?list.size():0;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view==null){
            view=LayoutInflater.from(context).inflate(R.layout.item_list_address,null);
        }
        TextView tv_address= ViewHolder.get(view,R.id.tv_address);
        LinearLayout ll_address=ViewHolder.get(view,R.id.ll_address);
        tv_address.setText(list.get(i).getName());
        // With setposition 3, row 3 gets the enable colour and every other row gets home_top. Both
        // branches set a colour, so a recycled row drops its old highlight.
        if(i==setposition){
            tv_address.setTextColor(context.getResources().getColor(R.color.enable));
        } else
        {
            tv_address.setTextColor(context.getResources().getColor(R.color.home_top));
        }
        //设置背景色
        if(i%2==0){
            // Even indices (0, 2, 4…) get huodong_bg and odd ones get white, which gives
            // alternating stripes.
            ll_address.setBackgroundColor(context.getResources().getColor(R.color.huodong_bg));
        }else{
            ll_address.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        return view;
    }

}

/*
 * Feeds a grid of home-screen entries, each a label from a string list paired with a drawable from
 * a parallel int array at the same index. The list sets the row count, and getView rebinds both
 * label and icon on every call, so a recycled cell shows the current entry.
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
import com.melrevex.zn.csa.util.ViewHolder;

import java.util.List;

public class HomeTopAdapter extends BaseAdapter {

    private Context context ;
    /**
     * Drawable resource ids, read by position; must hold at least as many entries as listtop, or
     * getView runs past the end of the array.
     */
    private int[] imageIdtop ;
    private List<String> listtop ;

    public HomeTopAdapter(Context context , int[] imageIdtop , List<String> listtop){
        this.context = context ;
        this.imageIdtop = imageIdtop;
        this.listtop = listtop ;
    }
    @Override
    public int getCount() {
        // A null list gives 0 rows, so the grid requests no positions from getItem or getView.
        return listtop != null && listtop.size() > 0 ? listtop.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return listtop.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_home_top,null);
        }
        TextView tv_home_function = ViewHolder.get(convertView,R.id.tv_gv_home);
        tv_home_function.setText(listtop.get(position));

        ImageView iv_home_function = ViewHolder.get(convertView,R.id.iv_gv_home);
        iv_home_function.setImageResource(imageIdtop[position]);

        return convertView;
    }
}

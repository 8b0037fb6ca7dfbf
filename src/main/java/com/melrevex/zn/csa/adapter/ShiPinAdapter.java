/*
 * Fills a grid of recipe tiles, each pairing a drawable from imageIdshipin with the label at the
 * same index in list_shipin.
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

/**
 * 食谱名字
 */

public class ShiPinAdapter extends BaseAdapter {

    private Context context;

    /**
     * Drawable resource ids; the length of this array alone sets the number of cells.
     */
    private int[] imageIdshipin;

    private List<String> list_shipin;

    public ShiPinAdapter(Context context, int[] imageIdshipin, List<String> list_shipin) {
        this.context = context;
        this.imageIdshipin = imageIdshipin;
        this.list_shipin = list_shipin;
    }

    @Override
    public int getCount() {
        // The label list plays no part in the count, so it must hold at least as many entries as
        // the array or getView throws an index exception.
        return  imageIdshipin!=null&&imageIdshipin.length>0?imageIdshipin.length:0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the drawable resource id, boxed as an Integer.
        return  imageIdshipin[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_home_gv_shipin,null);
        }
        TextView tv_gv_shipin= (TextView) ViewHolder.get(convertView,R.id.tv_gv_shipin);
        tv_gv_shipin.setText(list_shipin.get(position));
        ImageView iv_home_function = (ImageView) ViewHolder.get(convertView,R.id.iv_home_gv_shipin);
        iv_home_function.setImageResource(imageIdshipin[position]);
        return convertView;
    }

}

/*
 * Feeds a grid of menu tiles: tile n shows label n of the list with icon n of the drawable array.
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
 * The menu tiles of the personal centre: a label and its icon, both in grid order.
 */
public class Person1Adapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    private int[] img;

    /**
     * Here the labels come before the icons, the reverse of PerSonAdapter's constructor, so the
     * two adapters are not interchangeable at call sites.
     */
    public Person1Adapter(Context context, List<String> list, int[] img) {
        this.context = context;
        this.list = list;
        this.img = img;
    }

    @Override
    public int getCount() {
        // Only the list sets the tile count; img needs at least that many ids, and a null list
        // shows no tiles.
        return list != null ? list.size() : 0;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_person1, null);
        }
        ImageView iv_person1 = ViewHolder.get(convertView, R.id.iv_person1);
        TextView tv_person1 = ViewHolder.get(convertView, R.id.tv_person1);
        // Recycled tiles get their icon and text replaced every time, so no old values linger.
        iv_person1.setImageResource(img[position]);
        tv_person1.setText(list.get(position));
        return convertView;
    }
}

/*
 * Feeds a list of menu rows, pairing each label with the icon at the same index of the drawable
 * array.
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
 * The menu rows of the older personal screen: an icon and its label, both in list order.
 */
public class PerSonAdapter extends BaseAdapter {
    private Context context;
    private int[] img;
    private List<String> list;

    public PerSonAdapter(Context context, int[] img, List<String> list) {
        this.context = context;
        this.img = img;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The count comes from the labels only, so img must hold at least as many entries as list,
        // or getView throws ArrayIndexOutOfBoundsException for the extra rows. A null list gives
        // an empty menu.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_person, null);
        }
        ImageView iv_person = ViewHolder.get(convertView, R.id.iv_person);
        TextView tv_person = ViewHolder.get(convertView, R.id.tv_person);
        // Both views are set on every call, because a recycled row still shows the icon and text
        // of the previous position.
        iv_person.setImageResource(img[position]);
        tv_person.setText(list.get(position));
        return convertView;
    }
}

/*
 * Feeds the grid of share targets, one cell per label with the icon at the same index. The adapter
 * only draws the cells and handles no taps.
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
 * The share targets of the share popup: an icon above its label, paired by index.
 */
public class ShareAdapter extends BaseAdapter {

    private Context context;
    private int[] icons;
    private List<String> labels;

    public ShareAdapter(Context context, int[] icons, List<String> labels) {
        this.context = context;
        this.icons = icons;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        // labels decides the cell count and icons must be at least as long. A null labels list
        // gives an empty grid instead of a crash.
        return labels != null ? labels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the label text, so a click handler that calls it gets a String, not an
        // icon id.
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_share, null);
        }
        ImageView iv_share = ViewHolder.get(convertView, R.id.iv_share);
        TextView tv_share = ViewHolder.get(convertView, R.id.tv_share);
        iv_share.setImageResource(icons[position]);
        tv_share.setText(labels.get(position));
        return convertView;
    }
}

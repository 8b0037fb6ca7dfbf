/*
 * Pairs two parallel string lists, names and image URLs, into grid cells. The name list sets the
 * cell count, and the position picks the entry from both lists, so the image list must be at least
 * as long as the name list.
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NongchangchanpinAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> list_nongchangchanpinName;
    private ArrayList<String> list_nongchangchanpinImg;

    public NongchangchanpinAdapter(Context c, ArrayList<String> list_nongchangchanpinName, ArrayList<String> list_nongchangchanpinImg) {
        this.context = c;
        this.list_nongchangchanpinName = list_nongchangchanpinName;
        this.list_nongchangchanpinImg = list_nongchangchanpinImg;
    }

    @Override
    public int getCount() {
        // Only the name list is counted; null or empty gives zero cells.
        return list_nongchangchanpinName != null && list_nongchangchanpinName.size() > 0 ? list_nongchangchanpinName.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list_nongchangchanpinName.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_home_nongchangchanpin, null);
        }
        TextView tv_home_function = ViewHolder.get(convertView, R.id.tv_gv_home);
        tv_home_function.setText(list_nongchangchanpinName.get(position));
        ImageView iv_home_function = ViewHolder.get(convertView, R.id.iv_gv_home);
        // A null, empty or blank string such as "  " becomes null, which Picasso treats as no
        // image and answers with the placeholder without fetching. Any other string is loaded, and
        // the same drawable is shown on error.
        String img = list_nongchangchanpinImg.get(position);
        Picasso.with(context).load(img == null || img.trim().isEmpty() ? null : img).placeholder(R.drawable.famer_pic_01).error(R.drawable.famer_pic_01).into(iv_home_function);
        return convertView;

    }
}

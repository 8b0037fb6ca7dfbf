/*
 * Feeds the list of articles the user has joined, one row per entry with its picture loaded by
 * Universal Image Loader, its title and the time it was added. Unlike the produce list, it takes
 * no options from the caller and uses the display options from BaseApplication for every row.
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
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.WodeCanyuBean;
import com.melrevex.zn.csa.util.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The articles the user signed up for: picture, title and sign-up date.
 */
public class WodeCanyuAdapter extends BaseAdapter {
    private Context context;
    private List<WodeCanyuBean.DataBean.SubBean> list;

    public WodeCanyuAdapter(Context context, List<WodeCanyuBean.DataBean.SubBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, which keeps getView and getItem from ever touching it.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_wodecanyu, null);
        }
        ImageView iv_canyu = ViewHolder.get(convertView, R.id.iv_canyu);
        TextView tv_canyu_title = ViewHolder.get(convertView, R.id.tv_canyu_title);
        TextView tv_canyu_time = ViewHolder.get(convertView, R.id.tv_canyu_time);
        // No loading listener is passed here, so nothing outside the loader learns when a picture
        // finishes. The time text is shown exactly as the server sent it, with no formatting.
        ImageLoader.getInstance().displayImage(list.get(position).getThumb(), iv_canyu, BaseApplication.getDisplayOptions());
        tv_canyu_title.setText(list.get(position).getTitle());
        tv_canyu_time.setText(list.get(position).getAddtime());
        return convertView;
    }
}

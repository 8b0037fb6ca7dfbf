/*
 * Feeds the list of seasonal produce articles: each row loads the article thumbnail through
 * Universal Image Loader and shows the title and the description text. The caller hands in the
 * display options and the loading listener, and every row shares them, so one object receives the
 * load events of all thumbnails.
 */
package com.melrevex.zn.csa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.bean.ShiLingGuoshuBean;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.ViewHolder;

import java.util.List;

/**
 * Seasonal fruit and vegetable articles: a thumbnail, the title and the short description.
 */
public class ShilingguoshuAdapter extends BaseAdapter {

    private Context context;
    private List<ShiLingGuoshuBean.DataBean> data;
    private DisplayImageOptions options;
    /**
     * Passed to displayImage as its loading listener, so it is called back for each thumbnail load
     * that this adapter starts.
     */
    private ReleaseBitmap releaseBitmap;

    public ShilingguoshuAdapter(Context context, List<ShiLingGuoshuBean.DataBean> data, DisplayImageOptions options, ReleaseBitmap releaseBitmap) {
        this.context = context;
        this.data = data;
        this.options = options;
        this.releaseBitmap = releaseBitmap;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_shilingguoshu, null);
        }
        ImageView iv_guoshu = ViewHolder.get(convertView, R.id.iv_guoshu);
        TextView tv_guoshu_title = ViewHolder.get(convertView, R.id.tv_guoshu_title);
        TextView tv_guoshu_content = ViewHolder.get(convertView, R.id.tv_guoshu_content);
        // The picture can arrive after the row has been returned, while the title and the
        // description are set right away in the same call.
        ImageLoader.getInstance().displayImage(data.get(position).getThumb(), iv_guoshu, options, releaseBitmap);
        tv_guoshu_title.setText(data.get(position).getTitle());
        tv_guoshu_content.setText(data.get(position).getPdescription());
        return convertView;
    }
}

/*
 * Binds community activity summaries from gv_list to item_list_csahuodong rows. Each row shows a
 * thumbnail loaded through Universal Image Loader with the caller's options, a title and a
 * description. Rows are reused when the list view passes back a converted view.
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
import com.melrevex.zn.csa.bean.CsaShequBean;
import com.melrevex.zn.csa.util.ViewHolder;

import java.util.List;

/**
 * csa主页活动简介
 */

public class CSAhuodongAdapter extends BaseAdapter {
    private Context context;
    private List<CsaShequBean.DataBean> gv_list;
    /**
     * Display settings supplied by the caller and applied to each thumbnail request.
     */
    private DisplayImageOptions options;

    public CSAhuodongAdapter(Context context, List<CsaShequBean.DataBean> gv_list, DisplayImageOptions options) {
        this.context = context;
        this.gv_list = gv_list;
        this.options = options;
    }

    @Override
    public int getCount() {
        // Zero rows when gv_list is null or empty.
        return gv_list != null && gv_list.size() > 0 ? gv_list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return gv_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflated only when no recycled view is supplied.
            view = LayoutInflater.from(context).inflate(R.layout.item_list_csahuodong, null);
        }
        ImageView iv_huodong = ViewHolder.get(view, R.id.iv_huodong);
        // Queues an asynchronous load of the entry's thumbnail URL into this row's image view.
        ImageLoader.getInstance().displayImage(gv_list.get(i).getThumb(), iv_huodong, options);
        TextView tv_huodong_title = ViewHolder.get(view, R.id.tv_huodong_title);
        TextView tv_huodong_content = ViewHolder.get(view, R.id.tv_huodong_content);
        // Both text fields are reset on every call, so no text carries over from a recycled row.
        tv_huodong_title.setText(gv_list.get(i).getTitle());
        tv_huodong_content.setText(gv_list.get(i).getPdescription());
        return view;
    }
}

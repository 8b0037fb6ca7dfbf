/*
 * Fills a grid with farm entries from a list of JPNongChangListBean.DataBean, one cell per entry.
 * Each cell shows the supplier name, the description and a thumbnail that Picasso loads from the
 * entry's URL. Cells are reused through convertView, so each bind rewrites every field, and the
 * image step covers both a present and a missing thumbnail.
 */
package com.melrevex.zn.csa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.bean.JPNongChangListBean;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NongChangAdapter extends BaseAdapter {
    private Context context;
    private List<JPNongChangListBean.DataBean> list_nongchang;
    private DisplayImageOptions options;
    private ReleaseBitmap releaseBitmap;

    public NongChangAdapter(Context c, List<JPNongChangListBean.DataBean> list_nongchang, DisplayImageOptions options, ReleaseBitmap releaseBitmap) {
        this.context = c;
        this.list_nongchang = list_nongchang;
        this.options = options;
        this.releaseBitmap = releaseBitmap;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both yield zero cells.
        return list_nongchang != null && list_nongchang.size() > 0 ? list_nongchang.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list_nongchang.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_home_nongchang, null);
        }


        TextView tv_nongchang_name = ViewHolder.get(convertView, R.id.tv_nongchang_name);
        tv_nongchang_name.setText(list_nongchang.get(position).getSuppliers_name());

        TextView tv_nongchang_content = ViewHolder.get(convertView, R.id.tv_nongchang_content);
        tv_nongchang_content.setText(list_nongchang.get(position).getSuppliers_desc());

        ImageView iv_home_nongchang = ViewHolder.get(convertView, R.id.iv_home_nongchang);
        // TextUtils.isEmpty treats both null and "" as missing, so only a non-empty thumb starts a
        // load. The farm default image stands in while the load runs and again if it fails.
        if (!TextUtils.isEmpty(list_nongchang.get(position).getThumb())) {
            Picasso.with(context).load(list_nongchang.get(position).getThumb()).placeholder(R.drawable.farm_default_img).error(R.drawable.farm_default_img).into(iv_home_nongchang);
        }else{
            Picasso.with(context).cancelRequest(iv_home_nongchang);
            iv_home_nongchang.setImageResource(R.drawable.famer_img_01);
        }


        return convertView;
    }
}

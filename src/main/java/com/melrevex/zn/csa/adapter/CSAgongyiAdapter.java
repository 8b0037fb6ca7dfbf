/*
 * Binds community story entries to item_list_csahuodong rows. Each row shows a thumbnail loaded by
 * Universal Image Loader, a title and a description. The list and the display options come from
 * the caller and are used as given for every row.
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
 * CSA主页义工故事
 */

public class CSAgongyiAdapter extends BaseAdapter {
    private Context context;
    private List<CsaShequBean.DataBean> lv_list;
    /**
     * Caller-supplied display settings, reused for each thumbnail load.
     */
    private DisplayImageOptions options;

    public CSAgongyiAdapter(Context context, List<CsaShequBean.DataBean> lv_list, DisplayImageOptions options) {
        this.context=context;
        this.lv_list=lv_list;
        this.options=options;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of throwing.
        return lv_list!=null&&lv_list.size()>0?lv_list.size():0;
    }

    @Override
    public Object getItem(int i) {
        return lv_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view==null){
            // Only a new row is inflated. A recycled view passed in by the list view is reused and
            // simply rebound below.
            view= LayoutInflater.from(context).inflate(R.layout.item_list_csahuodong,null);
        }
        ImageView iv_huodong=ViewHolder.get(view,R.id.iv_huodong);
        // Starts an asynchronous load of the thumbnail URL into this row's image view using the
        // shared options.
        ImageLoader.getInstance().displayImage(lv_list.get(i).getThumb(),iv_huodong,options);
        TextView tv_huodong_title=ViewHolder.get(view,R.id.tv_huodong_title);
        TextView tv_huodong_content=ViewHolder.get(view,R.id.tv_huodong_content);
        // Title and description are set on every call, so a recycled row never shows the previous
        // item's text.
        tv_huodong_title.setText(lv_list.get(i).getTitle());
        tv_huodong_content.setText(lv_list.get(i).getPdescription());
        return view;
    }
}

/*
 * Feeds a grid of content entries. Each cell shows a thumbnail, loaded through Universal Image
 * Loader with the options and the ReleaseBitmap listener given to the constructor, plus a title
 * and a description. The list is kept as given and read on every call, so the grid follows its
 * current contents.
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
import com.melrevex.zn.csa.bean.SSSYClassContentAllBean;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.ViewHolder;

import java.util.List;

public class GuanailaoquAdapter extends BaseAdapter {


    private Context context;
    private List<SSSYClassContentAllBean.DataBean> data;
    private DisplayImageOptions options;
    private ReleaseBitmap releaseBitmap;
    public GuanailaoquAdapter(Context context, List<SSSYClassContentAllBean.DataBean> data, DisplayImageOptions options,ReleaseBitmap releaseBitmap) {
        this.context = context;
        this.data = data;
        this.options=options;
        this.releaseBitmap=releaseBitmap;
    }

    @Override
    public int getCount() {
        // Only a null list needs mapping to 0; an empty list already reports a size of 0.
        return data!=null?data.size():0;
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
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_gv_guanailaoqu,null);
        }

        ImageView iv_img= (ImageView) ViewHolder.get(convertView,R.id.iv_img);
        TextView tv_name= (TextView) ViewHolder.get(convertView,R.id.tv_name);
        TextView tv_content= (TextView) ViewHolder.get(convertView,R.id.tv_content);
        // The image, title and description are all rebound on every call, so a recycled cell keeps
        // no text from the item it showed before.
        ImageLoader.getInstance().displayImage(data.get(position).getThumb(),iv_img, options,releaseBitmap);
        tv_name.setText(data.get(position).getTitle());
        tv_content.setText(data.get(position).getPdescription());
        return convertView;
    }
}

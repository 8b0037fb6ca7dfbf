/*
 * Shows a list of image URLs, one row per string. Each URL is loaded into the row's ImageView
 * through the shared Universal Image Loader instance, using the given display options and the
 * ReleaseBitmap passed as its loading listener.
 */
package com.melrevex.zn.csa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.ViewHolder;

import java.util.List;

public class NongChangHDDetailAdapter extends BaseAdapter {
    private Context context;
    private List<String> list_img;
    private DisplayImageOptions options;
    private ReleaseBitmap releaseBitmap;

    public NongChangHDDetailAdapter(Context c, List<String> list_img, DisplayImageOptions options, ReleaseBitmap releaseBitmap) {
        this.context = c;
        this.list_img = list_img;
        this.options = options;
        this.releaseBitmap = releaseBitmap;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give no rows.
        return list_img != null && list_img.size() > 0 ? list_img.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list_img.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_nongchanghuodongdetail,null);
        }
        ImageView iv_nongchangdetailimg = ViewHolder.get(convertView, R.id.iv_nongchangdetailimg);
        // The loader binds the request to this ImageView, so on a recycled row the URL for the
        // current position takes over the view. What shows for a null or empty URL is left to the
        // display options.
        ImageLoader.getInstance().displayImage(list_img.get(position),iv_nongchangdetailimg,options,releaseBitmap);
        return convertView;
    }
}

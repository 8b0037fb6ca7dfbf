/*
 * Binds a list of SSSYClassContentAllBean.DataBean entries to rows of item_list_sssyclass, one row
 * per entry. getView reuses a recycled row when it is given one. It then loads the row's image
 * asynchronously from the thumb URL through the shared ImageLoader and sets the title and content
 * text from the same entry.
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

//十色十养分列表适配器数据
public class SSSYClassAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stored by reference, so changes the caller makes to this list are seen by the adapter;
     * getCount treats null as an empty list.
     */
    private List<SSSYClassContentAllBean.DataBean> data;
    private DisplayImageOptions options;
    /**
     * Handed to ImageLoader as the loading listener for every row's image.
     */
    private ReleaseBitmap releaseBitmap;

    public SSSYClassAdapter(Context context, List<SSSYClassContentAllBean.DataBean> data, DisplayImageOptions options, ReleaseBitmap releaseBitmap) {
        this.context = context;
        this.data = data;
        this.options = options;
        this.releaseBitmap = releaseBitmap;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list view never calls getItem or getView on it.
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
        if (convertView==null){
            // A new row is inflated only when no recycled one is offered; the image, title and
            // content are all set on every call, so a reused row keeps no text from an earlier
            // entry.
            convertView= LayoutInflater.from(context).inflate(R.layout.item_list_sssyclass,null);
        }
        ImageView iv_img = (ImageView) ViewHolder.get(convertView,R.id.iv_img);
        TextView tv_title = (TextView) ViewHolder.get(convertView,R.id.tv_title);
        TextView tv_content = (TextView) ViewHolder.get(convertView,R.id.tv_content);
        //使用异步加载图片
        ImageLoader.getInstance().displayImage(data.get(position).getThumb(),iv_img,options,releaseBitmap);
        tv_title.setText(data.get(position).getTitle());
        tv_content.setText(data.get(position).getContent());
        return convertView;
    }
}

/*
 * Binds a list of SubBean entries to grid cells, each showing an image, a goods name and a price.
 * getView reuses convertView when it is given, looks up the three child views through
 * ViewHolder.get, and hands the image URL to the shared ImageLoader with the injected display
 * options. The list is kept by reference, so a caller that changes it must call
 * notifyDataSetChanged for the grid to redraw.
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
import com.melrevex.zn.csa.bean.ZhuantiyeBean;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.ViewHolder;

import java.util.List;

public class ZhuantiAdapter extends BaseAdapter {

    private List<ZhuantiyeBean.DataBean.SubBean> sub;
    private Context context;
    private DisplayImageOptions options;
    private ReleaseBitmap releaseBitmap;

    public ZhuantiAdapter(Context context, List<ZhuantiyeBean.DataBean.SubBean> sub, DisplayImageOptions options, ReleaseBitmap releaseBitmap) {
        this.context = context;
        this.sub = sub;
        this.options = options;
        this.releaseBitmap = releaseBitmap;
    }

    @Override
    public int getCount() {
        return sub.size();
    }

    @Override
    public Object getItem(int position) {
        return sub.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when there is no recycled cell; recycled cells keep the same layout
            // and are simply rebound below.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_zhuantiye, null);
        }

        ImageView iv_zhuanti = ViewHolder.get(convertView, R.id.iv_zhuanti);
        TextView tv_zhuanti = ViewHolder.get(convertView, R.id.tv_zhuanti);
        TextView tv_zhuanti_jiage = ViewHolder.get(convertView, R.id.tv_zhuanti_jiage);

        ImageLoader.getInstance().displayImage(sub.get(position).getImage(), iv_zhuanti, options);
        tv_zhuanti.setText(sub.get(position).getGoods_name());
        // String concatenation turns the price into text; if the price is numeric, passing it
        // straight to setText would be read as a string resource id.
        tv_zhuanti_jiage.setText("" + sub.get(position).getPrice());
        
        return convertView;
    }
}

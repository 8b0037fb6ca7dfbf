/*
 * Lists collected CollectionBean entries with image, goods name, company name and price in
 * item_collection_huodong rows. The row layout contains a checkbox and its container, and this
 * adapter hides both on every bind, so these rows show no selection control. Images load through
 * the Universal Image Loader singleton with the given options, and the ReleaseBitmap object acts
 * as the loading listener.
 */
package com.melrevex.zn.csa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.bean.CollectionBean;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.ViewHolder;

import java.util.List;

public class MyCollectionHuoDongAdapter extends BaseAdapter {

    private Context context ;
    private List<CollectionBean.DataBean> list ;
    private DisplayImageOptions options ;
    private ReleaseBitmap releaseBitmap ;

    public MyCollectionHuoDongAdapter(Context context, List<CollectionBean.DataBean> list, DisplayImageOptions options, ReleaseBitmap releaseBitmap){
        this.context = context ;
        this.list = list ;
        this.options = options ;
        this.releaseBitmap = releaseBitmap;
    }
    @Override
    public int getCount() {
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_collection_huodong, null);
        }
        CheckBox cb_shop_nongchang = ViewHolder.get(convertView, R.id.cb_shop_nongchang);
        ImageView iv_shop_nongchang = ViewHolder.get(convertView, R.id.iv_shop_nongchang);
        RelativeLayout rl_cb = ViewHolder.get(convertView,R.id.rl_cb);
        TextView tv_ly_name = ViewHolder.get(convertView, R.id.tv_ly_name);
        TextView tv_cantuan = ViewHolder.get(convertView, R.id.tv_cantuan);
        TextView tv_shop_jiage1 = ViewHolder.get(convertView, R.id.tv_shop_jiage1);

        cb_shop_nongchang.setVisibility(View.GONE);
        // Passing releaseBitmap as the fourth argument selects the displayImage overload that
        // takes an ImageLoadingListener, so that object receives callbacks as this image loads.
        ImageLoader.getInstance().displayImage(list.get(position).getGoods_img(), iv_shop_nongchang, options,releaseBitmap);
        tv_ly_name.setText(list.get(position).getGoodsname());
        tv_cantuan.setText(list.get(position).getComname());
        tv_shop_jiage1.setText(list.get(position).getGoodsprice());
        // Hiding rl_cb as well removes the whole checkbox area from the row, not just the box
        // itself.
        rl_cb.setVisibility(View.GONE);
        return convertView;
    }
}

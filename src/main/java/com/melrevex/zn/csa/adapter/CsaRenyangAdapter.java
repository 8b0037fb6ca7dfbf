/*
 * Feeds a list of goods. Each row shows the name, the price, an image loaded through Universal
 * Image Loader with the options given to the constructor, and a RenyangViewGroup holding at most
 * three keyword tags. addItemViews is called on every bind with "TEVMODE", even with an empty list
 * when the item has no keywords. This way a recycled row's group is always handed the current
 * item's keywords and not left with only the previous ones.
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
import com.melrevex.zn.csa.bean.RenyangBean;
import com.melrevex.zn.csa.tool.RenyangViewGroup;
import com.melrevex.zn.csa.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CsaRenyangAdapter extends BaseAdapter {

    private Context context;
    private List<RenyangBean.DataBean> data;
    private DisplayImageOptions options;
    public CsaRenyangAdapter(Context context, List<RenyangBean.DataBean> data, DisplayImageOptions options) {
        this.context = context;
        this.data = data;
        this.options = options;
    }

    @Override
    public int getCount() {
        // A null list gives 0 instead of throwing.
        return data!=null &&data.size()>0?data.size():0;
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
            convertView= LayoutInflater.from(context).inflate(R.layout.item_list_csarenyang,null);
        }

        ImageView iv_renyang= (ImageView) ViewHolder.get(convertView,R.id.iv_renyang);
        TextView tv_goodsname= (TextView) ViewHolder.get(convertView,R.id.tv_goodsname);
        TextView tv_price= (TextView) ViewHolder.get(convertView,R.id.tv_price);
        tv_goodsname.setText(data.get(position).getGoods_name());
        tv_price.setText(data.get(position).getShop_price());
        ImageLoader.getInstance().displayImage(data.get(position).getOriginal_img(), iv_renyang, options);
        // The unchecked cast assumes the layout's mygroup view is a RenyangViewGroup. The TextView
        // type argument is not checked at run time.
        RenyangViewGroup<TextView> mygroup = (RenyangViewGroup<TextView>) ViewHolder.get(convertView,R.id.mygroup);
        // A null or empty keyword list passes an empty list to addItemViews.
        if (data.get(position).getKeywords()!=null&&data.get(position).getKeywords().size()!=0){
            ArrayList<String> keywords=data.get(position).getKeywords();
            ArrayList<String> list=new ArrayList<>();
            // show at most the first three keywords
            if (keywords.size()>3){
                list.add(keywords.get(0));
                list.add(keywords.get(1));
                list.add(keywords.get(2));
            }else {
                list.addAll(keywords);
            }
            // The mode string is passed unchanged; RenyangViewGroup decides what it means.
            mygroup.addItemViews(list, "TEVMODE");
        }else {
            mygroup.addItemViews(new ArrayList<String>(), "TEVMODE");
        }



        return convertView;
    }
}

/*
 * Binds product entries to item_home_gv_huodong cells. Each cell shows an image loaded by Picasso,
 * plus the goods name, type name and shop price. The list is kept by reference from the
 * constructor, and each getView call reads the entry at the given index.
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
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.bean.ProductBean;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CSAhuodngAdapter extends BaseAdapter {
    private List<ProductBean.DataBean> list;
    private Context context;
    private DisplayImageOptions options;
    private ReleaseBitmap releaseBitmap;
    /**
     * The options and releaseBitmap arguments are stored. getView loads images through Picasso
     * without them.
     */
    public CSAhuodngAdapter(Context context, List<ProductBean.DataBean> list, DisplayImageOptions options, ReleaseBitmap releaseBitmap) {
        this.context=context;
        this.list=list;
        this.options=options;
        this.releaseBitmap=releaseBitmap;
    }

    @Override
    public int getCount(){
        // A null or empty list gives zero cells.
        return list!=null&&list.size()>0?list.size():0;
    }

    @Override
    public Object getItem(int i){
        return list.get(i);
    }

    @Override
    public long getItemId(int i){
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup){
        if(view==null){
            // Only a new cell is inflated. A recycled view keeps its layout and gets rebound
            // below.
            view= LayoutInflater.from(context).inflate(R.layout.item_home_gv_huodong,null);
        }
        ImageView iv_home_function=ViewHolder.get(view,R.id.iv_home_gv_huodong);
        TextView tv_huodong_show=ViewHolder.get(view,R.id.tv_huodong_show);
        TextView tv_huodong_type=ViewHolder.get(view,R.id.tv_huodong_type);
        TextView tv_huodong_people=ViewHolder.get(view,R.id.tv_huodong_people);
        // Picasso fetches the original image URL asynchronously and places it into this cell's
        // image view.
        Picasso.with(context).load(list.get(i).getOriginal_img()).into(iv_home_function);
        // Name, type name and shop price are rewritten on every call, so recycled cells show the
        // current entry.
        tv_huodong_show.setText(list.get(i).getGoods_name());
        tv_huodong_type.setText(list.get(i).getTypename());
        tv_huodong_people.setText(list.get(i).getShop_price());
        return view;
    }
}

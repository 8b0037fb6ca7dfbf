/*
 * Binds product cells from a list of ProductBean.DataBean, showing the name, the love price and
 * the image. An extra block of four views appears only for products with a non-zero exchange
 * integral. Images go through the shared Universal Image Loader with the given options and the
 * ReleaseBitmap listener. Cells are reused via convertView, so each bind sets every text and
 * visibility again.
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
import com.melrevex.zn.csa.bean.ProductBean;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.ViewHolder;

import java.util.List;

public class NongchangshangpinAdapter extends BaseAdapter {
    private Context context;
    private List<ProductBean.DataBean> data;
    private DisplayImageOptions options;
    private ReleaseBitmap releaseBitmap;


    public NongchangshangpinAdapter(Context c, List<ProductBean.DataBean> data, DisplayImageOptions options, ReleaseBitmap releaseBitmap) {
        this.context = c;
        this.data = data;
        this.options = options;
        this.releaseBitmap = releaseBitmap;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells; an empty list also gives zero, through size().
        return data!= null ? data.size(): 0;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_homeyouxuan, null);
        }
        ImageView iv_youxuan = ViewHolder.get(convertView, R.id.iv_youxuan);
        ImageView view = ViewHolder.get(convertView, R.id.iv_youxuan_car);
        TextView tv_youxuan = ViewHolder.get(convertView, R.id.tv_youxuan);
        TextView tv_shop_jiage1 = ViewHolder.get(convertView, R.id.tv_shop_jiage1);
        ImageLoader.getInstance().displayImage(data.get(position).getOriginal_img(),iv_youxuan,options,releaseBitmap);
        TextView tv_lovenum= ViewHolder.get(convertView,R.id.tv_lovenum);
        ImageView love = ViewHolder.get(convertView, R.id.love);
        TextView tv_jia= ViewHolder.get(convertView,R.id.tv_jia);
        TextView tv_zongjia= ViewHolder.get(convertView,R.id.tv_zongjia);

        tv_youxuan.setText(data.get(position).getGoods_name());

        tv_shop_jiage1.setText(data.get(position).getLove_price());

        // The four integral views are shown or hidden together. Both branches are needed so a
        // recycled cell never keeps the block from a previous product. For example, an integral of
        // 50 shows "50" and the zongjia label followed by the shop price, while 0 hides all four
        // views.
        if (data.get(position).getExchange_integral()!=0){
            tv_lovenum.setVisibility(View.VISIBLE);
            love.setVisibility(View.VISIBLE);
            tv_jia.setVisibility(View.VISIBLE);
            tv_zongjia.setVisibility(View.VISIBLE);
            tv_lovenum.setText(data.get(position).getExchange_integral()+"");
            // The label is read from string resources and the shop price is appended to it as
            // text.
            tv_zongjia.setText(context.getResources().getString(R.string.zongjia1)+data.get(position).getShop_price());
        }else{
            tv_lovenum.setVisibility(View.GONE);
            love.setVisibility(View.GONE);
            tv_jia.setVisibility(View.GONE);
            tv_zongjia.setVisibility(View.GONE);
        }



        return convertView;
    }
}

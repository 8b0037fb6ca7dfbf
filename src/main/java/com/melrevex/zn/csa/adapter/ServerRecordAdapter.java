/*
 * Shows a list of ServerReordBean.DataBean records as rows of item_list_yishenqing, each with an
 * image, an order number and goods details. The constructor stores the list, the image options, a
 * listener, a user id, a token and a Retrofit instance. getView reads the record at the given
 * position once and copies its fields into the row's views. It loads the image asynchronously
 * through ImageLoader, using the stored options and releaseBitmap as the listener.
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
import com.melrevex.zn.csa.bean.ServerReordBean;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.ViewHolder;

import java.util.List;

import retrofit2.Retrofit;

public class ServerRecordAdapter extends BaseAdapter{
    private Context context;
    private int userid;
    private String token;
    private Retrofit retrofit;
    /**
     * Records indexed by row position and kept by reference; getCount treats null as no rows.
     */
    private List<ServerReordBean.DataBean> data_record;
    private DisplayImageOptions options;
    private ReleaseBitmap releaseBitmap;

    public ServerRecordAdapter(Context context, List<ServerReordBean.DataBean> data_record, DisplayImageOptions options, int userid, String token, Retrofit retrofit,ReleaseBitmap releaseBitmap) {
        this.context = context;
        this.data_record = data_record;
        this.options = options;
        this.userid = userid;
        this.token = token;
        this.retrofit = retrofit;
        this.releaseBitmap = releaseBitmap;
    }

    @Override
    public int getCount() {
        // The size>0 test gives the same result as size() alone, because an empty list yields 0
        // either way.
        return data_record!=null&&data_record.size()>0?data_record.size():0;
    }

    @Override
    public Object getItem(int position) {
        return data_record.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            // A new row is inflated only when the list view offers none to recycle.
            convertView=LayoutInflater.from(context).inflate(R.layout.item_list_yishenqing,null);
        }
        ImageView iv_shangpin = (ImageView)ViewHolder.get(convertView,R.id.iv_shangpin);
        TextView tv_dingdanhao = (TextView) ViewHolder.get(convertView,R.id.tv_dingdanhao);
        TextView tv_state = (TextView) ViewHolder.get(convertView,R.id.tv_state);
        TextView tv_shangpin_name = (TextView) ViewHolder.get(convertView,R.id.tv_shangpin_name);
        TextView tv_shangpin_show = (TextView) ViewHolder.get(convertView,R.id.tv_shangpin_show);
        TextView tv_shangpin_kg = (TextView) ViewHolder.get(convertView,R.id.tv_shangpin_kg);
        TextView tv_shangpin_danjia = (TextView) ViewHolder.get(convertView,R.id.tv_shangpin_danjia);
        TextView tv_shangpin_car = (TextView) ViewHolder.get(convertView,R.id.tv_shangpin_car);
        // Fetched once and reused for every field below, instead of indexing the list again for
        // each view.
        ServerReordBean.DataBean dataBean = data_record.get(position);
        tv_dingdanhao.setText(dataBean.getOrder_sn());
        // tv_state shows the record's type, while the record's status goes to tv_shangpin_car
        // further down.
        tv_state.setText(dataBean.getType());
        ImageLoader.getInstance().displayImage(dataBean.getImg(), iv_shangpin,options,releaseBitmap);
        tv_shangpin_name.setText(dataBean.getGoods_name());
        tv_shangpin_show.setText(dataBean.getComname());
        // Weight and price are passed to setText as the bean returns them; every view is set on
        // each call, so a recycled row carries no values from an earlier record.
        tv_shangpin_kg.setText(dataBean.getWeight());
        tv_shangpin_danjia.setText(dataBean.getPrice());
        tv_shangpin_car.setText(dataBean.getStatus());
        return convertView;
    }
}

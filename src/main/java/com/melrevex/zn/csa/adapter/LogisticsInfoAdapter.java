/*
 * Lists LogisticsListBean shipments with product image, time, goods name, spec text, logistic code
 * and a status label whose colour depends on the status. The hosting context must implement
 * DeleteLogisticsListener. A tap on a status label holding the delete literal is passed to that
 * listener with the row's order id. Images load through the Universal Image Loader singleton with
 * the options given to the constructor.
 */
package com.melrevex.zn.csa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.bean.LogisticsListBean;
import com.melrevex.zn.csa.util.ViewHolder;

import java.util.List;

public class LogisticsInfoAdapter extends BaseAdapter {

    private Context context ;
    private List<LogisticsListBean.DataBean> list ;
    private DisplayImageOptions options ;
    private DeleteLogisticsListener logisticsListener;
    public LogisticsInfoAdapter(Context context, List<LogisticsListBean.DataBean> list, DisplayImageOptions options){
        this.context = context ;
        this.list = list ;
        this.options = options ;
        // The cast throws ClassCastException at construction if the context does not implement
        // DeleteLogisticsListener, so the adapter can only be built from such a host.
        logisticsListener = (DeleteLogisticsListener)context;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_logisticsinfo, null);
        }
        TextView tv_time = ViewHolder.get(convertView,R.id.tv_time);
        TextView tv_logistics_name = ViewHolder.get(convertView,R.id.tv_logistics_name);
        TextView tv_logistics_content = ViewHolder.get(convertView,R.id.tv_logistics_content);
        TextView tv_dingdanbianhao = ViewHolder.get(convertView,R.id.tv_dingdanbianhao);
        TextView tv_state = ViewHolder.get(convertView,R.id.tv_state);
        ImageView iv_logistics = ViewHolder.get(convertView,R.id.iv_logistics);
        ImageLoader.getInstance().displayImage(list.get(position).getImg(), iv_logistics, options);

        tv_time.setText(list.get(position).getTime());
        tv_logistics_name.setText(list.get(position).getGoods_name());
        tv_logistics_content.setText(list.get(position).getGuige());
        tv_dingdanbianhao.setText(list.get(position).getLogisticCode());
        tv_state.setText(list.get(position).getStatus());
        // The status is read back from the label as displayed and captured as final, so the click
        // listener below can compare it later.
        final String s = tv_state.getText().toString();
        // Each of three status literals gets its own colour, green, blue and red in that order.
        if("已签收".equals(s)){
            tv_state.setTextColor(Color.parseColor("#2aa400"));
        }else if("已发货".equals(s)){
            tv_state.setTextColor(Color.parseColor("#008ee8"));
        }else if("删除".equals(s)){
            tv_state.setTextColor(Color.parseColor("#fc0000"));
        }
        // A new listener replaces the previous one on each bind, so a recycled label acts on its
        // current row's status and position; for any status other than the delete literal, a tap
        // does nothing.
        tv_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if("删除".equals(s)){
                    logisticsListener.deleteLogistics(list.get(position).getOrder_id());
                }
            }
        });
        return convertView;
    }

    /**
     * Callback to the host that handles deleting a logistics entry; it receives the row's order
     * id.
     */
    public interface DeleteLogisticsListener{
        public void deleteLogistics(int id);
    }

}

/*
 * Lists RenyangOrderListBean entries, one per row, in a single layout. getView inflates a row only
 * when none is recycled and fetches each child through ViewHolder.get. It then fills in the order
 * number, time, name, status, quantity and payment pattern. The image is loaded with the given
 * options, and the ReleaseBitmap is passed as the image loading listener.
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
import com.melrevex.zn.csa.bean.RenyangOrderListBean;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.ViewHolder;

import java.util.List;

public class RenyangOrderAdapter extends BaseAdapter {

    private Context context;
    private List<RenyangOrderListBean.DataBean> data;
    private DisplayImageOptions options;
    /**
     * Handed to ImageLoader as its loading listener for each row image.
     */
    private ReleaseBitmap releaseBitmap;

    public RenyangOrderAdapter(Context context, List<RenyangOrderListBean.DataBean> data, DisplayImageOptions options, ReleaseBitmap releaseBitmap) {
        this.context = context;
        this.data = data;
        this.options = options;

        this.releaseBitmap = releaseBitmap;

    }

    @Override
    public int getCount() {
        // Null and empty data both yield zero rows.
        if (data != null && data.size() > 0) {
            return data.size();
        }
        return 0;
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

        // With only one layout, any recycled row fits, so inflation happens only when convertView
        // is null.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_renyangdingdan, null);
        }
        ImageView iv_order_renyang = ViewHolder.get(convertView, R.id.iv_order_renyang);

        TextView tv_bianhao = ViewHolder.get(convertView, R.id.tv_bianhao);
        TextView tv_riqi = ViewHolder.get(convertView, R.id.tv_riqi);
        TextView tv_order_name = ViewHolder.get(convertView, R.id.tv_order_name);
        TextView tv_state = ViewHolder.get(convertView, R.id.tv_state);
        TextView tv_zhifu = ViewHolder.get(convertView, R.id.tv_zhifu);
        TextView tv_danwei = ViewHolder.get(convertView, R.id.tv_danwei);

        ImageLoader.getInstance().displayImage(data.get(position).getImage(), iv_order_renyang, options, releaseBitmap);
        tv_bianhao.setText(data.get(position).getOrder_sn());
        tv_riqi.setText(data.get(position).getAdd_time());
        tv_order_name.setText(data.get(position).getGoods_name());
        tv_state.setText(data.get(position).getRenyang_status());
        // The quantity is followed by the unit text 亩/年, e.g. 5 becomes 5亩/年.
        tv_danwei.setText(data.get(position).getNum()+"亩/年");
        // Pattern text equal to the yijieqing1 string resource turns green. Any other value,
        // including null, turns red. The colour is set on every call, so a recycled row never
        // keeps the previous row's colour.
        if(context.getResources().getString(R.string.yijieqing1).equals(data.get(position).getPattern())){
            tv_zhifu.setTextColor(Color.parseColor("#4bb936"));
        }else{
            tv_zhifu.setTextColor(Color.parseColor("#fc0000"));
        }
        tv_zhifu.setText(data.get(position).getPattern());
        return convertView;
    }

}

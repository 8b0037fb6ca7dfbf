/*
 * Feeds the list of pick-up points, showing each point's address and a tick on the row whose
 * pickupid equals the id given at construction. The chosen id is fixed for the adapter's life;
 * there is no setter, so showing a new choice needs a new adapter.
 */
package com.melrevex.zn.csa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.bean.ZitiBean;
import com.melrevex.zn.csa.util.ViewHolder;

import java.util.List;

/**
 * The pick-up points; the one whose id the caller passed (the current choice) is ticked.
 */
public class ZitiAddressListAdapter extends BaseAdapter {
    private Context context;
    private List<ZitiBean.DataBean> list;
    private int pickupId;

    public ZitiAddressListAdapter(Context context, List<ZitiBean.DataBean> list, int pickupId) {
        this.context = context;
        this.list = list;
        this.pickupId = pickupId;
    }

    @Override
    public int getCount() {
        // Null and empty lists both give 0 rows.
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_list_zitiaddress, null);
        }
        TextView tv_zitiaddress = ViewHolder.get(view, R.id.tv_zitiaddress);
        ImageView iv_xuanzhong = ViewHolder.get(view, R.id.iv_xuanzhong);
        tv_zitiaddress.setText(list.get(position).getPickupaddress());
        // The tick is hidden with INVISIBLE rather than GONE, so it keeps its space and the
        // address text lines up on every row. Both branches are needed because a recycled row
        // keeps the last visibility that was set on it. If no point matches, no row is ticked.
        if (list.get(position).getPickupid() == pickupId) {
            iv_xuanzhong.setVisibility(View.VISIBLE);
        } else {
            iv_xuanzhong.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}

/*
 * Editing-mode adapter for collected goods, using the same item_collection_shangpin layout as the
 * read-only adapter but with the check box left visible. It owns checks, one selection flag per
 * list position. It also declares OnChengeCbListener, which this adapter and the activity-entry
 * adapter use to push the whole array to MyCollectionActivity after each toggle. getView restores
 * each row's box from checks and records later changes into it.
 */
package com.melrevex.zn.csa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.activity.MyCollectionActivity;
import com.melrevex.zn.csa.bean.CollectionBean;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.ViewHolder;

import java.util.List;

public class MyCollectionShangPinBianJiAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The list is public, as is checks, so the owning screen can read both. They stay aligned by
	 * index only while the list keeps the size it had at construction.
	 */
	public List<CollectionBean.DataBean> list;
	private DisplayImageOptions options;
	public boolean[] checks;
	private OnChengeCbListener listener;
	private ReleaseBitmap releaseBitmap;

	public MyCollectionShangPinBianJiAdapter(Context context, List<CollectionBean.DataBean> list, DisplayImageOptions options, ReleaseBitmap releaseBitmap) {
		super();
		this.context = context;
		this.list = list;
		this.options = options;
		checks = new boolean[list.size()];
		listener = (MyCollectionActivity) context;
		this.releaseBitmap = releaseBitmap;
	}

	/**
	 * The callback receives the adapter's own checks array, so an implementation that keeps it
	 * also sees later toggles.
	 */
	public interface OnChengeCbListener {
		void chengecbListener(boolean[] checks);
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_collection_shangpin, null);
		}
		ImageView iv_shangpin = ViewHolder.get(convertView, R.id.iv_shangpin);
		RelativeLayout layout = (RelativeLayout) ViewHolder.get(convertView, R.id.rl_cb);
		TextView tv_shangpin_name = ViewHolder.get(convertView, R.id.tv_shangpin_name);
		CheckBox cb_shop = (CheckBox) ViewHolder.get(convertView, R.id.cb_shop);
		TextView tv_shangpin_show = ViewHolder.get(convertView, R.id.tv_shangpin_show);
		TextView tv_shangpin_danjia = ViewHolder.get(convertView, R.id.tv_shangpin_danjia);
		ImageLoader.getInstance().displayImage(list.get(position).getGoods_img(), iv_shangpin, options, releaseBitmap);
		tv_shangpin_name.setText(list.get(position).getGoodsname());
		tv_shangpin_show.setText(list.get(position).getComname());
		tv_shangpin_danjia.setText(list.get(position).getGoodsprice());
		cb_shop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checks[position] = isChecked;
				listener.chengecbListener(checks);
			}
		});
		// This runs after the new listener is attached, so a recycled row cannot write into its
		// former position's slot. If the box state changes here, the activity is notified during
		// binding.
		cb_shop.setChecked(checks[position]);
		return convertView;
	}

}

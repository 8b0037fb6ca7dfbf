/*
 * Fills one item_mypingjia1 row per review entry in data, setting the user name, goods price,
 * goods name and review text directly. Two images, the goods picture and the head picture, load
 * through the ImageLoader singleton with the shared options, and releaseBitmap is passed as the
 * loading listener for both. Recycled rows are reused without any per-type split.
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
import com.melrevex.zn.csa.bean.MyPingjiaBean;
import com.melrevex.zn.csa.bean.ShangPinBean;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.tool.RoundImageView;
import com.melrevex.zn.csa.util.ViewHolder;

import java.util.List;

public class MyPingjiaAdapter extends BaseAdapter {
	private Context context;
	private DisplayImageOptions options;
	/**
	 * getItemViewType returns SHANGPIN_TYPE for every position, so all rows share one recycling
	 * pool even though getViewTypeCount reports two types.
	 */
	private final int TYPE_COUNT = 2;
	private final int SHANGPIN_TYPE = 0;
	private final int WENLV_TYPE = 1;
	private int currentType = SHANGPIN_TYPE;
	private List<MyPingjiaBean.DataBean> data;
	private List<ShangPinBean> list;
	private ReleaseBitmap releaseBitmap;

	public MyPingjiaAdapter(Context context, List<MyPingjiaBean.DataBean> data, DisplayImageOptions options, ReleaseBitmap releaseBitmap) {
		this.context = context;
		this.data = data;
		this.options = options;
		this.releaseBitmap = releaseBitmap;
	}

	@Override
	public int getItemViewType(int position) {
		return SHANGPIN_TYPE;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getCount() {
		// A null or empty data list yields 0 rows, so getView never runs on it.
		return data != null && data.size() > 0 ? data.size() : 0;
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
			// Each bind overwrites every text and both images, so a recycled row shows no leftover
			// content from its previous entry.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mypingjia1, null);
		}
		TextView tv_tel = ViewHolder.get(convertView, R.id.tv_tel);
		TextView tv_shangpin_name = ViewHolder.get(convertView, R.id.tv_shangpin_name);
		TextView tv_pingjiacontent = ViewHolder.get(convertView, R.id.tv_pingjiacontent);
		TextView tv_danjianum = ViewHolder.get(convertView, R.id.tv_danjianum);
		ImageView iv_shangpin = ViewHolder.get(convertView, R.id.iv_shangpin);
		RoundImageView iv_head = ViewHolder.get(convertView, R.id.iv_head);

		tv_tel.setText(data.get(position).getUsername());
		tv_danjianum.setText(data.get(position).getGoods_price());
		tv_shangpin_name.setText(data.get(position).getGoods_name());
		tv_pingjiacontent.setText(data.get(position).getContent());

		// The same options and listener serve both images, so each load follows identical display
		// settings.
		ImageLoader.getInstance().displayImage(data.get(position).getGoods_img(), iv_shangpin, options, releaseBitmap);
		ImageLoader.getInstance().displayImage(data.get(position).getHead_pic(), iv_head, options, releaseBitmap);

		return convertView;
	}
}

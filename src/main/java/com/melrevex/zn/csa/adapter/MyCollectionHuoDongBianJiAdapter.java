/*
 * Binds collected entries to item_collection_huodong rows for an editing mode in which rows can be
 * selected. Each row shows an image, name, company name, price and a check box. Selection lives in
 * checks, with one slot per list position. getView reads that array to restore a recycled row and
 * writes to it on every toggle. Each toggle also sends the full array to MyCollectionActivity
 * through the OnChengeCbListener interface declared in MyCollectionShangPinBianJiAdapter.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.activity.MyCollectionActivity;
import com.melrevex.zn.csa.bean.CollectionBean;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.ViewHolder;

import java.util.List;

public class MyCollectionHuoDongBianJiAdapter extends BaseAdapter {

	private Context context;
	private List<CollectionBean.DataBean> list;
	private DisplayImageOptions options;
	/**
	 * These are the selection flags by list position. The array is sized once in the constructor,
	 * so it only covers the entries present then.
	 */
	public boolean[] checks;
	private MyCollectionShangPinBianJiAdapter.OnChengeCbListener listener;
    private ReleaseBitmap releaseBitmap;

	public MyCollectionHuoDongBianJiAdapter(Context context, List<CollectionBean.DataBean> list, DisplayImageOptions options, ReleaseBitmap releaseBitmap) {
		super();
		this.context = context;
		this.list = list;
		this.options = options;
		checks = new boolean[list.size()];
		// The context must be a MyCollectionActivity, or this cast fails.
		listener=(MyCollectionActivity) context;
        this.releaseBitmap=releaseBitmap;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_collection_huodong, null);
		}
		CheckBox cb_shop_nongchang= ViewHolder.get(convertView, R.id.cb_shop_nongchang);
		ImageView iv_shop_nongchang= ViewHolder.get(convertView, R.id.iv_shop_nongchang);
		TextView tv_ly_name= ViewHolder.get(convertView, R.id.tv_ly_name);
		TextView tv_cantuan= ViewHolder.get(convertView, R.id.tv_cantuan);
		TextView tv_shop_jiage1= ViewHolder.get(convertView, R.id.tv_shop_jiage1);
			ImageLoader.getInstance().displayImage(list.get(position).getGoods_img(), iv_shop_nongchang, options, releaseBitmap);
			tv_ly_name.setText(list.get(position).getGoodsname());
			tv_cantuan.setText(list.get(position).getComname());
			tv_shop_jiage1.setText(list.get(position).getGoodsprice());
		// Attach this listener before the setChecked below. A recycled row still holds the
		// previous position's listener, so calling setChecked first would store this row's state
		// in the old slot. In this order, setChecked only rewrites checks[position] with its own
		// value.
		cb_shop_nongchang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checks[position] = isChecked;
				listener.chengecbListener(checks);
			}
		});
		cb_shop_nongchang.setChecked(checks[position]);
		return convertView;
	}
}

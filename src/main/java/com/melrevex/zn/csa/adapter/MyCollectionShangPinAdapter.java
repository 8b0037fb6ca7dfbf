/*
 * Read-only counterpart of the editing adapters. It binds each collected entry to an
 * item_collection_shangpin row with an image, name, company name and price. It keeps no selection
 * state and has no callback, so getView simply fills the row for the given position.
 */
package com.melrevex.zn.csa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.bean.CollectionBean;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.ViewHolder;

import java.util.List;

public class MyCollectionShangPinAdapter extends BaseAdapter {

	private Context context;
	private List<CollectionBean.DataBean> list;
    private DisplayImageOptions options;
    private ReleaseBitmap releaseBitmap;

	public MyCollectionShangPinAdapter(Context context, List<CollectionBean.DataBean> list, DisplayImageOptions options, ReleaseBitmap releaseBitmap) {
		super();
		this.context = context;
		this.list = list;
        this.options = options;
        this.releaseBitmap=releaseBitmap;
	}

	@Override
	public int getCount() {
		// Returns zero when the list is null or empty, so the list view shows no rows.
		return list!=null&&list.size()>0?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the position itself, so an id names a different entry once the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_collection_shangpin, null);
		}
		ImageView iv_shangpin=ViewHolder.get(convertView,R.id.iv_shangpin);
		RelativeLayout rl_cb=ViewHolder.get(convertView,R.id.rl_cb);
		TextView tv_shangpin_name=ViewHolder.get(convertView,R.id.tv_shangpin_name);
		TextView tv_shangpin_show=ViewHolder.get(convertView,R.id.tv_shangpin_show);
		TextView tv_shangpin_danjia=ViewHolder.get(convertView,R.id.tv_shangpin_danjia);
		// The editing adapter uses the same layout and keeps its check box inside rl_cb. Hiding
		// that container leaves a plain display row.
		rl_cb.setVisibility(View.GONE);
		// ReleaseBitmap is passed as the Universal Image Loader's loading listener for this
		// request.
		ImageLoader.getInstance().displayImage(list.get(position).getGoods_img(), iv_shangpin,options,releaseBitmap);
		tv_shangpin_name.setText(list.get(position).getGoodsname());
		tv_shangpin_show.setText(list.get(position).getComname());
		tv_shangpin_danjia.setText(list.get(position).getGoodsprice());
		return convertView;
	}

}

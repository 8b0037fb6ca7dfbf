/*
 * Binds logistics menu entries from two parallel sources matched by position: a list of labels and
 * an array of drawable ids. The badge count view is hidden on every bind.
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
import com.melrevex.zn.csa.util.ViewHolder;

import java.util.List;

public class WuliuAdapter extends BaseAdapter {
	private List<String> list_wuliu;
	private Context context;
	private int[] img_wuliu;
	//构造函数

	public WuliuAdapter(Context context, List<String> list_wuliu, int[] img_wuliu) {
		this.context = context;
		this.list_wuliu = list_wuliu;
		this.img_wuliu = img_wuliu;
	}
	//getCount

	@Override
	public int getCount() {
		// The count comes from the label list alone, so list_wuliu must be non-null and img_wuliu
		// must have at least as many entries, or indexing it in getView throws.
		return list_wuliu.size();
	}
	//getItem

	@Override
	public Object getItem(int i) {
		return list_wuliu.get(i);
	}
	//getItemId

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_wuliu,null);
		}
		ImageView iv = ViewHolder.get(convertView,R.id.iv);//物流栏目图标
		TextView tv_wuliu = ViewHolder.get(convertView,R.id.tv_wuliu);//物流栏目文字
		TextView red_num_info = ViewHolder.get(convertView,R.id.red_num_info);//消息数量
		//物流数据绑定
		iv.setImageResource(img_wuliu[i]);
		tv_wuliu.setText(list_wuliu.get(i));
		// Hidden on each bind, so a recycled view never shows a badge.
		red_num_info.setVisibility(View.GONE);
		return convertView;
	}
}

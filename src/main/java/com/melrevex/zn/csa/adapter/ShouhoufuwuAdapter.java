/*
 * Binds a list of orders to rows, each showing the order number and add time above an inner
 * ListView of that order's sub-items. For each row, getView builds a fresh ShouhouAdapter over the
 * order's sub-item list and passes a same-length list that repeats the parent order. It then sizes
 * the inner ListView through one of two Utility helpers, chosen by API level. The list is kept by
 * reference, so changes to it show only after the adapter is notified.
 */
package com.melrevex.zn.csa.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.bean.OrderBean;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.tool.Utility;
import com.melrevex.zn.csa.util.ViewHolder;

import java.util.Collections;
import java.util.List;

import retrofit2.Retrofit;

public class ShouhoufuwuAdapter extends BaseAdapter {
	private List<OrderBean.DataBean> list;//所有的订单
	private Context context;
	private DisplayImageOptions options;

	private int userid;
	private String _token;
	private Retrofit retrofit;

	private ReleaseBitmap releaseBitmap;//释放图片
	//构造函数

	public ShouhoufuwuAdapter(Context context, List<OrderBean.DataBean> list, DisplayImageOptions options,int userid,String _token,Retrofit retrofit,ReleaseBitmap releaseBitmap){
		this.context = context;
		this.options = options;
		this.userid = userid;
		this.retrofit = retrofit;
		this.releaseBitmap = releaseBitmap;
		this.list = list;
		this._token = _token;
	}

	@Override
	public int getCount() {
		// Null and empty lists both give 0 rows, so getItem and getView are never asked for a
		// position in a missing list.
		return (list!=null && list.size()>0)?list.size():0;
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
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		if(convertView==null){
			// Inflating with a null parent drops the root layout's own layout params; recycled
			// views skip this and are rebound below.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_shouhoufuwu,null);
		}
		ListView lv_myorder = ViewHolder.get(convertView,R.id.lv_myorder);
		TextView tv_dingdanhao = ViewHolder.get(convertView,R.id.tv_dingdanhao);//订单号
		TextView tv_state = ViewHolder.get(convertView,R.id.tv_state);//日期
		tv_dingdanhao.setText(list.get(i).getOrder_sn());
		tv_state.setText(list.get(i).getAdd_time());
		ShouhouAdapter adapter;
		OrderBean.DataBean model = list.get(i);
		// getSub must not return null, because its size is read on the next line.
		List<OrderBean.DataBean.SubBean> list_order = model.getSub();
		// A new inner adapter is built on every bind, including for recycled rows. nCopies gives
		// an immutable list that repeats the same order object once per sub-item, e.g. 3 sub-items
		// give [model, model, model], so index k of either list refers to sub-item k and its
		// parent order.
		adapter = new ShouhouAdapter(context,list_order,options,list.get(i).getComname(),releaseBitmap,Collections.nCopies(list_order.size(),model));
        lv_myorder.setAdapter(adapter);
		// VERSION_CODES.M is API 23, so API 24 and up use the order helper and API 23 and below
		// use the home helper; both run after the inner adapter is set.
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.M){
			Utility.setorderListViewHeightBasedOnChildren(lv_myorder);
		}else {
			Utility.sethomeListViewHeightBasedOnChildren(lv_myorder);
		}
		return convertView;

	}

}

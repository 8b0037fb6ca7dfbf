/*
 * Binds each order of a list to a row of item_list_myorder: header text, a nested ListView of the
 * order's goods through DingDanAdapter, and up to three action buttons whose labels depend on the
 * order's status_name. Each click handler reads its button's current label back, compares it with
 * the same string resources and so picks its action. Most actions then call a Retrofit service
 * built from the shared retrofit, userid and _token fields. On a server code of 200, deleting,
 * cancelling, refunding and confirming post an OrderBtnEvent carrying the order's status on the
 * default EventBus for subscribers to act on, while re-buying, paying and logistics open other
 * activities.
 */
package com.melrevex.zn.csa.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.activity.DingDanDetailActivity;
import com.melrevex.zn.csa.activity.LogisticsDetailActivity;
import com.melrevex.zn.csa.activity.MyOrderActivity;
import com.melrevex.zn.csa.activity.PaySuccessActivity;
import com.melrevex.zn.csa.activity.ShoppingCar1Activity;
import com.melrevex.zn.csa.activity.TianXiePingjiaActivity;
import com.melrevex.zn.csa.alipay.PayDemoActivity;
import com.melrevex.zn.csa.bean.DefultCallBackBean;
import com.melrevex.zn.csa.bean.OrderBean;
import com.melrevex.zn.csa.event.OrderBtnEvent;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.tool.Utility;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.ToastUtil;
import com.melrevex.zn.csa.util.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class MyOrderAdapter extends BaseAdapter {
	/**
	 * Used for inflating, resources, toasts and starting activities; several click paths cast it
	 * to MyOrderActivity, so the adapter must be built with that activity.
	 */
	private Context context;
	private DisplayImageOptions options;
	/**
	 * Read by position both in getView and later inside the click handlers, so a handler acts on
	 * whatever order sits at its captured index when the click happens.
	 */
	private List<OrderBean.DataBean> list;
	/**
	 * Sent as the userid query parameter on every request: as an int to AddAgainService, and as a
	 * String (userid + "") to the other services.
	 */
	private int userid;
	private String _token;
	private Retrofit retrofit;
	private ReleaseBitmap releaseBitmap;

	public MyOrderAdapter(Context context, List<OrderBean.DataBean> list, DisplayImageOptions options, int userid,
			String _token, Retrofit retrofit, ReleaseBitmap releaseBitmap) {
		this.context = context;
		this.list = list;
		this.options = options;
		this.userid = userid;
		this._token = _token;
		this.retrofit = retrofit;
		this.releaseBitmap = releaseBitmap;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both report 0 rows, so no row is requested from either.
		return list != null && list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when orders are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is, so every view state that varies between orders
			// must be set again below.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_myorder, null);
		}
		ListView lv_myorder = ViewHolder.get(convertView, R.id.lv_myorder);
		RelativeLayout layout1 = ViewHolder.get(convertView, R.id.rl_state);
		TextView tv_state = ViewHolder.get(convertView, R.id.tv_state);
		TextView tv_zongshu = ViewHolder.get(convertView, R.id.tv_zongshu);
		TextView tv_dingdanhao = ViewHolder.get(convertView, R.id.tv_dingdanhao);
		TextView tv_yunfei3 = ViewHolder.get(convertView, R.id.tv_yunfei3);
		TextView tv_zongjia3 = ViewHolder.get(convertView, R.id.tv_zongjia3);
		final Button btn3 = ViewHolder.get(convertView, R.id.btn3);
		final Button btn2 = ViewHolder.get(convertView, R.id.btn2);
		final Button btn1 = ViewHolder.get(convertView, R.id.btn1);

		OrderBean.DataBean dataBean = list.get(position);
		final String status_name = dataBean.getStatus_name();

		tv_dingdanhao.setText(list.get(position).getOrder_sn());
		tv_zongshu.setText("共计" + list.get(position).getNums() + "件商品");
		tv_zongjia3.setText(list.get(position).getOrder_amount());
		tv_yunfei3.setText(list.get(position).getShipping_price() + ")");
		tv_state.setText(status_name);
		// an order to ship or of another status hides btn2, so a reused row shows btn2 and btn3 again first
		btn2.setVisibility(View.VISIBLE);
		btn3.setVisibility(View.VISIBLE);
		// Matching is on the exact status_name literal from the server.
		if ("待发货".equals(status_name)) {
			// btn1 is set in every branch because the reset above covers only btn2 and btn3.
			btn1.setVisibility(View.GONE);
			btn2.setVisibility(View.GONE);
			btn3.setText(context.getResources().getString(R.string.shenqingtuikuan));
		} else if ("待付款".equals(status_name)) {
			btn1.setVisibility(View.GONE);
			btn2.setText(context.getResources().getString(R.string.quxiaodingdan));
			btn3.setText(context.getResources().getString(R.string.lijizhifu));
		} else if ("待收货".equals(status_name)) {
			btn1.setVisibility(View.GONE);
			btn2.setText(context.getResources().getString(R.string.chakanwuliu));
			btn3.setText(context.getResources().getString(R.string.querenshouhuo));
		} else if ("待评价".equals(status_name)) {
			// The only branch that shows btn1; it must be made VISIBLE explicitly, since a
			// recycled row may come from a status that hid it.
			btn1.setVisibility(View.VISIBLE);
			btn1.setText(context.getResources().getString(R.string.shanchudingdan));
			btn2.setText(context.getResources().getString(R.string.qupingjia));
			btn3.setText(context.getResources().getString(R.string.zaicigoumai));
		} else if ("交易取消".equals(status_name)) {
			btn1.setVisibility(View.GONE);
			btn2.setText(context.getResources().getString(R.string.shanchudingdan));
			btn3.setText(context.getResources().getString(R.string.zaicigoumai));
		} else if ("已完成".equals(status_name)) {
			btn1.setVisibility(View.GONE);
			btn2.setText(context.getResources().getString(R.string.shanchudingdan));
			btn3.setText(context.getResources().getString(R.string.zaicigoumai));
		} else {
			// An unmatched status_name shows no buttons, so none of the click paths below can fire
			// for that row.
			btn1.setVisibility(View.GONE);
			btn2.setVisibility(View.GONE);
			btn3.setVisibility(View.GONE);
		}

		// A fresh DingDanAdapter is built on every bind, so the nested list always shows this
		// order's sub items even in a recycled row.
		List<OrderBean.DataBean.SubBean> sub = dataBean.getSub();
		DingDanAdapter adapter = new DingDanAdapter(context, sub, options, list.get(position).getComname(),
				releaseBitmap);
		lv_myorder.setAdapter(adapter);

		// Build.VERSION_CODES.M is API 23, so devices on API 24 and above use the order helper and
		// API 23 and below use the home helper to size the nested list.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			Utility.setorderListViewHeightBasedOnChildren(lv_myorder);
		} else {
			Utility.sethomeListViewHeightBasedOnChildren(lv_myorder);
		}
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// btn1 acts only when labelled shanchudingdan, which happens only in the 待评价
				// branch.
				if (context.getResources().getString(R.string.shanchudingdan).equals(btn1.getText().toString()))
					deleteOrder(list.get(position).getStatus(), list.get(position).getOrder_id() + "");
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label picks the action: a 待收货 row labels btn2 chakanwuliu and opens
				// logistics, while a 待付款 row labels it quxiaodingdan and cancels.
				if (context.getResources().getString(R.string.qupingjia).equals(btn2.getText().toString())) {
					Intent intent = new Intent(context, TianXiePingjiaActivity.class);
					Bundle bundle = new Bundle();
					// The whole DataBean travels as a Serializable extra under "dataBean", with
					// comname passed again as its own string extra.
					bundle.putSerializable("dataBean", list.get(position));
					// 得到传过来的商家名称
					String comname1 = list.get(position).getComname();
					intent.putExtra("comname", comname1);
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else if (context.getResources().getString(R.string.chakanwuliu).equals(btn2.getText().toString())) {
					// Keys and values pair up by index; the image comes from the first sub item of
					// the order.
					String[] key = { "ShipperCode", "LogisticCode", "img" };
					String[] value = { list.get(position).getShipperCode(), list.get(position).getLogisticCode(),
							list.get(position).getSub().get(0).getOriginal_img() };
					IntentUtil.showIntent((MyOrderActivity) context, LogisticsDetailActivity.class, key, value);
				} else if (context.getResources().getString(R.string.quxiaodingdan).equals(btn2.getText().toString())) {
					cancelOrder(list.get(position).getStatus(), list.get(position).getOrder_id() + "");
				} else if (context.getResources().getString(R.string.shanchudingdan).equals(btn2.getText().toString())) {
					deleteOrder(list.get(position).getStatus(), list.get(position).getOrder_id() + "");
				}
			}
		});
		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (context.getResources().getString(R.string.zaicigoumai).equals(btn3.getText().toString())) {
					// Re-buy: on code 200 opens ShoppingCar1Activity with flag_car set to "false",
					// otherwise toasts the server message; a null body or a failed call shows
					// nothing.
					AddAgainService addAgainService = retrofit.create(AddAgainService.class);
					Call<DefultCallBackBean> call = addAgainService.getAddAgainResult(userid, _token,
							list.get(position).getOrder_id());
					call.enqueue(new Callback<DefultCallBackBean>() {
						@Override
						public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
							DefultCallBackBean body = response.body();
							if (body == null)
								return;
							if (body.getCode() == 200) {
								String[] key = { "flag_car" };
								String[] value = { "false" };
								IntentUtil.showIntent((MyOrderActivity) context, ShoppingCar1Activity.class, key,
										value);
							} else {
								ToastUtil.myShowToast(context, body.getMsg());
							}
						}

						@Override
						public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
						}
					});
				} else if (context.getResources().getString(R.string.querenshouhuo)
						.equals(btn3.getText().toString())) {
					// A confirmation dialog; the request is sent only from its confirm button, and
					// cancel just dismisses.
					final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
							.inflate(R.layout.layout_dialog_delete, null);
					TextView tv_dialog = (TextView) layout.findViewById(R.id.tv_dialog);
					tv_dialog.setText(context.getResources().getString(R.string.qunrenshoudao));
					final Dialog dialog = new AlertDialog.Builder(context).create();
					dialog.show();
					// The custom layout is set after show() because AlertDialog installs its own
					// content when first shown, which would replace a layout set earlier.
					dialog.getWindow().setContentView(layout);
					layout.findViewById(R.id.btn_dialog_queding).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// orderConfirm only enqueues the request, so the dialog closes without
							// waiting for the server.
							orderConfirm(list.get(position).getStatus(), list.get(position).getOrder_id() + "");
							dialog.dismiss();
						}
					});
					layout.findViewById(R.id.btn_dialog_quxiao).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
				} else if (context.getResources().getString(R.string.lijizhifu).equals(btn3.getText().toString())) {
					// The test compares the displayed text, taken from getOrder_amount, with the
					// exact string "0.00": an amount of "0.00" goes to the update service, while
					// "0" or "12.50" goes to PayDemoActivity.
					if (tv_zongjia3.getText().toString().equals("0.00")) {
						Log.i("TAG", "userid = " + userid);
						Log.i("TAG", "Order_sn = " + list.get(position).getOrder_id());
						UpdataOrderStateService updataOrderStateService = retrofit
								.create(UpdataOrderStateService.class);
						Call<DefultCallBackBean> updataOrderStateResult = updataOrderStateService
								.getUpdataOrderStateResult(userid + "", _token, list.get(position).getOrder_id() + "");
						updataOrderStateResult.enqueue(new Callback<DefultCallBackBean>() {
							@Override
							public void onResponse(Call<DefultCallBackBean> call,
									Response<DefultCallBackBean> response) {
								DefultCallBackBean body = response.body();
								// Success opens PaySuccessActivity with money "0" and type
								// aixinzhidikou; the toast below shows the server message for any
								// non-null body, success included.
								if (body != null && body.getCode() == 200) {
									String[] key = { "money", "type" };
									String[] value = { "0", context.getResources().getString(R.string.aixinzhidikou), };
									IntentUtil.showIntent((MyOrderActivity) context, PaySuccessActivity.class, key,
											value);
								}

								if (body != null)
									ToastUtil.myShowToast(context, body.getMsg());
							}

							@Override
							public void onFailure(Call<DefultCallBackBean> call, Throwable t) {

								ToastUtil.myShowToast(context, context.getResources().getString(R.string.qingqiushibai));
							}
						});
					} else {
						// Paid orders hand money, order_sn and from = "myorder" to
						// PayDemoActivity.
						Intent intent = new Intent(context, PayDemoActivity.class);
						intent.putExtra("money", list.get(position).getOrder_amount());
						intent.putExtra("order_sn", list.get(position).getOrder_sn());
						intent.putExtra("from", "myorder");
						context.startActivity(intent);
						// Posted right after startActivity, without waiting for any payment
						// result, with 10 in place of the order's status.
						EventBus.getDefault().post(new OrderBtnEvent("", 10));
					}
				} else if (context.getResources().getString(R.string.shenqingtuikuan)
						.equals(btn3.getText().toString())) {
					// The same dialog pattern as confirming receipt, here sending tuikuan only
					// from the confirm button.
					final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
							.inflate(R.layout.layout_dialog_delete, null);
					TextView tv_dialog = (TextView) layout.findViewById(R.id.tv_dialog);
					tv_dialog.setText(context.getResources().getString(R.string.querenshenqingtuikuan));
					final Dialog dialog = new AlertDialog.Builder(context).create();
					dialog.show();
					dialog.getWindow().setContentView(layout);
					layout.findViewById(R.id.btn_dialog_queding).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							tuikuan(list.get(position).getStatus(), list.get(position).getOrder_id() + "");
							dialog.dismiss();
						}
					});
					layout.findViewById(R.id.btn_dialog_quxiao).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});

				}
			}
		});
		// The inner onItemClick position shadows the outer one; every goods row opens
		// DingDanDetailActivity with no extras.
		lv_myorder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				IntentUtil.showIntent((MyOrderActivity) context, DingDanDetailActivity.class);
			}
		});
		return convertView;
	}

	/**
	 * Sends the refund request; code 200 posts OrderBtnEvent with the status passed in, any
	 * non-null body toasts its message, and a null body or failure shows nothing.
	 */
	private void tuikuan(final int status, String orderid) {
		ShenqingtuikuanService shenqingtuikuanService = retrofit.create(ShenqingtuikuanService.class);
		Call<DefultCallBackBean> call = shenqingtuikuanService.getShenqingtuikuanResult(userid + "", _token, orderid);
		call.enqueue(new Callback<DefultCallBackBean>() {
			@Override
			public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
				DefultCallBackBean body = response.body();
				if (body == null)
					return;
				if (body.getCode() == 200)
					EventBus.getDefault().post(new OrderBtnEvent("", status));
				ToastUtil.myShowToast(context, body.getMsg());
			}

			@Override
			public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
			}
		});
	}

	/**
	 * Despite its name, status_name receives the numeric getStatus() value, which is what the
	 * posted OrderBtnEvent carries; a failed call toasts qingqiushibai.
	 */
	private void deleteOrder(final int status_name, String orderid) {
		DingDanDetailActivity.DelOrderService delOrderService = retrofit.create(DingDanDetailActivity.DelOrderService.class);
		Call<DefultCallBackBean> call = delOrderService.getDelOrderResult(userid + "", _token, orderid);
		call.enqueue(new Callback<DefultCallBackBean>() {
			@Override
			public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
				DefultCallBackBean body = response.body();
				if (body == null)
					return;
				if (body.getCode() == 200)
					EventBus.getDefault().post(new OrderBtnEvent("", status_name));
				ToastUtil.myShowToast(context, body.getMsg());
			}

			@Override
			public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
				ToastUtil.myShowToast(context, context.getResources().getString(R.string.qingqiushibai));
			}
		});

	}

	/**
	 * Same flow as deleteOrder through CancelOrderService: event on 200, message toast for any
	 * non-null body, qingqiushibai toast on failure.
	 */
	private void cancelOrder(final int status, String orderid) {
		DingDanDetailActivity.CancelOrderService cancelOrderService = retrofit.create(DingDanDetailActivity.CancelOrderService.class);
		Call<DefultCallBackBean> call = cancelOrderService.getCancelOrderResult(userid + "", _token, orderid);
		call.enqueue(new Callback<DefultCallBackBean>() {
			@Override
			public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
				DefultCallBackBean body = response.body();
				if (body == null)
					return;
				if (body.getCode() == 200)
					EventBus.getDefault().post(new OrderBtnEvent("", status));
				ToastUtil.myShowToast(context, body.getMsg());
			}

			@Override
			public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
				ToastUtil.myShowToast(context, context.getResources().getString(R.string.qingqiushibai));
			}
		});
	}

	/**
	 * The leading slash makes Retrofit resolve the path from the host root of the base URL,
	 * dropping any path segment the base URL has.
	 */
	public interface ShenqingtuikuanService {
		@GET("/api/order/orderRefund")
		Call<DefultCallBackBean> getShenqingtuikuanResult(@Query("userid") String userid, @Query("_token") String _token,
				@Query("orderid") String orderid);
	}

	public interface UpdataOrderStateService {
		@GET("/api/order/update")
		Call<DefultCallBackBean> getUpdataOrderStateResult(@Query("userid") String userid, @Query("_token") String _token,
				@Query("orderid") String orderid);
	}

	/**
	 * Unlike the other request methods, this one toasts the message before posting the event, and
	 * a failed call shows nothing.
	 */
	public void orderConfirm(final int status, String orderid) {
		// 确认收货
		DingDanDetailActivity.OrderconfirmService orderconfirmService = retrofit.create(DingDanDetailActivity.OrderconfirmService.class);
		Call<DefultCallBackBean> call = orderconfirmService.getOrderconfirmResult(userid + "", _token, orderid);

		call.enqueue(new Callback<DefultCallBackBean>() {
			@Override
			public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
				DefultCallBackBean body = response.body();
				if (body == null)
					return;
				ToastUtil.myShowToast(context, body.getMsg());
				if (body.getCode() == 200)
					EventBus.getDefault().post(new OrderBtnEvent("", status));
			}

			@Override
			public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
			}
		});
	}

	/**
	 * Takes userid and orderid as ints, so callers pass them without string conversion, unlike the
	 * other services.
	 */
	public interface AddAgainService {
		@GET("/api/again/add")
		Call<DefultCallBackBean> getAddAgainResult(@Query("userid") int userid, @Query("_token") String _token,
				@Query("orderid") int orderid);
	}
}

/*
 * Shows the details of one order and offers the actions allowed for the order tab it was opened
 * from. The ids, token, tab title, status and payment values all arrive as intent extras.
 * process() sets the buttons' visibility and labels from the tab title, then loads the detail
 * through Retrofit into a header view placed above the goods list. Each button handler branches on
 * the button's current label, so the labels chosen in process() decide what a click does. Cancel
 * and delete share one confirmation dialog, and a successful action posts an OrderBtnEvent with
 * the status code and closes the screen.
 */
package com.melrevex.zn.csa.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.MyOrderAdapter;
import com.melrevex.zn.csa.adapter.OrderDetailAdapter;
import com.melrevex.zn.csa.alipay.PayDemoActivity;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.DefultCallBackBean;
import com.melrevex.zn.csa.bean.OrderDetailBean;
import com.melrevex.zn.csa.event.OrderBtnEvent;
import com.melrevex.zn.csa.tool.ObservableScrollView;
import com.melrevex.zn.csa.tool.Utility;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.ToastUtil;

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class DingDanDetailActivity extends BaseActivity implements OnClickListener {



	/**
	 * Id of the order shown here; it is sent as the orderid query parameter of every request.
	 */
	private String orderid;
	/**
	 * User id and token from the intent, sent with every request alongside orderid.
	 */
	private String userid;
	private String _token;
	/**
	 * Order tab label from the intent; process() compares it with string resources to pick the
	 * buttons, and it is also shown as the state text.
	 */
	private String tabTitle;
	private RelativeLayout rl_state;
	private Button btn1;
	private Button btn2;
	private Button btn3;
	private LinearLayout ll_kong;
	private GifView loading;
	private RelativeLayout rl_loading;
	private ObservableScrollView obl;
	private ListView lv_list;
	private RelativeLayout rl_back;
	private RelativeLayout rl_wuliu;
	private RelativeLayout rl_dingdanstate;
	private TextView tv_dingdanstate;
	private TextView tv_wuliu;
	private TextView tv_time;
	private TextView tv_username;
	private TextView tv_tel;
	private TextView tv_address;
	private TextView tv_dingdanhao;
	private TextView tv_paytime;
	private RelativeLayout rl_class_shop;
	private LinearLayout rl_head_dingdandetail;
	private DisplayImageOptions options;
	private Retrofit retrofit;
	private OrderDetailAdapter adapter;
	private TextView tv_name;
	private RelativeLayout layout;
	/**
	 * One dialog reused for both cancel and delete; the text in tv_dialog decides which request
	 * its confirm button sends.
	 */
	private Dialog dialog;
	private TextView tv_dialog;
	/**
	 * Detail returned by the last successful load; it stays null until initOrderdetailView
	 * succeeds, and the logistics handlers read its first sub item.
	 */
	private OrderDetailBean.DataBean data;
	private TextView tv_heji;
	private TextView tv_yunfei;
	private TextView tv_aixinzhi;
	private TextView tv_aixinzhidikou;
	private TextView tv_hanyunfei;
	/**
	 * Logistics identifiers and payment values, taken from the intent and passed on unchanged to
	 * the logistics and payment screens.
	 */
	private String shipperCode;
	private String logisticCode;
	private String money;
	private String order_sn;
	private String status;
	/**
	 * Numeric form of the status extra, sent in every OrderBtnEvent after a successful action.
	 */
	private int statusCode;

	@Override
	protected void setAllClick() {
		rl_back.setOnClickListener(this);
		rl_wuliu.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		// This lookup needs layout, which process() inflates, to exist before the listener is
		// attached.
		layout.findViewById(R.id.btn_dialog_queding).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rl_loading.setVisibility(View.VISIBLE);
				String string = tv_dialog.getText().toString();
				// If the dialog text equals the quxiaojiaoyima resource, the cancel endpoint is
				// called; any other text goes to the permanent delete endpoint.
				if(getResources().getString(R.string.quxiaojiaoyima).equals(string)){
					CancelOrderService cancelOrderService = retrofit.create(CancelOrderService.class);
					Call<DefultCallBackBean> call = cancelOrderService.getCancelOrderResult(userid,_token,orderid);
					call.enqueue(new Callback<DefultCallBackBean>() {
						@Override
						public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
							DefultCallBackBean bean = response.body();
							// Retrofit gives a null body for non-success HTTP responses. Routing
							// that to onFailure with a null Throwable hides the spinner and shows
							// the generic failure toast.
							if(bean==null){
								onFailure(call,null);
								return;
							}
							// On code 200 the event reports the order's status code to subscribers
							// and the screen closes. The server message is toasted whatever the
							// code.
							if(bean.getCode()==200){
								EventBus.getDefault().post(new OrderBtnEvent("",statusCode));
								finish();
							}
							rl_loading.setVisibility(View.GONE);
							ToastUtil.myShowToast(DingDanDetailActivity.this,bean.getMsg());
						}

						@Override
						public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
							rl_loading.setVisibility(View.GONE);
							ToastUtil.myShowToast(DingDanDetailActivity.this,getResources().getString(R.string.qingqiushibai));

						}
					});

				}else{
					DelOrderService delOrderService = retrofit.create(DelOrderService.class);
					Call<DefultCallBackBean> call = delOrderService.getDelOrderResult(userid,_token,orderid);
					call.enqueue(new Callback<DefultCallBackBean>() {
						@Override
						public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
							DefultCallBackBean body = response.body();
							if(body==null){
								onFailure(call,null);
								return;
							}
							if(body.getCode()==200){
								EventBus.getDefault().post(new OrderBtnEvent("",statusCode));
								finish();
							}
							rl_loading.setVisibility(View.GONE);
							ToastUtil.myShowToast(DingDanDetailActivity.this,body.getMsg());

						}

						@Override
						public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
							rl_loading.setVisibility(View.GONE);
							ToastUtil.myShowToast(DingDanDetailActivity.this,getResources().getString(R.string.qingqiushibai));
						}
					});

				}
				// The dialog closes right after the request is queued, while the loading overlay
				// stays up until a callback hides it.
				dialog.dismiss();
			}
		});
		layout.findViewById(R.id.btn_dialog_quxiao).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void process() {
		tv_name.setText(getResources().getString(R.string.dingdanxiangqing));
		rl_class_shop.setVisibility(View.GONE);
		Intent intent = getIntent();
		orderid = intent.getStringExtra("orderid");
		userid = intent.getStringExtra("userid");
		_token = intent.getStringExtra("_token");
		tabTitle = intent.getStringExtra("tabTitle");
		shipperCode = intent.getStringExtra("ShipperCode");
		logisticCode = intent.getStringExtra("LogisticCode");
		money = intent.getStringExtra("money");
		order_sn = intent.getStringExtra("order_sn");
		status = intent.getStringExtra("status");
		// The status extra must be a numeric string, because parseInt throws on null or any other
		// text.
		statusCode = Integer.parseInt(status);

		BaseApplication baseApplication = new BaseApplication();
		options = baseApplication.getDisplayOptions();
		// Every service interface in this class is created from this Retrofit instance, so it must
		// be set before initOrderdetailView and any click handler runs.
		retrofit = baseApplication.getRetrofit();

		// Only the first matching tab applies, and a title that matches none keeps the layout's
		// default buttons. Example: on the daifukuan tab btn1 is hidden, btn2 reads quxiaodingdan
		// and btn3 reads lijizhifu, so a btn3 click later takes the payment branch of onClick.
		if(getResources().getString(R.string.daifahuo).equals(tabTitle)){
			rl_wuliu.setVisibility(View.GONE);
			btn1.setVisibility(View.GONE);
			btn2.setVisibility(View.GONE);
			btn3.setText(getResources().getString(R.string.shenqingtuikuan));
			rl_dingdanstate.setBackgroundResource(R.drawable.shipment_pending_bg_img);

		}else if (getResources().getString(R.string.daifukuan).equals(tabTitle)){
			rl_wuliu.setVisibility(View.GONE);
			rl_dingdanstate.setBackgroundResource(R.drawable.pending_payment_bg_img);
			btn1.setVisibility(View.GONE);
			btn2.setText(getResources().getString(R.string.quxiaodingdan));
			btn3.setText(getResources().getString(R.string.lijizhifu));

		}else if (getResources().getString(R.string.daishouhuo).equals(tabTitle)){
			btn1.setVisibility(View.GONE);
			rl_dingdanstate.setBackgroundResource(R.drawable.goods_to_be_received_bg_img);
			btn2.setText(getResources().getString(R.string.chakanwuliu));
			btn3.setText(getResources().getString(R.string.querenshouhuo));

		}else if (getResources().getString(R.string.daipingjia).equals(tabTitle)){
			btn1.setVisibility(View.VISIBLE);
			rl_dingdanstate.setBackgroundResource(R.drawable.completed_bg_img);
			btn1.setText(getResources().getString(R.string.shanchudingdan));
			btn2.setText(getResources().getString(R.string.qupingjia));
			btn3.setText(getResources().getString(R.string.zaicigoumai));

		}else if (getResources().getString(R.string.jiaoyiquxiao).equals(tabTitle)){
			btn1.setVisibility(View.GONE);
			rl_wuliu.setVisibility(View.GONE);
			rl_dingdanstate.setBackgroundResource(R.drawable.transaction_cancellation_bg_img);
			btn2.setText(getResources().getString(R.string.shangchuqingdan));
			btn3.setText(getResources().getString(R.string.zaicigoumai));

		}else if (getResources().getString(R.string.yiwancheng).equals(tabTitle)){
			btn1.setVisibility(View.GONE);
			rl_dingdanstate.setBackgroundResource(R.drawable.completed_bg_img);
			btn2.setText(getResources().getString(R.string.shanchudingdan));			
			btn3.setText(getResources().getString(R.string.zaicigoumai));			

		}
		tv_dingdanstate.setText(tabTitle);
		// The detail request is asynchronous, so the dialog views below are built before its
		// callback can run.
		initOrderdetailView();
		//dialog
		layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_dialog_delete, null);
		tv_dialog= (TextView) layout.findViewById(R.id.tv_dialog);
		dialog = new AlertDialog.Builder(this).create();
	}

	/**
	 * Hides both the empty view and the scroll content while loading. A 200 response fills the
	 * list and header, and any other body or a failure shows the empty view instead.
	 */
	private void initOrderdetailView() {
		rl_loading.setVisibility(View.VISIBLE);
		ll_kong.setVisibility(View.GONE);
		obl.setVisibility(View.GONE);

		OrderDetailService orderDetailService = retrofit.create(OrderDetailService.class);
		Call<OrderDetailBean> call = orderDetailService.getOrderDetailResult(userid, _token, orderid);
		call.enqueue(new Callback<OrderDetailBean>() {
			@Override
			public void onResponse(Call<OrderDetailBean> call, Response<OrderDetailBean> response) {
				OrderDetailBean body = response.body();
				if (body != null && body.getCode() == 200) {
					data = body.getData();
					// The adapter gets the sub items, the shared image options and the name from
					// getComname.
					adapter = new OrderDetailAdapter(DingDanDetailActivity.this, data.getSub(), options, data.getComname());
					lv_list.setAdapter(adapter);
					// Called after setAdapter so that the height is measured from the new rows.
					Utility.setListViewHeightBasedOnChildren(lv_list);
					tv_wuliu.setText(data.getLogistics_station());
					tv_time.setText(data.getLogistics_time());
					tv_username.setText(data.getConsignee());
					tv_tel.setText(data.getMobile());
					tv_address.setText(data.getAddress());
					tv_dingdanhao.setText(data.getOrder_sn());
					tv_paytime.setText(data.getAdd_time());
					tv_heji.setText(data.getTotal_amount());
					tv_aixinzhidikou.setText(data.getIntegral_money());
					tv_yunfei.setText(data.getShipping_price());
					// Appending an empty string makes a text value; a bare int passed to setText
					// would be read as a resource id.
					tv_aixinzhi.setText(data.getGive_integral()+"");
					tv_hanyunfei.setText(data.getOrder_amount());
					// The content becomes visible only on success, so a failed load leaves just
					// the empty view showing.
					obl.setVisibility(View.VISIBLE);
				} else {
					ll_kong.setVisibility(View.VISIBLE);
				}
				rl_loading.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Call<OrderDetailBean> call, Throwable t) {
				ll_kong.setVisibility(View.VISIBLE);
				rl_loading.setVisibility(View.GONE);
				ToastUtil.myShowToast(DingDanDetailActivity.this,getResources().getString(R.string.qingqiushibai));
			}
		});
	}

	@Override
	protected void initView() {
		// Part of the base class's setup steps: the views are looked up here and configured later
		// in process().
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		loading = (GifView) findViewById(R.id.loading);
		loading.setGifImage(R.drawable.loading07);
		ll_kong = (LinearLayout) findViewById(R.id.ll_kong);
		rl_state = (RelativeLayout) findViewById(R.id.rl_state);
		btn3 = (Button) findViewById(R.id.btn3);
		btn2 = (Button) findViewById(R.id.btn2);
		btn1 = (Button) findViewById(R.id.btn1);
		obl = (ObservableScrollView) findViewById(R.id.obl);
		lv_list = (ListView) findViewById(R.id.lv_list);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_class_shop = (RelativeLayout) findViewById(R.id.rl_class_shop);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_heji = (TextView) findViewById(R.id.tv_heji);
		tv_yunfei = (TextView) findViewById(R.id.tv_yunfei);
		tv_aixinzhi = (TextView) findViewById(R.id.tv_aixinzhi);
		tv_aixinzhidikou = (TextView) findViewById(R.id.tv_aixinzhidikou);
		tv_hanyunfei = (TextView) findViewById(R.id.tv_hanyunfei);

		//头部展示view
		rl_head_dingdandetail = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_head_dingdandetail, null);
		rl_wuliu = (RelativeLayout) rl_head_dingdandetail.findViewById(R.id.rl_wuliu);
		rl_dingdanstate = (RelativeLayout) rl_head_dingdandetail.findViewById(R.id.rl_dingdanstate);
		tv_dingdanstate = (TextView) rl_head_dingdandetail.findViewById(R.id.tv_dingdanstate);
		tv_wuliu = (TextView) rl_head_dingdandetail.findViewById(R.id.tv_wuliu);
		tv_time = (TextView) rl_head_dingdandetail.findViewById(R.id.tv_time);
		tv_username = (TextView) rl_head_dingdandetail.findViewById(R.id.tv_username);
		tv_tel = (TextView) rl_head_dingdandetail.findViewById(R.id.tv_tel);
		tv_address = (TextView) rl_head_dingdandetail.findViewById(R.id.tv_address);
		tv_dingdanhao = (TextView) rl_head_dingdandetail.findViewById(R.id.tv_dingdanhao);
		tv_paytime = (TextView) rl_head_dingdandetail.findViewById(R.id.tv_paytime);
		//		添加头
		lv_list.addHeaderView(rl_head_dingdandetail);
	}

	@Override
	protected void loadView() {
		setContentView(R.layout.activity_dingdandetail);
	}
	@Override
	protected void onDestroy() {
		// Drops references held by the activity; System.gc only asks the runtime to collect and
		// does not force it.
		adapter=null;
		loading=null;
		dialog=null;
		layout=null;
		System.gc();
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		// The rl_back and rl_wuliu cases act on the view clicked, while each button case acts on
		// the button's current label.
		switch (v.getId()) {
			case R.id.rl_back:
				this.finish();
				break;
			case R.id.rl_wuliu://物流
				Class<LogisticsDetailActivity> clz = LogisticsDetailActivity.class;
				String[] key = {"ShipperCode","LogisticCode","img"};
				// Passes the image of the first goods item, which needs data to be loaded with at
				// least one sub item.
				String[] value = {shipperCode,logisticCode,data.getSub().get(0).getImg()};
				IntentUtil.showIntent(this, clz, key, value);
				break;
			case R.id.btn3:
				String btn3string = btn3.getText().toString();
				if(getResources().getString(R.string.zaicigoumai).equals(btn3string)){
					MyOrderAdapter.AddAgainService addAgainService = retrofit.create(MyOrderAdapter.AddAgainService.class);
					// AddAgainService takes ints, so userid and orderid are parsed here and must
					// be numeric.
					Call<DefultCallBackBean> call = addAgainService.getAddAgainResult(Integer.parseInt(userid),_token,Integer.parseInt(orderid));
					call.enqueue(new Callback<DefultCallBackBean>() {
						@Override
						public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
							DefultCallBackBean body = response.body();
							if(body==null){
								onFailure(call,null);
								return;
							}
							// On success the cart screen opens with flag_car set to "false";
							// otherwise the server message is shown.
							if(body.getCode()==200){
								String[] key = {"flag_car"};
								String[] value = {"false"};
								IntentUtil.showIntent(DingDanDetailActivity.this, ShoppingCar1Activity.class, key, value);
							}else{
								ToastUtil.myShowToast(DingDanDetailActivity.this,body.getMsg());
							}
						}

						@Override
						public void onFailure(Call<DefultCallBackBean> call, Throwable t) {

						}
					});

				}else if(getResources().getString(R.string.lijizhifu).equals(btn3string)){
					// Posts status 10 before leaving, then hands the amount and order number to
					// the payment screen, marks the origin as "myorder" and closes this one.
					EventBus.getDefault().post(new OrderBtnEvent("",10));
					Intent intent = new Intent(this,PayDemoActivity.class);
					intent.putExtra("money",money);
					intent.putExtra("order_sn",order_sn);
					intent.putExtra("from","myorder");
					startActivity(intent);
					finish();

				}else if(getResources().getString(R.string.querenshouhuo).equals(btn3string)){
					OrderConfirm(userid,_token,orderid);

				}else if(getResources().getString(R.string.shenqingtuikuan).equals(btn3string)){
					// Uses the refund service defined in MyOrderAdapter.
					Tuikuan(userid + "",_token,orderid);
				}
				break;

			case R.id.btn2:
				String btn2string = btn2.getText().toString();
				if(getResources().getString(R.string.shanchudingdan).equals(btn2string)){
					// The text chosen here makes the confirm button take the delete branch. The
					// content view is set after show() because the AlertDialog window installs its
					// own content when it is first shown.
					tv_dialog.setText("您确定要删除此交易吗？");
					dialog.show();
					dialog.getWindow().setContentView(layout);

				}else if(getResources().getString(R.string.qupingjia).equals(btn2string)){
					Class<TianXiePingjiaActivity> clz2 = TianXiePingjiaActivity.class;
					// A copy of this screen's intent is passed on, so the review screen receives
					// all the same extras, such as orderid, userid and _token.
					startActivity(new Intent(getIntent()).setClass(this, clz2));

				}else if(getResources().getString(R.string.quxiaodingdan).equals(btn2string)){
					// The text chosen here is what the confirm button compares with the
					// quxiaojiaoyima resource to pick the cancel request.
					tv_dialog.setText("您确定要取消此交易吗？");
					dialog.show();
					dialog.getWindow().setContentView(layout);

				}else if(getResources().getString(R.string.chakanwuliu).equals(btn2string)){
					Class<LogisticsDetailActivity> clz3 = LogisticsDetailActivity.class;
					String[] key3 = {"ShipperCode","LogisticCode","img"};
					String[] value3 = {shipperCode,logisticCode,data.getSub().get(0).getImg()};
					// Same logistics launch as the rl_wuliu case, with the same dependence on the
					// loaded data.
					IntentUtil.showIntent(this, clz3, key3, value3);

				}
				break;
			case R.id.btn1:
				String btn1string = btn1.getText().toString();
				// btn1 is visible only on the daipingjia tab, where it reads shanchudingdan.
				if(getResources().getString(R.string.shanchudingdan).equals(btn1string)){
					tv_dialog.setText("您确定要删除此交易吗？");
					dialog.show();
					dialog.getWindow().setContentView(layout);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Follows the pattern of the dialog requests: the loading overlay shows first, a null body
	 * becomes a failure, and a 200 code posts the event and closes the screen.
	 */
	private void Tuikuan(String userid, String _token, String orderid) {
		rl_loading.setVisibility(View.VISIBLE);
		MyOrderAdapter.ShenqingtuikuanService shenqingtuikuanService = retrofit.create(MyOrderAdapter.ShenqingtuikuanService.class);
		Call<DefultCallBackBean> call = shenqingtuikuanService.getShenqingtuikuanResult(userid,_token,orderid);
		call.enqueue(new Callback<DefultCallBackBean>() {
			@Override
			public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
				DefultCallBackBean body = response.body();
				if(body==null){
					onFailure(call,null);
					return;
				}
				if(body.getCode()==200){
					EventBus.getDefault().post(new OrderBtnEvent("",statusCode));
					finish();
				}
				rl_loading.setVisibility(View.GONE);
				ToastUtil.myShowToast(DingDanDetailActivity.this,body.getMsg());
			}

			@Override
			public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
				rl_loading.setVisibility(View.GONE);
				ToastUtil.myShowToast(DingDanDetailActivity.this,getResources().getString(R.string.qingqiushibai));
			}
		});

	}

	/**
	 * Shows no loading overlay, and it toasts the server message before checking the code, so the
	 * message also appears on success.
	 */
	private void OrderConfirm(String userid, String _token, String orderid) {
		OrderconfirmService orderconfirmService = retrofit.create(OrderconfirmService.class);
		Call<DefultCallBackBean> call = orderconfirmService.getOrderconfirmResult(userid,_token,orderid);
		call.enqueue(new Callback<DefultCallBackBean>() {
			@Override
			public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
				DefultCallBackBean body = response.body();
				if(body==null){
					onFailure(call,null);
					return;
				}
				ToastUtil.myShowToast(DingDanDetailActivity.this,body.getMsg());
				if(body.getCode()==200){
					EventBus.getDefault().post(new OrderBtnEvent("",statusCode));
					DingDanDetailActivity.this.finish();
				}

			}

			@Override
			public void onFailure(Call<DefultCallBackBean> call, Throwable t) {

			}
		});
	}

	/**
	 * The endpoint paths begin with a slash, so Retrofit resolves them against the host root of
	 * its base URL. Each call sends userid, _token and orderid as query parameters.
	 */
	public interface OrderDetailService {
		@GET("/api/order/detail")
		Call<OrderDetailBean> getOrderDetailResult(@Query("userid") String userid, @Query("_token") String token, @Query("orderid") String orderid);
	}
	/**
	 * Used when the dialog confirms a cancel; it calls /api/order/del.
	 */
	public interface CancelOrderService {
		@GET("/api/order/del")
		Call<DefultCallBackBean> getCancelOrderResult(@Query("userid") String userid, @Query("_token") String token, @Query("orderid") String orderid);
	}
	/**
	 * Used for every other confirmation in the dialog; it calls /api/order/reallydel.
	 */
	public interface DelOrderService {
		@GET("/api/order/reallydel")
		Call<DefultCallBackBean> getDelOrderResult(@Query("userid") String userid, @Query("_token") String token, @Query("orderid") String orderid);
	}
	/**
	 * Called from OrderConfirm when btn3 reads querenshouhuo.
	 */
	public interface OrderconfirmService {
		@GET("/api/order/order_confirm")
		Call<DefultCallBackBean> getOrderconfirmResult(@Query("userid") String userid, @Query("_token") String token, @Query("orderid") String orderid);
	}
}

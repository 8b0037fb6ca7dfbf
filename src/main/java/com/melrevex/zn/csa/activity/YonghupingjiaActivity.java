/*
 * Lists user reviews for one product, whose id arrives as the goods_id string extra and is parsed
 * to an int. process() fetches page 1 through the comment list service declared in
 * ShangPinDetailNewActivity, and a successful reply builds the adapter around the returned list.
 * The PingjiaListener handlers then clear, refill or append that same list and notify the adapter.
 * The page field is shared by all three requests.
 */
package com.melrevex.zn.csa.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.YonghuPingjiaAdapter;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.CommentListBean;
import com.melrevex.zn.csa.tool.PullToRefreshLayout;
import com.melrevex.zn.csa.tool.PullableListView;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class YonghupingjiaActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshLayout refresh_view;
	private PullableListView content_view;
	private RelativeLayout rl_back;
	private TextView tv_name;
	private RelativeLayout rl_class_shop;
	private LinearLayout ll_kong;
	private RelativeLayout rl_loading;
	private GifView loading;
	/**
	 * List held by the adapter; the refresh and load-more handlers mutate it in place instead of
	 * replacing it.
	 */
	private List<CommentListBean.DataBean> data_comment;
	private YonghuPingjiaAdapter adapter;
	private String goods_id;
	private DisplayImageOptions options;
	private Retrofit retrofit;
	private ReleaseBitmap releaseBitmap;
	private int page=1;
	private int productId;

	@Override
	protected void setAllClick() {
		rl_back.setOnClickListener(this);
	}

	@Override
	protected void process() {
		tv_name.setText(getResources().getString(R.string.yonghupingjia));
		rl_class_shop.setVisibility(View.GONE);
		// Integer.parseInt below throws NumberFormatException if this extra is missing or not
		// numeric, so callers must pass a numeric string.
		goods_id=getIntent().getStringExtra("goods_id"); 
		
		retrofit=BaseApplication.getRetrofit();
		
		productId=Integer.parseInt(goods_id);
		options = BaseApplication.getDisplayOptions();
		// Uses the application-wide ReleaseBitmap, and onDestroy clears it.
		releaseBitmap= BaseApplication.getReleaseBitmap();
		// Only the loading overlay shows until the first reply arrives.
		rl_loading.setVisibility(View.VISIBLE);
		ll_kong.setVisibility(View.GONE);
		refresh_view.setVisibility(View.GONE);
		ShangPinDetailNewActivity.CommentListService commentListService=retrofit.create(ShangPinDetailNewActivity.CommentListService.class);
		Call<CommentListBean> call=commentListService.getCommentListResult(productId,page);
		call.enqueue(new Callback<CommentListBean>() {
			@Override
			public void onResponse(Call<CommentListBean> call, Response<CommentListBean> response) {
				CommentListBean body=response.body();
				if (body != null && body.getCode() == 200) {
					data_comment = body.getData();
					// The adapter exists only after this successful first load, which is why the
					// refresh and load-more handlers check it for null.
					adapter = new YonghuPingjiaAdapter(YonghupingjiaActivity.this,data_comment, options, releaseBitmap);
					content_view.setAdapter(adapter);
					refresh_view.setVisibility(View.VISIBLE);
				}else{
					// A non-200 code or an empty body shows the empty placeholder with the list
					// hidden.
					ll_kong.setVisibility(View.VISIBLE);
					refresh_view.setVisibility(View.GONE);
				}
				rl_loading.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Call<CommentListBean> call, Throwable t) {
				// On failure the list stays hidden, and the empty view and a toast are shown.
				rl_loading.setVisibility(View.GONE);
				ll_kong.setVisibility(View.VISIBLE);
				ToastUtil.myShowToast(YonghupingjiaActivity.this,getResources().getString(R.string.qingqiushibai));
			}
		});
	}

	@Override
	protected void initView() {
		refresh_view=(PullToRefreshLayout) findViewById(R.id.refresh_view);
		content_view=(PullableListView) findViewById(R.id.content_view);
		rl_back=(RelativeLayout) findViewById(R.id.rl_back);
		tv_name=(TextView) findViewById(R.id.tv_name);
		rl_class_shop=(RelativeLayout) findViewById(R.id.rl_class_shop);
		ll_kong=(LinearLayout) findViewById(R.id.ll_kong);
		rl_loading=(RelativeLayout) findViewById(R.id.rl_loading);
		loading=(GifView) findViewById(R.id.loading);
		loading.setGifImage(R.drawable.loading07);

		// The refresh listener is attached here while the views are found, not in setAllClick.
		refresh_view.setOnRefreshListener(new PingjiaListener());
	}

	@Override
	protected void loadView() {
		setContentView(R.layout.activity_yonghupingjia);
	}

	@Override
	protected void onDestroy() {
		releaseBitmap.cleanBitmapList();
		releaseBitmap=null;
		loading=null;
		adapter=null;
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_back:
			finish();
			break;
		}
	}
	
	public class PingjiaListener implements PullToRefreshLayout.OnRefreshListener{

		@Override
		public void onRefresh(final PullToRefreshLayout pullLayout) {
			// Refresh always goes back to the first page of reviews.
			page=1;
			rl_loading.setVisibility(View.VISIBLE);
			ShangPinDetailNewActivity.CommentListService commentListService=retrofit.create(ShangPinDetailNewActivity.CommentListService.class);
			Call<CommentListBean> call=commentListService.getCommentListResult(productId,page);
			call.enqueue(new Callback<CommentListBean>() {
				@Override
				public void onResponse(Call<CommentListBean> call, Response<CommentListBean> response) {
					CommentListBean body=response.body();
					if (body != null && body.getCode() == 200) {
						// the adapter keeps the list it was created with, so refill it in place
						data_comment.clear();
						if (body.getData() != null) {
							data_comment.addAll(body.getData());
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}else{
						// A non-200 reply keeps the current reviews and reports that there is
						// nothing more.
						ToastUtil.myShowToast(YonghupingjiaActivity.this,getResources().getString(R.string.zanwugengduo));
					}
					rl_loading.setVisibility(View.GONE);
					pullLayout.refreshFinish(0);

				}

				@Override
				public void onFailure(Call<CommentListBean> call, Throwable t) {
					rl_loading.setVisibility(View.GONE);
					ToastUtil.myShowToast(YonghupingjiaActivity.this,getResources().getString(R.string.qingqiushibai));
					pullLayout.refreshFinish(0);
				}
			});
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullLayout) {
			// page advances before the request and steps back if it fails, so after one load-more
			// the next one asks for page 3.
			page++;
			rl_loading.setVisibility(View.VISIBLE);
			ShangPinDetailNewActivity.CommentListService commentListService=retrofit.create(ShangPinDetailNewActivity.CommentListService.class);
			Call<CommentListBean> call=commentListService.getCommentListResult(productId,page);
			call.enqueue(new Callback<CommentListBean>() {
				@Override
				public void onResponse(Call<CommentListBean> call, Response<CommentListBean> response) {
					CommentListBean body=response.body();
					if (body != null && body.getCode() == 200) {
						// New reviews are appended after the rows already shown.
						data_comment.addAll(body.getData());
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}else{
						// Unlike onFailure, a non-200 reply keeps the advanced page, so the next
						// load-more asks for the page after it.
						ToastUtil.myShowToast(YonghupingjiaActivity.this,getResources().getString(R.string.zanwugengduo));
					}
					rl_loading.setVisibility(View.GONE);
					pullLayout.loadmoreFinish(0);
				}

				@Override
				public void onFailure(Call<CommentListBean> call, Throwable t) {
					// Steps back after a network failure so the same page is retried, e.g. from 3
					// back to 2.
					page--;
					rl_loading.setVisibility(View.GONE);
					ToastUtil.myShowToast(YonghupingjiaActivity.this,getResources().getString(R.string.qingqiushibai));
					pullLayout.loadmoreFinish(0);
				}
			});
		}
	}

}

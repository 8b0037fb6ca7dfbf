/*
 * Screen listing the content items of category 19 in a pull-to-refresh grid. process fetches the
 * list once. While the request runs, the loading animation shows and the grid is hidden, and the
 * grid is revealed only on a 200 code. The fetched list is kept in data so a tap can read the
 * tapped item's status and content id and open ShangShanshiyiActivity with them. The ReleaseBitmap
 * handed to the adapter is emptied in onDestroy.
 */
package com.melrevex.zn.csa.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.GuanailaoquAdapter;
import com.melrevex.zn.csa.adapter.MyListener;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.SSSYClassContentAllBean;
import com.melrevex.zn.csa.tool.PullToRefreshLayout;
import com.melrevex.zn.csa.tool.PullableGridView;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 关爱老区
 */
public class GuangailaoquActivity extends BaseActivity implements View.OnClickListener {
	
	private PullToRefreshLayout gv_refresh_view;
	private PullableGridView content_view;
	private RelativeLayout rl_loading;
	private GifView loading;
	private DisplayImageOptions options;
	private LinearLayout ll_kong;
	private RelativeLayout rl_back;
	private TextView tv_name;
	private Retrofit retrofit;
	private List<SSSYClassContentAllBean.DataBean> data;
	private GuanailaoquAdapter adapter;
	/**
	 * Created in process, handed to the adapter, and cleared and dropped in onDestroy.
	 */
	private ReleaseBitmap releaseBitmap;
	@Override
	protected void loadView() {
		setContentView(R.layout.activity_guanailaoqu);
	}

	@Override
	protected void initView() {
		gv_refresh_view = (PullToRefreshLayout)findViewById(R.id.gv_refresh_view);
		gv_refresh_view.setOnRefreshListener(new MyListener());
		content_view = (PullableGridView)findViewById(R.id.content_view);
		rl_loading = (RelativeLayout)findViewById(R.id.rl_loading);
		loading = (GifView)findViewById(R.id.loading);
		loading.setGifImage(R.drawable.loading07);
		ll_kong = (LinearLayout)findViewById(R.id.ll_kong);
		findViewById(R.id.rl_class_shop).setVisibility(View.GONE);
		tv_name = (TextView)findViewById(R.id.tv_name);
		rl_back = (RelativeLayout)findViewById(R.id.rl_back);
	}

	@Override
	protected void process() {
		retrofit = BaseApplication.getRetrofit();
		options = BaseApplication.getDisplayOptions();
		releaseBitmap = new ReleaseBitmap();
		tv_name.setText(this.getResources().getString(R.string.guanailaoqu));
		initContentView();
	}

	
	/**
	 * 加载关爱老区的数据
	 */
	private void initContentView() {
		// The loading view and the grid are never shown together; each response path below hides
		// the loading view.
		rl_loading.setVisibility(View.VISIBLE);
		gv_refresh_view.setVisibility(View.GONE);
		GuanailaoquServivce guanailaoquServivce = retrofit.create(GuanailaoquServivce.class);
		// 19 is the catid query value sent to /api/content/lists.
		Call<SSSYClassContentAllBean> call = guanailaoquServivce.getGuanailaoquResult(19);
		call.enqueue(new Callback<SSSYClassContentAllBean>() {
			@Override
			public void onResponse(Call<SSSYClassContentAllBean> call,Response<SSSYClassContentAllBean> response) {
				SSSYClassContentAllBean body = response.body();
				// A null body, as Retrofit gives for a non-2xx HTTP status, only hides the loading
				// view; the grid stays hidden and no message appears.
				if (body == null) {
					rl_loading.setVisibility(View.GONE);
					return;
				}
				if (body.getCode() == 200) {
					data = body.getData();
					// The adapter receives the same list stored in data, so grid positions match
					// the indices used by the item click listener.
					adapter = new GuanailaoquAdapter(GuangailaoquActivity.this, data,options,releaseBitmap);
					content_view.setAdapter(adapter);
					gv_refresh_view.setVisibility(View.VISIBLE);
				}else{
					ToastUtil.myShowToast(GuangailaoquActivity.this, body.getMsg());
				}
				rl_loading.setVisibility(View.GONE);
			}
			@Override
			public void onFailure(Call<SSSYClassContentAllBean> call, Throwable t) {
				rl_loading.setVisibility(View.GONE);
				ToastUtil.myShowToast(GuangailaoquActivity.this, getResources().getString(R.string.qingqiushibai));
			}
		});
	}
	@Override
	protected void setAllClick() {
		rl_back.setOnClickListener(this);
		content_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Keys and values pair up by position, and the ids are sent as strings. data is
				// set only after a 200 response, which is also the only case that makes the grid
				// visible to tap.
				String[] key = { "status", "article_id", "name" };
				String[] value = { data.get(position).getStatus() + "",data.get(position).getContentid() + "",GuangailaoquActivity.this.getResources().getString(R.string.neirongxiangqing) };
				IntentUtil.showIntent(GuangailaoquActivity.this, ShangShanshiyiActivity.class, key, value);
			}
		});
	}
	
	
	/**
	 * 联网获取数据的接口
	 */
	public interface GuanailaoquServivce{
		@GET("/api/content/lists")
		Call<SSSYClassContentAllBean> getGuanailaoquResult(@Query("catid")int catid);
	}
	@Override
	protected void onDestroy() {
		// Swapping to an empty layout detaches the old views before their bitmaps are released
		// below.
		setContentView(R.layout.activity_null);
		releaseBitmap.cleanBitmapList();
		releaseBitmap = null;
		adapter = null;
		loading = null;
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;

		default:
			break;
		}
	}

}

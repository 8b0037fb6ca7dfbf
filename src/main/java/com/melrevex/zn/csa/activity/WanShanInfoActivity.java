/*
 * Collects a sign-up form for one activity and submits it. The activity's id arrives as the
 * article_id extra, and the stored user id and token are read in initView. Pressing the submit
 * button sends every field as a query parameter of a GET request through WanShanInfoService. While
 * the request runs a loading overlay is shown and the button is made unclickable, and both are
 * restored on every outcome. A code-200 reply opens CommitInfoSuccessActivity, any other reply
 * shows its own message, and a missing body or transport failure shows a generic failure string.
 */
package com.melrevex.zn.csa.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.DefultCallBackBean;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.MyActivityManager;
import com.melrevex.zn.csa.util.MyUtil;
import com.melrevex.zn.csa.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class WanShanInfoActivity extends BaseActivity implements View.OnClickListener {

	//隐藏
	private RelativeLayout rl_shop;
	//姓名
	private EditText et_shuru;
	//标题
	private TextView tv_name;
	//返回
	private RelativeLayout rl_back;
	//隐藏
	private RelativeLayout rl_class_shop;
	//隐藏
	private CheckBox tv_bianji;
	//隐藏
	private RelativeLayout rl_news;
	//提交信息
	private Button btn_tijiaoxinxi;
	private EditText et_shoujihaoma;
	private EditText et_congshizhiye;
	private EditText et_lianxidizhi;
	private EditText et_liuyanbeizhu;
	//加载信息
	private RelativeLayout rl_loading;
	private GifView loading;
	private Retrofit retrofit;
	private int userid;
	private String _token;
	//当前活动id
	private String article_id;
	private MyActivityManager mam;
	@Override
	protected void setAllClick() {
		rl_back.setOnClickListener(this);
		btn_tijiaoxinxi.setOnClickListener(this);
	}

	@Override
	protected void process() {
		Intent intent = getIntent();
		article_id = intent.getStringExtra("article_id");
		tv_name.setText(getResources().getString(R.string.wanshanxinxi));
		rl_class_shop.setVisibility(View.GONE);
		rl_shop.setVisibility(View.VISIBLE);
		tv_bianji.setVisibility(View.GONE);
		rl_news.setVisibility(View.GONE);
		retrofit = BaseApplication.getRetrofit();
	}

	@Override
	protected void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_class_shop = (RelativeLayout) findViewById(R.id.rl_class_shop);
		rl_shop = (RelativeLayout) findViewById(R.id.rl_shop);
		tv_bianji = (CheckBox) findViewById(R.id.tv_bianji);
		rl_news = (RelativeLayout) findViewById(R.id.rl_news);
		btn_tijiaoxinxi = (Button) findViewById(R.id.btn_tijiaoxinxi);
		et_shuru = (EditText) findViewById(R.id.et_shuru);
		et_shoujihaoma = (EditText) findViewById(R.id.et_shoujihaoma);
		et_congshizhiye = (EditText) findViewById(R.id.et_congshizhiye);
		et_lianxidizhi = (EditText) findViewById(R.id.et_lianxidizhi);
		et_liuyanbeizhu = (EditText) findViewById(R.id.et_liuyanbeizhu);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		loading = (GifView) findViewById(R.id.loading);
		loading.setGifImage(R.drawable.loading07);
		SharedPreferences mySp = MyUtil.getMySp(this);
		// Falls back to 0 and an empty token when nothing is stored; these defaults are still sent
		// with the request.
		userid = mySp.getInt(getResources().getString(R.string.userid), 0);
		_token = mySp.getString(getResources().getString(R.string._token), "");
	}

	@Override
	protected void loadView() {
		setContentView(R.layout.activity_wanshaninfo);
		mam = MyActivityManager.getInstance();
		// Registers the screen with the shared activity manager; onDestroy removes it again.
		mam.pushOneActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_back:
				finish();
				break;
			case R.id.btn_tijiaoxinxi:
				rl_loading.setVisibility(View.VISIBLE);
				// Blocks repeat taps from sending duplicate submissions until the callback
				// re-enables the button.
				btn_tijiaoxinxi.setClickable(false);
				final String et_shuru1 = et_shuru.getText().toString();
				String et_shoujihaoma1 = et_shoujihaoma.getText().toString();
				String et_congshizhiye1 = et_congshizhiye.getText().toString();
				String et_lianxidizhi1 = et_lianxidizhi.getText().toString();
				String et_liuyanbeizhu1 = et_liuyanbeizhu.getText().toString();
				// Expects the article_id extra to be a decimal integer string; otherwise parseInt
				// throws NumberFormatException before any request is made.
				int id = Integer.parseInt(article_id);
				WanShanInfoService wanShanInfoService = retrofit.
						create(WanShanInfoService.class);

				Call<DefultCallBackBean> call = wanShanInfoService.getWanShanInfoResult(
						userid, _token,
						id, et_shuru1,
						et_shoujihaoma1, et_congshizhiye1,
						et_lianxidizhi1, et_liuyanbeizhu1
				);
				call.enqueue(new Callback<DefultCallBackBean>() {
					@Override
					public void onResponse(Call<DefultCallBackBean> call,
					                       Response<DefultCallBackBean> response) {
						DefultCallBackBean body = response.body();
						// A reply without a parsable body is treated the same as a network
						// failure.
						if (body == null) {
							ToastUtil.myShowToast(WanShanInfoActivity.this,
									getResources().getString(R.string.qingqiushibai));
						} else if (body.getCode() == 200) {
							IntentUtil.showIntent(WanShanInfoActivity.this,
									CommitInfoSuccessActivity.class);
						} else {
							ToastUtil.myShowToast(WanShanInfoActivity.this, body.getMsg());
						}
						// Runs after every reply branch, so the overlay and button are always
						// restored, even after moving to the success screen.
						rl_loading.setVisibility(View.GONE);
						btn_tijiaoxinxi.setClickable(true);
					}

					@Override
					public void onFailure(Call<DefultCallBackBean> call,
					                      Throwable throwable) {
						ToastUtil.myShowToast(WanShanInfoActivity.this,
								getResources().getString(R.string.qingqiushibai));
						rl_loading.setVisibility(View.GONE);
						btn_tijiaoxinxi.setClickable(true);
					}
				});
				break;
		}
	}

	@Override
	protected void onDestroy() {
		loading = null;
		retrofit = null;
		System.gc();
		super.onDestroy();
		// Unregisters from the activity manager, pairing the push made in loadView.
		mam.popOneActivity(this);
	}

	public interface WanShanInfoService {
		/**
		 * All form fields travel as URL query parameters of a GET request, not in a request body.
		 */
		@GET("/api/enroll/enrolladd")
		Call<DefultCallBackBean> getWanShanInfoResult(
				@Query("userid") int userid,
				@Query("_token") String _token,
				@Query("articleid") int articleid,
				@Query("username") String username,
				@Query("mobile") String mobile,
				@Query("profession") String profession,
				@Query("address") String address,
				@Query("remarks") String remarks
		);
	}

}

/*
 * Shows one community content item. Its page is loaded into a WebView from the base URL resource
 * plus the article id, while a Retrofit request fetches the same item's details to fill the like
 * count and feed the share sheet. The article id comes from the launching Intent, and the stored
 * user id and token come from shared preferences; both are read in process before any network
 * call. Toggling the like checkbox sends an add-like or delete-like request, and the bottom button
 * opens WanShanInfoActivity with the article id. The activity is pushed onto the shared activity
 * manager when its layout loads and popped in onDestroy.
 */
package com.melrevex.zn.csa.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.CommunityDetailBean;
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

public class CommunityDetailActivity extends BaseActivity
		implements View.OnClickListener{
	private Button btn_baoming;
	private RelativeLayout rl_back,rl_class_shop,rl_shop,rl_head_bianji,rl_news,rl_dianzan;
	private TextView tv_name,tv_dianzannum;
	private CheckBox tv_bianji,cb_dianzan;
	private ImageView iv_share;
	private MyActivityManager mam;
	private SwipeRefreshLayout mSwipeLayout;
	private WebView wView;
	/**
	 * userid 0 is the default when no id is stored, and the like handler treats it as not signed
	 * in; fieldid is article_id parsed as an int and sent as the content id in every request.
	 */
	private int userid,fieldid;
	/**
	 * Like count from the last successful detail response; 0 until that response arrives.
	 */
	private int like_count;
	private String title1,article_id,_token;
	/**
	 * Null until initCommunityDetail assigns it; initAddZan and initDelZan call retrofit.create on
	 * it, so they require that method to have run first.
	 */
	private Retrofit retrofit=null;
	/**
	 * Detail data, set only on a code 200 response; showShare does nothing while it is null.
	 */
	private CommunityDetailBean.DataBean data;
	@Override
	protected void setAllClick() {
		btn_baoming.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		rl_head_bianji.setOnClickListener(this);
		rl_news.setOnClickListener(this);
		rl_dianzan.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		// A user id of 0 undoes the user's toggle and shows a toast instead of sending a request.
		// CompoundButton does not notify its listener again for setChecked calls made while it is
		// already notifying, so the undo does not re-enter this handler.
		cb_dianzan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					if (userid==0){
						cb_dianzan.setChecked(false);
						ToastUtil.myShowToast(CommunityDetailActivity.this,getResources().getString(R.string.ninweidenglu));
					}else {
						initAddZan();
					}
				}else {
					if (userid==0){
						cb_dianzan.setChecked(true);
						ToastUtil.myShowToast(CommunityDetailActivity.this,getResources().getString(R.string.ninweidenglu));
					}else {
						initDelZan();
					}
				}
			}
		});
		// 覆写shouldOverrideUrlLoading实现内部显示网页
		wView.setWebViewClient(new WebViewClient() {

			// Every link is loaded in this same WebView, and returning true marks the navigation
			// as handled here, so no other app is asked to open it.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	/**
	 * Sends the delete-like request. On code 200 it restores the unliked text and colour and
	 * decrements the number currently displayed, e.g. a shown "6" becomes "5". A null body, a
	 * failure or any other code only shows a toast.
	 */
	private void initDelZan() {
		DelZanService delZanService=retrofit.create(DelZanService.class);
		Call<DefultCallBackBean> call=delZanService.getDelZanResult(userid,_token,fieldid);
		call.enqueue(new Callback<DefultCallBackBean>() {
			@Override
			public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
				DefultCallBackBean body=response.body();
				if (body==null){
					ToastUtil.myShowToast(CommunityDetailActivity.this,getResources().getString(R.string.qingqiushibai));
					return;
				}
				if (body.getCode()==200){
					cb_dianzan.setTextColor(getResources().getColor(R.color.home_top));
					cb_dianzan.setText(getResources().getString(R.string.dianzan));
					String s=tv_dianzannum.getText().toString();
					// Parses the displayed count, so the text must hold a plain integer, as
					// written by the detail or add-like callbacks.
					int i=Integer.parseInt(s);
					tv_dianzannum.setText((i-1)+"");
				}else {
					ToastUtil.myShowToast(CommunityDetailActivity.this,body.getMsg());
				}
			}

			@Override
			public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
				ToastUtil.myShowToast(CommunityDetailActivity.this,getResources().getString(R.string.qingqiushibai));
			}
		});
	}

	/**
	 * Sends the add-like request. On code 200 it switches to the liked text and colour and shows
	 * like_count plus one, counted from the loaded detail value rather than the displayed text,
	 * e.g. a loaded count of 5 shows 6.
	 */
	private void initAddZan() {
		AddZanService addZanService = retrofit.create(AddZanService.class);
		Call<DefultCallBackBean> call=addZanService.getAddZanResult(userid, _token, fieldid);
		call.enqueue(new Callback<DefultCallBackBean>() {
			@Override
			public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
				DefultCallBackBean body=response.body();
				if (body==null){
					ToastUtil.myShowToast(CommunityDetailActivity.this,getResources().getString(R.string.qingqiushibai));
					return;
				}
				if (body.getCode() == 200) {
					cb_dianzan.setTextColor(getResources().getColor(R.color.zan_color));
					cb_dianzan.setText(getResources().getString(R.string.yizan));
					int i=like_count+1;
					tv_dianzannum.setText(i+"");
				} else {
					ToastUtil.myShowToast(CommunityDetailActivity.this, body.getMsg());
				}
			}
			@Override
			public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
				ToastUtil.myShowToast(CommunityDetailActivity.this, getResources().getString(R.string.qingqiushibai));
			}
		});
	}

	@Override
	protected void process() {
		Intent intent = getIntent();
		article_id=intent.getStringExtra("article_id");
		// article_id must be a decimal integer string; a missing extra or any other text makes
		// Integer.parseInt throw NumberFormatException here.
		fieldid = Integer.parseInt(article_id);
		SharedPreferences mySp= MyUtil.getMySp(this);
		userid=mySp.getInt(getResources().getString(R.string.userid),0);
		_token=mySp.getString(getResources().getString(R.string._token),"");
		// A type of "1" or "2" chooses the bottom button's label; any other value, including a
		// missing extra, hides the button.
		String type = intent.getStringExtra("type");
		tv_name.setText(getResources().getString(R.string.neirongxiangqing));
		rl_class_shop.setVisibility(View.GONE);
		rl_shop.setVisibility(View.VISIBLE);
		tv_bianji.setVisibility(View.GONE);
		rl_news.setVisibility(View.INVISIBLE);
		iv_share.setVisibility(View.VISIBLE);
		if ("1".equals(type)){
			btn_baoming.setText(getResources().getString(R.string.woyaojuankuan));
		}else if ("2".equals(type)){
			btn_baoming.setText(getResources().getString(R.string.woyaobaoming));
		}else {
			btn_baoming.setVisibility(View.GONE);
		}
		mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		WebSettings webSettings = wView.getSettings();
		webSettings.setSupportZoom(true);
		// 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setBuiltInZoomControls(true);
		// 设置自适应屏幕，两者合用
		webSettings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
		webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		webSettings.setDisplayZoomControls(false);//去除默认缩放按钮
		// The page URL is the base URL string resource followed by the H5 article path with the
		// article id; showShare builds the same URL for its links.
		wView.loadUrl(getResources().getString(R.string.url)+"/H5/Gongyi/index?article_id="+article_id);
		// Runs last, after userid, _token and fieldid are set, and it is what assigns retrofit for
		// the like requests.
		initCommunityDetail();
	}
	
	private void initCommunityDetail() {
		retrofit= BaseApplication.getRetrofit();
		CommunityDetailService communityDetailService=retrofit.create(CommunityDetailService.class);
		Call<CommunityDetailBean> call=communityDetailService.getCommunityDetail(fieldid);
		call.enqueue(new Callback<CommunityDetailBean>() {
			@Override
			public void onResponse(Call<CommunityDetailBean> call, Response<CommunityDetailBean> response) {
				CommunityDetailBean body=response.body();
				if (body==null){
					ToastUtil.myShowToast(CommunityDetailActivity.this,getResources().getString(R.string.qingqiushibai));
					return;
				}
				// Only code 200 stores data and like_count and shows the count; other codes toast
				// the server message and leave data null.
				if (body.getCode()==200){
					data = body.getData();
					like_count=data.getLike_count();
					tv_dianzannum.setText(like_count+"");
				}else {
					ToastUtil.myShowToast(CommunityDetailActivity.this,body.getMsg());
				}
			}
			@Override
			public void onFailure(Call<CommunityDetailBean> call, Throwable t) {
				ToastUtil.myShowToast(CommunityDetailActivity.this,getResources().getString(R.string.qingqiushibai));
			}
		});
	}

	@Override
	protected void initView() {
		wView=(WebView) findViewById(R.id.wv);
		btn_baoming=(Button) findViewById(R.id.btn_baoming);
		tv_name=(TextView) findViewById(R.id.tv_name);
		rl_back=(RelativeLayout) findViewById(R.id.rl_back);
		rl_class_shop=(RelativeLayout) findViewById(R.id.rl_class_shop);
		rl_shop=(RelativeLayout) findViewById(R.id.rl_shop);
		tv_bianji=(CheckBox) findViewById(R.id.tv_bianji);
		rl_head_bianji=(RelativeLayout) findViewById(R.id.rl_head_bianji);
		iv_share=(ImageView) findViewById(R.id.iv_share);
		rl_dianzan=(RelativeLayout) findViewById(R.id.rl_dianzan);
		cb_dianzan=(CheckBox) findViewById(R.id.cb_dianzan);
		tv_dianzannum=(TextView) findViewById(R.id.tv_dianzannum);
		rl_news=(RelativeLayout) findViewById(R.id.rl_news);
		mSwipeLayout=(SwipeRefreshLayout) findViewById(R.id.swipe_container);
	}

	@Override
	protected void loadView() {
		setContentView(R.layout.activity_communitydetail);
		mam=MyActivityManager.getInstance();
		mam.pushOneActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.btn_baoming:
			Class<WanShanInfoActivity> c=WanShanInfoActivity.class;
			String[] key={"article_id"};
			String[] value={article_id};
			IntentUtil.showIntent(this,c,key,value);
			break;
		case R.id.iv_share:
			showShare();
			break;
		default:
			break;
		}
		
	}
	/**
	 * Builds a ShareSDK one-key share sheet from the loaded detail's title, content and thumbnail,
	 * with the article page URL as every link. It returns without showing anything while detail
	 * data has not loaded.
	 */
	private void showShare() {
		if (data==null){
			return;
		}
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(data.getTitle());
		// titleUrl是标题的网络链接
		oks.setTitleUrl(getResources().getString(R.string.url)+"/H5/Gongyi/index?article_id="+article_id);
		// text是分享文本
		oks.setText(data.getContent());
		// imageUrl是图片的网络路径
		oks.setImageUrl(data.getThumb());
		oks.setImagePath("");
		oks.setUrl(getResources().getString(R.string.url)+"/H5/Gongyi/index?article_id="+article_id);
		// comment是我对这条分享的评论
		oks.setComment("很好");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(getResources().getString(R.string.url)+"/H5/Gongyi/index?article_id="+article_id);

		// 启动分享GUI
		oks.show(this);
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
		// Removes this activity from the shared manager after the framework teardown in
		// super.onDestroy.
		mam.popOneActivity(this);
	}

	public interface CommunityDetailService{
		@GET("/api/content/details")
		public Call<CommunityDetailBean> getCommunityDetail(@Query("contentid") int contentid);
	}
	/**
	 * Both like endpoints take the same three parameters; fieldid is the content id parsed from
	 * article_id.
	 */
	public interface AddZanService{
		@GET("/api/like/add")
		public Call<DefultCallBackBean> getAddZanResult(@Query("userid") int userid,@Query("_token") String _token,@Query("fieldid") int fieldid);
	}
	public interface DelZanService{
		@GET("/api/like/del")
		public Call<DefultCallBackBean> getDelZanResult(@Query("userid") int userid,@Query("_token") String _token,@Query("fieldid") int fieldid);
	}
	
}

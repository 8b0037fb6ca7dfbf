/*
 * Shows an article page from the app's server in a WebView, chosen by the "article_id" extra and
 * titled with the "name" extra. process builds the page URL and a WebChromeClient that drives the
 * SwipeRefreshLayout spinner from load progress. setAllClick keeps link navigation inside the
 * WebView and reloads the current URL on swipe. When the "status" extra is "1", a link opens
 * SSSYClassShangPinActivity for the same article_id.
 */
package com.melrevex.zn.csa.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.util.IntentUtil;

public class ShangShanshiyiActivity extends BaseActivity implements
		OnClickListener {
	private WebView wView;
	private String article_id;
	private RelativeLayout rl_back,rl_class_shop;
	private TextView tv_guanlianshangpin,tv_name;
	private SwipeRefreshLayout mSwipeLayout;

	@Override
	protected void setAllClick() {
		rl_back.setOnClickListener(this);
		tv_guanlianshangpin.setOnClickListener(this);
		wView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 使得打开网页时不调用系统浏览器， 而是在本WebView中显示
				view.loadUrl(url);
				// Returning true after loading the URL here stops the WebView from handing the
				// link on.
				return true;
			}
		});
		mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Reloads whatever page is showing now, which may be a linked page rather than the
				// article.
				wView.loadUrl(wView.getUrl());//重新加载
			}
		});
	}

	@SuppressLint("NewApi") @Override
	protected void process() {
		Intent intent = getIntent();
		article_id = intent.getStringExtra("article_id");
		String status = intent.getStringExtra("status");
		String name = intent.getStringExtra("name");
		// TextUtils.equals also accepts a missing status extra, and in that case the link stays
		// hidden.
		if(TextUtils.equals(status, "1")){
			tv_guanlianshangpin.setVisibility(View.VISIBLE);
		}else{
			tv_guanlianshangpin.setVisibility(View.GONE);
		}
		tv_name.setText(name);
		rl_class_shop.setVisibility(View.GONE);
		// 顶部刷新圆圈颜色
		mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// 设置数据
		WebSettings settings = wView.getSettings();
		settings.setSupportZoom(true); // 支持放大缩小
		settings.setJavaScriptEnabled(true);
		// 设置true时，调用window.open方法可开启新窗口。
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setBuiltInZoomControls(true);// 显示放大缩小 controler
		settings.setUseWideViewPort(true); // 可任意比例缩放
		settings.setLoadWithOverviewMode(true); // 和setUseWideViewPort(true)一起解决网页自适应问题
		// 去除放大缩小按钮
		settings.setDisplayZoomControls(false);
		// A missing article_id is concatenated as the text "null".
		wView.loadUrl(getResources().getString(R.string.url)+"/H5/Gongyi/index?article_id=" + article_id);
		wView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// 网页加载完成,刷新消失
				if (newProgress == 100) {
					// At 100 the spinner stops, which also ends a swipe refresh.
					mSwipeLayout.setRefreshing(false);
				} else {
					// Shows the spinner for any load, not only a swipe; the check avoids setting
					// it again on each progress step.
					if(!mSwipeLayout.isRefreshing()) {
						mSwipeLayout.setRefreshing(true);
					}
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@Override
	protected void initView() {
		wView = (WebView) findViewById(R.id.wv);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_guanlianshangpin = (TextView) findViewById(R.id.tv_guanlianshangpin);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_class_shop = (RelativeLayout) findViewById(R.id.rl_class_shop);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
	}

	@Override
	protected void loadView() {
		setContentView(R.layout.activity_shangshanshiyi);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_guanlianshangpin:
			Class<SSSYClassShangPinActivity> c = SSSYClassShangPinActivity.class;
			// key and value are paired by index, so article_id is passed on under the same name.
			String[] key = {"article_id"};
			String[] value = {article_id};
			IntentUtil.showIntent(this, c, key, value);
			break;
		default:
			break;
		}
	}
}

/*
 * Shows a confirmation screen with a fixed title and a trimmed header, and sends both the header
 * back area and the hardware back key to the shared activity manager's finishToFirstActivity. The
 * activity registers itself with that manager in loadView and removes itself in onDestroy, so the
 * manager holds it only while it exists.
 */
package com.melrevex.zn.csa.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.util.MyActivityManager;

public class CommitInfoSuccessActivity extends BaseActivity
		implements View.OnClickListener{
	private TextView tv_name;
	private RelativeLayout rl_back,rl_class_shop,rl_shop,rl_news;
	private CheckBox tv_bianji;
	/**
	 * Shared activity manager, obtained in loadView; onClick, onKeyDown and onDestroy all use it,
	 * so they depend on loadView having run.
	 */
	private MyActivityManager mam;
	
	@Override
	protected void setAllClick() {
		rl_back.setOnClickListener(this);
	}

	@Override
	protected void process() {
		tv_name.setText(getResources().getString(R.string.tijiaochenggonghead));
		rl_class_shop.setVisibility(View.GONE);
		rl_shop.setVisibility(View.VISIBLE);
		tv_bianji.setVisibility(View.GONE);
		rl_news.setVisibility(View.GONE);
	}

	@Override
	protected void initView() {
		tv_name=(TextView) findViewById(R.id.tv_name);
		rl_back=(RelativeLayout) findViewById(R.id.rl_back);
		rl_class_shop=(RelativeLayout) findViewById(R.id.rl_class_shop);
		rl_shop=(RelativeLayout) findViewById(R.id.rl_shop);
		tv_bianji=(CheckBox) findViewById(R.id.tv_bianji);
		rl_news=(RelativeLayout) findViewById(R.id.rl_news);
	}

	@Override
	protected void loadView() {
		setContentView(R.layout.activity_commitinfo);
		mam=MyActivityManager.getInstance();
		mam.pushOneActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			mam.finishToFirstActivity();
			break;

		default:
			break;
		}
		
	}
	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
		mam.popOneActivity(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back goes to finishToFirstActivity first, and every key event, including back, is still
		// passed on to super.onKeyDown afterwards.
		case KeyEvent.KEYCODE_BACK:
			mam.finishToFirstActivity();
			break;
		
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	
}

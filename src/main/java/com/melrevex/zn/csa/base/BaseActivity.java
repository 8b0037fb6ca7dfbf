/*
 * Base screen that fixes portrait orientation with no title bar, tints the status bar where the
 * API allows, applies StatusBarUtil light mode, then runs four subclass hooks in order: layout,
 * views, logic, clicks.
 */
package com.melrevex.zn.csa.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.util.StatusBarUtil;

public abstract class BaseActivity extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before any hook runs, because Android refuses window features once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// setStatusBarColor exists only from API 21, so older devices keep the default bar colour.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.home_bg));
		}
		int result = StatusBarUtil.StatusBarLightMode(this);
		StatusBarUtil.StatusBarLightMode(this, result);

		loadView();
		initView();
		process();
		setAllClick();
	}
	/**
	 * 加载布局文件
	 */
	protected abstract void loadView();

	/**
	 * 初始化控件
	 */
	protected abstract void initView();

	/**
	 * 处理业务逻辑
	 */
	protected abstract void process();

	/**
	 * 设置全部的点击事件
	 */
	protected abstract void setAllClick();
}

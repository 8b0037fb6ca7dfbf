/*
 * Splash screen that waits two seconds, then opens GuanggaoActivity and closes itself. During
 * setup it compares the version stored in preferences with the installed versionName and records
 * the result in versionSeen.
 */
package com.melrevex.zn.csa.activity;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.MyUtil;

public class StartpageActivity extends BaseActivity {
	private boolean versionSeen;
	private SharedPreferences mySp;
	private String version;
	private String version1;
	@Override
	protected void setAllClick() {
		
	}

	@Override
	protected void process() {
		// The two-second wait runs on a separate thread so the UI thread is not blocked while the
		// splash is visible.
		new Thread(){
			public void run(){
				SystemClock.sleep(2000);
				IntentUtil.showIntent(StartpageActivity.this,GuanggaoActivity.class);
				finish();
			}
		}.start();
	}

	@Override
	protected void initView() {
		mySp=MyUtil.getMySp(this);
		version=mySp.getString("version","");
		version1=getVersion();
		// versionSeen is true only when the stored "version" equals the current versionName.
		// TextUtils.equals also accepts a null from getVersion.
		if(TextUtils.equals(version, version1)){
			versionSeen=true;
		}else{
			versionSeen=false;
		}
	}

	@Override
	protected void loadView() {
		setContentView(R.layout.activity_startpage);
	}
	/**
	 * Reads versionName from the package's own PackageInfo and returns null if the package cannot
	 * be found.
	 */
	private String getVersion() {
		PackageManager manager;
		String version;
		manager =getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			version = null;
		}
		return version;
		
	}
}

/*
 * Launch advertisement screen: it fetches the ad list for position 419, shows the first ad's
 * image, and runs a five-second countdown on the skip button. If the countdown ends with no tap,
 * it opens MainActivity, or, when the stored version name differs from the installed one, it opens
 * FirstLogInActivity and saves the new name. Tapping skip goes to MainActivity, and tapping the
 * image opens a screen chosen by the ad's typeid. Both taps clear flag so the countdown's finish
 * no longer navigates, and both close this screen.
 */
package com.melrevex.zn.csa.activity;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.HomeBannerBean;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.MyUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class GuanggaoActivity extends BaseActivity {
	
	private ImageView iv_guanggao;
	private Button btn_time;
	/**
	 * Cleared by either tap handler. onFinish navigates only while this is still true, so a tap
	 * and the timer never both open a screen.
	 */
	private boolean flag = true;
	private boolean versionSeen;
	/**
	 * Set only from a 200 response with a non-empty list, so whenever data is non-null,
	 * data.get(0) in the image click has an element.
	 */
	private List<HomeBannerBean.DataBean> data;
	private SharedPreferences mySp;
	private String version;
	private String version1;
	
	@Override
	protected void loadView() {
		setContentView(R.layout.activity_guanggao);
	}

	@Override
	protected void initView() {
		iv_guanggao = (ImageView)findViewById(R.id.iv_guanggao);
		mySp = MyUtil.getMySp(GuanggaoActivity.this);
		// Version name saved the last time onFinish opened FirstLogInActivity; empty before that.
		version = mySp.getString("version", "");
		version1 = getVersion();
		// versionSeen is true when the stored version equals the installed version name. When they
		// differ, onFinish goes to FirstLogInActivity and stores the new version.
		if(TextUtils.equals(version, version1)){
			versionSeen = true;
		}else{
			versionSeen = false;
		}
		btn_time = (Button)findViewById(R.id.btn_time);
		Retrofit retrofit = BaseApplication.getRetrofit();
		Home2Activity.HomeBannerService homeBannerService = retrofit.create(Home2Activity.HomeBannerService.class);
		Call<HomeBannerBean> homeBannerResult = homeBannerService.getHomeBannerResult(419);
		homeBannerResult.enqueue(new Callback<HomeBannerBean>() {
			@Override
			public void onResponse(Call<HomeBannerBean> call,Response<HomeBannerBean> response) {
				HomeBannerBean body = response.body();
				if (body != null) {
					// Only the first ad's image is loaded.
					if (body.getCode() == 200 && !body.getData().isEmpty()) {
						data = body.getData();
						String ad_code = body.getData().get(0).getAd_code();
						Picasso.with(GuanggaoActivity.this).load(ad_code).into(iv_guanggao);
					}
				}
			}
			@Override
			public void onFailure(Call<HomeBannerBean> call, Throwable t) {
				
			}
		});
		// 5100 ms rather than 5000 so the first tick shows 5s, since 5100 / 1000 = 5 in integer
		// division.
		MyCountDownTimer myCountDownTimer = new MyCountDownTimer(5100, 1000);
		myCountDownTimer.start();
	}

	@Override
	protected void process() {
		
	}

	@Override
	protected void setAllClick() {
		iv_guanggao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = false;
				// Stays 0 when the ad list never arrived, which falls to the default case: the
				// screen just finishes without opening another.
				int typeid = 0;
				if (data != null) {
					typeid = data.get(0).getTypeid();
				}
				switch (typeid) {
				case 910:
					String[] key = {"advertising"};
					String[] value = {"advertising"};
					IntentUtil.showIntent(GuanggaoActivity.this, QingwaShishangActivity.class, key, value);
					break;
				case 918:
					IntentUtil.showIntent(GuanggaoActivity.this, ZhuanTiYeActivity.class);
					break;
				default:
					break;
				}
				GuanggaoActivity.this.finish();
			}
		});
		
		btn_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flag = false;
				IntentUtil.showIntent(GuanggaoActivity.this, MainActivity.class);
				GuanggaoActivity.this.finish();
			}
		});
	}
	class MyCountDownTimer extends CountDownTimer{

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 4900 ms left shows as 4s.
			btn_time.setText(GuanggaoActivity.this.getResources().getString(R.string.tiaoguo)+" "+millisUntilFinished/1000+"s");
		}

		@Override
		public void onFinish() {
			if(flag){
				if(versionSeen){
					IntentUtil.showIntent(GuanggaoActivity.this, MainActivity.class);
				}else{
					SharedPreferences.Editor edit = mySp.edit();
					edit.putString("version",version1);
					edit.commit();
					IntentUtil.showIntent(GuanggaoActivity.this, FirstLogInActivity.class);
				}
				GuanggaoActivity.this.finish();
			}
		}
		
	}
	
	/**
	 * Returns the installed versionName, or null if the package lookup throws. A null never equals
	 * the stored default empty string, so that case counts as a new version.
	 */
	private String getVersion(){
		String versionName = null;
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}

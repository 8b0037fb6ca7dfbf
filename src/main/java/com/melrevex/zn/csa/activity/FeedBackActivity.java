/*
 * Feedback screen: process reads the user id and token from shared preferences and asks the server
 * for the list of feedback types. When that answer arrives, one radio button per type is built
 * into a horizontally scrolling tab strip that splits the screen width evenly. Selecting a tab
 * records the type sent with the form, swaps the input hint and slides an indicator image under
 * the chosen tab. The submit button sends user id, token, type and the typed text as query
 * parameters, and closes the screen on a 200 code.
 */
package com.melrevex.zn.csa.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.DefultCallBackBean;
import com.melrevex.zn.csa.bean.FeedBackTypeBean;
import com.melrevex.zn.csa.tool.SyncHorizontalScrollView;
import com.melrevex.zn.csa.util.MyUtil;
import com.melrevex.zn.csa.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_back;
	private TextView tv_name;
	private RelativeLayout rl_class_shop;
	private EditText tv_feedback_content;
	private Button btn_tijoao;
	/**
	 * Left x of the tab the indicator currently rests on. Each selection animates from this value
	 * and then stores the new tab's left, so the next slide starts where the last one ended.
	 */
	private int currentIndicatorLeft = 0;
	private SyncHorizontalScrollView mHsv; 	
	private ImageView iv_nav_indicator;
	private RelativeLayout rl_nav; 				
	private LayoutInflater mInflater;	
	/**
	 * Width in pixels given to each tab and to the indicator: the screen width divided by the
	 * number of types.
	 */
	private int indicatorWidth;
	private RadioGroup rg_nav_content;
	private Retrofit retrofit;
	private int userid;
	private String _token;
	/**
	 * Feedback type sent on submit, one more than the selected tab index (the first tab sends 1).
	 * It stays 0 until a tab is checked.
	 */
	private int type;
	/**
	 * Hint texts shown in the input, indexed by tab position; only the first four tabs have one.
	 */
	private List<String> list_content;
	private List<String> list_title;
	private List<FeedBackTypeBean.DataBean> data;
	@Override
	protected void loadView() {
		setContentView(R.layout.activity_feedback);
	}

	@Override
	protected void initView() {
		rl_back = (RelativeLayout)findViewById(R.id.rl_back);
		tv_name = (TextView)findViewById(R.id.tv_name);
		rl_class_shop = (RelativeLayout)findViewById(R.id.rl_class_shop);
		tv_feedback_content = (EditText)findViewById(R.id.tv_feedback_content);
		btn_tijoao = (Button)findViewById(R.id.btn_tijoao);
		mHsv=(SyncHorizontalScrollView) findViewById(R.id.mHsv);
		iv_nav_indicator=(ImageView) findViewById(R.id.iv_nav_indicator);
		rl_nav=(RelativeLayout) findViewById(R.id.rl_nav);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
	}

	@Override
	protected void process() {
		tv_name.setText(this.getResources().getString(R.string.yijianfankui));
		rl_class_shop.setVisibility(View.GONE);
		SharedPreferences mySp = MyUtil.getMySp(this);
		// Missing preferences give user id 0 and an empty token, and these are sent as they are.
		userid = mySp.getInt(this.getResources().getString(R.string.userid), 0);
		_token = mySp.getString(this.getResources().getString(R.string._token), "");
		list_content = new ArrayList<String>();
		list_content.add(this.getResources().getString(R.string.feedcontent0));
		list_content.add(this.getResources().getString(R.string.feedcontent1));
		list_content.add(this.getResources().getString(R.string.feedcontent2));
		list_content.add(this.getResources().getString(R.string.feedcontent3));
		
		list_title = new ArrayList<String>();

		retrofit = BaseApplication.getRetrofit();
		FeedBackTypeService feedBackTypeService = retrofit.create(FeedBackTypeService.class);
		Call<FeedBackTypeBean> call = feedBackTypeService.getFeedBackTypeResult();
		call.enqueue(new Callback<FeedBackTypeBean>() {

			@Override
			public void onResponse(Call<FeedBackTypeBean> call, Response<FeedBackTypeBean> response) {
				FeedBackTypeBean body = response.body();
				if (body != null) {
					if (body.getCode() == 200) {
						data = body.getData();
						for (int i = 0; i < body.getData().size(); i++) {
							list_title.add(body.getData().get(i).getName());
						}
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						// For example, a 1080-pixel-wide screen and four types give 270-pixel tabs
						// and a 270-pixel indicator.
						indicatorWidth = dm.widthPixels/list_title.size();
						RelativeLayout.LayoutParams cursor_Params = (RelativeLayout.LayoutParams) iv_nav_indicator.getLayoutParams();
						cursor_Params.width = indicatorWidth;
						iv_nav_indicator.setLayoutParams(cursor_Params);
						mHsv.setSomeParam(rl_nav, null, null,FeedBackActivity.this);
						mInflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						// Called only after mInflater and indicatorWidth are set, since
						// initNavigationHSV uses both.
						initNavigationHSV(); 
					}
				}
			}

			@Override
			public void onFailure(Call<FeedBackTypeBean> call, Throwable t) {

			}
		});
	}

	@Override
	protected void setAllClick() {
		rl_back.setOnClickListener(this);
		btn_tijoao.setOnClickListener(this);
		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Button ids were set to their index in initNavigationHSV, so checkedId also
				// serves as the child index here.
				if(rg_nav_content.getChildAt(checkedId)!=null){
					type = checkedId+1;
					// Tabs past the end of list_content get no hint.
					tv_feedback_content.setHint(checkedId < list_content.size() ? list_content.get(checkedId) : null);
					
					TranslateAnimation animation = new TranslateAnimation(
							currentIndicatorLeft,
							rg_nav_content.getChildAt(checkedId).getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					// Fill-after keeps the indicator at the animation's end position instead of
					// letting it snap back to its layout position.
					animation.setFillAfter(true);
					iv_nav_indicator.startAnimation(animation);
					currentIndicatorLeft = rg_nav_content.getChildAt(checkedId).getLeft();
					// With more than two tabs, a tab at index 2 or later scrolls the strip so that
					// tab sits where the third tab sits. For example, with 270-pixel tabs, index 3
					// scrolls to 810 − 540 = 270. Index 0 or 1 gives 0 minus the third tab's left,
					// a target before the start. With two or fewer tabs the strip scrolls to 0.
					mHsv.smoothScrollTo(rg_nav_content.getChildCount() > 2 ? (checkedId > 1 ? rg_nav_content.getChildAt(checkedId).getLeft():0) -rg_nav_content.getChildAt(2).getLeft() : 0, 0);
				} 
			}
		});
	}
	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:// 返回
			this.finish();
			break;
		case R.id.btn_tijoao://提交
			// Disabled so repeated taps cannot send duplicate feedback while the request is
			// pending; every response path below turns it back on.
			btn_tijoao.setClickable(false);
			FeedBackService feedBackService = retrofit.create(FeedBackService.class);
			Call <DefultCallBackBean> call = feedBackService.getFeedBackResult(userid, _token, type, tv_feedback_content.getText().toString());
			call.enqueue(new Callback<DefultCallBackBean>() {
				
				@Override
				public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
					DefultCallBackBean body = response.body();
					if (body == null) {
						btn_tijoao.setClickable(true);
						ToastUtil.myShowToast(FeedBackActivity.this, FeedBackActivity.this.getResources().getString(R.string.qingqiushibai));
						return;
					}
					if (body.getCode() == 200) {
						// Success closes the screen, and the server's message is still shown as a
						// toast after finish.
						FeedBackActivity.this.finish();
					}
					ToastUtil.myShowToast(FeedBackActivity.this, body.getMsg());
					btn_tijoao.setClickable(true);
				}
				
				@Override
				public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
					btn_tijoao.setClickable(true);
					ToastUtil.myShowToast(FeedBackActivity.this, FeedBackActivity.this.getResources().getString(R.string.qingqiushibai));
				}
			});
			break;

		default:
			break;
		}
	}
	
	/**
	 * 获取服务的接口
	 */
	public interface FeedBackService{
		/**
		 * All four fields are sent as query parameters of a GET request.
		 */
		@GET("/api/feedback/add")
		Call<DefultCallBackBean> getFeedBackResult(@Query("userid")int userid,@Query("_token")String _token,@Query("type")int type,@Query("content")String content);
	}
	public interface FeedBackTypeService{
		@GET("/api/feedback/typelist")
		Call<FeedBackTypeBean> getFeedBackTypeResult();
	}
	
	/**
	 * Fills the radio group with one button per type title, each indicatorWidth wide and with an
	 * id equal to its index. It then checks the first button, which fires the checked-change
	 * listener, so type, hint and indicator start on the first tab.
	 */
	private void initNavigationHSV() {
		// Clearing first means a second type list replaces the existing buttons instead of adding
		// to them.
		rg_nav_content.removeAllViews();
		for (int i = 0; i < list_title.size(); i++) {
			RadioButton rb=(RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
			rb.setId(i);
			rb.setText(list_title.get(i));
			rb.setLayoutParams(new RelativeLayout.LayoutParams(indicatorWidth,RelativeLayout.LayoutParams.MATCH_PARENT));
			rg_nav_content.addView(rb);
		}
		((RadioButton)rg_nav_content.getChildAt(0)).setChecked(true);
	}

}

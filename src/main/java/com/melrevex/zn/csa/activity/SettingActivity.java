/*
 * Shows and edits the logged-in user's profile settings: avatar, nickname, sex, phone, password,
 * address and logout. process reads userid and _token from the app's SharedPreferences and loads
 * the profile through Retrofit, and every later request reuses those two values. An avatar change
 * runs through a picker dialog, a permission request, a camera or album screen started for a
 * result, and then a multipart upload in onActivityResult. Only after the server answers code 200
 * is the local file path stored under the userid-prefixed key, which initInfoView then prefers
 * over the server URL. Logout, and a result of 1 from the phone or password screens, clear the
 * stored login and avatar keys and finish with result 2.
 */
package com.melrevex.zn.csa.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.DefultCallBackBean;
import com.melrevex.zn.csa.bean.PersonInfoBean;
import com.melrevex.zn.csa.event.HeadImgEvent;
import com.melrevex.zn.csa.tool.Acp;
import com.melrevex.zn.csa.tool.AcpListener;
import com.melrevex.zn.csa.tool.AcpOptions;
import com.melrevex.zn.csa.tool.RoundImageView;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.MyUtil;
import com.melrevex.zn.csa.util.ToastUtil;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * initView needs the content view from loadView, and setAllClick needs layout and layout1, which
 * process inflates, so the base class must call them in that order.
 */
public class SettingActivity extends BaseActivity implements OnClickListener {
	private Button btn_exit;
	/**
	 * Filled from the picker's "intent_selected_picture" extra; only its first path is uploaded.
	 */
	private ArrayList<String> selectedPicture = new ArrayList<>();
	private static final int REQUEST_PICK = 10;
	/**
	 * Holds the login (userid, _token) and the per-user avatar keys: the userid followed by
	 * "localheadurl" holds the uploaded local file, and the userid followed by the headurl string
	 * holds the server URL, so user 42 reads "42localheadurl".
	 */
	private SharedPreferences mySp;
	private RelativeLayout rl_name, rl_head, rl_sex, rl_myaddress,
			rl_changetel, rl_changmima, rl_back, rl_class_shop, rl_shop,
			rl_head_bianji, rl_news, rl_tongyong;
	/**
	 * Read once in process; 0 and an empty _token are what logout writes, so together they mean no
	 * logged-in user.
	 */
	private int userid;
	private String _token;
	/**
	 * layout holds the avatar source picker and layout1 the sex picker; both are inflated once in
	 * process and put into dialog and dialog1 each time those are shown.
	 */
	private LinearLayout layout,layout1;
	private Dialog dialog,dialog1;
	private TextView tv_sex, tv_showshoujihao, tv_name, tv_nickname, tv_tel;
	private Retrofit retrofit;
	private static final int TAKE_PICTURE = 11;// 照相请求码
	private static final int CHANGENAME = 12;// 修改昵称请求码
	/**
	 * onActivityResult tells returning screens apart only by these codes; the phone and password
	 * screens both use CHENGETEL, so a result of 1 from either logs out.
	 */
	private static final int CHENGETEL = 13;// 修改手机号
	public static final int CHANGEMIMA = 14;// 修改密码
	private String cameraPath;// 相机保存的地址
	private DisplayImageOptions options;
	private RoundImageView iv_head;

	@Override
	protected void setAllClick() {
		rl_back.setOnClickListener(this);
		rl_name.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
		rl_tongyong.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		rl_head.setOnClickListener(this);
		rl_myaddress.setOnClickListener(this);
		rl_changetel.setOnClickListener(this);
		rl_changmima.setOnClickListener(this);
		// 修改头像点击弹出来的dialog
		layout.findViewById(R.id.ll_xiangce).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// false selects the album, which still asks for the camera permission
						// first and then for storage.
						intentTopaizhao(SettingActivity.this,false);
						dialog.dismiss();
					}
				});
		layout.findViewById(R.id.ll_paizhao).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// true opens the camera, writing to a new file whose path is kept in
						// cameraPath.
						intentTopaizhao(SettingActivity.this,true);
						dialog.dismiss();
					}
				});
		layout1.findViewById(R.id.ll_nan).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The localized label itself is sent as the sex value, so the server receives the
				// displayed text.
				changeSex(getResources().getString(R.string.nan));
				dialog1.dismiss();
			}
		});
		layout1.findViewById(R.id.ll_nv).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeSex(getResources().getString(R.string.nv));
				dialog1.dismiss();
			}
		});
	}

	
	/**
	 * Sends the chosen sex through ChangeSexService with the stored userid and _token. On code 200
	 * tv_sex shows the new value; the server's msg is toasted whether or not it succeeded.
	 */
	private void changeSex(final String sex) {
		ChangeSexService changeSexService = retrofit.create(ChangeSexService.class);
		Call<DefultCallBackBean> call = changeSexService.getChangeSexResult(userid, _token, sex);
		call.enqueue(new Callback<DefultCallBackBean>() {

			@Override
			public void onResponse(Call<DefultCallBackBean> call,
					Response<DefultCallBackBean> response) {
				DefultCallBackBean body = response.body();
				// Retrofit gives a null body for a non-2xx response, so that case gets the same
				// toast as a network failure.
				if(body == null){
					ToastUtil.myShowToast(SettingActivity.this, getResources().getString(R.string.qingqiushibai));
					return;
				}
				if(body.getCode()==200){//修改成功，设置到Tv
					tv_sex.setText(sex);
				}
				ToastUtil.myShowToast(SettingActivity.this, body.getMsg());
			}

			@Override
			public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
				ToastUtil.myShowToast(SettingActivity.this, getResources().getString(R.string.qingqiushibai));
			}
		});
	}


	
	/**
	 * 跳转到相册
	 */
	public boolean intentToxiangce(final Context context) {
		// The picker opens only from onGranted; on denial nothing happens, and the method returns
		// true before the user answers either way.
		Acp acp = Acp.getInstance(context);
		acp.request(
				new AcpOptions.Builder()
						.setPermissions(
								Manifest.permission.READ_EXTERNAL_STORAGE)
						.build(), new AcpListener() {
					@Override
					public void onGranted() {
						Intent intent = new Intent(SettingActivity.this,
								SelectPictureForHeadActivity.class);
						startActivityForResult(intent, REQUEST_PICK);
					}

					@Override
					public void onDenied(List<String> permissions) {

					}
				});
		return true;
	}
	/**
	 * 跳转到照相
	 */
	public boolean intentTopaizhao(final Context context,final boolean type) {
		// Camera permission is asked even for the album case; type only picks the screen after it
		// is granted.
		Acp acp = Acp.getInstance(context);
		acp.request(new AcpOptions.Builder().setPermissions(
				Manifest.permission.CAMERA).build(), new AcpListener() {
			@Override
			public void onGranted() {
				if(type){
					Intent openCameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// Must run before the camera starts, because it sets cameraPath, which the
					// TAKE_PICTURE result reads to find the photo.
					Uri imageUri = getOutputMediaFileUri();
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							imageUri);
					startActivityForResult(openCameraIntent,
							TAKE_PICTURE);
				}else{
					// Chains into a second permission request, this time for storage.
					intentToxiangce(context);
				}

			}

			@Override
			public void onDenied(List<String> permissions) {

			}
		});
		return true;
	}

	@Override
	protected void process() {
		// Hides the shared title bar rows that this screen does not use.
		tv_name.setText(getResources().getString(R.string.shezhi));
		rl_class_shop.setVisibility(View.GONE);
		rl_shop.setVisibility(View.GONE);
		rl_news.setVisibility(View.GONE);
		rl_head_bianji.setVisibility(View.GONE);
		mySp = MyUtil.getMySp(this);
		// With no stored login these default to 0 and an empty token, and the requests below still
		// go out with them.
		userid = mySp.getInt(getResources().getString(R.string.userid), 0);
		_token = mySp.getString(getResources().getString(R.string._token), "");
		retrofit = BaseApplication.getRetrofit();
		options = BaseApplication.getDisplayOptions();
		Log.i("TAG", "userid = " + userid);
		initInfoView();
		LayoutInflater inflaterDl = LayoutInflater.from(this);
		layout = (LinearLayout) inflaterDl.inflate(R.layout.layout_dialog_changehead, null);
		// Dialogs start empty; onClick puts the inflated layouts into their windows after show().
		dialog = new AlertDialog.Builder(this).create();
		layout1 = (LinearLayout) inflaterDl.inflate(R.layout.layout_dialog_changesex, null);
		dialog1 = new AlertDialog.Builder(this).create();
	}

	private void initInfoView() {
		// On code 200 the avatar comes from the stored local upload path if that file still
		// exists, otherwise from the server head_pic URL; the server URL is saved under userid
		// plus headurl on every successful load.
		PersonInfoService personInfoService = retrofit.create(PersonInfoService.class);
		Call<PersonInfoBean>  call = personInfoService.getPersonInfoResult(userid, _token);
		call.enqueue(new Callback<PersonInfoBean>() {
			@Override
			public void onResponse(Call<PersonInfoBean> call,
					Response<PersonInfoBean> response) {
				PersonInfoBean body = response.body();
				if(body == null){
					ToastUtil.myShowToast(SettingActivity.this, getResources().getString(R.string.qingqiushibai));
					return;
				}
				if(body.getCode()==200){
					PersonInfoBean.DataBean data = body.getData();
					// After logout this key holds an empty string, which names no file, so the
					// server picture is shown.
					String localheadurl = mySp.getString(userid+"localheadurl", "");
					File file = new File(localheadurl);
					if(file.exists()){
						ImageLoader.getInstance().displayImage("file://"+localheadurl, iv_head, options);
					}else{
						ImageLoader.getInstance().displayImage(data.getHead_pic(), iv_head, options);
					}
					//保存服务器返回的头像地址
					Editor edit = mySp.edit();
					edit.putString(userid+getResources().getString(R.string.headurl), data.getHead_pic());
					edit.commit();
					//昵称
					tv_nickname.setText(data.getNickname());
					//性别
					tv_sex.setText(data.getSex());
					//手机号
					if(TextUtils.equals("0", data.getMobile())){//未绑定手机号
						// A mobile of "0" means no phone is bound, so both phone labels show
						// placeholder text instead of a number.
						tv_showshoujihao.setText(getResources().getString(R.string.weibangding));
						tv_tel.setText(getResources().getString(R.string.weibangdingshoujihao));
					}else{
						tv_showshoujihao.setText(data.getMobile());
						tv_tel.setText(data.getMobile());
					}
				}else {
					ToastUtil.myShowToast(SettingActivity.this, body.getMsg());
				}
			}

			@Override
			public void onFailure(Call<PersonInfoBean> call, Throwable t) {
				ToastUtil.myShowToast(SettingActivity.this, getResources().getString(R.string.qingqiushibai));
			}
		});

	}

	/**
	 * Every view used later is looked up here; all must be set before process or setAllClick touch
	 * them.
	 */
	@Override
	protected void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_name = (TextView) findViewById(R.id.tv_name);
		rl_class_shop = (RelativeLayout) findViewById(R.id.rl_class_shop);
		rl_shop = (RelativeLayout) findViewById(R.id.rl_shop);
		rl_head_bianji = (RelativeLayout) findViewById(R.id.rl_head_bianji);
		rl_news = (RelativeLayout) findViewById(R.id.rl_news);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		// 点击事件
		rl_name = (RelativeLayout) findViewById(R.id.rl_name);
		rl_tongyong = (RelativeLayout) findViewById(R.id.rl_tongyong);
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
		rl_myaddress = (RelativeLayout) findViewById(R.id.rl_myaddress);
		rl_changetel = (RelativeLayout) findViewById(R.id.rl_changetel);
		rl_changmima = (RelativeLayout) findViewById(R.id.rl_changmima);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		iv_head = (RoundImageView) findViewById(R.id.iv_head);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_showshoujihao = (TextView) findViewById(R.id.tv_showshoujihao);
		tv_tel = (TextView) findViewById(R.id.tv_tel);

	}

	@Override
	protected void loadView() {
		setContentView(R.layout.activity_setting);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_head:
			dialog.show();
			// The picker layout is set on the dialog's window after show(), taking the place of
			// the default AlertDialog content.
			dialog.getWindow().setContentView(layout);
			break;
		case R.id.rl_back:
			finish();
			break;
		case R.id.rl_name:// 修改昵称页面 
			// ChangeNickNameActivity returns CHANGENICKNAME with a "nickname" extra, which
			// onActivityResult copies into tv_nickname.
			Intent intent = new Intent(this, ChangeNickNameActivity.class);
			startActivityForResult(intent, CHANGENAME);
			break;
		case R.id.rl_sex://修改性别
			dialog1.show();
			dialog1.getWindow().setContentView(layout1);
			break;
		case R.id.rl_myaddress:
			IntentUtil.showIntent(SettingActivity.this, AddressListActivity.class);
			break;
		case R.id.rl_changetel:// 修改手机号
			// RegisterActivity is reused for the phone change, told so by the "forget" and
			// "changetel" extras.
			Intent intentchengetel = new Intent(this, RegisterActivity.class);
			intentchengetel.putExtra("forget", "true");
			intentchengetel.putExtra("changetel", getResources().getString(R.string.xiugaishoujihao));
			startActivityForResult(intentchengetel, CHENGETEL);
			break;
		case R.id.rl_changmima:// 修改密码
			Intent intentchangepassword = new Intent(this, ChangePasswordActivity.class);
			// Shares the CHENGETEL request code, so a result of 1 from the password screen is
			// handled like a changed phone: the user is logged out.
			startActivityForResult(intentchangepassword, CHENGETEL);
			break;
		case R.id.rl_tongyong:// 通用
			IntentUtil.showIntent(this, TongYongActivity.class);
			break;
		case R.id.btn_exit://退出登录
			Editor edit = mySp.edit();
			// The userid field still holds the old id here, so the avatar keys built from it are
			// the ones this user wrote.
			edit.putInt(getResources().getString(R.string.userid), 0);
			edit.putString(getResources().getString(R.string._token), "");
			//清除头像的信息，否则下次登录会显示同一个头像
			edit.putString(userid+"localheadurl", "");
			edit.putString(userid + getResources().getString(R.string.headurl), "");
			edit.commit();
			Intent intent1 = new Intent();
			// Result code 2 tells the calling screen that the user logged out.
			setResult(2, intent1);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 相册返回，更换头像
		if (resultCode == RESULT_OK && requestCode == REQUEST_PICK) { // 从相册返回来的数据
			// Unchecked cast; a null or empty list skips the upload.
			selectedPicture = (ArrayList<String>) data
					.getSerializableExtra("intent_selected_picture");
			if (selectedPicture != null && selectedPicture.size() > 0) {
				// 设置显示本地图片
				final String picString = selectedPicture.get(0);
				File file = new File(picString);
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				try {
					// put with a File throws FileNotFoundException when the file is missing; then
					// nothing is sent and no toast appears, only a stack trace.
					params.put("userid", userid);
					params.put("_token", _token);
					params.put("face", file);
					client.post(
							getResources().getString(R.string.url)
									+ "/api/user/update_info", params,
							new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									// The local path is displayed and saved only after the server
									// accepts the upload. HeadImgEvent tells EventBus subscribers
									// that the avatar changed.
									DefultCallBackBean body = new Gson().fromJson(new String(responseBody), DefultCallBackBean.class);
									// A parsed code other than 200 is routed to onFailure with a
									// null error, so the user sees the same toast as for a network
									// error.
									if (body == null || body.getCode() != 200) {
										onFailure(statusCode, headers, responseBody, null);
										return;
									}
									ImageLoader.getInstance().displayImage(
											"file://" + picString,
											iv_head, options);
									Editor edit = mySp.edit();
									edit.putString(userid+"localheadurl", picString);
									edit.commit();
									EventBus.getDefault().post(new HeadImgEvent());
									ToastUtil.myShowToast(SettingActivity.this,
											"修改成功");
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									ToastUtil.myShowToast(SettingActivity.this,
											"修改失败");
								}
							});
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		// cameraPath stays null until getOutputMediaFileUri has named a file, and without it there
		// is nothing to upload.
		if (resultCode == RESULT_OK && requestCode == TAKE_PICTURE && cameraPath != null) {
			File file = new File(cameraPath);
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			try {
				params.put("userid", userid);
				params.put("_token", _token);
				params.put("face", file);
				client.post(
						getResources().getString(R.string.url)
								+ "/api/user/update_info", params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								DefultCallBackBean body = new Gson().fromJson(new String(responseBody), DefultCallBackBean.class);
								if (body == null || body.getCode() != 200) {
									onFailure(statusCode, headers, responseBody, null);
									return;
								}
								// cameraPath is read when the upload finishes, not when it
								// started.
								ImageLoader.getInstance().displayImage(
										"file://" + cameraPath, iv_head,
										options);
								Editor edit = mySp.edit();
								edit.putString(userid+"localheadurl", cameraPath);
								edit.commit();
								EventBus.getDefault().post(new HeadImgEvent());
								ToastUtil.myShowToast(SettingActivity.this, "修改成功");
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								ToastUtil.myShowToast(SettingActivity.this, "修改失败");
							}
						});
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		// data is read without a null check, so this branch needs the nickname screen to return an
		// Intent with its result.
		if (requestCode == CHANGENAME && resultCode == ChangeNickNameActivity.CHANGENICKNAME) {
			tv_nickname.setText(data.getStringExtra("nickname"));
		}
		// Same clearing as the logout button in onClick, then result 2 and finish.
		if (requestCode == CHENGETEL && resultCode == 1) {//修改手机号
			Editor edit = mySp.edit();
			edit.putInt(getResources().getString(R.string.userid), 0);
			edit.putString(getResources().getString(R.string._token), "");
			//清除头像的信息，否则下次登录会显示同一个头像
			edit.putString(userid+"localheadurl", "");
			edit.putString(userid + getResources().getString(R.string.headurl), "");
			edit.commit();
			Intent intent1 = new Intent();
			setResult(2, intent1);
			finish();
		}
	}

	/** Create a file Uri for saving a camera image */

	protected Uri getOutputMediaFileUri() {
		// To be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Night");

		// When the "Night" folder under the public Pictures directory cannot be created, this
		// returns null and cameraPath is left as it was.
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}
		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		// The name is "IMG_" plus the local time to the second plus ".png", so two photos taken in
		// the same second get the same file.
		File mediaFile = new File(mediaStorageDir.getPath() + File.separator
				+ "IMG_" + timeStamp + ".png");
		// Kept for onActivityResult, since the camera is given only the Uri.
		cameraPath = mediaFile.getAbsolutePath();
		return Uri.fromFile(mediaFile);
	}

	@Override
	protected void onDestroy() {
		// Drops the references to the dialogs and their layouts when the screen is destroyed.
		layout = null;
		layout1 = null;
		dialog = null;
		dialog1 = null;
		System.gc();
		super.onDestroy();
	}
	/**
	 * Retrofit resolves a path starting with "/" against the host root of the base URL that
	 * BaseApplication sets up.
	 */
	public interface PersonInfoService{
		@GET("/api/user/get_info")
		Call<PersonInfoBean> getPersonInfoResult(@Query("userid")int userid,@Query("_token")String _token);
	}
	public interface ChangeSexService{
		/**
		 * The sex change is a GET with query parameters to the same update_info path that the
		 * avatar upload posts to.
		 */
		@GET("/api/user/update_info")
		Call<DefultCallBackBean> getChangeSexResult(@Query("userid")int userid,@Query("_token")String _token,@Query("sex")String sex);
	}
}

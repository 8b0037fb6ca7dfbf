/*
 * Collects a project name, a voucher number, an amount and up to five picture paths, then sends
 * them with the stored user id and token as one multipart POST. Pictures are held only as paths in
 * selectedPicture until submit, when each file becomes an "img[]" part, and the text fields are
 * read at that moment. While a request is pending the loading overlay shows and the submit button
 * is unclickable; either callback undoes both, and a code 200 answer closes the screen.
 */
package com.melrevex.zn.csa.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.DefultCallBackBean;
import com.melrevex.zn.csa.tool.AddpingzhengWindow;
import com.melrevex.zn.csa.util.MyUtil;
import com.melrevex.zn.csa.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Adds a donation voucher: the public-welfare project (picked in AddpingzhengWindow), the voucher
 * number, the amount and its pictures (picked in SelectPingzhengActivity) go to /api/pz/add in one
 * multipart request. PingZhengListActivity reloads its list when this screen closes.
 */
public class TianjiaPingZhengActivity extends BaseActivity implements View.OnClickListener, AddpingzhengWindow.OnItemClickListener {
    /**
     * Request code for the picture picker; onActivityResult handles only this one.
     */
    private static final int REQUEST_PICK = 1;

    private RelativeLayout rl_back;
    private RelativeLayout rl_xiangmu;
    private TextView tv_xiangmu;
    private EditText et_bianhao;
    private EditText et_jine;
    private TextView tv_guifan;
    private LinearLayout ll_pics;
    private ImageView iv_addpic;
    private Button btn_tijiao;
    private LinearLayout all_choice_layout;
    private RelativeLayout rl_loading;
    private GifView loading;
    private AddpingzhengWindow popWindow;
    /**
     * Paths of the chosen pictures, replaced as a whole by each picker result and read again on
     * each submit.
     */
    private ArrayList<String> selectedPicture = new ArrayList<>();
    /**
     * Empty until a project is picked, and sent as an empty field if none was.
     */
    private String xiangmu = "";
    /**
     * 0 when no id is stored; it is sent as text, so 0 becomes "0".
     */
    private int userid;
    private String _token;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_tianjiapingzheng);
    }

    @Override
    protected void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_xiangmu = (RelativeLayout) findViewById(R.id.rl_xiangmu);
        tv_xiangmu = (TextView) findViewById(R.id.tv_xiangmu);
        et_bianhao = (EditText) findViewById(R.id.et_bianhao);
        et_jine = (EditText) findViewById(R.id.et_jine);
        tv_guifan = (TextView) findViewById(R.id.tv_guifan);
        ll_pics = (LinearLayout) findViewById(R.id.ll_pics);
        iv_addpic = (ImageView) findViewById(R.id.iv_addpic);
        btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
        all_choice_layout = (LinearLayout) findViewById(R.id.all_choice_layout);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        loading = (GifView) findViewById(R.id.loading);
        // The loading gif is set up once here, and rl_loading decides when it is seen.
        loading.setGifImage(R.drawable.loading07);
    }

    @Override
    protected void process() {
        SharedPreferences sp = MyUtil.getMySp(this);
        userid = sp.getInt(getResources().getString(R.string.userid), 0);
        _token = sp.getString(getResources().getString(R.string._token), "");
        // The window is built with all_choice_layout, so initView must have run first; this screen
        // receives the pick through onClickOKPop.
        popWindow = new AddpingzhengWindow(this, all_choice_layout);
        popWindow.setOnItemClickListener(this);
    }

    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(this);
        rl_xiangmu.setOnClickListener(this);
        tv_guifan.setOnClickListener(this);
        iv_addpic.setOnClickListener(this);
        btn_tijiao.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_xiangmu:
                // all_choice_layout is made visible before the window opens as a drop-down under
                // the tapped row.
                all_choice_layout.setVisibility(View.VISIBLE);
                popWindow.showAsDropDown(v);
                break;
            case R.id.tv_guifan:
                startActivity(new Intent(this, ShangchuanShuomingActivity.class));
                break;
            case R.id.iv_addpic:
                Intent intent = new Intent(this, SelectPingzhengActivity.class);
                // At most 5 pictures, and the current ones start ticked in the picker.
                intent.putExtra("intent_max_num", 5);
                intent.putStringArrayListExtra("oldSelectedPicture", selectedPicture);
                startActivityForResult(intent, REQUEST_PICK);
                break;
            case R.id.btn_tijiao:
                tijiao();
                break;
        }
    }

    /** The project picked in the window; "" when it was closed without a pick. */
    @Override
    public void onClickOKPop(String gongcheng) {
        // A null or empty pick keeps the earlier project and its label unchanged.
        if (gongcheng != null && !gongcheng.isEmpty()) {
            xiangmu = gongcheng;
            tv_xiangmu.setText(gongcheng);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker gets the current pictures as "oldSelectedPicture", so its answer replaces them.
        if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK && data != null) {
            selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
            // Old thumbnails are removed first so the row shows exactly the new list.
            ll_pics.removeAllViews();
            for (String path : selectedPicture) {
                ImageView pic = new ImageView(this);
                // Each thumbnail is 200 by 200 px, with 10 px of right padding as the gap to the
                // next.
                pic.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
                pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                pic.setPadding(0, 0, 10, 0);
                ImageLoader.getInstance().displayImage("file://" + path, pic, BaseApplication.getDisplayOptions());
                ll_pics.addView(pic);
            }
        }
    }

    /** Sends the voucher; the server checks the fields and its message is shown either way. */
    private void tijiao() {
        rl_loading.setVisibility(View.VISIBLE);
        // The button stays unclickable until one of the callbacks runs, so a second tap cannot
        // send another request meanwhile.
        btn_tijiao.setClickable(false);
        List<MultipartBody.Part> imgs = new ArrayList<>();
        // With no picture chosen, the request carries no image part at all.
        for (String path : selectedPicture) {
            File file = new File(path);
            // Every picture uses the same part name "img[]", so the server gets them as one array;
            // the file name travels with each part.
            imgs.add(MultipartBody.Part.createFormData("img[]", file.getName(),
                    RequestBody.create(MediaType.parse("image/*"), file)));
        }
        AddPingzhengService service = BaseApplication.getRetrofit().create(AddPingzhengService.class);
        // Number and amount are sent as typed, with no checks here.
        Call<DefultCallBackBean> call = service.getAddPingzhengResult(text(userid + ""), text(_token), text(xiangmu),
                text(et_bianhao.getText().toString()), text(et_jine.getText().toString()), imgs);
        call.enqueue(new Callback<DefultCallBackBean>() {
            @Override
            public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                DefultCallBackBean body = response.body();
                // Overlay and button are reset before any branch, so an empty body does not leave
                // the screen locked.
                rl_loading.setVisibility(View.GONE);
                btn_tijiao.setClickable(true);
                if (body == null) {
                    ToastUtil.myShowToast(TianjiaPingZhengActivity.this, getResources().getString(R.string.qingqiushibai));
                    return;
                }
                // The message is shown before finish on success, so it stays visible after the
                // screen closes.
                ToastUtil.myShowToast(TianjiaPingZhengActivity.this, body.getMsg());
                if (body.getCode() == 200) {
                    finish();
                }
            }

            @Override
            public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
                rl_loading.setVisibility(View.GONE);
                btn_tijiao.setClickable(true);
                ToastUtil.myShowToast(TianjiaPingZhengActivity.this, getResources().getString(R.string.qingqiushibai));
            }
        });
    }

    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    public interface AddPingzhengService {
        @Multipart
        @POST("/api/pz/add")
        Call<DefultCallBackBean> getAddPingzhengResult(@Part("userid") RequestBody userid,
                                                       @Part("_token") RequestBody _token,
                                                       @Part("xiangm") RequestBody xiangm,
                                                       @Part("number") RequestBody number,
                                                       @Part("money") RequestBody money,
                                                       @Part List<MultipartBody.Part> imgs);
    }
}

/*
 * Form for adding a delivery address, or for editing one passed in the "bianjidizhi" extra.
 * Tapping the region row opens an AddressWindow. Its confirm callback onClickOKPop puts the region
 * text on screen and keeps four area ids. Saving reads the form, then picks one of three GET
 * services: add when no address was passed, full edit when the shown region differs from the
 * stored one, or an edit without area ids otherwise. Each reply hides the loading overlay. Code
 * 200 sets result code 2 and finishes.
 */
package com.melrevex.zn.csa.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.AddressListBean;
import com.melrevex.zn.csa.bean.DefultCallBackBean;
import com.melrevex.zn.csa.tool.AddressWindow;
import com.melrevex.zn.csa.util.MyUtil;
import com.melrevex.zn.csa.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 添加地址界面, 修改地址加时用这个界面
 */
public class TianjiaAdressActivity extends BaseActivity implements View.OnClickListener, AddressWindow.OnItemClickListener{
    private Retrofit retrofit;
    private CheckBox cb_moren;
    private EditText et_shuru, et_lianxitel, et_detailaddress;
    private TextView lianxiaddress1, lianxiaddress2, lianxiaddress3;
    private Button btn_baocundizhi;
    @Override
    public void onClickOKPop(String address, int setposition1, int setposition2, int setposition3, int setposition4) {
        if(!"".equals(address)){
            lianxiaddress1.setText(address);
            this.setposition1 = setposition1;
            this.setposition2 = setposition2;
            this.setposition3 = setposition3;
            this.setposition4 = setposition4;
        }
    }
    private AddressWindow popWindow;
    private LinearLayout all_choice_layout = null;
    private RelativeLayout rl_loading;
    private GifView loading;
    private RelativeLayout rl_address;
    private RelativeLayout rl_back;

    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        btn_baocundizhi.setOnClickListener(this);
        all_choice_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dissmiss();
            }
        });
    }

    /**
     * The area ids stay 0 until the picker confirms a region. In edit mode they are sent only when
     * the region text changed, and that happens only through the picker.
     */
    private int setposition1;
    private int setposition2;
    private int setposition3;
    private int setposition4;
    @Override
    protected void process() {
        //实例化AddressWindow
        popWindow=new AddressWindow(this,all_choice_layout);
        popWindow.setOnItemClickListener(this);
        et_lianxitel.setInputType(InputType.TYPE_CLASS_PHONE);
        SharedPreferences mySp = MyUtil.getMySp(this);
        userid = mySp.getInt(getResources().getString(R.string.userid), 0);
        _token = mySp.getString(getResources().getString(R.string._token), "");
        retrofit = BaseApplication.getRetrofit();
        Intent intent = getIntent();
        if(intent != null){
            // With no "bianjidizhi" extra, bean stays null and saving adds a new address. With it,
            // the form is prefilled and saving edits that address id.
            bean = (AddressListBean.DataBean) intent.getSerializableExtra("bianjidizhi");
            if(bean !=null){
                et_shuru.setText(bean.getUsername());
                et_lianxitel.setText(bean.getMobile());
                // Only status 1 checks the default box; any other value leaves it unchecked.
                if(bean.getStatus() == 1){
                    cb_moren.setChecked(true);
                }else{
                    cb_moren.setChecked(false);
                }
                lianxiaddress1.setText(bean.getAddress());
                et_detailaddress.setText(bean.getAddress_detail());
            }
        }
    }

    @Override
    protected void initView() {
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(getResources().getString(R.string.bianjidizhi));
        RelativeLayout rl_class_shop = (RelativeLayout) findViewById(R.id.rl_class_shop);
        rl_class_shop.setVisibility(View.GONE);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        lianxiaddress1 = (TextView) findViewById(R.id.et_lianxiaddress);
        all_choice_layout = (LinearLayout) findViewById(R.id.all_choice_layout);
        cb_moren = (CheckBox) findViewById(R.id.cb_moren);
        btn_baocundizhi = (Button) findViewById(R.id.btn_baocundizhi);
        et_shuru = (EditText) findViewById(R.id.et_shuru);
        et_lianxitel = (EditText) findViewById(R.id.et_lianxitel);
        et_detailaddress = (EditText) findViewById(R.id.et_detailaddress);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        loading = (GifView) findViewById(R.id.loading);
        loading.setGifImage(R.drawable.loading07);
    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_bianjiaddress);
    }

    private String _token;
    private int userid;
    private AddressListBean.DataBean bean;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_address:
                // The picker layout is made visible before the dropdown is shown over it.
                setBackgroundBlack(all_choice_layout, 0);
                popWindow.showAsDropDown(v);
                break;
            case R.id.btn_baocundizhi:
                // The loading overlay covers the form while the request runs and is hidden when it
                // answers or fails.
                rl_loading.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus can be null when no view has focus, so the keyboard is hidden
                // only when one does.
                if(getCurrentFocus() != null) imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                // The default checkbox maps to status 1 when checked and 0 when not, the same
                // values process reads back from an existing address.
                int status = 0;
                if(cb_moren.isChecked()){
                    status = 1;
                }else{
                    status = 0;
                }
                String shuru = et_shuru.getText().toString();
                String lianxitel = et_lianxitel.getText().toString();
                String detailaddress = et_detailaddress.getText().toString();
                // The displayed region text is used only to decide between the two edit services;
                // it is not sent itself.
                String lianxiaddress1 = this.lianxiaddress1.getText().toString();
                if(bean == null){
                    TianjiaAdressService service = retrofit.create(TianjiaAdressService.class);
                    Call<DefultCallBackBean> call = service.getTianjiaAdressBean(userid, _token, shuru, lianxitel, setposition1, setposition2, setposition3, setposition4,
                            detailaddress, status);
                    call.enqueue(new Callback<DefultCallBackBean>() {
                        @Override
                        public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                            rl_loading.setVisibility(View.GONE);
                            DefultCallBackBean body = response.body();
                            if(body == null){
                                ToastUtil.myShowToast(TianjiaAdressActivity.this, getResources().getString(R.string.qingqiushibai));
                                return;
                            }
                            // On success, result code 2 with an empty intent tells the calling
                            // screen to reload.
                            if(200 == body.getCode()){
                                Intent mIntent = new Intent();
                                TianjiaAdressActivity.this.setResult(2,mIntent);
                                finish();
                            }
                            // The server message is shown on success as well, after finish has
                            // been called.
                            ToastUtil.myShowToast(TianjiaAdressActivity.this, body.getMsg());
                        }
                        @Override
                        public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
                            rl_loading.setVisibility(View.GONE);
                            ToastUtil.myShowToast(TianjiaAdressActivity.this, getResources().getString(R.string.qingqiushibai));
                        }
                    });
                }else{
                    // The displayed text is compared with the stored address. For example, if the
                    // stored address is "A" and the user picked "B", the full edit sends the four
                    // new area ids. If it still reads "A", the shorter edit keeps the server's
                    // region.
                    if(!lianxiaddress1.equals(bean.getAddress())){
                        BianjiAddressService service = retrofit.create(BianjiAddressService.class);
                        Call<DefultCallBackBean> call = service.getBianjiAddressResult(userid, _token, shuru,bean.getAddressid(), lianxitel, setposition1, setposition2, setposition3, setposition4,
                                detailaddress, status);
                        call.enqueue(new Callback<DefultCallBackBean>() {
                            @Override
                            public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                                rl_loading.setVisibility(View.GONE);
                                DefultCallBackBean body = response.body();
                                if(body == null){
                                    ToastUtil.myShowToast(TianjiaAdressActivity.this, getResources().getString(R.string.qingqiushibai));
                                    return;
                                }
                                if(200 == body.getCode()){
                                    Intent mIntent = new Intent();
                                    TianjiaAdressActivity.this.setResult(2,mIntent);
                                    finish();
                                }
                                ToastUtil.myShowToast(TianjiaAdressActivity.this, body.getMsg());
                            }
                            @Override
                            public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
                                rl_loading.setVisibility(View.GONE);
                                ToastUtil.myShowToast(TianjiaAdressActivity.this, getResources().getString(R.string.qingqiushibai));
                            }
                        });
                    }else{
                        // This branch sends neither the area ids nor the region text, only the
                        // name, phone, detail, status and address id.
                        BianjiNoAddressService service = retrofit.create(BianjiNoAddressService.class);
                        Call<DefultCallBackBean> call = service.getBianjiNoAddressResult(userid, _token, shuru, bean.getAddressid(), lianxitel, detailaddress, status);
                        call.enqueue(new Callback<DefultCallBackBean>() {
                            @Override
                            public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                                rl_loading.setVisibility(View.GONE);
                                DefultCallBackBean body = response.body();
                                if(body == null){
                                    ToastUtil.myShowToast(TianjiaAdressActivity.this, getResources().getString(R.string.qingqiushibai));
                                    return;
                                }
                                if(200 == body.getCode()){
                                    Intent mIntent = new Intent();
                                    TianjiaAdressActivity.this.setResult(2,mIntent);
                                    finish();
                                }
                                ToastUtil.myShowToast(TianjiaAdressActivity.this, body.getMsg());
                            }
                            @Override
                            public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
                                rl_loading.setVisibility(View.GONE);
                                ToastUtil.myShowToast(TianjiaAdressActivity.this, getResources().getString(R.string.qingqiushibai));
                            }
                        });
                    }
                }
                break;
            case R.id.rl_back:
                finish();
                break;
        }
    }

    /**
     * Within this activity it is called only with flag 0, just before the picker opens.
     */
    public void setBackgroundBlack(View popuContent, int flag){
        //flag等于0的时候设置显示
        //flag等于1的时候设置隐藏
        switch (flag) {
            case 0:
                popuContent.setVisibility(View.VISIBLE);
                break;
            case 1:
                popuContent.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    //添加地址
    public interface TianjiaAdressService{
        /**
         * The "address" parameter carries the detail text typed by the user, while the region
         * itself is given by the four area ids.
         */
        @GET("/api/address/add")
        Call<DefultCallBackBean> getTianjiaAdressBean(@Query("userid") int userid, @Query("_token") String _token,@Query("username") String username,
                                                      @Query("mobile") String mobile, @Query("areaid_1") int areaid_1, @Query("areaid_2") int areaid_2,
                                                      @Query("areaid_3") int areaid_3, @Query("areaid_4") int areaid_4, @Query("address") String address,
                                                      @Query("status") int status);
    }
    //修改地址
    public interface BianjiAddressService{
        @GET("/api/address/edit")
        Call<DefultCallBackBean> getBianjiAddressResult(@Query("userid") int userid, @Query("_token") String _token,@Query("username") String username,
                                                        @Query("aid") int aid, @Query("mobile") String mobile, @Query("areaid_1") int areaid_1, @Query("areaid_2") int areaid_2,
                                                        @Query("areaid_3") int areaid_3, @Query("areaid_4") int areaid_4, @Query("address") String address,
                                                        @Query("status") int status);
    }
    //不修改完成的地址
    public interface BianjiNoAddressService{
        /**
         * Same path as the full edit, but without the area-id parameters.
         */
        @GET("/api/address/edit")
        Call<DefultCallBackBean> getBianjiNoAddressResult(@Query("userid") int userid, @Query("_token") String _token,@Query("username") String username,
                                                          @Query("aid") int aid, @Query("mobile") String mobile, @Query("address") String address,
                                                          @Query("status") int status);
    }

    @Override
    protected void onDestroy() {
        // The loading view and Retrofit reference are cleared before the superclass teardown runs.
        loading = null;
        retrofit = null;
        System.gc();
        super.onDestroy();
    }
}

/*
 * Shows the user's saved addresses, which initaddressList() loads from /api/address/lists using
 * the userid and token that process() reads from shared preferences. Row actions come back through
 * changeAddress: the default flag calls /api/address/update and reloads, the edit flag opens
 * TianjiaAdressActivity with the row, and the delete flag stores the position and shows a confirm
 * dialog whose OK button calls /api/address/del. When started with the renyang extra equal to
 * "renyang", tapping a row posts a ZitiAddressEvent and closes the screen. Requests hide the list
 * behind the loading view while they run, and a return from the add or edit screen with
 * ADDRESSLIST reloads the list.
 */
package com.melrevex.zn.csa.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.AddressListAdapter;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.AddressListBean;
import com.melrevex.zn.csa.bean.DefultCallBackBean;
import com.melrevex.zn.csa.event.ZitiAddressEvent;
import com.melrevex.zn.csa.util.MyUtil;
import com.melrevex.zn.csa.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class AddressListActivity extends BaseActivity implements View.OnClickListener, AddressListAdapter.ChangeAddressListerner {

    private RelativeLayout rl_class_shop;
    private RelativeLayout rl_back;
    private TextView tv_name;
    private LinearLayout ll_emp_list;
    private ListView lv_address;
    private RelativeLayout rl_address;
    /**
     * One request code serves both the add and the edit launch, and onActivityResult matches
     * against it.
     */
    private int requestCode = 1;
    private Retrofit retrofit;
    private AddressListAdapter addressListAdapter;
    private RelativeLayout rl_loading;
    private GifView loading;
    private int userid;
    private String _token;
    /**
     * Replaced by every reply that has a body, even one with a non-200 code; the click handlers
     * index it by row position.
     */
    private List<AddressListBean.DataBean> list;
    /**
     * Row picked for deletion; changeAddress sets it before showing the dialog, and the OK handler
     * reads it.
     */
    private int deleteposition;
    private Dialog dialog;
    /**
     * Dialog content inflated once in process() and reused on every show.
     */
    private RelativeLayout layout;
    /**
     * Result code sent back on leaving, and expected from the add or edit screen to trigger a
     * reload.
     */
    public static final int ADDRESSLIST = 2;
    /**
     * Launch extra; only the exact value "renyang" turns on pick-and-return for row taps.
     */
    private String renyang;
    private String addressid;

    @Override
    protected void setAllClick() {
        // Dereferences layout and the other views, which initView() and process() create, so those
        // must have run first.
        rl_address.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without the marker, row taps do nothing; with it, the tapped row is posted with
                // a null first argument and the screen finishes.
                if ("renyang".equals(renyang)) {
                    EventBus.getDefault().post(new ZitiAddressEvent(null, list.get(position)));
                    finish();
                }
            }
        });
        layout.findViewById(R.id.btn_dialog_queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lv_address.setVisibility(View.GONE);
                rl_loading.setVisibility(View.VISIBLE);
                list.get(deleteposition).getAddressid();
                DeleteAddressService deleteAddressService = retrofit.create(DeleteAddressService.class);
                Call<DefultCallBackBean> call = deleteAddressService.getAddressListResult(userid, _token, list.get(deleteposition).getAddressid());
                call.enqueue(new Callback<DefultCallBackBean>() {
                    @Override
                    public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {

                        DefultCallBackBean body = response.body();
                        // Retrofit gives a null body for non-2xx replies, so that case takes the
                        // failure path with a null Throwable and the list is shown again.
                        if (body == null) {
                            onFailure(call, null);
                            return;
                        }
                        // Code 200 reloads the whole list, so the loading view stays up until that
                        // reply arrives; other codes show the list again at once. The server
                        // message is toasted in both cases.
                        if (body.getCode() == 200) {
                            initaddressList();
                        } else {
                            lv_address.setVisibility(View.VISIBLE);
                            rl_loading.setVisibility(View.GONE);
                        }
                        ToastUtil.myShowToast(AddressListActivity.this, body.getMsg());
                    }

                    @Override
                    public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
                        rl_loading.setVisibility(View.GONE);
                        lv_address.setVisibility(View.VISIBLE);
                        ToastUtil.myShowToast(AddressListActivity.this, getResources().getString(R.string.qingqiushibai));
                    }
                });
                dialog.dismiss();
            }
        });
        layout.findViewById(R.id.btn_dialog_quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void process() {
        // Every service proxy below is created from this instance, so it must be set before any
        // request.
        retrofit = BaseApplication.getRetrofit();
        lv_address.setVisibility(View.GONE);
        rl_loading.setVisibility(View.VISIBLE);
        SharedPreferences mySp = MyUtil.getMySp(this);
        // Missing preferences give userid 0 and an empty token, and these are sent as they are.
        userid = mySp.getInt(getResources().getString(R.string.userid), 0);
        _token = mySp.getString(getResources().getString(R.string._token), "");
        Intent intent = getIntent();
        renyang = intent.getStringExtra("renyang");
        addressid = intent.getStringExtra("addressid");
        layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_dialog_delete, null);
        TextView tv_dialog = (TextView) layout.findViewById(R.id.tv_dialog);
        tv_dialog.setText(getResources().getString(R.string.shanchudizhima));
        // Created with no content; changeAddress attaches layout each time the dialog is shown.
        dialog = new AlertDialog.Builder(this).create();
        initaddressList();
    }

    private void initaddressList() {
        // A new service proxy is created on each reload.
        AddressListService addressListService = retrofit.create(AddressListService.class);
        Call<AddressListBean> call = addressListService.getAddressListResult(userid, _token);
        call.enqueue(new Callback<AddressListBean>() {
            @Override
            public void onResponse(Call<AddressListBean> call, Response<AddressListBean> response) {
                AddressListBean body = response.body();
                if (body == null) {
                    onFailure(call, null);
                    return;
                }
                list = body.getData();
                // Example: code 200 with two rows installs a fresh adapter and shows the list;
                // code 200 with a null or empty list, or any other code, hides the list and shows
                // ll_emp_list.
                if (200 == body.getCode() && list != null && list.size() != 0) {
                    addressListAdapter = new AddressListAdapter(AddressListActivity.this, list);
                    lv_address.setAdapter(addressListAdapter);
                    lv_address.setEmptyView(ll_emp_list);
                    lv_address.setVisibility(View.VISIBLE);
                } else {
                    lv_address.setVisibility(View.GONE);
                    ll_emp_list.setVisibility(View.VISIBLE);
                }
                rl_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<AddressListBean> call, Throwable t) {
                // Unlike the other failure handlers, this one leaves lv_address as it was, so a
                // failed first load shows neither the list nor the empty view.
                rl_loading.setVisibility(View.GONE);
                ToastUtil.myShowToast(AddressListActivity.this, getResources().getString(R.string.qingqiushibai));
            }
        });
    }

    @Override
    protected void initView() {
        rl_class_shop = (RelativeLayout) findViewById(R.id.rl_class_shop);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        ll_emp_list = (LinearLayout) findViewById(R.id.ll_emp_list);
        lv_address = (ListView) findViewById(R.id.lv_address);
        // The shop control in the shared header is hidden on this screen.
        rl_class_shop.setVisibility(View.GONE);
        tv_name.setText(getResources().getString(R.string.dizhiliebiap));
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        loading = (GifView) findViewById(R.id.loading);
        // The loading GIF is set once here and shown or hidden through rl_loading.
        loading.setGifImage(R.drawable.loading07);
    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_addresslist);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header back button and the hardware back key both return ADDRESSLIST with an
            // empty Intent.
            case R.id.rl_back:
                Intent mIntent = new Intent();
                setResult(ADDRESSLIST, mIntent);
                finish();
                break;
            case R.id.rl_address:
                Intent intent = new Intent(this, TianjiaAdressActivity.class);
                startActivityForResult(intent, requestCode);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent mIntent = new Intent();
            setResult(ADDRESSLIST, mIntent);
            this.finish();
        }
        // super.onKeyDown still runs after finish() for the back key, and it handles all other
        // keys.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from this screen's add or edit launch with ADDRESSLIST reloads; any other
        // result keeps the current list.
        if (requestCode == this.requestCode && resultCode == ADDRESSLIST) {
            initaddressList();
        }
    }

    @Override
    public void changeAddress(int position, int flag) {
        // flag is matched against the adapter's three constants, and an unmatched flag does
        // nothing; the adapter is non-null here because only an installed adapter can call back.
        if (addressListAdapter.flag_moren == flag) {
            lv_address.setVisibility(View.GONE);
            rl_loading.setVisibility(View.VISIBLE);
            EditDefaultAddressService editDefaultAddressService = retrofit.create(EditDefaultAddressService.class);
            // Sends the tapped row's id with status 1, then reloads on code 200.
            Call<DefultCallBackBean> call = editDefaultAddressService.getEditDefaultAddressSResult(userid, _token, list.get(position).getAddressid(), 1);
            call.enqueue(new Callback<DefultCallBackBean>() {
                @Override
                public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                    DefultCallBackBean body = response.body();
                    if (body == null) {
                        onFailure(call, null);
                        return;
                    }
                    if (body.getCode() == 200) {
                        initaddressList();
                    } else {
                        lv_address.setVisibility(View.VISIBLE);
                        rl_loading.setVisibility(View.GONE);
                    }
                    ToastUtil.myShowToast(AddressListActivity.this, body.getMsg());
                }

                @Override
                public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
                    rl_loading.setVisibility(View.GONE);
                    lv_address.setVisibility(View.VISIBLE);
                    ToastUtil.myShowToast(AddressListActivity.this, getResources().getString(R.string.qingqiushibai));
                }
            });
        } else if (addressListAdapter.flag_bianji == flag) {
            Intent intent = new Intent(this, TianjiaAdressActivity.class);
            // The row object travels under "bianjidizhi"; the shared requestCode makes an
            // ADDRESSLIST return reload the list.
            intent.putExtra("bianjidizhi", list.get(position));
            startActivityForResult(intent, requestCode);
        } else if (addressListAdapter.flag_shanchu == flag) {
            deleteposition = position;
            // setContentView is called after show(), so the inflated layout replaces the content
            // that the AlertDialog puts up when shown.
            dialog.show();
            dialog.getWindow().setContentView(layout);
        }
    }

    public interface EditDefaultAddressService {
        @GET("/api/address/update")
        Call<DefultCallBackBean> getEditDefaultAddressSResult(@Query("userid") int userid, @Query("_token") String _token, @Query("aid") int aid, @Query("status") int status);
    }

    public interface DeleteAddressService {
        @GET("/api/address/del")
        Call<DefultCallBackBean> getAddressListResult(@Query("userid") int userid, @Query("_token") String _token, @Query("aid") int aid);
    }

    public interface AddressListService {
        @GET("/api/address/lists")
        Call<AddressListBean> getAddressListResult(@Query("userid") int userid, @Query("_token") String _token);
    }

    @Override
    protected void onDestroy() {
        // Drops the references to the GIF view and the adapter before the superclass teardown.
        loading = null;
        addressListAdapter = null;
        System.gc();
        super.onDestroy();
    }
}

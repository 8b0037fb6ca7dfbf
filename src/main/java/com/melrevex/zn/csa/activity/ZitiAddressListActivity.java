/*
 * Lists pickup addresses fetched from the server and publishes the tapped one over EventBus for
 * whatever screen is subscribed. process shows the loading overlay, reads the optional "pickupid"
 * extra and starts the request. The response callback hands the list and that id to the adapter,
 * and keeps the same list in data so onItemClick can look up the tapped entry by position. Tapping
 * posts a ZitiAddressEvent with that entry and a null second argument, then finishes the screen.
 */
package com.melrevex.zn.csa.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.ZitiAddressListAdapter;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.ZitiBean;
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

//自提点地址列表

public class ZitiAddressListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private RelativeLayout rl_class_shop;
    private RelativeLayout rl_back;
    private ListView lv_zitiaddress;
    /**
     * Set only by a successful response. Until then the ListView has no adapter, so no item can be
     * tapped.
     */
    private List<ZitiBean.DataBean> data;
    private Retrofit retrofit;
    private TextView tv_name;
    private GifView loading;
    private RelativeLayout rl_loading;
    private String _token;
    private int userid;

    @Override
    protected void setAllClick() {
        lv_zitiaddress.setOnItemClickListener(this);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void process() {
        // The loading overlay is hidden when the request completes, whether it succeeds or fails.
        rl_loading.setVisibility(View.VISIBLE);
        SharedPreferences mySp = MyUtil.getMySp(this);
        // Read from the app's shared preferences; missing entries fall back to 0 and an empty
        // string.
        userid = mySp.getInt(getResources().getString(R.string.userid), 0);
        _token = mySp.getString(getResources().getString(R.string._token), "");
        retrofit = BaseApplication.getRetrofit();
        String pickupid = getIntent().getStringExtra("pickupid");
        // Declared final so the anonymous callback can capture it.
        final int pickupId;
        if (pickupid != null) {
            // For example, "12" becomes 12. A missing extra gives 0, and non-numeric text makes
            // parseInt throw NumberFormatException.
            pickupId = Integer.parseInt(pickupid);
        } else {
            pickupId = 0;
        }
        ZitiAddressService zitiAddressService = retrofit.create(ZitiAddressService.class);
        Call<ZitiBean> zitiResult = zitiAddressService.getZitiResult();
        zitiResult.enqueue(new Callback<ZitiBean>() {
            @Override
            public void onResponse(Call<ZitiBean> call, Response<ZitiBean> response) {
                ZitiBean body = response.body();
                // A code other than 200 shows the server's msg as a toast, while a null body shows
                // nothing.
                if (body != null && body.getCode() == 200) {
                    data = body.getData();
                    // The current pickup id goes to the adapter along with the list, so the
                    // adapter can compare each row against it.
                    ZitiAddressListAdapter adapter = new ZitiAddressListAdapter(ZitiAddressListActivity.this, body.getData(), pickupId);
                    lv_zitiaddress.setAdapter(adapter);
                } else if (body != null) {
                    ToastUtil.myShowToast(ZitiAddressListActivity.this, body.getMsg());
                }
                rl_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ZitiBean> call, Throwable t) {
                rl_loading.setVisibility(View.GONE);
                ToastUtil.myShowToast(ZitiAddressListActivity.this, getResources().getString(R.string.qingqiushibai));
            }
        });
    }

    @Override
    protected void initView() {
        rl_class_shop = (RelativeLayout) findViewById(R.id.rl_class_shop);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_class_shop.setVisibility(View.GONE);
        tv_name.setText(getResources().getString(R.string.zitidizhiliebiao));
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        loading = (GifView) findViewById(R.id.loading);
        loading.setGifImage(R.drawable.loading07);
        lv_zitiaddress = (ListView) findViewById(R.id.lv_zitiaddress);
    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_zitiaddresslist);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes data, the same list the adapter displays.
        EventBus.getDefault().post(new ZitiAddressEvent(data.get(position), null));
        finish();
    }

    public interface ZitiAddressService {
        /**
         * The leading "/" resolves against the host of the shared Retrofit base URL. The request
         * takes no parameters, so userid and _token are not sent with it.
         */
        @GET("/api/sinceaddress/lists")
        Call<ZitiBean> getZitiResult();
    }
}

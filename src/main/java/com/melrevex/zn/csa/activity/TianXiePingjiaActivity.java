/*
 * Shows the items of one order in a pull-to-refresh list so the user can write a comment for each,
 * then sends all written comments in one request. process reads the stored user id and token,
 * takes the order passed in the "dataBean" extra and hands its sub-items to TianxiePingjiaAdapter,
 * which collects the text per goods id in its map. The submit button turns that map into a JSON
 * array and sends it through TianXiePingjiaService. Code 200 opens the success screen and closes
 * this one; any other code shows the server message. initView must run before process and
 * setAllClick, since both use the views it looks up.
 */
package com.melrevex.zn.csa.activity;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.MyListener;
import com.melrevex.zn.csa.adapter.TianxiePingjiaAdapter;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.DefultCallBackBean;
import com.melrevex.zn.csa.bean.OrderBean;
import com.melrevex.zn.csa.tool.PullToRefreshLayout;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.MyActivityManager;
import com.melrevex.zn.csa.util.MyUtil;
import com.melrevex.zn.csa.util.ToastUtil;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class TianXiePingjiaActivity extends BaseActivity implements View.OnClickListener{


    private PullToRefreshLayout refresh_view;
    private ListView listView;
    private TianxiePingjiaAdapter adapter;
    private TextView tv_name;
    private RelativeLayout rl_back;
    private MyActivityManager mam;
    private Button btn_tijiaopingjia;
    private RelativeLayout rl_shop;
    private DisplayImageOptions options;
    private Retrofit retrofit;
    private int userid;
    private String _token;
    private OrderBean.DataBean dataBean;
    private String orderid;

    @Override
    protected void setAllClick() {
        refresh_view.setOnRefreshListener(new MyListener());
        rl_back.setOnClickListener(this);
        rl_shop.setOnClickListener(this);
        btn_tijiaopingjia.setOnClickListener(this);
    }

    @Override
    protected void process() {
        SharedPreferences mySp = MyUtil.getMySp(this);
        // A missing user id reads as 0 and a missing token as an empty string; both are sent with
        // the request as they are.
        userid = mySp.getInt(getResources().getString(R.string.userid), 0);
        _token = mySp.getString(getResources().getString(R.string._token), "");
        new BaseApplication();
        options = BaseApplication.getDisplayOptions();
        retrofit = BaseApplication.getRetrofit();
        // The activity must be started with a "dataBean" extra, because getSub is called on it
        // below without a null check.
        dataBean = (OrderBean.DataBean) getIntent().getSerializableExtra("dataBean");

        String comname = getIntent().getStringExtra("comname");
        tv_name.setText(getResources().getString(R.string.tianxiepingjia));

        List<OrderBean.DataBean.SubBean> sub = dataBean.getSub();
        adapter = new TianxiePingjiaAdapter(this, sub, options, comname);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        listView = (ListView) findViewById(R.id.content_view);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_shop = (RelativeLayout) findViewById(R.id.rl_shop);
        btn_tijiaopingjia = (Button) findViewById(R.id.btn_tijiaopingjia);
    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_tianxiepingjia);
        mam = MyActivityManager.getInstance();
        mam.pushOneActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_tijiaopingjia:
                StringBuffer json1 = new StringBuffer();
                // Each entry the adapter collected becomes one object: the key goes in unquoted as
                // a number and the text is escaped by JSONObject.quote. For example, an entry 12
                // -> "good" gives {"goods_id": 12,"content": "good"}, followed by a comma.
                for(Map.Entry<String, String> entry : adapter.map.entrySet()){
                    Log.i("TAG", "Key = "+entry.getKey()+", Value = "+entry.getValue());
                    json1.append("{\"goods_id\": "+entry.getKey()+",\"content\": "+JSONObject.quote(entry.getValue())+"},");
                }
                // An empty map means no comment was written, so a toast is shown and nothing is
                // sent.
                if(json1.length()>0) {
                    // The substring drops the trailing comma. With two entries the result is
                    // [{...},{...}].
                    String json = "[" + json1.substring(0, json1.length() - 1) + "]";
                    TianXiePingjiaService pingjiaService = retrofit.create(TianXiePingjiaService.class);
                    // The order id comes from the passed order, not from the orderid field.
                    Call<DefultCallBackBean> call = pingjiaService.getTianXiePingjiaResult(userid, _token, dataBean.getOrder_id(), json);
                    call.enqueue(new Callback<DefultCallBackBean>() {
                        @Override
                        public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                            DefultCallBackBean body = response.body();
                            // An empty body ends the callback without any message to the user.
                            if(body == null){
                                return;
                            }
                            if(body.getCode() == 200){
                                IntentUtil.showIntent(TianXiePingjiaActivity.this, PingjiaSuccessActivity.class);
                                finish();
                            }else{
                                ToastUtil.myShowToast(TianXiePingjiaActivity.this, body.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(Call<DefultCallBackBean> call, Throwable t) {

                        }
                    });
                }else{
                    ToastUtil.myShowToast(this, getResources().getString(R.string.qingtianxiepingjia));
                }
                break;
            case R.id.rl_shop:
                // The shop button closes activities back to the first one held by the manager, not
                // just this screen.
                mam.finishToFirstActivity();
                break;
        }
    }

    /**
     * The JSON array goes as the "data" query parameter of a GET, so Retrofit URL-encodes it into
     * the query string.
     */
    public interface TianXiePingjiaService {
        @GET("/api/comment/add")
        Call<DefultCallBackBean> getTianXiePingjiaResult(@Query("userid") int userid,@Query("_token") String _token, @Query("orderid") int orderid, @Query("data") String data);
    }

    @Override
    protected void onDestroy() {
        adapter = null;
        System.gc();
        super.onDestroy();
        // The activity is popped from the manager that loadView pushed it onto.
        mam.popOneActivity(this);
    }
}

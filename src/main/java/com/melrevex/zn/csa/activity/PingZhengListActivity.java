/*
 * Shows a server-paged list of entries with pull-to-refresh, load-more and an edit mode in which
 * rows can be deleted after a confirmation dialog. process reads the user id and token from shared
 * preferences and prepares Retrofit, the image options and the dialog, which the other calls then
 * use. onResume reloads page 1 and builds a new adapter. Refresh replaces the shared data list in
 * place, load-more appends to it, and a confirmed delete removes the row at the stored position.
 * Every network callback first checks rl_loading for null, which onDestroy sets, so replies that
 * arrive after the screen is destroyed change nothing.
 */
package com.melrevex.zn.csa.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.PingzhengAdapter;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.DefultCallBackBean;
import com.melrevex.zn.csa.bean.PingZhengListBean;
import com.melrevex.zn.csa.tool.PullToRefreshLayout;
import com.melrevex.zn.csa.tool.PullableListView;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.MyUtil;
import com.melrevex.zn.csa.util.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class PingZhengListActivity extends BaseActivity implements View.OnClickListener,PingzhengAdapter.OnDeletePingzhengListener {
    private RelativeLayout rl_addpingzheng;
    private RelativeLayout rl_back;
    private RelativeLayout rl_emp_pingzheng;
    private CheckBox tv_bianji;
    private PullToRefreshLayout refresh_view;
    private PullableListView content_view;
    /**
     * Built anew on each successful initContentView. Refresh and load-more only notify it after
     * changing data in place, so it must keep wrapping that same list object.
     */
    private PingzhengAdapter adapter;
    private List<PingZhengListBean.DataBean> data;
    private int userid;
    private String _token;
    private Retrofit retrofit;
    private DisplayImageOptions options;
    private ReleaseBitmap releaseBitmap;
    private RelativeLayout layout;
    /**
     * Created empty in process. DeletePingzhengListener installs the shared confirmation layout
     * each time it shows the dialog.
     */
    private Dialog dialog;
    private GifView loading;
    private RelativeLayout rl_loading;
    /**
     * This is the page last requested. onRefresh and onResume set it back to 1, and onLoadMore
     * advances it.
     */
    private int page=1;
    /**
     * Index into data of the row waiting for delete confirmation. DeletePingzhengListener sets it,
     * and both the confirm button and the delete reply read it.
     */
    private int position;
    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(this);
        rl_addpingzheng.setOnClickListener(this);
        // Checked means edit mode: the label changes to the done text, the add button is hidden,
        // and the adapter is told to show delete controls.
        tv_bianji.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tv_bianji.setText(getResources().getString(R.string.wancheng));
                    rl_addpingzheng.setVisibility(View.INVISIBLE);
                    adapter.isDelete(true);
                } else {
                    tv_bianji.setText(getResources().getString(R.string.bianji));
                    rl_addpingzheng.setVisibility(View.VISIBLE);
                    adapter.isDelete(false);
                }
                // Redraws the rows so the adapter's new delete mode shows on rows already on
                // screen.
                adapter.notifyDataSetChanged();
            }
        });
        // The buttons live in the inflated dialog layout, not the activity's content, so they are
        // looked up on layout.
        layout.findViewById(R.id.btn_dialog_queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the server id of the row chosen in DeletePingzhengListener, not its list
                // index.
                delPingzheng(data.get(position).getCommonweal_id());
            }
        });
        layout.findViewById(R.id.btn_dialog_quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Removes the row locally only after a successful reply with code 200, so the list and the
     * server stay in step. A failed or rejected request leaves the row in place.
     */
    private void delPingzheng(int commonweal_id) {
        DelPingzhengService delPingzhengService=retrofit.create(DelPingzhengService.class);
        Call<DefultCallBackBean> call=delPingzhengService.getDelPingZhengListResult(userid,_token,commonweal_id);
        call.enqueue(new Callback<DefultCallBackBean>() {
            @Override
            public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                // rl_loading is null only after onDestroy, so a reply that comes back after the
                // screen is gone is dropped before it touches views.
                if (rl_loading==null) return;
                DefultCallBackBean body=response.body();
                if (body!=null && body.getCode()==200){
                    // Removes by the same position the confirm button used. This is correct as
                    // long as the list has not been reloaded while the request was in flight.
                    data.remove(position);
                    adapter.notifyDataSetChanged();
                }
                // Shows the server's message whether the delete worked or not, and the generic
                // failure text only when there is no body.
                ToastUtil.myShowToast(PingZhengListActivity.this,body!=null ? body.getMsg() : getResources().getString(R.string.qingqiushibai));
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<DefultCallBackBean> call, Throwable t) {

            }
        });
    }

    @Override
    protected void process() {
        // If the preferences hold no user id, 0 is sent as userid in every request.
        SharedPreferences sp= MyUtil.getMySp(this);
        userid = sp.getInt(getResources().getString(R.string.userid),0);
        _token = sp.getString(getResources().getString(R.string._token),"");
        retrofit= BaseApplication.getRetrofit();
        options=BaseApplication.getDisplayOptions();
        releaseBitmap=BaseApplication.getReleaseBitmap();
        // Inflated once and reused for every delete confirmation. That is why the button listeners
        // are set on it only once, in setAllClick.
        layout= (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_dialog_delete,null);
        TextView tv_dialog= (TextView) layout.findViewById(R.id.tv_dialog);
        tv_dialog.setText(getResources().getString(R.string.isdeletepingzheng));
        dialog = new AlertDialog.Builder(this).create();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the activity returns to the foreground, including on return from the
        // add screen opened in onClick, starting again from the first page.
        page=1;
        initContentView(page);
    }

    /**
     * Full first load. The pull-to-refresh area stays hidden until a good reply arrives, so on
     * failure only the empty view shows.
     */
    private void initContentView(int page){
        rl_loading.setVisibility(View.VISIBLE);
        refresh_view.setVisibility(View.GONE);
        PingZhengListService pingZhengListService=retrofit.create(PingZhengListService.class);
        Call<PingZhengListBean> call=pingZhengListService.getPingZhengListResult(userid,_token,page);
        call.enqueue(new Callback<PingZhengListBean>() {
            @Override
            public void onResponse(Call<PingZhengListBean> call, Response<PingZhengListBean> response) {
                if (rl_loading==null) return;
                PingZhengListBean body=response.body();
                if (body!=null && body.getCode()==200){
                    // The reply's list becomes the shared data list, and the new adapter wraps
                    // that same object.
                    data=body.getData();
                    adapter=new PingzhengAdapter(PingZhengListActivity.this,data,options,releaseBitmap);
                    content_view.setAdapter(adapter);
                    // With the empty view set, the list view itself shows rl_emp_pingzheng
                    // whenever the returned list has no entries.
                    content_view.setEmptyView(rl_emp_pingzheng);
                    refresh_view.setVisibility(View.VISIBLE);
                    tv_bianji.setVisibility(View.VISIBLE);
                }else{
                    tv_bianji.setVisibility(View.GONE);
                    rl_emp_pingzheng.setVisibility(View.VISIBLE);
                }
                rl_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<PingZhengListBean> call, Throwable t) {
                if (rl_loading==null) return;
                tv_bianji.setVisibility(View.GONE);
                rl_emp_pingzheng.setVisibility(View.VISIBLE);
                rl_loading.setVisibility(View.GONE);
                ToastUtil.myShowToast(PingZhengListActivity.this,getResources().getString(R.string.qingqiushibai));
            }
        });
    }
    @Override
    protected void initView() {
        rl_back= (RelativeLayout) findViewById(R.id.rl_back);
        tv_bianji= (CheckBox) findViewById(R.id.tv_bianji);
        rl_addpingzheng= (RelativeLayout) findViewById(R.id.rl_addpingzheng);
        rl_emp_pingzheng= (RelativeLayout) findViewById(R.id.rl_emp_pingzheng);
        refresh_view= (PullToRefreshLayout) findViewById(R.id.refresh_view);
        content_view= (PullableListView) findViewById(R.id.content_view);
        rl_loading= (RelativeLayout) findViewById(R.id.rl_loading);
        loading= (GifView) findViewById(R.id.loading);
        loading.setGifImage(R.drawable.loading07);
        refresh_view.setOnRefreshListener(new MyPingzhengListener());
    }
    public class MyPingzhengListener implements PullToRefreshLayout.OnRefreshListener{
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            rl_loading.setVisibility(View.VISIBLE);
            page=1;
            PingZhengListService pingZhengListService=retrofit.create(PingZhengListService.class);
            Call<PingZhengListBean> call=pingZhengListService.getPingZhengListResult(userid,_token,page);
            call.enqueue(new Callback<PingZhengListBean>() {
                @Override
                public void onResponse(Call<PingZhengListBean> call, Response<PingZhengListBean> response) {
                    if (rl_loading==null) return;
                    PingZhengListBean body=response.body();
                    if (body!=null && body.getCode()==200){
                        // Clearing and refilling the same list, rather than assigning a new one,
                        // keeps the adapter's reference valid.
                        data.clear();
                        data.addAll(body.getData());
                        adapter.notifyDataSetChanged();
                    }else{
                        rl_emp_pingzheng.setVisibility(View.VISIBLE);
                    }
                    rl_loading.setVisibility(View.GONE);
                    pullToRefreshLayout.loadmoreFinish(0);
                }

                @Override
                public void onFailure(Call<PingZhengListBean> call, Throwable t) {
                    if (rl_loading==null) return;
                    rl_loading.setVisibility(View.GONE);
                    pullToRefreshLayout.refreshFinish(0);
                    ToastUtil.myShowToast(PingZhengListActivity.this,getResources().getString(R.string.qingqiushibai));
                }
            });
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            rl_loading.setVisibility(View.VISIBLE);
            page++;
            PingZhengListService pingZhengListService=retrofit.create(PingZhengListService.class);
            Call<PingZhengListBean> call=pingZhengListService.getPingZhengListResult(userid,_token,page);
            call.enqueue(new Callback<PingZhengListBean>() {
                @Override
                public void onResponse(Call<PingZhengListBean> call, Response<PingZhengListBean> response) {
                    if (rl_loading==null) return;
                    PingZhengListBean body=response.body();
                    if (body!=null && body.getCode()==200){
                        List<PingZhengListBean.DataBean> newData=body.getData();
                        // Appends to the end, so rows keep their order across pages and earlier
                        // indices stay valid for delete.
                        data.addAll(newData);
                        adapter.notifyDataSetChanged();
                    }else{
                        ToastUtil.myShowToast(PingZhengListActivity.this,getResources().getString(R.string.zanwugengduo));
                    }
                    rl_loading.setVisibility(View.GONE);
                    pullToRefreshLayout.loadmoreFinish(0);
                }

                @Override
                public void onFailure(Call<PingZhengListBean> call, Throwable t) {
                    if (rl_loading==null) return;
                    // Undoes the earlier increment so the next load-more asks for the same page
                    // again. For example, 3 goes back to 2, and the retry moves it to 3 again.
                    page--;
                    rl_loading.setVisibility(View.GONE);
                    pullToRefreshLayout.loadmoreFinish(0);
                    ToastUtil.myShowToast(PingZhengListActivity.this,getResources().getString(R.string.qingqiushibai));
                }
            });
        }
    }
    @Override
    protected void loadView() {
        setContentView(R.layout.activity_pingzhenglist);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_addpingzheng:
                IntentUtil.showIntent(PingZhengListActivity.this,TianjiaPingZhengActivity.class);
                break;
        }
    }

    @Override
    public void DeletePingzhengListener(int position) {
        this.position=position;
        dialog.show();
        // AlertDialog sets up its own content when shown, so the custom layout is put on the
        // window after show() to replace it.
        dialog.getWindow().setContentView(layout);
    }

    @Override
    protected void onDestroy() {
        // Nulling rl_loading is the signal every pending callback checks, so nothing updates views
        // after this point.
        rl_loading=null;
        layout=null;
        releaseBitmap.cleanBitmapList();
        releaseBitmap=null;
        adapter=null;
        System.gc();
        super.onDestroy();
    }
    /**
     * Builds GET /api/pz/lists with userid, _token and page as query parameters, for example
     * page=2 for the second page.
     */
    public interface PingZhengListService{
        @GET("/api/pz/lists")
        Call<PingZhengListBean> getPingZhengListResult(@Query("userid")int userid,
                                                       @Query("_token")String _token,
                                                       @Query("page")int page);
    }
    /**
     * Builds GET /api/pz/del with the row's server id sent as the id query parameter.
     */
    public interface DelPingzhengService{
        @GET("/api/pz/del")
        Call<DefultCallBackBean> getDelPingZhengListResult(@Query("userid")int userid,
                                                           @Query("_token")String _token,
                                                           @Query("id")int id);
    }
}

/*
 * Shows one tab of the user's order list, fetched page by page from the order-list endpoint and
 * reloaded by pull-to-refresh, load-more or an OrderBtnEvent. onCreateView reads the tab's status
 * index and title from the arguments, registers with EventBus, binds the views, and then process
 * loads the user id and token from shared preferences and sends the first request. Index 0 asks
 * for all orders; any other index is sent as the status filter. A first load or refresh replaces
 * the shared data list and builds a new adapter, while load-more appends to that list and only
 * notifies the adapter. isVisible gates refresh, load-more and event handling, so only the tab on
 * screen reacts.
 */
package com.melrevex.zn.csa.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.activity.DingDanDetailActivity;
import com.melrevex.zn.csa.adapter.MyOrderAdapter;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.DingDanBean;
import com.melrevex.zn.csa.bean.OrderBean;
import com.melrevex.zn.csa.event.OrderBtnEvent;
import com.melrevex.zn.csa.tool.PullToRefreshLayout;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.MyUtil;
import com.melrevex.zn.csa.util.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class MyOrderFragment extends Fragment {
    private View view;
    /**
     * Sent to the server as the status query; 0 selects the all-orders request instead.
     */
    private int position;//判断是第几个订单
    private ListView listView;
    private PullToRefreshLayout refresh_view;
    private RelativeLayout rl_loading;
    private GifView loading;
    private Retrofit retrofit;//retrofit请求
    private MyOrderAdapter adapter;
    private LinearLayout ll_kong;
    /**
     * Rows behind the adapter. Each first-page load replaces this list, load-more appends to it,
     * and the click handler indexes it by row position.
     */
    private List<OrderBean.DataBean> data;
    private int userid;//用户的id
    private String _token;//用户的token
    /**
     * Mirrors setUserVisibleHint and starts false, so refreshes and events are ignored until the
     * host first marks this tab visible.
     */
    private boolean isVisible;//是否界面可见
    private DisplayImageOptions options;//默认的图片设置
    private ReleaseBitmap releaseBitmap;//释放bitmap的工具类
    /**
     * 1-based page index. Refresh and events reset it to 1, each load-more raises it before its
     * request, and a failed load-more lowers it again.
     */
    private int page=1;//代表第几页的数据
    private String tabTitle;//tablayout的title
    private List<DingDanBean> list;
    //公用的UI处理方法
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_myorder, null);
        //获取传来的订单位置和标题
        Bundle bundle = getArguments();
        // Bundle.getInt returns 0 when the key is absent, and 0 selects the all-orders request.
        // getArguments must not be null here.
        position = bundle.getInt("order");
        tabTitle = bundle.getString("tabTitle");
        // Paired with the unregister in onDestroy; events arrive in onEventMainThread.
        EventBus.getDefault().register(this);
        //处理我的订单界面
        initView();
        //处理逻辑的方法
        process();
        //处理所有控件的点击事件
        setAllClick();
        return view;
    }

    /**
     * 界面是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Stores the flag the host passes for this tab before handing it on to the superclass.
        if(isVisibleToUser){//可见
            isVisible=true;
        }else {//不可见
            isVisible=false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 处理所有点击事件
     */
    private void setAllClick() {
        refresh_view.setOnRefreshListener(new MyOrderListener());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keys and values are matched by index in the loop below, so both arrays must keep
                // the same length and order.
                String[] key = {"orderid","userid","_token","comname","tabTitle","ShipperCode","LogisticCode","status","money","order_sn"};
                // Here position is the clicked row, not the fragment's status field. Numbers
                // become strings by concatenation, and the tabTitle extra carries the row's status
                // name.
                String[] value = {data.get(position).getOrder_id()+"",userid+"",_token,data.get(position).getComname(),data.get(position).getStatus_name(),data.get(position).getShipperCode(),data.get(position).getLogisticCode(),data.get(position).getStatus()+"",data.get(position).getOrder_amount(),data.get(position).getOrder_sn()};
                Intent intent = new Intent(getActivity(), DingDanDetailActivity.class);
                for (int k = 0; k < key.length; k++) {
                    intent.putExtra(key[k], value[k]);
                }
                // the order itself rides along for the review screen the detail may open
                startActivity(intent.putExtra("dataBean", data.get(position)));
            }
        });
    }

    /**
     * 处理逻辑的方法
     */
    private void process() {
        SharedPreferences mySp = MyUtil.getMySp(getActivity());
        // A missing id falls back to 0 and a missing token to an empty string; both are sent as
        // they are on every request.
        userid = mySp.getInt(getActivity().getResources().getString(R.string.userid), 0);
        _token = mySp.getString(getActivity().getResources().getString(R.string._token), "");
        new BaseApplication();
        options = BaseApplication.getDisplayOptions();
        retrofit = BaseApplication.getRetrofit();
        releaseBitmap = BaseApplication.getReleaseBitmap();
        // The first load asks for page 1 and passes no pull layout, so refreshFinish is skipped.
        if (position==0){
            initAllMyOrderView(page,null);
        }else {
            initMyOrderView(position,page,null);
        }
    }
    /**
     * 处理我的订单view的方法
     */
    private void initMyOrderView(final int status,int page,final PullToRefreshLayout pullToRefreshLayout) {
        // The loading overlay covers the screen while the empty view and the list stay hidden
        // until a response arrives.
        rl_loading.setVisibility(View.VISIBLE);
        ll_kong.setVisibility(View.GONE);
        refresh_view.setVisibility(View.GONE);
        MyOrderService myOrderService = retrofit.create(MyOrderService.class);
        // The query carries userid, _token, status and page to /api/order/lists.
        Call<OrderBean> call= myOrderService.getmyOrderResult(userid, _token,status,page);
        call.enqueue(new Callback<OrderBean>() {
            @Override
            public void onResponse(Call<OrderBean> call, Response<OrderBean> response) {
                OrderBean body = response.body();
                // Success needs a body and code 200. Otherwise the empty view is shown, including
                // a non-2xx HTTP reply, for which Retrofit's body() is null.
                if (body != null && body.getCode() == 200){
                    data = body.getData();
                    // Each load builds a fresh adapter over the new list, discarding rows that
                    // load-more had appended.
                    adapter = new MyOrderAdapter(getActivity(), data, options, userid, _token, retrofit,releaseBitmap);
                    listView.setAdapter(adapter);
                    refresh_view.setVisibility(View.VISIBLE);
                }else {
                    ll_kong.setVisibility(View.VISIBLE);
                }
                rl_loading.setVisibility(View.GONE);
                // Ends the pull gesture only when the call came from a pull refresh; the first
                // load and event reloads pass null.
                if (pullToRefreshLayout!=null) pullToRefreshLayout.refreshFinish(0);
            }

            @Override
            public void onFailure(Call<OrderBean> call, Throwable t) {
                // Stops when the fragment is detached, because the toast and the string lookup
                // both need the activity.
                if (getActivity() == null) {
                    return;
                }
                ToastUtil.myShowToast(getActivity(),getActivity().getResources().getString(R.string.qingqiushibai));
                ll_kong.setVisibility(View.VISIBLE);
                rl_loading.setVisibility(View.GONE);
                if (pullToRefreshLayout!=null) pullToRefreshLayout.refreshFinish(0);
            }
        });
    }
    /**
     * 处理看全部订单view的方法
     */
    private void initAllMyOrderView(final int page,final PullToRefreshLayout pullToRefreshLayout) {
        rl_loading.setVisibility(View.VISIBLE);
        ll_kong.setVisibility(View.GONE);
        refresh_view.setVisibility(View.GONE);
        // Same flow as initMyOrderView, but the status query is left out so the server returns
        // orders of every status.
        AllMyOrderService allMyOrderService = retrofit.create(AllMyOrderService.class);
        Call<OrderBean> result = allMyOrderService.getallmyOrderResult(userid, _token,page);
        result.enqueue(new Callback<OrderBean>() {
            @Override
            public void onResponse(Call<OrderBean> call, Response<OrderBean> response) {
                OrderBean body = response.body();
                if (body != null && body.getCode() == 200){
                    data = body.getData();
                    adapter = new MyOrderAdapter(getActivity(), data, options, userid, _token, retrofit,releaseBitmap);
                    listView.setAdapter(adapter);
                    refresh_view.setVisibility(View.VISIBLE);
                }else {
                    ll_kong.setVisibility(View.VISIBLE);
                }
                rl_loading.setVisibility(View.GONE);
                if (pullToRefreshLayout!=null) pullToRefreshLayout.refreshFinish(0);
            }

            @Override
            public void onFailure(Call<OrderBean> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                ToastUtil.myShowToast(getActivity(),getActivity().getResources().getString(R.string.qingqiushibai));
                ll_kong.setVisibility(View.VISIBLE);
                rl_loading.setVisibility(View.GONE);
                if (pullToRefreshLayout!=null) pullToRefreshLayout.refreshFinish(0);
            }
        });
    }


    /**
     * 处理view的方法
     */
    private void initView() {
        refresh_view = (PullToRefreshLayout)view. findViewById(R.id.refresh_view);
        listView = (ListView) view.findViewById(R.id.content_view);
        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        loading = (GifView) view.findViewById(R.id.loading);
        loading.setGifImage(R.drawable.loading07);
        ll_kong = (LinearLayout) view.findViewById(R.id.ll_kong);
    }
    //我的订单的访问接口
    public interface MyOrderService{
        /**
         * Both interfaces hit the same path and differ only in whether status is sent.
         */
        @GET("/api/order/lists")
        Call<OrderBean> getmyOrderResult(@Query("userid")int userid, @Query("_token")String _token, @Query("status")int status,@Query("page")int page);
    }
    //所有订单的访问接口
    public interface AllMyOrderService{
        @GET("/api/order/lists")
        Call<OrderBean> getallmyOrderResult(@Query("userid")int userid, @Query("_token")String _token,@Query("page")int page);
    }
    /**
     * 我的订单-listView事件
     */
    public class MyOrderListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            if (isVisible){//可见的界面

                // A refresh restarts at page 1 through the same loaders as the first load, so the
                // list and adapter are rebuilt.
                page=1;
                if (position==0){
                    initAllMyOrderView(page,pullToRefreshLayout);
                }else {
                    initMyOrderView(position,page,pullToRefreshLayout);
                }
            }
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            if (isVisible){//可见的界面
                // For example, after page 2 has loaded, this asks for page 3. If the request
                // fails, page drops back to 2, so the next load-more asks for page 3 again.
                page++;
                // Only the overlay is shown; the list stays visible underneath while rows are
                // appended.
                rl_loading.setVisibility(View.VISIBLE);
                if (position==0){
                    AllMyOrderService allMyOrderService = retrofit.create(AllMyOrderService.class);
                    Call<OrderBean> result = allMyOrderService.getallmyOrderResult(userid, _token,page);
                    result.enqueue(new Callback<OrderBean>() {
                        @Override
                        public void onResponse(Call<OrderBean> call, Response<OrderBean> response) {
                            if (getActivity() == null) {
                                return;
                            }
                            OrderBean body = response.body();
                            if (body != null && body.getCode() == 200){
                                List<OrderBean.DataBean> data1 = body.getData();
                                // Appends to the list the current adapter holds, so a first load
                                // must already have succeeded and set data.
                                data.addAll(data1);
                                adapter.notifyDataSetChanged();
                            }
                            rl_loading.setVisibility(View.GONE);
                            if (pullToRefreshLayout!=null) pullToRefreshLayout.refreshFinish(0);
                        }

                        @Override
                        public void onFailure(Call<OrderBean> call, Throwable t) {
                            if (getActivity() == null) {
                                return;
                            }
                            ToastUtil.myShowToast(getActivity(),getActivity().getResources().getString(R.string.qingqiushibai));
                            rl_loading.setVisibility(View.GONE);
                            if (pullToRefreshLayout!=null) pullToRefreshLayout.refreshFinish(0);
                            page--;
                        }
                    });
                }else {
                    MyOrderService myOrderService = retrofit.create(MyOrderService.class);
                    // position is passed as the status filter, matching what this tab used for
                    // page 1.
                    Call<OrderBean> call = myOrderService.getmyOrderResult(userid, _token, position, page);
                    call.enqueue(new Callback<OrderBean>() {
                        @Override
                        public void onResponse(Call<OrderBean> call, Response<OrderBean> response) {
                            if (getActivity() == null) {
                                return;
                            }
                            OrderBean body = response.body();
                            if (body != null && body.getCode() == 200){
                                List<OrderBean.DataBean> bodyData = body.getData();
                                data.addAll(bodyData);
                                adapter.notifyDataSetChanged();
                            }else {
                                ll_kong.setVisibility(View.VISIBLE);
                            }
                            rl_loading.setVisibility(View.GONE);
                            if (pullToRefreshLayout!=null) pullToRefreshLayout.refreshFinish(0);
                        }

                        @Override
                        public void onFailure(Call<OrderBean> call, Throwable t) {
                            if (getActivity() == null) {
                                return;
                            }
                            ToastUtil.myShowToast(getActivity(),getActivity().getResources().getString(R.string.qingqiushibai));
                            rl_loading.setVisibility(View.GONE);
                            if (pullToRefreshLayout!=null) pullToRefreshLayout.refreshFinish(0);
                            page--;
                        }
                    });
                }


            }
        }

    }
    /**
     * 对我的订单中按钮的点击进行反应
     */
    @Subscribe
    public void onEventMainThread(OrderBtnEvent event){
        // Hidden tabs ignore the event, so one button press reloads only the tab on screen, always
        // from page 1.
        if (isVisible){
            page=1;
            // Positions 5 and 6 reload all orders whatever this tab filters on. Position 10 closes
            // the host activity. Any other value reloads this tab's own list from page 1: all
            // orders on the all-orders tab, its status on the others.
            if (event.getPosition()== 5 ||event.getPosition()== 6){//刷新全部订单
                initAllMyOrderView(page,null);
            }else if (event.getPosition()==10){//关闭当前界面
                getActivity().finish();
            }else if (position==0){
                initAllMyOrderView(page,null);
            }else {
                initMyOrderView(position,page,null);
            }
        }
    }


    @Override
    public void onDestroy() {
        // Clears the image loader's shared memory and disk caches and this fragment's bitmap list
        // before dropping the view references.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        releaseBitmap.cleanBitmapList();
        releaseBitmap=null;
        view = null;
        loading = null;
        adapter = null;
        System.gc();
        super.onDestroy();
        // Unregisters after super.onDestroy, so events stop reaching this fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Shows one of two lists in a pull-to-refresh ListView, picked by the "shouhou" int argument. When
 * it is 0, the screen pages through status-5 orders from MyOrderFragment.MyOrderService; any other
 * value loads the record list from ServerRecordService. process() reads userid and _token from
 * shared preferences once. Every request then switches between three views: the rl_loading
 * overlay, the ll_kong empty panel and the refresh_view list container. Pull gestures reach
 * MyOrderListener, which acts only while setUserVisibleHint last reported visible. Order mode
 * keeps a page counter and appends filtered pages to the list its adapter holds, while record mode
 * replaces data_record's contents in place.
 */
package com.melrevex.zn.csa.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.ServerRecordAdapter;
import com.melrevex.zn.csa.adapter.ShouhoufuwuAdapter;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.DingDanBean;
import com.melrevex.zn.csa.bean.OrderBean;
import com.melrevex.zn.csa.bean.ServerReordBean;
import com.melrevex.zn.csa.tool.PullToRefreshLayout;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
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

public class ShouhouFragment extends Fragment {
    private View view;
    private ListView listView;
    private GifView loading;
    private RelativeLayout rl_loading;
    private DisplayImageOptions options;
    private Retrofit retrofit;
    private String tabTitle;
    private int userid;
    private String _token;
    /**
     * Page number sent with order requests, starting at 1. Refresh resets it to 1, load-more
     * increments it before sending, and a failed load-more decrements it again.
     */
    private int page = 1;
    private List<DingDanBean> list;
    private ShouhoufuwuAdapter adapter;
    private int shouhou;
    private ReleaseBitmap releaseBitmap;
    /**
     * After a first load in order mode this is the same list object the ShouhoufuwuAdapter shows,
     * so load-more can append to it and just notify the adapter.
     */
    private List<OrderBean.DataBean> data;
    private PullToRefreshLayout refresh_view;
    private List<ServerReordBean.DataBean> data_record;
    private ServerRecordAdapter adapter_record;
    private LinearLayout ll_kong;
    /**
     * Starts false and is updated only by setUserVisibleHint. MyOrderListener ignores refresh and
     * load-more gestures while it is false.
     */
    private boolean isVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_myorder, null);
        // Bundle.getInt returns 0 when the key is absent, and 0 selects order mode below.
        shouhou = getArguments().getInt("shouhou");
        // initView must run first, because process() and the request callbacks use the views it
        // looks up.
        initView();
        process();
        setAllClick();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            isVisible = true;
        } else {
            isVisible = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void setAllClick() {
        refresh_view.setOnRefreshListener(new MyOrderListener());
    }

    private void process() {
        // Missing values default to userid 0 and an empty _token, and both are sent unchanged in
        // every request.
        SharedPreferences mySp = MyUtil.getMySp(getActivity());
        userid = mySp.getInt(getActivity().getResources().getString(R.string.userid), 0);
        _token = mySp.getString(getActivity().getResources().getString(R.string._token), "");
        new BaseApplication();
        options = BaseApplication.getDisplayOptions();
        retrofit = BaseApplication.getRetrofit();
        releaseBitmap = BaseApplication.getReleaseBitmap();
        // A null layout argument marks a first load with no pull gesture to finish.
        if (shouhou == 0) {
            initWeishenqingView(5, page, null);
        } else {
            initShenqingjilvView(null);

        }
    }

    private void initShenqingjilvView(final PullToRefreshLayout pullToRefreshLayout) {
        // Each load starts with only the overlay visible. The callback then shows either the list
        // container or the empty panel.
        rl_loading.setVisibility(View.VISIBLE);
        ll_kong.setVisibility(View.GONE);
        refresh_view.setVisibility(View.GONE);
        ServerRecordService serverRecordService = retrofit.create(ServerRecordService.class);
        final Call<ServerReordBean> call = serverRecordService.getServerRecordResult(userid, _token);
        call.enqueue(new Callback<ServerReordBean>() {
            @Override
            public void onResponse(Call<ServerReordBean> call, Response<ServerReordBean> response) {

                ServerReordBean body = response.body();
                // Success needs both a non-null body and code 200. Anything else hides the list
                // and shows the empty panel.
                if (body != null && body.getCode() == 200) {
                    data_record = body.getData();
                    // A new adapter is built on every first load or refresh, replacing the one the
                    // list held before.
                    adapter_record = new ServerRecordAdapter(getActivity(), data_record, options, userid, _token, retrofit, releaseBitmap);
                    listView.setAdapter(adapter_record);
                    refresh_view.setVisibility(View.VISIBLE);
                } else {
                    refresh_view.setVisibility(View.GONE);
                    ll_kong.setVisibility(View.VISIBLE);
                }
                rl_loading.setVisibility(View.GONE);
                // The layout is non-null only when a gesture started this load, and it must get
                // refreshFinish(0) or the gesture does not end.
                if (pullToRefreshLayout != null) {
                    pullToRefreshLayout.refreshFinish(0);
                }
            }

            @Override
            public void onFailure(Call<ServerReordBean> call, Throwable t) {
                // Returns early when the fragment is detached, because getActivity() would be null
                // for the toast and resources.
                if (getActivity() == null) {
                    return;
                }
                ToastUtil.myShowToast(getActivity(), getActivity().getResources().getString(R.string.qingqiushibai));
                ll_kong.setVisibility(View.VISIBLE);
                rl_loading.setVisibility(View.GONE);
                if (pullToRefreshLayout != null) {
                    pullToRefreshLayout.refreshFinish(0);
                }
            }
        });
    }

    /**
     * The page parameter shadows the field. Callers pass the field's current value, which is 1
     * from both process() and onRefresh.
     */
    private void initWeishenqingView(int status, final int page, final PullToRefreshLayout pullToRefreshLayout) {
        rl_loading.setVisibility(View.VISIBLE);
        ll_kong.setVisibility(View.GONE);
        refresh_view.setVisibility(View.GONE);
        MyOrderFragment.MyOrderService myOrderService = retrofit.create(MyOrderFragment.MyOrderService.class);
        final Call<OrderBean> call = myOrderService.getmyOrderResult(userid, _token, status, page);
        call.enqueue(new Callback<OrderBean>() {
            @Override
            public void onResponse(Call<OrderBean> call, Response<OrderBean> response) {

                OrderBean body = response.body();
                if (body != null && body.getCode() == 200) {
                    data = body.getData();
                    // keep only orders that have sub-items
                    List<OrderBean.DataBean> data_1 = new ArrayList<OrderBean.DataBean>();
                    // Example: a page with three orders whose sub lists have sizes 2, 0 and 1
                    // keeps the first and third. If every sub list is empty, the empty panel shows
                    // even though the code was 200.
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).getSub().size() != 0) {
                            data_1.add(data.get(i));
                        }
                    }
                    // load-more appends to data, so data is the list the adapter shows
                    data = data_1;
                    if (data_1.size() == 0) {

                        ll_kong.setVisibility(View.VISIBLE);
                    } else {
                        adapter = new ShouhoufuwuAdapter(getActivity(), data_1, options, userid, _token, retrofit, releaseBitmap);
                        listView.setAdapter(adapter);
                        refresh_view.setVisibility(View.VISIBLE);
                    }
                } else {
                    ll_kong.setVisibility(View.VISIBLE);
                }
                rl_loading.setVisibility(View.GONE);
                if (pullToRefreshLayout != null) {
                    pullToRefreshLayout.refreshFinish(0);
                }
            }

            @Override
            public void onFailure(Call<OrderBean> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                ToastUtil.myShowToast(getActivity(), getActivity().getResources().getString(R.string.qingqiushibai));
                ll_kong.setVisibility(View.VISIBLE);
                rl_loading.setVisibility(View.GONE);
                if (pullToRefreshLayout != null) {
                    pullToRefreshLayout.refreshFinish(0);
                }
            }
        });
    }

    /**
     * Looks up the views in fragment_myorder and starts the loading GIF inside the overlay.
     */
    private void initView() {
        refresh_view = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        listView = (ListView) view.findViewById(R.id.content_view);
        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        loading = (GifView) view.findViewById(R.id.loading);
        loading.setGifImage(R.drawable.loading07);
        ll_kong = (LinearLayout) view.findViewById(R.id.ll_kong);
    }

    /**
     * ImageLoader.getInstance() is a shared singleton, so clearing its memory and disk caches here
     * affects every screen that uses it.
     */
    @Override
    public void onDestroy() {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        // The bitmaps are cleaned before the field is nulled, since the shared ReleaseBitmap is
        // reached only through this reference.
        releaseBitmap.cleanBitmapList();
        releaseBitmap = null;
        view = null;
        loading = null;
        adapter = null;
        System.gc();
        super.onDestroy();
    }

    /**
     * Handles pull-down refresh and pull-up load-more for whichever mode shouhou chose, reusing
     * the fragment's fields.
     */
    public class MyOrderListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            if (isVisible) {

                // Refresh goes back to page 1 and reruns the first-load path, which rebuilds the
                // adapter from scratch.
                page = 1;
                if (shouhou == 0) {
                    initWeishenqingView(5, page, pullToRefreshLayout);
                } else {

                    initShenqingjilvView(pullToRefreshLayout);
                }
            }
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            if (isVisible) {
                // Example: after the first load page is 1, so this request asks for page 2. If it
                // fails, onFailure sets page back to 1 and the next pull asks for 2 again. A
                // non-200 code leaves page at 2.
                page += 1;
                rl_loading.setVisibility(View.VISIBLE);
                if (shouhou == 0) {
                    MyOrderFragment.MyOrderService myOrderService = retrofit.create(MyOrderFragment.MyOrderService.class);
                    final Call<OrderBean> call = myOrderService.getmyOrderResult(userid, _token, 5, page);
                    call.enqueue(new Callback<OrderBean>() {
                        @Override
                        public void onResponse(Call<OrderBean> call, Response<OrderBean> response) {
                            // Unlike the first-load callbacks, this response handler stops when
                            // the fragment is detached.
                            if (getActivity() == null) {
                                return;
                            }

                            OrderBean body = response.body();
                            if (body != null && body.getCode() == 200) {
                                List<OrderBean.DataBean> data_1 = body.getData();
                                // This relies on data and adapter having been set by a successful
                                // first load in order mode, and keeps only orders that have
                                // sub-items, as that load does.
                                for (int i = 0; i < data_1.size(); i++) {
                                    if (data_1.get(i).getSub().size() != 0) {
                                        data.add(data_1.get(i));
                                    }
                                }
                                // Works only because data is the adapter's backing list. The new
                                // rows appear without a new adapter.
                                adapter.notifyDataSetChanged();
                            } else {
                                ll_kong.setVisibility(View.VISIBLE);
                            }
                            rl_loading.setVisibility(View.GONE);
                            if (pullToRefreshLayout != null) {
                                pullToRefreshLayout.refreshFinish(0);
                            }
                        }

                        @Override
                        public void onFailure(Call<OrderBean> call, Throwable t) {
                            if (getActivity() == null) {
                                return;
                            }
                            ToastUtil.myShowToast(getActivity(), getActivity().getResources().getString(R.string.qingqiushibai));
                            rl_loading.setVisibility(View.GONE);
                            if (pullToRefreshLayout != null) {
                                pullToRefreshLayout.refreshFinish(0);
                            }
                            // Undoes the increment made before the request so the same page is
                            // asked for again.
                            page -= 1;
                        }
                    });
                } else {
                    // The record service takes no page argument. Load-more therefore requests the
                    // same endpoint as the first load, whose whole list takes the place of data_record.
                    ServerRecordService serverRecordService = retrofit.create(ServerRecordService.class);
                    final Call<ServerReordBean> call = serverRecordService.getServerRecordResult(userid, _token);
                    call.enqueue(new Callback<ServerReordBean>() {
                        @Override
                        public void onResponse(Call<ServerReordBean> call, Response<ServerReordBean> response) {

                            ServerReordBean body = response.body();
                            if (body != null && body.getCode() == 200) {
                                List<ServerReordBean.DataBean> data_record_1 = body.getData();
                                // data_record is the list handed to adapter_record, so clearing
                                // and refilling it here updates that adapter in place.
                                data_record.clear();
                                data_record.addAll(data_record_1);
                                adapter_record.notifyDataSetChanged();
                                refresh_view.setVisibility(View.VISIBLE);
                            } else {
                                ll_kong.setVisibility(View.VISIBLE);
                            }
                            rl_loading.setVisibility(View.GONE);
                            if (pullToRefreshLayout != null) {
                                pullToRefreshLayout.refreshFinish(0);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerReordBean> call, Throwable t) {
                            if (getActivity() == null) {
                                return;
                            }
                            ToastUtil.myShowToast(getActivity(), getActivity().getResources().getString(R.string.qingqiushibai));
                            rl_loading.setVisibility(View.GONE);
                            if (pullToRefreshLayout != null) {
                                pullToRefreshLayout.refreshFinish(0);
                            }
                        }
                    });
                }
            }
        }
    }


    /**
     * Retrofit GET with userid and _token as query parameters. The leading slash makes the path
     * resolve from the root of the Retrofit base URL's host.
     */
    public interface ServerRecordService {
        @GET("/api/order/serverRecord")
        Call<ServerReordBean> getServerRecordResult(@Query("userid") int userId, @Query("_token") String _token);
    }

}

/*
 * Shows one of two community content lists, picked by the "csa" argument. Position 0 loads
 * catid_parent 110 into lv_gongyi, and any other value loads 60 into gv_huodong. process hides
 * both lists and the empty view, shows the loading animation and starts one asynchronous request.
 * The callback stores the items, sets the matching adapter and shows that list's pull-to-refresh
 * container. Tapping a row in either list opens CommunityDetailActivity with the item's contentid
 * and type, read from list_data or gv_data, which only that list's own request fills.
 */
package com.melrevex.zn.csa.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.activity.CommunityDetailActivity;
import com.melrevex.zn.csa.adapter.CSAgongyiAdapter;
import com.melrevex.zn.csa.adapter.CSAhuodongAdapter;
import com.melrevex.zn.csa.adapter.MyListener;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.CsaShequBean;
import com.melrevex.zn.csa.tool.PullToRefreshLayout;
import com.melrevex.zn.csa.tool.PullableListView;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class CommunityFragment extends Fragment {


    private View view;
    private PullableListView lv_gongyi;
    private List<String> lv_list;
    private PullableListView gv_huodong;
    private List<String> gv_list;
    private RelativeLayout rl_loading;
    private GifView loading;
    private CSAhuodongAdapter csahdadapter;
    private Retrofit retrofit;
    private LinearLayout ll_kong;
    private DisplayImageOptions options;
    private PullToRefreshLayout lv_refresh_view;
    private PullToRefreshLayout gv_refresh_view;
    /**
     * Copied from the "csa" argument; 0 selects the first list and every other value the second.
     * The click listeners' parameters named position hide this field inside them.
     */
    private int position;
    private List<CsaShequBean.DataBean> list_data;
    private List<CsaShequBean.DataBean> gv_data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_csacommunity, null);
        // The fragment must be created with an arguments bundle, or getArguments returns null and
        // this line throws; a missing "csa" key gives 0.
        position = getArguments().getInt("csa");
        retrofit = BaseApplication.getRetrofit();
        BaseApplication baseApplication = new BaseApplication();
        options = BaseApplication.getDisplayOptions();
        // Order matters: initView looks up the views that process changes and setAllClick attaches
        // listeners to.
        initView();
        process();
        setAllClick();
        return view;
    }

    private void setAllClick() {
        lv_gongyi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] key={"article_id","type"};
                // Reads list_data, filled by the first list's response; keys and values pair up as
                // article_id = contentid and type = type.
                String value[]={list_data.get(position).getContentid()+"",list_data.get(position).getType()+""};
                IntentUtil.showIntent(getActivity(), CommunityDetailActivity.class,key,value);
            }
        });
        gv_huodong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] key={"article_id","type"};
                // Same as the first list, but reads gv_data from the second list's response.
                String value[]={gv_data.get(position).getContentid()+"",gv_data.get(position).getType()+""};
                IntentUtil.showIntent(getActivity(), CommunityDetailActivity.class,key,value);
            }
        });
    }

    private void process() {
        // Only the loading view shows until a response arrives, and each success callback reveals
        // its own list. rl_loading is hidden on a 200 code or a failed request.
        rl_loading.setVisibility(View.VISIBLE);
        ll_kong.setVisibility(View.GONE);
        lv_refresh_view.setVisibility(View.GONE);
        gv_refresh_view.setVisibility(View.GONE);
        // Example: csa 0 requests catid_parent=110, while csa 1 or 2 requests catid_parent=60.
        if (position == 0) {
            initCommunityOneView(110);
        } else {
            initCommunityTwoView(60);
        }
    }

    /**
     * 获取CSA社区 互动的数据
     *
     * @param catid
     */
    private void initCommunityTwoView(int catid) {
        CommunityService communityService = retrofit.create(CommunityService.class);
        Call<CsaShequBean> call = communityService.getCommunityResult(catid);
        call.enqueue(new Callback<CsaShequBean>() {
            @Override
            public void onResponse(Call<CsaShequBean> call, Response<CsaShequBean> response) {
                CsaShequBean body = response.body();
                // A missing body shows the empty placeholder. Any code other than 200 shows the
                // server's message and the empty placeholder.
                if (body == null) {
                    ll_kong.setVisibility(View.VISIBLE);
                    rl_loading.setVisibility(View.GONE);
                    return;
                }
                if (body.getCode() == 200) {
                    // Kept for the gv_huodong click listener; the adapter receives the same list.
                    gv_data = body.getData();
                    csahdadapter = new CSAhuodongAdapter(getActivity(), body.getData(),
                            options);
                    gv_huodong.setAdapter(csahdadapter);
                    rl_loading.setVisibility(View.GONE);
                    // process hid both containers, so after this only the second list's container
                    // is visible.
                    lv_refresh_view.setVisibility(View.GONE);
                    gv_refresh_view.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.myShowToast(getActivity(), body.getMsg());
                    ll_kong.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<CsaShequBean> call, Throwable t) {
                // On network failure a toast is shown and the loading view is hidden; the empty
                // view is left as it was.
                if (getActivity() != null) {
                    // getActivity returns null once the fragment is detached, and then the toast
                    // and view change are skipped.
                    ToastUtil.myShowToast(getActivity(), getActivity().getResources().getString(R.string.qingqiushibai));
                    rl_loading.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 获取CSA社区最新公益的数据
     *
     * @param catid
     */
    private void initCommunityOneView(int catid) {
        CommunityService communityService = retrofit.create(CommunityService.class);
        Call<CsaShequBean> call = communityService.getCommunityResult(catid);
        call.enqueue(new Callback<CsaShequBean>() {
            @Override
            public void onResponse(Call<CsaShequBean> call, Response<CsaShequBean> response) {
                CsaShequBean body = response.body();
                // Handled the same way as the second list: a null body shows the empty view and
                // hides the loading view.
                if (body == null) {
                    ll_kong.setVisibility(View.VISIBLE);
                    rl_loading.setVisibility(View.GONE);
                    return;
                }
                if (body.getCode() == 200) {
                    // Kept for the lv_gongyi click listener; the adapter receives the same list.
                    list_data = body.getData();
                    CSAgongyiAdapter csagyadapter = new CSAgongyiAdapter(getActivity(),
                            body.getData(), options);
                    lv_gongyi.setAdapter(csagyadapter);
                    rl_loading.setVisibility(View.GONE);
                    // Only the first list's container is shown; the second stays hidden.
                    lv_refresh_view.setVisibility(View.VISIBLE);
                    gv_refresh_view.setVisibility(View.GONE);
                } else {
                    ToastUtil.myShowToast(getActivity(), body.getMsg());
                    ll_kong.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<CsaShequBean> call, Throwable t) {
                if (getActivity() != null) {
                    // Runs only while attached, and leaves the empty view as it was.
                    ToastUtil.myShowToast(getActivity(), getActivity().getResources().getString(R.string.qingqiushibai));
                    rl_loading.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initView() {
        lv_gongyi = (PullableListView) view.findViewById(R.id.lv_gongyi);
        gv_huodong = (PullableListView) view.findViewById(R.id.gv_huodong);
        lv_refresh_view = (PullToRefreshLayout) view.findViewById(R.id.lv_refresh_view);
        // Each pull-to-refresh container gets its own MyListener instance.
        lv_refresh_view.setOnRefreshListener(new MyListener());
        gv_refresh_view = (PullToRefreshLayout) view.findViewById(R.id.gv_refresh_view);
        gv_refresh_view.setOnRefreshListener(new MyListener());
        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        loading = (GifView) view.findViewById(R.id.loading);
        // Sets the GIF for the loading overlay that process shows.
        loading.setGifImage(R.drawable.loading07);
        ll_kong = (LinearLayout) view.findViewById(R.id.ll_kong);
    }

    /**
     * 获取CSA社区的数据
     */
    public interface CommunityService {
        /**
         * Sends GET /api/content/lists with catid_parent, e.g. 110 gives
         * /api/content/lists?catid_parent=110.
         */
        @GET("/api/content/lists")
        Call<CsaShequBean> getCommunityResult(@Query("catid_parent") int catid_parent);
    }

    @Override
    public void onDestroy() {
        // Drops the fragment's references to the GIF view and the adapter before the superclass
        // call; System.gc only requests a collection.
        loading = null;
        csahdadapter = null;
        System.gc();//通知GC进行资源回收
        super.onDestroy();
    }
}

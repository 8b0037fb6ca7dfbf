/*
 * Fetches one list of rows for the logged-in user from the /api/enroll/lists endpoint and shows it
 * in a list, opening a detail screen when a row is tapped. onCreateView reads the "WodeCanyu"
 * argument, binds the views, reads the user id and token from shared preferences, then sends the
 * request with the argument as the type parameter. The request callback switches between three
 * views: a loading overlay, the list inside a pull-to-refresh layout, and an empty-state layout.
 * The rows from the last non-empty response are kept in a field that the item-click listener reads
 * by position.
 */
package com.melrevex.zn.csa.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ant.liao.GifView;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.activity.CommunityDetailActivity;
import com.melrevex.zn.csa.adapter.MyListener;
import com.melrevex.zn.csa.adapter.WodeCanyuAdapter;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.WodeCanyuBean;
import com.melrevex.zn.csa.tool.PullToRefreshLayout;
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

public class WodeCanyuFragment extends Fragment implements View.OnClickListener {

    private View view;
    private PullToRefreshLayout refresh_view;
    private ListView listView;
    /**
     * Value of the "WodeCanyu" argument, sent unchanged as the type query parameter.
     */
    private int position;
    private RelativeLayout rl_loading;
    private GifView loading;
    private Retrofit retrofit;
    private LinearLayout ll_kong;
    private WodeCanyuAdapter adapter;
    /**
     * Same list object given to the adapter, so a list position indexes it directly; stays null
     * until a non-empty response arrives.
     */
    private List<WodeCanyuBean.DataBean.SubBean> sub;
    /**
     * Defaults to 0, and _token to "", when the preference is missing; the request is still sent
     * with these values.
     */
    private int userid;
    private String _token;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wodecanyu, null);
        // The fragment must be created with an arguments bundle, or getArguments() returns null
        // and this throws; a bundle without the key yields 0.
        position = getArguments().getInt("WodeCanyu");
        retrofit = BaseApplication.getRetrofit();
        // initView must run before process, because the request immediately toggles rl_loading,
        // refresh_view and ll_kong.
        initView();
        process();
        setAllClick();
        return view;
    }

    private void setAllClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] key = new String[]{"article_id","type"};
                // The detail screen gets the row's article id, and the row's enrollid as "type",
                // both as strings.
                String[] value = new String[]{sub.get(position).getArticle_id()+"",sub.get(position).getEnrollid()+""};
                IntentUtil.showIntent(getActivity(), CommunityDetailActivity.class,key,value);
            }
        });
    }

    private void process() {
        SharedPreferences mySp = MyUtil.getMySp(getActivity());
        userid = mySp.getInt(getActivity().getResources().getString(R.string.userid), 0);
        _token = mySp.getString(getActivity().getResources().getString(R.string._token), "");
        if (position == 0) {
            initCanyuView(position);
        }else{
            initCanyuView(position);
        }
    }

    private void initCanyuView(int type) {
        // Shows only the loading overlay until the request finishes; the list and the empty view
        // stay hidden.
        rl_loading.setVisibility(View.VISIBLE);
        refresh_view.setVisibility(View.GONE);
        ll_kong.setVisibility(View.GONE);
        WodeCanyuService wodeCanyuService = retrofit.create(WodeCanyuService.class);
        Call<WodeCanyuBean> call = wodeCanyuService.getWodeCanyuResult(userid,_token,type);
        call.enqueue(new Callback<WodeCanyuBean>() {
            @Override
            public void onResponse(Call<WodeCanyuBean> call, Response<WodeCanyuBean> response) {
                WodeCanyuBean body = response.body();
                // A null body (for example an HTTP error status) or any code other than 200 shows
                // the empty view instead of an error message.
                if(body != null && body.getCode() == 200){
                    if(body.getData().getSub().size() == 0){
                        ll_kong.setVisibility(View.VISIBLE);
                    }else{
                        sub = body.getData().getSub();
                        adapter = new WodeCanyuAdapter(getActivity(),body.getData().getSub());
                        listView.setAdapter(adapter);
                        refresh_view.setVisibility(View.VISIBLE);
                    }
                }else{
                    ll_kong.setVisibility(View.VISIBLE);
                }
                // Runs after every branch above, so the overlay is always hidden once a response
                // arrives.
                rl_loading.setVisibility(View.GONE);
            }
            @Override
            public void onFailure(Call<WodeCanyuBean> call, Throwable t) {
                // Once the fragment is detached, getActivity() is null and getResources() would
                // throw IllegalStateException, so the method returns before touching resources.
                if (getActivity() == null) {
                    return;
                }
                rl_loading.setVisibility(View.GONE);
                ToastUtil.myShowToast(getActivity(),getResources().getString(R.string.qingqiushibai));
            }
        });
    }

    private void initView() {
        refresh_view = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        refresh_view.setOnRefreshListener(new MyListener());
        listView = (ListView) view.findViewById(R.id.content_view);
        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        loading = (GifView) view.findViewById(R.id.loading);
        loading.setGifImage(R.drawable.loading07);
        ll_kong = (LinearLayout) view.findViewById(R.id.ll_kong);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        loading = null;
        adapter = null;
        // Only a hint to the runtime; the views themselves are still held by the fragment.
        System.gc();
        super.onDestroy();
    }

    /**
     * For userid=5, token "abc" and type 1 this produces GET
     * /api/enroll/lists?userid=5&_token=abc&type=1.
     */
    public interface WodeCanyuService {
        @GET("/api/enroll/lists")
        Call<WodeCanyuBean> getWodeCanyuResult(@Query("userid") int userid, @Query("_token") String _token, @Query("type") int type);
    }
}

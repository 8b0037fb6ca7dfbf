/*
 * Shows a product list for one of three tabs chosen by the "csarenyang" argument and opens
 * RenyangDetailActivity for a tapped row. process maps position 0 to 918, queried as ptypeid
 * through RenyangService, and positions 1 and 2 to 919 and 920, queried as typeid through
 * Renyang1Service; both ask for page 1. Either response fills the shared data field and the
 * adapter, or shows the empty view, then hides the loading overlay. The click listener reads data
 * by row position, so it depends on a successful response having filled it.
 */
package com.melrevex.zn.csa.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.activity.RenyangDetailActivity;
import com.melrevex.zn.csa.adapter.CsaRenyangAdapter;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.CsaShequBean;
import com.melrevex.zn.csa.bean.RenyangBean;
import com.melrevex.zn.csa.util.IntentUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class CsaRenyangFragment extends Fragment {


    private View view;
    private ListView lv_renyang;
    private List<String> lv_list;
    private RelativeLayout rl_loading;
    private GifView loading;
    private CsaRenyangAdapter adapter;
    private Retrofit retrofit;
    private LinearLayout ll_kong;
    private DisplayImageOptions options;
    private int position;
    private List<CsaShequBean.DataBean> list_data;
    private List<CsaShequBean.DataBean> gv_data;
    /**
     * Items of the current list, set by whichever request succeeded and read by the click listener
     * by row position.
     */
    private List<RenyangBean.DataBean> data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_csarenyangcommunity, null);
        // Needs a non-null arguments bundle; a missing key gives 0, which selects the ptypeid
        // request.
        position = getArguments().getInt("csarenyang");
        retrofit = BaseApplication.getRetrofit();
        BaseApplication baseApplication = new BaseApplication();
        options = BaseApplication.getDisplayOptions();
        initView();
        // initView must run first, because both request methods change the visibility of views it
        // looks up.
        process();
        setAllClick();
        return view;
    }

    private void setAllClick() {
        lv_renyang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] key = {"goods_id"};
                // Only goods_id is passed, made text by concatenation, e.g. 35 gives "35".
                String value[] = {data.get(position).getGoods_id() + ""};
                IntentUtil.showIntent(getActivity(), RenyangDetailActivity.class, key, value);
            }
        });
    }

    private void process() {
        int typeid;
        // Example: position 1 gives 919 and calls initRenyang1View, sending page=1&typeid=919. A
        // position other than 0, 1 or 2 makes no request, and the loading and empty views stay as
        // the layout sets them.
        if (position == 0) {
            typeid = 918;
            initRenyangView(typeid);
        } else if (position == 1) {
            typeid = 919;
            initRenyang1View(typeid);
        } else if (position == 2) {
            typeid = 920;
            initRenyang1View(typeid);
        }
    }

    private void initRenyang1View(int typeid) {
        Log.i("TAG", "typeid = " + typeid);
        // Shows the loading overlay and clears any empty view from an earlier result before the
        // request starts.
        rl_loading.setVisibility(View.VISIBLE);
        ll_kong.setVisibility(View.GONE);
        Renyang1Service services = retrofit.create(Renyang1Service.class);
        Call<RenyangBean> call1 = services.getRenyang1Result(1, typeid);
        call1.enqueue(new Callback<RenyangBean>() {
            @Override
            public void onResponse(Call<RenyangBean> call, Response<RenyangBean> response) {
                RenyangBean body = response.body();
                // A null body and a code other than 200 both take the else branch; data and the
                // adapter then keep their earlier values.
                if (body != null && body.getCode() == 200) {
                    data = body.getData();
                    adapter = new CsaRenyangAdapter(getActivity(), data, options);
                    lv_renyang.setAdapter(adapter);
                } else {
                    ll_kong.setVisibility(View.VISIBLE);
                }
                // Runs after either branch, so the loading overlay is hidden whether or not the
                // list was filled.
                rl_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<RenyangBean> call, Throwable t) {
                // data is not changed on failure, so the list keeps any adapter set earlier.
                ll_kong.setVisibility(View.VISIBLE);
                rl_loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 按父分类获取商品列表的服务
     */
    public interface RenyangService {
        /**
         * Same endpoint as Renyang1Service; only the query name differs, e.g.
         * /api/product/lists?page=1&ptypeid=918.
         */
        @GET("/api/product/lists")
        Call<RenyangBean> getRenyangResult(@Query("page") int page, @Query("ptypeid") int ptypeid);
    }

    /**
     * 按分类获取商品列表的服务
     */
    public interface Renyang1Service {
        /**
         * Example request for tab 2: /api/product/lists?page=1&typeid=920.
         */
        @GET("/api/product/lists")
        Call<RenyangBean> getRenyang1Result(@Query("page") int page, @Query("typeid") int typeid);
    }

    /**
     * 按父分类获取商品列表
     *
     * @param typeid
     */
    private void initRenyangView(int typeid) {
        Log.i("TAG", "ptypeid = " + typeid);
        rl_loading.setVisibility(View.VISIBLE);
        ll_kong.setVisibility(View.GONE);
        RenyangService renyangService = retrofit.create(RenyangService.class);
        // Both request methods always ask for page 1; this fragment fetches no other page.
        Call<RenyangBean> call = renyangService.getRenyangResult(1, typeid);
        call.enqueue(new Callback<RenyangBean>() {
            @Override
            public void onResponse(Call<RenyangBean> call, Response<RenyangBean> response) {
                RenyangBean body = response.body();
                if (body != null && body.getCode() == 200) {
                    data = body.getData();
                    adapter = new CsaRenyangAdapter(getActivity(), data, options);
                    lv_renyang.setAdapter(adapter);
                } else {
                    ll_kong.setVisibility(View.VISIBLE);
                }
                rl_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<RenyangBean> call, Throwable t) {
                ll_kong.setVisibility(View.VISIBLE);
                rl_loading.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        lv_renyang = (ListView) view.findViewById(R.id.lv_renyang);
        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        loading = (GifView) view.findViewById(R.id.loading);
        // Sets the GIF for the loading overlay that both request methods show and hide.
        loading.setGifImage(R.drawable.loading07);
        ll_kong = (LinearLayout) view.findViewById(R.id.ll_kong);
    }

}

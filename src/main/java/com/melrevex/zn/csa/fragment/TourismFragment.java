/*
 * Shows a paged product list for the type id given in the "tour" argument, inside a
 * PullableListView wrapped in a PullToRefreshLayout. Every request goes through
 * NongChangHuoDongListActivity.ProductNongchangService with the fixed arguments 1, 0 and 0 plus
 * typeid and page. process() makes the first load and wraps the response list in a TouristAdapter.
 * TourismListener's refresh clears and refills that same list and its load-more appends to it, so
 * both depend on a successful first load. Tapping a row opens NongChangHuoDongDetailActivity with
 * the row's goods id.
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
import com.melrevex.zn.csa.activity.NongChangHuoDongDetailActivity;
import com.melrevex.zn.csa.activity.NongChangHuoDongListActivity;
import com.melrevex.zn.csa.adapter.TouristAdapter;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.ProductBean;
import com.melrevex.zn.csa.tool.PullToRefreshLayout;
import com.melrevex.zn.csa.tool.PullableListView;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class TourismFragment extends Fragment {
    private View view;
    private PullableListView lv_tour;
    private GifView loading;
    private RelativeLayout rl_loading;
    private int typeid;
    private DisplayImageOptions options;
    private Retrofit retrofit;
    ReleaseBitmap releaseBitmap;
    /**
     * Page number sent with each request. Refresh sets it to 1, and load-more increments it before
     * sending and decrements it on failure.
     */
    private int page = 1;
    private PullToRefreshLayout lv_refresh_view;
    /**
     * The same list object the adapter was built with, so refresh and load-more change it in place
     * and only call notifyDataSetChanged.
     */
    private List<ProductBean.DataBean> data;
    private LinearLayout ll_kong;
    private TouristAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tourism, null);
        // Bundle.getInt returns 0 when "tour" is absent, and that 0 is then sent as typeid.
        typeid = getArguments().getInt("tour");
        // These shared objects are fetched before process(), which needs retrofit for its request
        // and the rest when the response builds the adapter.
        retrofit = BaseApplication.getRetrofit();
        options = BaseApplication.getDisplayOptions();
        releaseBitmap = BaseApplication.getReleaseBitmap();
        initView();
        process();
        setAllClick();
        return view;
    }



    private void setAllClick() {
        lv_tour.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] key = {"proid"};
                // IntentUtil takes parallel String arrays, so the goods id is turned into text and
                // paired with "proid" by index. position is used directly as an index into data.
                String[] value = {"" + data.get(position).getGoods_id()};
                IntentUtil.showIntent(getActivity(), NongChangHuoDongDetailActivity.class, key, value);
            }
        });
    }

    private void process() {
        // The first load hides both the list and the empty panel until the response decides which
        // to show. No gesture is active, so nothing calls refreshFinish here.
        lv_refresh_view.setVisibility(View.GONE);
        ll_kong.setVisibility(View.GONE);
        rl_loading.setVisibility(View.VISIBLE);
        NongChangHuoDongListActivity.ProductNongchangService productService = retrofit.create(NongChangHuoDongListActivity.ProductNongchangService.class);
        Call<ProductBean> call = productService.getProductNongchangResult(1, typeid, 0, 0, page);
        call.enqueue(new Callback<ProductBean>() {
            @Override
            public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
                ProductBean body = response.body();
                if (body != null && 200 == body.getCode()) {
                    data = body.getData();
                    // body.getData() returns the list just stored in data, which is what lets the
                    // listener mutate data later.
                    adapter = new TouristAdapter(getActivity(), body.getData(), options, releaseBitmap);
                    lv_tour.setAdapter(adapter);
                    lv_refresh_view.setVisibility(View.VISIBLE);

                } else {
                    ll_kong.setVisibility(View.VISIBLE);
                }
                rl_loading.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<ProductBean> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                ToastUtil.myShowToast(getActivity(), getResources().getString(R.string.qingqiushibai));
                ll_kong.setVisibility(View.VISIBLE);
                rl_loading.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        lv_refresh_view = (PullToRefreshLayout) view.findViewById(R.id.lv_refresh_view);
        lv_tour = (PullableListView) view.findViewById(R.id.lv_tour);
        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        loading = (GifView) view.findViewById(R.id.loading);
        loading.setGifImage(R.drawable.loading07);
        ll_kong = (LinearLayout) view.findViewById(R.id.ll_kong);
        // The refresh listener is registered while the views are looked up, before process() has
        // sent the first request.
        lv_refresh_view.setOnRefreshListener(new TourismListener());
    }

    public class TourismListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            rl_loading.setVisibility(View.VISIBLE);
            // Resets paging and replaces the list contents in place, so the existing adapter and
            // scroll view stay.
            page = 1;
            NongChangHuoDongListActivity.ProductNongchangService productService = retrofit.create(NongChangHuoDongListActivity.ProductNongchangService.class);
            Call<ProductBean> call = productService.getProductNongchangResult(1, typeid, 0, 0, page);
            call.enqueue(new Callback<ProductBean>() {
                @Override
                public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
                    ProductBean body = response.body();
                    if (body != null && 200 == body.getCode()) {
                        data.clear();
                        data.addAll(body.getData());
                        adapter.notifyDataSetChanged();
                        lv_refresh_view.setVisibility(View.VISIBLE);
                    } else {
                        ll_kong.setVisibility(View.VISIBLE);
                    }
                    rl_loading.setVisibility(View.GONE);
                    // refreshFinish(0) ends the pull gesture on success and on a non-200 code
                    // alike.
                    pullToRefreshLayout.refreshFinish(0);
                }

                @Override
                public void onFailure(Call<ProductBean> call, Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    ToastUtil.myShowToast(getActivity(), getResources().getString(R.string.qingqiushibai));
                    ll_kong.setVisibility(View.VISIBLE);
                    rl_loading.setVisibility(View.GONE);
                    pullToRefreshLayout.refreshFinish(0);
                }
            });
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {// 加载操作
            rl_loading.setVisibility(View.VISIBLE);
            // page advances before the request is sent and goes back if the request fails. If the
            // response code is not 200, only the loading overlay is hidden and the existing list
            // stays on screen.
            page += 1;
            NongChangHuoDongListActivity.ProductNongchangService productService = retrofit.create(NongChangHuoDongListActivity.ProductNongchangService.class);
            Call<ProductBean> call = productService.getProductNongchangResult(1, typeid, 0, 0, page);
            call.enqueue(new Callback<ProductBean>() {
                @Override
                public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
                    ProductBean body = response.body();
                    if (body == null) {
                        // A null body goes through onFailure with a null throwable, which
                        // onFailure never reads. Page is decremented, a toast shows and the empty
                        // panel appears, just as on a network error.
                        onFailure(call, null);
                        return;
                    }
                    if (200 == body.getCode()) {
                        List<ProductBean.DataBean> data_1 = body.getData();
                        // Example: page 1 held 10 items and page 2 returns 10 more, so data grows
                        // to 20 and page stays 2 for the next load-more.
                        data.addAll(data_1);
                        adapter.notifyDataSetChanged();

                        lv_refresh_view.setVisibility(View.VISIBLE);
                    }
                    rl_loading.setVisibility(View.GONE);
                    pullToRefreshLayout.refreshFinish(0);
                }

                @Override
                public void onFailure(Call<ProductBean> call, Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    // Undoes the increment made before the request, so the next pull asks for the
                    // same page again.
                    page--;
                    ToastUtil.myShowToast(getActivity(), getResources().getString(R.string.qingqiushibai));
                    ll_kong.setVisibility(View.VISIBLE);
                    rl_loading.setVisibility(View.GONE);
                    pullToRefreshLayout.refreshFinish(0);
                }
            });
        }

    }
}

/*
 * Shows one supplier's products in a pull-to-refresh grid, loaded page by page from a Retrofit
 * endpoint. onCreateView reads suppliers_id from the arguments, binds the views, sends the page-1
 * request and installs the item click handler. The first successful response creates the adapter
 * around the returned list. Later refresh and load-more responses change that same list in place
 * and notify the adapter, so they rely on data and adapter already existing. A tap opens one of
 * two detail screens depending on the item's parent category, and each network callback returns
 * early once the fragment has no activity.
 */
package com.melrevex.zn.csa.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.activity.NongChangHuoDongDetailActivity;
import com.melrevex.zn.csa.activity.ShangPinDetailNewActivity;
import com.melrevex.zn.csa.adapter.NongchangshangpinAdapter;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.ProductBean;
import com.melrevex.zn.csa.tool.PullToRefreshLayout;
import com.melrevex.zn.csa.tool.PullableGridView;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class NongchangchanpinFragment extends Fragment {
    private View view;
    private PullableGridView content_view;
    private NongchangshangpinAdapter adapter;
    private PullToRefreshLayout refresh_view;
    private GifView loading;
    private RelativeLayout rl_loading;
    private DisplayImageOptions options;
    private LinearLayout ll_kong;
    private ImageView iv_top;
    private String suppliers_id;
    private Retrofit retrofit;
    private ReleaseBitmap releaseBitmap;
    /**
     * The same list object the adapter displays; refresh and load-more clear or append to it
     * rather than replacing it, so the grid stays bound to it.
     */
    private List<ProductBean.DataBean> data;
    private int page = 1;//当前页数
    private boolean isVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_nongchang2, null);


        // A missing arguments bundle would throw here; this id is sent as the suppliers_id query
        // on every page request.
        suppliers_id = getArguments().getString("suppliers_id");


        initView();

        // process() uses the views found by initView(), so these calls must stay in this order;
        // setAllClick() only registers a listener that reads data later, when a row is tapped.
        process();
        setAllClick();

        return view;
    }

    private void setAllClick() {
        content_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes data directly, which lines up with the grid because the adapter
                // was built over this same list.
                int goods_id = data.get(position).getGoods_id();
                int cat_id_parent = data.get(position).getCat_id_parent();
                // Parent category 1 opens the activity detail screen with the id under proid; any
                // other value opens the product screen under goods_id. For example, goods 42 in
                // category 1 starts the activity screen with proid=42.
                if (cat_id_parent==1){
                    String[] key = {"proid"};
                    String[] value = {"" + goods_id};
                    IntentUtil.showIntent(getActivity(), NongChangHuoDongDetailActivity.class, key, value);
                }else {
                    String[] key = {"goods_id"};
                    String[] value = {"" + goods_id};
                    IntentUtil.showIntent(getActivity(), ShangPinDetailNewActivity.class, key, value);
                }


            }
        });

    }

    private void process() {
        options = BaseApplication.getDisplayOptions();
        retrofit = BaseApplication.getRetrofit();
        releaseBitmap = BaseApplication.getReleaseBitmap();


        // The spinner shows and the grid stays hidden until the first page answers; the grid is
        // revealed only on a 200 code.
        rl_loading.setVisibility(View.VISIBLE);
        refresh_view.setVisibility(View.GONE);

        NongchangShangPinService nongchangShangPinService = retrofit.create(NongchangShangPinService.class);
        Call<ProductBean> call = nongchangShangPinService.getNongchangShangPinResult(suppliers_id, page);

        call.enqueue(new Callback<ProductBean>() {
            @Override
            public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
                // The reply can arrive after the fragment has lost its activity; touching views or
                // resources then would fail, so the callback is dropped.
                if (getActivity() == null) {
                    return;
                }
                ProductBean body = response.body();
                if (body != null) {
                    if (body.getCode() == 200) {
                        data = body.getData();
                        adapter = new NongchangshangpinAdapter(getActivity(), data, options, releaseBitmap);
                        content_view.setAdapter(adapter);
                        refresh_view.setVisibility(View.VISIBLE);
                    } else {
                        ll_kong.setVisibility(View.VISIBLE);
                        ToastUtil.myShowToast(getActivity(), body.getMsg());
                    }
                    rl_loading.setVisibility(View.GONE);
                } else {
                    // A null body, as with an HTTP error status, is routed through the failure
                    // path with a null Throwable, which onFailure never reads.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<ProductBean> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                rl_loading.setVisibility(View.GONE);
                ll_kong.setVisibility(View.VISIBLE);
                ToastUtil.myShowToast(getActivity(), getResources().getString(R.string.qingqiushibai));
            }
        });


    }


    /**
     * Must run before process() and the click setup, since both use the fields assigned here.
     */
    private void initView() {
        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        loading = (GifView) view.findViewById(R.id.loading);
        loading.setGifImage(R.drawable.loading07);

        iv_top = (ImageView) view.findViewById(R.id.iv_top);
        ll_kong = (LinearLayout) view.findViewById(R.id.ll_kong);

        refresh_view = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        content_view = (PullableGridView) view.findViewById(R.id.content_view);

        // One listener object serves both pull-down refresh and pull-up load-more.
        refresh_view.setOnRefreshListener(new NongchangshangpinListener());

    }

    /**
     * Empties the bitmap list obtained from BaseApplication and drops the fragment's references
     * before the normal destroy.
     */
    @Override
    public void onDestroy() {
        loading = null;
        releaseBitmap.cleanBitmapList();
        retrofit = null;
        releaseBitmap = null;
        adapter = null;
        System.gc();
        super.onDestroy();
    }

    public class NongchangshangpinListener implements PullToRefreshLayout.OnRefreshListener {


        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // Refresh restarts at page 1, so a following load-more continues from page 2.
            page = 1;
            rl_loading.setVisibility(View.VISIBLE);
            NongchangShangPinService nongchangShangPinService = retrofit.create(NongchangShangPinService.class);
            Call<ProductBean> call = nongchangShangPinService.getNongchangShangPinResult(suppliers_id, page);

            call.enqueue(new Callback<ProductBean>() {
                @Override
                public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
                    if (getActivity() == null) {
                        return;
                    }
                    ProductBean body = response.body();
                    if (body != null && 200 == body.getCode()) {
                        // Clearing and refilling keeps the adapter's list reference valid; this
                        // needs data to have been set by the first load.
                        data.clear();
                        data.addAll(body.getData());
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.myShowToast(getActivity(), getResources().getString(R.string.zanwugengduo));
                    }
                    rl_loading.setVisibility(View.GONE);
                    // loadmoreFinish(0) ends the pull state on every path, refresh included.
                    pullToRefreshLayout.loadmoreFinish(0);
                }

                @Override
                public void onFailure(Call<ProductBean> call, Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    rl_loading.setVisibility(View.GONE);
                    ToastUtil.myShowToast(getActivity(), getResources().getString(R.string.qingqiushibai));
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            });
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            page++;//没调用一次加载更多就加一，传给服务器
            rl_loading.setVisibility(View.VISIBLE);
            NongchangShangPinService nongchangShangPinService = retrofit.create(NongchangShangPinService.class);
            Call<ProductBean> call = nongchangShangPinService.getNongchangShangPinResult(suppliers_id, page);

            call.enqueue(new Callback<ProductBean>() {
                @Override
                public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
                    if (getActivity() == null) {
                        return;
                    }
                    ProductBean body = response.body();
                    if (body != null && 200 == body.getCode()) {
                        // Appends the new page after the rows already shown; for example, page 3's
                        // rows follow those of pages 1 and 2.
                        data.addAll(body.getData());
                        adapter.notifyDataSetChanged();
                    } else {
                        // A null body or non-200 code is reported as no more data, and page keeps
                        // its incremented value.
                        ToastUtil.myShowToast(getActivity(), getResources().getString(R.string.zanwugengduo));
                    }
                    rl_loading.setVisibility(View.GONE);
                    pullToRefreshLayout.loadmoreFinish(0);
                }

                @Override
                public void onFailure(Call<ProductBean> call, Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    rl_loading.setVisibility(View.GONE);
                    ToastUtil.myShowToast(getActivity(), getResources().getString(R.string.qingqiushibai));
                    // Undoes the increment so the next pull asks for the same page again; if page
                    // 2 fails, page drops back to 1 and the next load-more requests 2.
                    page--;
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            });

        }
    }

    /**
     * Retrofit endpoint; each call adds suppliers_id and page as query parameters to the base URL
     * configured in BaseApplication.
     */
    public interface NongchangShangPinService {
        @GET("/api/product/lists")
        Call<ProductBean> getNongchangShangPinResult(@Query("suppliers_id") String suppliers_id, @Query("page") int page);
    }
}

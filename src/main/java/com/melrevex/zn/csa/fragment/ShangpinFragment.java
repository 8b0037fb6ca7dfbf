/*
 * Shows a paged list of products inside a fragment, fetched from one of two queries on the same
 * server path and chosen once from the fragment's arguments. onCreateView reads the arguments,
 * binds the views, starts the first request for page 1 and then wires the listeners. Each request
 * moves the screen between three states: a loading overlay, an empty view, and the pull-to-refresh
 * list. The list object in data is shared with ShangpinClassAdapter, so refresh and load-more
 * change it in place and then notify the adapter, while page tracks which page load-more asks for
 * next.
 */
package com.melrevex.zn.csa.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.activity.ShangPinDetailNewActivity;
import com.melrevex.zn.csa.adapter.ShangpinClassAdapter;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.ProductBean;
import com.melrevex.zn.csa.tool.BabyPopWindow;
import com.melrevex.zn.csa.tool.PullToRefreshLayout;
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

/**
 * Acts as its own click listener for the back-to-top button, as the item listener for the list,
 * and as the body listener for the pop window, so every one of these events comes back into this
 * class.
 */
public class ShangpinFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, BabyPopWindow.OnItemClickListener {

    private View view;
    private PullToRefreshLayout refresh_view;
    private ListView listView;
    private ShangpinClassAdapter adapter;
    private ImageView iv_top;
    private LinearLayout all_choice_layout = null;
    private RelativeLayout rl_loading; //加载中页面
    private GifView loading;//加载中
    private LinearLayout ll_kong;//空页面

    /**
     * Holds the same list object that is handed to the adapter, so the later clear and addAll
     * calls show up after notifyDataSetChanged without building a new adapter.
     */
    private List<ProductBean.DataBean> data;
    private int ptypeid;//一级目录id
    private int shangpinTypeid;//二级以下
    /**
     * Chooses the request for the whole fragment: 0 queries by ptypeid, and any other value
     * queries by shangpinTypeid, both on first load and in the refresh listener.
     */
    private int shangpin;
    private BabyPopWindow popWindow;
    private Retrofit retrofit;
    private DisplayImageOptions options;
    private ReleaseBitmap releaseBitmap;
    /**
     * Page 1 is loaded first; refresh sets it back to 1 and load-more raises it by one, so after
     * two load-mores the next request asks for page 3.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root is not attached here; the fragment manager adds
        // it to the container after this method returns.
        view = inflater.inflate(R.layout.fragment_shangpin, null);
        //分类获取的typeid，传过来
        Bundle arguments = getArguments();
        ptypeid = arguments.getInt("shangpinptypeid");
        shangpin = arguments.getInt("shangpin");
        shangpinTypeid = arguments.getInt("shangpinTypeid");

        retrofit = BaseApplication.getRetrofit();
        options = BaseApplication.getDisplayOptionsSecend(getActivity());
        releaseBitmap = new ReleaseBitmap();
        // The views must be bound before process() runs, because both request methods and the pop
        // window use them right away.
        initView();
        process();
        setAllClick();
        return view;
    }

    private void initView() {
        refresh_view = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        listView = (ListView) view.findViewById(R.id.content_view);
        iv_top = (ImageView) view.findViewById(R.id.iv_top);
        all_choice_layout = (LinearLayout) view.findViewById(R.id.all_choice_layout);
        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        loading = (GifView) view.findViewById(R.id.loading);
        loading.setGifImage(R.drawable.loading07);
        ll_kong = (LinearLayout) view.findViewById(R.id.ll_kong);
    }

    private void process() {
        if (shangpin == 0) {
            initProductAllView();
        } else {
            initProductTypeView();
        }
        // The pop window is created after the request is queued, but Retrofit on Android delivers
        // callbacks on the main thread, which is still busy in onCreateView, so popWindow is set
        // before any onResponse builds the adapter with it.
        popWindow = new BabyPopWindow(getActivity(), all_choice_layout, "shangpin");
        popWindow.setOnBodyItemClickListener(this);
    }

    private void initProductTypeView() {
        // Starts in the loading state: overlay shown, empty view and list hidden until the reply
        // decides which of the two appears.
        rl_loading.setVisibility(View.VISIBLE);
        ll_kong.setVisibility(View.GONE);
        refresh_view.setVisibility(View.GONE);
        ProductTypeService productTypeService = retrofit.create(ProductTypeService.class);
        Call<ProductBean> call = productTypeService.getProductTypeResult(shangpinTypeid, page);
        call.enqueue(new Callback<ProductBean>() {
            @Override
            public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
                ProductBean body = response.body();
                // A null body or any code other than 200 is treated as nothing to show, and the
                // empty view replaces the list.
                if (body != null && body.getCode() == 200) {
                    data = body.getData();
                    // The adapter is built only once a reply arrives, from the list in the body,
                    // together with the pop window and the dim layer it controls.
                    adapter = new ShangpinClassAdapter(getActivity(), data, popWindow, all_choice_layout, options,releaseBitmap);
                    listView.setAdapter(adapter);
                    refresh_view.setVisibility(View.VISIBLE);
                } else {
                    ll_kong.setVisibility(View.VISIBLE);
                }
                rl_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ProductBean> call, Throwable t) {
                // Returns early when the fragment is detached, since getResources and the toast
                // need an attached activity.
                if (getActivity() == null) {
                    return;
                }
                rl_loading.setVisibility(View.GONE);
                ll_kong.setVisibility(View.VISIBLE);
                ToastUtil.myShowToast(getActivity(), getResources().getString(R.string.qingqiushibai));
            }
        });
    }

    private void initProductAllView() {
        rl_loading.setVisibility(View.VISIBLE);
        ll_kong.setVisibility(View.GONE);
        refresh_view.setVisibility(View.GONE);
        ProductAllService productAllService = retrofit.create(ProductAllService.class);
        Call<ProductBean> call = productAllService.getProductAllResult(ptypeid, page);
        call.enqueue(new Callback<ProductBean>() {
            @Override
            public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
                ProductBean body = response.body();
                // A missing body is passed to onFailure with a null throwable, which gives the
                // same hidden overlay, empty view and toast as a network error.
                if (body == null) {
                    onFailure(call, null);
                    return;
                }
                data = body.getData();
                // Only code 200 shows the list; any other code shows the empty view, while data
                // still points at the body's list.
                if (body.getCode() == 200) {
                    data = body.getData();
                    adapter = new ShangpinClassAdapter(getActivity(), data, popWindow, all_choice_layout, options,releaseBitmap);
                    listView.setAdapter(adapter);
                    refresh_view.setVisibility(View.VISIBLE);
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
                rl_loading.setVisibility(View.GONE);
                ll_kong.setVisibility(View.VISIBLE);
                ToastUtil.myShowToast(getActivity(), getResources().getString(R.string.qingqiushibai));
            }
        });
    }

    private void setAllClick() {
        // Tapping the dim layer behind the pop window closes the window.
        all_choice_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dissmiss();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The back-to-top button is hidden only while the first row is the top visible
                // one, so it appears as soon as the list scrolls past row 0.
                if (firstVisibleItem == 0) {
                    iv_top.setVisibility(View.GONE);
                } else {
                    iv_top.setVisibility(View.VISIBLE);
                }
            }
        });
        iv_top.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // Refresh and load-more both come through this inner listener, which reads and changes
        // page, data and adapter on the fragment.
        refresh_view.setOnRefreshListener(new ShangpinListener());
    }

    @Override
    public void onDestroy() {
        // Both of the image loader's caches are cleared here, along with the bitmaps that
        // ReleaseBitmap collected through the adapter, before the fields are dropped.
        view = null;
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
        releaseBitmap.cleanBitmapList();
        releaseBitmap = null;
        adapter = null;
        loading = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top://置顶
                // Jumps straight to row 0 without scrolling, which also makes onScroll hide this
                // button again.
                listView.setSelection(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is used as an index into data, so it relies on the adapter showing
        // the rows in the same order as data; an empty or missing list opens nothing.
        if (data != null && data.size() > 0) {
            int goods_id = data.get(position).getGoods_id();
            String[] key = new String[]{"goods_id"};
            // The detail screen gets its extras as parallel key and value arrays, with the id sent
            // as text, for example goods_id 57 becomes "57".
            String[] value = new String[]{goods_id + ""};
            IntentUtil.showIntent(getActivity(), ShangPinDetailNewActivity.class, key, value);
        }
    }

    @Override
    public void onClickOKPop() {
        // Confirming in the pop window hides the dim layer through case 1 below.
        setBackgroundBlack(all_choice_layout, 1);
    }

    /**
     * what selects the action: 0 shows the view, 1 hides it, and any other value leaves it as it
     * is.
     */
    public void setBackgroundBlack(View view, int what) {
        switch (what) {
            case 0:
                view.setVisibility(View.VISIBLE);
                break;
            case 1:
                view.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public class ShangpinListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            rl_loading.setVisibility(View.VISIBLE);
            // Refresh always starts again from page 1, so a later load-more asks for page 2
            // whatever was loaded before.
            page = 1;
            if (shangpin == 0) {
                ProductAllService productAllService = retrofit.create(ProductAllService.class);
                Call<ProductBean> call = productAllService.getProductAllResult(ptypeid, page);
                call.enqueue(new Callback<ProductBean>() {
                    @Override
                    public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
                        // Returns when the fragment is detached; in that case refreshFinish is not
                        // called for this pull.
                        if (getActivity() == null) {
                            return;
                        }
                        ProductBean body = response.body();
                        if (body != null && body.getCode() == 200) {
                            // The list is emptied and refilled in place, because the adapter holds
                            // this same object; giving data a new list would leave the adapter
                            // showing the old rows.
                            data.clear();
                            data.addAll(body.getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            // On a code other than 200 the old rows stay in the list and the empty
                            // view is shown as well.
                            ll_kong.setVisibility(View.VISIBLE);
                        }
                        rl_loading.setVisibility(View.GONE);
                        // The pull gesture is ended on each path that gets past the detached
                        // check, both on success and on a bad code.
                        pullToRefreshLayout.refreshFinish(0);
                    }

                    @Override
                    public void onFailure(Call<ProductBean> call, Throwable t) {
                        if (getActivity() == null) {
                            return;
                        }
                        rl_loading.setVisibility(View.GONE);
                        ll_kong.setVisibility(View.VISIBLE);
                        ToastUtil.myShowToast(getActivity(), getResources().getString(R.string.qingqiushibai));
                        // A failed refresh also ends the pull, so the layout can take the next
                        // gesture.
                        pullToRefreshLayout.refreshFinish(0);
                    }
                });
            } else {
                ProductTypeService productTypeService = retrofit.create(ProductTypeService.class);
                Call<ProductBean> call = productTypeService.getProductTypeResult(shangpinTypeid, page);
                call.enqueue(new Callback<ProductBean>() {
                    @Override
                    public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
                        if (getActivity() == null) {
                            return;
                        }
                        ProductBean body = response.body();
                        if (body != null && body.getCode() == 200) {
                            // Same in-place refill as the other branch, here for the typeid query.
                            data.clear();
                            data.addAll(body.getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            ll_kong.setVisibility(View.VISIBLE);
                        }
                        rl_loading.setVisibility(View.GONE);
                        pullToRefreshLayout.refreshFinish(0);
                    }

                    @Override
                    public void onFailure(Call<ProductBean> call, Throwable t) {
                        if (getActivity() == null) {
                            return;
                        }
                        rl_loading.setVisibility(View.GONE);
                        ll_kong.setVisibility(View.VISIBLE);
                        ToastUtil.myShowToast(getActivity(), getResources().getString(R.string.qingqiushibai));
                        pullToRefreshLayout.refreshFinish(0);
                    }
                });
            }
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // The page number goes up before the request is sent. It is set back when the request
            // fails, but not when the reply carries a code other than 200, so the next load-more
            // then asks for the page after that.
            page++;
            // The overlay is shown for load-more as well, and each callback that gets past the
            // detached check hides it again.
            rl_loading.setVisibility(View.VISIBLE);
            if (shangpin == 0) {
                ProductAllService productAllService = retrofit.create(ProductAllService.class);
                Call<ProductBean> call = productAllService.getProductAllResult(ptypeid, page);
                call.enqueue(new Callback<ProductBean>() {
                    @Override
                    public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
                        if (getActivity() == null) {
                            return;
                        }
                        ProductBean body = response.body();
                        if (body == null) {
                            // A missing body takes the failure path, so page is lowered there and
                            // the same page is asked for on the next load-more.
                            onFailure(call, null);
                            return;
                        }
                        if (body.getCode() == 200) {
                            // New rows are appended after the rows already shown, so scrolling
                            // position and earlier pages are kept.
                            data.addAll(body.getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            // Any code other than 200 only shows a toast and leaves the list
                            // unchanged.
                            ToastUtil.myShowToast(getActivity(), getResources().getString(R.string.zanwugengduo));
                        }
                        rl_loading.setVisibility(View.GONE);
                        pullToRefreshLayout.refreshFinish(0);
                    }

                    @Override
                    public void onFailure(Call<ProductBean> call, Throwable t) {
                        if (getActivity() == null) {
                            return;
                        }
                        page--;
                        rl_loading.setVisibility(View.GONE);
                        // The empty view is made visible while the list also stays visible with
                        // its earlier rows.
                        ll_kong.setVisibility(View.VISIBLE);
                        ToastUtil.myShowToast(getActivity(), getResources().getString(R.string.qingqiushibai));
                        pullToRefreshLayout.refreshFinish(0);
                    }
                });
            } else {
                ProductTypeService productTypeService = retrofit.create(ProductTypeService.class);
                Call<ProductBean> call = productTypeService.getProductTypeResult(shangpinTypeid, page);
                call.enqueue(new Callback<ProductBean>() {
                    @Override
                    public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
                        if (getActivity() == null) {
                            return;
                        }
                        ProductBean body = response.body();
                        if (body == null) {
                            onFailure(call, null);
                            return;
                        }
                        if (body.getCode() == 200) {
                            // Same append as above, for rows fetched by typeid.
                            data.addAll(body.getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.myShowToast(getActivity(), getResources().getString(R.string.zanwugengduo));
                        }
                        rl_loading.setVisibility(View.GONE);
                        pullToRefreshLayout.refreshFinish(0);
                    }

                    @Override
                    public void onFailure(Call<ProductBean> call, Throwable t) {
                        if (getActivity() == null) {
                            return;
                        }
                        // Lowers page again so that a retry asks for the same page that failed.
                        page--;
                        rl_loading.setVisibility(View.GONE);
                        ll_kong.setVisibility(View.VISIBLE);
                        ToastUtil.myShowToast(getActivity(), getResources().getString(R.string.qingqiushibai));
                        pullToRefreshLayout.refreshFinish(0);
                    }
                });
            }

        }
    }

    /**
     * Both services call the same path and differ only in the query name, ptypeid here and typeid
     * below; the leading slash makes Retrofit resolve the path from the root of the base URL's
     * host.
     */
    public interface ProductAllService {//获取所有一级目录的内容
        @GET("/api/product/lists")
        Call<ProductBean> getProductAllResult(@Query("ptypeid") int ptypeid, @Query("page") int page);
    }

    public interface ProductTypeService {// 获取的分类里面的内容
        /**
         * Used when shangpin is not 0, with shangpinTypeid passed as the typeid query.
         */
        @GET("/api/product/lists")
        Call<ProductBean> getProductTypeResult(@Query("typeid") int typeid, @Query("page") int page);
    }

}

/*
 * A fragment that shows a paged list of items for one category, with a banner image added as the
 * list's first row. onCreateView reads the category arguments, finds the views, starts the list
 * request and the banner request in parallel, and then wires the listeners. The list query depends
 * on cat_id: when it is 0, sssyclass is sent as catid_parent; otherwise cat_id is sent as catid.
 * Pull-to-refresh resets page to 1 and replaces the adapter, while load-more increments page and
 * appends the results to the shared data list. Item clicks and banner clicks open detail and web
 * activities using the data those responses stored.
 */
package com.melrevex.zn.csa.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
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
import com.melrevex.zn.csa.activity.HomeActivity;
import com.melrevex.zn.csa.activity.ShangShanshiyiActivity;
import com.melrevex.zn.csa.activity.XieyiHtmlActivity;
import com.melrevex.zn.csa.adapter.SSSYClassAdapter;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.HomeBannerBean;
import com.melrevex.zn.csa.bean.SSSYClassContentAllBean;
import com.melrevex.zn.csa.tool.PullToRefreshLayout;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 分类界面
 */

public class SSSYClassFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View view;
    /**
     * Parent category id from the "sssyclass" argument; it is sent as catid_parent, and only when
     * cat_id is 0.
     */
    private int sssyclass;
    private Retrofit retrofit;
    private PullToRefreshLayout refresh_view;
    private DisplayImageOptions options;//图片配置项
    private ReleaseBitmap releaseBitmap;
    private ListView listView;
    /**
     * Page number starting at 1, shared by the first load, refresh and load-more; refresh sets it
     * back to 1 and load-more increments it before sending the request.
     */
    private int page = 1;
    private ImageView iv_top;
    /**
     * The list the current adapter wraps; load-more appends to this same list and notifies the
     * adapter, so a refresh has to build a new adapter whenever it reassigns this field. It stays
     * null until a list response with a body arrives.
     */
    private List<SSSYClassContentAllBean.DataBean> data;
    private SSSYClassAdapter adapter;
    /**
     * Latest banner response, kept so onClick can read the link and name of its first entry; it
     * stays null if the banner request failed or has not returned.
     */
    private HomeBannerBean body;//广告内容
    /**
     * Category id from the "cat_id" argument; 0 selects the parent-category query and any other
     * value selects the catid query.
     */
    private int cat_id;
    private RelativeLayout rl_loading;
    private GifView loading;
    private LinearLayout ll_kong;
    private ImageView iv_headbanner;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sssyclass, null);
        Bundle arguments = getArguments();
        // getInt returns 0 for a missing key, so a Bundle without "cat_id" falls into the
        // parent-category query.
        sssyclass = arguments.getInt("sssyclass");
        cat_id = arguments.getInt("cat_id");

        retrofit = BaseApplication.getRetrofit();
        options = BaseApplication.getDisplayOptions();//获取管理Options配置的类
        releaseBitmap = new ReleaseBitmap();//内存回收
        // initView must run before process and setAllClick because both use the views it finds,
        // and the banner header has to be added before any adapter is set.
        initView();
        process();
        setAllClick();
        return view;
    }

    /**
     * 所有点击事件
     */
    private void setAllClick() {
        // Row 0 is the banner header, so the back-to-top button appears as soon as the first
        // visible row is anything past the header and hides again at the very top.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // firstVisibleItem为ListView中的第一项
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem != 0) {
                    iv_top.setVisibility(View.VISIBLE);
                } else {
                    iv_top.setVisibility(View.GONE);
                }
            }
        });//ListView设置监听
        iv_top.setOnClickListener(this);
        // Item positions count the header row, which onItemClick corrects for.
        listView.setOnItemClickListener(this);//listView监听,全部商品中的listView点击事件
        iv_headbanner.setOnClickListener(this);//广告图点击事件
        refresh_view.setOnRefreshListener(new MySSSYClassListener());//下拉刷新
    }

    /**
     * 加载数据
     */
    private void process() {
        // Only the first page is requested here, using whatever value page holds at this point,
        // which is 1 on a new fragment.
        if (cat_id == 0) {
            initContentAllView();//获取全部商品
        } else {
            initConetntTypeView();
        }
        // The banner request runs independently of the list request, and either may finish first.
        initHeadImgView();//加载广告图
    }

    /***
     * 加载广告图
     */
    private void initHeadImgView() {
        //加载广告图
        Call<HomeBannerBean> call = retrofit.create(HomeActivity.HomeBannerService.class).getHomeBannerResult(410);
        // Retrofit runs the call in the background and delivers the callbacks on the main thread,
        // so the views can be updated directly.
        call.enqueue(new Callback<HomeBannerBean>() {
            @Override
            public void onResponse(Call<HomeBannerBean> call, Response<HomeBannerBean> response) {
                // The response can arrive after the fragment has been detached, and Picasso needs
                // the activity as its context.
                if (getActivity() == null) {
                    return;
                }
                body = response.body();
                // Only the first banner entry is shown; a non-200 code, an empty list or a failed
                // request leaves the view unchanged.
                if (body != null && body.getCode() == 200 && body.getData() != null && !body.getData().isEmpty()) {
                    Picasso.with(getActivity()).load(body.getData().get(0).getAd_code()).
                            placeholder(R.drawable.farm_default_img).error(R.drawable.farm_default_img).into(iv_headbanner);
                }
            }

            @Override
            public void onFailure(Call<HomeBannerBean> call, Throwable t) {

            }
        });
    }

    /**
     * 获取分类项下得商品
     */
    private void initConetntTypeView() {
        // While the request is pending, only the loading animation is visible; the empty layout
        // and the list stay hidden.
        rl_loading.setVisibility(View.VISIBLE);
        ll_kong.setVisibility(View.GONE);
        refresh_view.setVisibility(View.GONE);
        SSSYClassContentTypeService contentTypeService = retrofit.create(SSSYClassContentTypeService.class);
        Call<SSSYClassContentAllBean> call = contentTypeService.getSSSYClassContentTypeResult(cat_id,page);
        call.enqueue(new Callback<SSSYClassContentAllBean>() {
            @Override
            public void onResponse(Call<SSSYClassContentAllBean> call, Response<SSSYClassContentAllBean> response) {
                SSSYClassContentAllBean body = response.body();
                // A null body, for example from a non-2xx HTTP status, is handled like a network
                // failure: the empty layout is shown with a toast.
                if (body == null) {
                    onFailure(call, null);
                    return;
                }
                data = body.getData();
                // With code 200 a new adapter is built over data; any other code shows the empty
                // layout, although data has already been replaced.
                if (body.getCode() == 200) {
                    adapter = new SSSYClassAdapter(getActivity(), data, options, releaseBitmap);
                    listView.setAdapter(adapter);
                    refresh_view.setVisibility(View.VISIBLE);
                } else {
                    ll_kong.setVisibility(View.VISIBLE);
                }
                // The loading animation is hidden on both branches, so the screen ends up showing
                // either the list or the empty layout.
                rl_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<SSSYClassContentAllBean> call, Throwable t) {
                // After detaching, getResources would have no activity to read from, so the
                // callback stops here.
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
     * 获取商品
     */
    private void initContentAllView() {
        // Works the same way as initConetntTypeView, except that sssyclass is sent as catid_parent
        // instead of cat_id as catid.
        rl_loading.setVisibility(View.VISIBLE);
        ll_kong.setVisibility(View.GONE);
        refresh_view.setVisibility(View.GONE);
        SSSYClassContentAllService contentAllService = retrofit.create(SSSYClassContentAllService.class);
        Call<SSSYClassContentAllBean> call = contentAllService.getSSSYClassContentAllResult(sssyclass, page);
        call.enqueue(new Callback<SSSYClassContentAllBean>() {
            @Override
            public void onResponse(Call<SSSYClassContentAllBean> call, Response<SSSYClassContentAllBean> response) {
                SSSYClassContentAllBean body = response.body();
                if (body == null) {
                    onFailure(call, null);
                    return;
                }
                data = body.getData();
                if (body.getCode() == 200) {
                    adapter = new SSSYClassAdapter(getActivity(), data, options, releaseBitmap);
                    listView.setAdapter(adapter);
                    refresh_view.setVisibility(View.VISIBLE);
                } else {
                    ll_kong.setVisibility(View.VISIBLE);
                }
                rl_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<SSSYClassContentAllBean> call, Throwable t) {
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
     * 初始化控件
     */
    private void initView() {
        refresh_view = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);//全部商品刷新
        listView = (ListView) view.findViewById(R.id.content_view);//全部商品listView
        iv_top = (ImageView) view.findViewById(R.id.iv_top);//置顶
        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);//加载动画
        loading = (GifView) view.findViewById(R.id.loading);//loading动画
        loading.setGifImage(R.drawable.loading07);
        ll_kong = (LinearLayout) view.findViewById(R.id.ll_kong);//空布局
        // The banner layout is inflated on its own and added as a header, so it scrolls with the
        // list instead of staying fixed above it.
        LinearLayout layout_headimg = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_head_img, null);//广告图
        iv_headbanner = (ImageView) layout_headimg.findViewById(R.id.iv_headbanner);//广告图
        // addHeaderView runs before any adapter is set, which places the banner at position 0 and
        // shifts every item down by one position.
        listView.addHeaderView(layout_headimg);//广告图


    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top:
                // Position 0 is the header, so this scrolls back to the banner.
                listView.setSelection(0);//置顶
                break;
            case R.id.iv_headbanner://广告大图
                // The banner may not have loaded yet or may have returned no entries; in that case
                // the click is ignored.
                if (body == null || body.getData() == null || body.getData().isEmpty()) {
                    break;
                }
                String ad_link1 = body.getData().get(0).getAd_link();//获取大广告图的link
                String ad_name1 = body.getData().get(0).getAd_name();//获取大广告图的name
                // An empty or null link means the click opens nothing.
                if (!TextUtils.isEmpty(ad_link1)) {
                    // Links can arrive with HTML-escaped ampersands. For example, "a?x=1&amp;y=2"
                    // becomes "a?x=1&y=2" before it is handed to the page.
                    if (ad_link1.contains("&amp;")) {
                        ad_link1 = ad_link1.replace("&amp;", "&");
                    }
                    // Keys and values are matched by index: name goes with the ad name and url
                    // with the cleaned link.
                    String[] key = {"name", "url"};
                    String[] value = {ad_name1, ad_link1};
                    IntentUtil.showIntent(getActivity(), XieyiHtmlActivity.class, key, value);
                }
                break;
        }
    }

    /**
     * 全部商品listview的Item点击事件
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the banner header, so it is skipped. Tapping the first item gives position
        // 1, which maps to data.get(0).
        if (position > 0) {
            String[] key = {"article_id", "status", "name"};
            Log.i("TAG", "position = " + position);
            Log.i("TAG", "data.size() = " + data.size());
            // The content id and status are turned into strings by concatenation, and the page
            // title comes from a string resource.
            String[] value = {data.get(position - 1).getContentid() + "", data.get(position - 1).getStatus() + "", getResources().getString(R.string.shangshanshiyixiangqing)};
            IntentUtil.showIntent(getActivity(), ShangShanshiyiActivity.class, key, value);
        }
    }

    /**
     * 网络请求全部商品接口
     */
    public interface SSSYClassContentAllService {
        /**
         * Both service interfaces call the same path and differ only in the query parameter name,
         * catid_parent here and catid in the other.
         */
        @GET("/api/content/lists")
        Call<SSSYClassContentAllBean> getSSSYClassContentAllResult(@Query("catid_parent") int catid_parent, @Query("page") int page);
    }

    /**
     * 网络请求根据分类ID获取分类下商品列表的接口
     */
    public interface SSSYClassContentTypeService {
        @GET("/api/content/lists")
        Call<SSSYClassContentAllBean> getSSSYClassContentTypeResult(@Query("catid") int catid, @Query("page") int page);
    }

    /**
     * 下拉刷新上拉加载监听
     */
    public class MySSSYClassListener implements PullToRefreshLayout.OnRefreshListener {

        /**
         * A refresh always asks for page 1 again, so rows added by earlier load-mores are dropped
         * when it succeeds.
         */
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            //下拉刷新操作
            page = 1;
            if (cat_id == 0) {
                SSSYClassContentAllService contentAllService = retrofit.create(SSSYClassContentAllService.class);
                Call<SSSYClassContentAllBean> call1 = contentAllService.getSSSYClassContentAllResult(sssyclass, page);
                call1.enqueue(new Callback<SSSYClassContentAllBean>() {
                    @Override
                    public void onResponse(Call<SSSYClassContentAllBean> call, Response<SSSYClassContentAllBean> response) {
                        SSSYClassContentAllBean body = response.body();
                        // Only a body with code 200 replaces the list: the old list is cleared,
                        // the new one is assigned, and a fresh adapter is set, which scrolls back
                        // to the top.
                        if (body != null && body.getCode() == 200) {
                            data.clear();
                            data = body.getData();
                /**
                 *拿到数据集设置给适配器
                 */
                            adapter = new SSSYClassAdapter(getActivity(), data, options, releaseBitmap);
                            listView.setAdapter(adapter);
                            refresh_view.setVisibility(View.VISIBLE);
                        } else {
                            // On a non-200 code the empty layout is shown, but the list stays
                            // visible.
                            ll_kong.setVisibility(View.VISIBLE);
                        }
                        rl_loading.setVisibility(View.GONE);
                        // The pull indicator is released on both success and failure so the layout
                        // does not stay stuck in its refreshing state.
                        pullToRefreshLayout.refreshFinish(0);
                    }

                    @Override
                    public void onFailure(Call<SSSYClassContentAllBean> call, Throwable t) {
                        // If the fragment is detached, this returns before refreshFinish, which
                        // leaves the indicator as it is.
                        if (getActivity() == null) {
                            return;
                        }
                        rl_loading.setVisibility(View.GONE);
                        pullToRefreshLayout.refreshFinish(0);
                        ToastUtil.myShowToast(getActivity(), getResources().getString(R.string.qingqiushibai));
                    }
                });
            } else {
                SSSYClassContentTypeService contentTypeService = retrofit.create(SSSYClassContentTypeService.class);
                Call<SSSYClassContentAllBean> call = contentTypeService.getSSSYClassContentTypeResult(cat_id,page);
                call.enqueue(new Callback<SSSYClassContentAllBean>() {
                    @Override
                    public void onResponse(Call<SSSYClassContentAllBean> call, Response<SSSYClassContentAllBean> response) {
                        SSSYClassContentAllBean body = response.body();
                        // Same replace-on-200 logic as the parent-category branch, but for the
                        // catid query.
                        if (body != null && body.getCode() == 200) {
                            data.clear();
                            data = body.getData();
                /**
                 *拿到数据集设置给适配器
                 */
                            adapter = new SSSYClassAdapter(getActivity(), data, options, releaseBitmap);
                            listView.setAdapter(adapter);
                            refresh_view.setVisibility(View.VISIBLE);
                        } else {
                            ll_kong.setVisibility(View.VISIBLE);
                        }
                        rl_loading.setVisibility(View.GONE);
                        pullToRefreshLayout.refreshFinish(0);
                    }

                    @Override
                    public void onFailure(Call<SSSYClassContentAllBean> call, Throwable t) {
                        if (getActivity() == null) {
                            return;
                        }
                        rl_loading.setVisibility(View.GONE);
                        pullToRefreshLayout.refreshFinish(0);
                        ToastUtil.myShowToast(getActivity(), getResources().getString(R.string.qingqiushibai));
                    }
                });
            }
        }

        /**
         * page is advanced before the request and stepped back again if the request fails. A
         * non-200 code keeps it, so the next pull then asks for the page after that one.
         */
        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            //上拉加载操作执行监听循环
            page++;//页数加一
            // Like the first load, the branch depends on cat_id, and page has already been
            // incremented.
            if (cat_id == 0) {
                SSSYClassContentAllService contentAllService = retrofit.create(SSSYClassContentAllService.class);
                Call<SSSYClassContentAllBean> call2 = contentAllService.getSSSYClassContentAllResult(sssyclass, page);
                call2.enqueue(new Callback<SSSYClassContentAllBean>() {
                    @Override
                    public void onResponse(Call<SSSYClassContentAllBean> call, Response<SSSYClassContentAllBean> response) {
                        // The result is discarded once the fragment is detached, because the toast
                        // and resources below need the activity.
                        if (getActivity() == null) {
                            return;
                        }
                        SSSYClassContentAllBean body = response.body();
                        // A null body goes through onFailure, which also moves page back by one.
                        if (body == null) {
                            onFailure(call, null);
                            return;
                        }
                        // New rows are appended to the list the adapter already holds, and
                        // notifyDataSetChanged keeps the scroll position. For example, pages 1 and
                        // 2 of 10 rows each give 20 rows below the header.
                        if (body.getCode() == 200) {
                            List<SSSYClassContentAllBean.DataBean> data1 = body.getData();
                            data.addAll(data1);
                            //刷新适配器,不会到顶部
                            adapter.notifyDataSetChanged();
                        } else {
                            // A non-200 code here shows the "no items" toast rather than the empty
                            // layout, because the rows already loaded stay on screen.
                            ToastUtil.myShowToast(getActivity(),getActivity().getResources().getString(R.string.zanwuchanpin));
                        }
                        rl_loading.setVisibility(View.GONE);
                        pullToRefreshLayout.refreshFinish(0);
                    }

                    @Override
                    public void onFailure(Call<SSSYClassContentAllBean> call, Throwable t) {
                        if (getActivity() == null) {
                            return;
                        }
                        // Undoes the earlier increment; if a request for page 3 fails, page goes
                        // back to 2, so the next pull asks for page 3 again.
                        page--;
                        rl_loading.setVisibility(View.GONE);
                        pullToRefreshLayout.refreshFinish(0);
                        ToastUtil.myShowToast(getActivity(), getResources().getString(R.string.qingqiushibai));
                    }
                });
            } else {
                SSSYClassContentTypeService contentTypeService = retrofit.create(SSSYClassContentTypeService.class);
                Call<SSSYClassContentAllBean> call = contentTypeService.getSSSYClassContentTypeResult(cat_id,page);
                call.enqueue(new Callback<SSSYClassContentAllBean>() {
                    @Override
                    public void onResponse(Call<SSSYClassContentAllBean> call, Response<SSSYClassContentAllBean> response) {
                        if (getActivity() == null) {
                            return;
                        }
                        SSSYClassContentAllBean body = response.body();
                        if (body == null) {
                            onFailure(call, null);
                            return;
                        }
                        if (body.getCode() == 200) {
                            List<SSSYClassContentAllBean.DataBean> data2 = body.getData();
                            // Appends exactly as the parent-category branch does, which relies on
                            // data being the list the current adapter holds.
                            data.addAll(data2);
                            //刷新适配器,不会到顶部
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.myShowToast(getActivity(),getActivity().getResources().getString(R.string.zanwuchanpin));
                        }
                        rl_loading.setVisibility(View.GONE);
                        pullToRefreshLayout.refreshFinish(0);
                    }

                    @Override
                    public void onFailure(Call<SSSYClassContentAllBean> call, Throwable t) {
                        if (getActivity() == null) {
                            return;
                        }
                        // The page number is rolled back the same way as in the other branch, so a
                        // failed page is requested again.
                        page--;
                        rl_loading.setVisibility(View.GONE);
                        ToastUtil.myShowToast(getActivity(), getResources().getString(R.string.qingqiushibai));
                        pullToRefreshLayout.refreshFinish(0);
                    }
                });
            }
        }
    }


    /**
     * Fragment销毁时调用的方法
     */
    @Override
    public void onDestroy() {
        // 把view置成null
        view = null;
        // 释放图片缓存占用的空间
        ImageLoader.getInstance().clearDiskCache();
        //清除内存中的图片
        ImageLoader.getInstance().clearMemoryCache();
        //内存回收
        releaseBitmap.cleanBitmapList();
        // cleanBitmapList runs before the reference is dropped, so the bitmaps it tracks are
        // released while the object can still be reached.
        releaseBitmap = null;
        loading = null;
        adapter = null;
        // Once the view, loader, adapter and bitmap holder are cleared, the collector is asked to
        // run; this is only a request.
        System.gc();
        super.onDestroy();
    }
}

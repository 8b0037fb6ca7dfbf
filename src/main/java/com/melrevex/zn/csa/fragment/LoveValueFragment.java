/*
 * Fetches one type of love-value records page by page through Retrofit and shows them in a
 * pull-to-refresh list. onCreateView reads the user id and token from shared preferences, shows
 * the loading overlay and starts the first load. Pulling down resets page to 1 and reloads, and
 * pulling up advances page and appends. Each answer goes through one callback that rebuilds or
 * extends the shared list and posts the total, and then finish closes the overlay and the gesture
 * that started the load.
 */
package com.melrevex.zn.csa.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ant.liao.GifView;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.LoveValueAdapter;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.LoveValueBean;
import com.melrevex.zn.csa.event.LoveValueEvent;
import com.melrevex.zn.csa.tool.PullToRefreshLayout;
import com.melrevex.zn.csa.tool.PullableListView;
import com.melrevex.zn.csa.util.MyUtil;
import com.melrevex.zn.csa.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * One tab of the love value screen. The "loveValue" argument picks it: 0 lists the income (type 1),
 * 1 the expense (type 2). Every answer also carries the user's total, which is posted as a
 * LoveValueEvent for the screen's header.
 */
public class LoveValueFragment extends Fragment {

    private View view;
    private PullToRefreshLayout refresh_view;
    private PullableListView lv_lovevalue;
    private LinearLayout ll_kong;
    private RelativeLayout rl_loading;
    private GifView loading;
    private Retrofit retrofit;
    private int userid;
    private String _token;
    private int type;
    /**
     * Next page to request, counted from 1; it is raised before a load-more and lowered again if
     * that load fails or comes back empty, so a failed or empty load-more leaves it where it was.
     */
    private int page = 1;
    /**
     * The adapter is given this list by reference; it is cleared and refilled in place, and the
     * adapter shows the changes after notifyDataSetChanged.
     */
    private List<LoveValueBean.DataBean.SubBean> list = new ArrayList<>();
    private LoveValueAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_lovevalue, null);
        // Adding 1 turns the argument 0 or 1 into the server type 1 or 2; this line throws if
        // getArguments() is null.
        type = getArguments().getInt("loveValue") + 1;
        SharedPreferences mySp = MyUtil.getMySp(getActivity());
        // With no saved login the id falls back to 0 and the token to an empty string, and the
        // request is still sent with them.
        userid = mySp.getInt(getResources().getString(R.string.userid), 0);
        _token = mySp.getString(getResources().getString(R.string._token), "");
        retrofit = BaseApplication.getRetrofit();
        initView();
        rl_loading.setVisibility(View.VISIBLE);
        initLoveValue(null, false);
        return view;
    }

    private void initView() {
        refresh_view = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        lv_lovevalue = (PullableListView) view.findViewById(R.id.lv_lovevalue);
        ll_kong = (LinearLayout) view.findViewById(R.id.ll_kong);
        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        loading = (GifView) view.findViewById(R.id.loading);
        loading.setGifImage(R.drawable.loading07);
        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                page = 1;
                initLoveValue(pullToRefreshLayout, false);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // page is raised before the request; the callback undoes this if nothing new
                // arrives.
                page++;
                initLoveValue(pullToRefreshLayout, true);
            }
        });
    }

    /**
     * Loads the current page; a first page replaces the list, a later one is appended.
     *
     * @param layout the pull layout to close afterwards, or null on the first load
     */
    private void initLoveValue(final PullToRefreshLayout layout, final boolean more) {
        LoveValueService loveValueService = retrofit.create(LoveValueService.class);
        Call<LoveValueBean> call = loveValueService.getLoveValueResult(userid, _token, type, page);
        call.enqueue(new Callback<LoveValueBean>() {
            @Override
            public void onResponse(Call<LoveValueBean> call, Response<LoveValueBean> response) {
                // An answer can arrive after the fragment is detached; getResources and the toasts
                // need an activity, so in that case the answer is dropped.
                if (getActivity() == null) {
                    return;
                }
                LoveValueBean body = response.body();
                if (body == null) {
                    // A null body, which Retrofit gives for a non-2xx HTTP answer, is handled like
                    // a network failure, with a null Throwable.
                    onFailure(call, null);
                    return;
                }
                if (body.getCode() == 200) {
                    // The total is posted on every successful page, load-more pages too, so the
                    // header stays current.
                    EventBus.getDefault().post(new LoveValueEvent(body.getData().getZnum()));
                    if (!more) {
                        list.clear();
                    } else if (body.getData().getSub().isEmpty()) {
                        // An empty load-more page steps page back, so the next pull asks for it
                        // again: at page 3 with no rows, page returns to 2 and the next pull
                        // retries 3.
                        page--;
                        ToastUtil.myShowToast(getActivity(), getResources().getString(R.string.zanwugengduo));
                    }
                    list.addAll(body.getData().getSub());
                    // The adapter is built on the first successful answer, and later answers only
                    // notify it.
                    if (adapter == null) {
                        adapter = new LoveValueAdapter(getActivity(), list, type);
                        lv_lovevalue.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    ll_kong.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    ToastUtil.myShowToast(getActivity(), body.getMsg());
                    // A non-200 answer shows the empty view even when earlier rows are still
                    // listed.
                    ll_kong.setVisibility(View.VISIBLE);
                    if (more) {
                        page--;
                    }
                }
                // Every path that passes the activity check ends here, so the overlay and the pull
                // gesture are always closed.
                finish(layout, more);
            }

            @Override
            public void onFailure(Call<LoveValueBean> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                ToastUtil.myShowToast(getActivity(), getResources().getString(R.string.qingqiushibai));
                if (more) {
                    page--;
                }
                finish(layout, more);
            }
        });
    }

    private void finish(PullToRefreshLayout layout, boolean more) {
        rl_loading.setVisibility(View.GONE);
        if (layout != null && more) {
            layout.loadmoreFinish(0);
        } else if (layout != null) {
            layout.refreshFinish(0);
        }
    }

    /**
     * The user's love-value changes of one type (1 income, 2 expense), a page at a time, with the
     * user's total in data.znum.
     */
    public interface LoveValueService {
        @GET("/api/love/lists")
        Call<LoveValueBean> getLoveValueResult(@Query("userid") int userid, @Query("_token") String _token,
                                               @Query("type") int type, @Query("page") int page);
    }

    @Override
    public void onDestroy() {
        loading = null;
        adapter = null;
        super.onDestroy();
    }
}

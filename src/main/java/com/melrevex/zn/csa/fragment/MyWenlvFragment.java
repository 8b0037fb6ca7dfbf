/*
 * Shows the user's participation tab. It binds the list, loading and empty views, hands pull
 * gestures to a MyListener, and reads the user id and token from shared preferences. It then shows
 * the empty-state view whatever position the arguments carry. No request is sent, and the list is
 * never given an adapter.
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
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.MyListener;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.tool.PullToRefreshLayout;
import com.melrevex.zn.csa.util.MyUtil;

import retrofit2.Retrofit;

public class MyWenlvFragment extends Fragment {

    private View view;
    /**
     * Read from the WodeCanyu argument, which defaults to 0 when absent.
     */
    private int position;//是否全部
    private ListView listView;
    private PullToRefreshLayout refresh_view;
    private RelativeLayout rl_loading;
    private GifView loading;
    private LinearLayout ll_kong;
    private Retrofit retrofit;//retrofit请求

    private int userid;
    private String _token;
    //公用的UI处理方法
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_wodecanyu, null);
        //获取传来的位置
        Bundle bundle = getArguments();
        position = bundle.getInt("WodeCanyu");
        retrofit = BaseApplication.getRetrofit();
        //处理界面控件
        initView();
        //处理逻辑的方法
        process();
        //处理所有控件的点击事件
        setAllClick();
        return view;
    }

    /**
     * 处理所有点击事件
     */
    private void setAllClick() {

    }

    /**
     * 处理逻辑的方法
     */
    private void process() {
        SharedPreferences mySp = MyUtil.getMySp(getActivity());
        // A missing id falls back to 0 and a missing token to an empty string.
        userid = mySp.getInt(getActivity().getResources().getString(R.string.userid), 0);
        _token = mySp.getString(getActivity().getResources().getString(R.string._token), "");
        // Both branches make the same call, so every position ends with the empty view shown.
        if (position==0){
            initWenlvView(position);
        }else {
            initWenlvView(position);
        }
    }

    /**
     * 处理初始化view的方法
     */
    private void initWenlvView(int position) {
        // Only reveals the empty view; the position argument is not read.
        ll_kong.setVisibility(View.VISIBLE);
    }


    /**
     * 处理view的方法
     */
    private void initView() {
        refresh_view = (PullToRefreshLayout)view. findViewById(R.id.refresh_view);
        // Pull and load-more gestures go to a MyListener instance rather than to this fragment.
        refresh_view.setOnRefreshListener(new MyListener());
        listView = (ListView) view.findViewById(R.id.content_view);
        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        loading = (GifView) view.findViewById(R.id.loading);
        loading.setGifImage(R.drawable.loading07);
        ll_kong = (LinearLayout) view.findViewById(R.id.ll_kong);
    }
}

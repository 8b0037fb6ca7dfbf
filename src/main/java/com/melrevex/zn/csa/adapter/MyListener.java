/*
 * Answers the refresh and load-more gestures of PullToRefreshLayout. Each one ends with a finish
 * call given 0, five seconds after it starts.
 */
package com.melrevex.zn.csa.adapter;

import android.os.Handler;
import android.os.Message;

import com.melrevex.zn.csa.tool.PullToRefreshLayout;

public class MyListener implements PullToRefreshLayout.OnRefreshListener {
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // 下拉刷新操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // This runs on the thread that created the Handler, because the no-argument
                // constructor uses that thread's Looper.
                pullToRefreshLayout.refreshFinish(0);
            }
        }.sendEmptyMessageDelayed(0, 5000);
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // 加载操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.loadmoreFinish(0);
            }
        }.sendEmptyMessageDelayed(0, 5000);

    }
}

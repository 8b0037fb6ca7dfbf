// Part of the pull-to-refresh stand-in (see PullToRefreshBase): pull-to-refresh around a
// HeaderGridView, with the grid's adapter, item click and scroll listeners passed through.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class PullToRefreshHeadGridView extends PullToRefreshBase<HeaderGridView> {

    public PullToRefreshHeadGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected HeaderGridView createRefreshableView(Context context, AttributeSet attrs) {
        HeaderGridView grid = new HeaderGridView(context);
        grid.setId(View.generateViewId());
        return grid;
    }

    @Override
    protected boolean isReadyForPullStart() {
        HeaderGridView grid = getRefreshableView();
        return grid.getChildCount() == 0
                || (grid.getFirstVisiblePosition() == 0 && grid.getChildAt(0).getTop() >= grid.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        HeaderGridView grid = getRefreshableView();
        // The grid's adapter is the HeaderAdapter once headers exist, so this count includes the
        // header positions (headers times columns). With no adapter, no items or no laid-out
        // children, the grid counts as already at its end.
        int count = grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
        if (grid.getChildCount() == 0 || count == 0) {
            return true;
        }
        View last = grid.getChildAt(grid.getChildCount() - 1);
        return grid.getLastVisiblePosition() >= count - 1 && last.getBottom() <= grid.getHeight() - grid.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }
}

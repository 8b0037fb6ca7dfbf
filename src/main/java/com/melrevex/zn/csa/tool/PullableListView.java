/*
 * Tells a pull-to-refresh layout whether the list sits at its top or at its end. The static
 * helpers take any AbsListView, so PullableGridView shares them.
 */
package com.melrevex.zn.csa.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        return atTop(this);
    }

    @Override
    public boolean canPullUp() {
        return atEnd(this);
    }

    /**
     * True for an empty adapter. Otherwise position 0 must be laid out with its top not above the
     * top padding, so a list scrolled even a few pixels down returns false.
     */
    static boolean atTop(AbsListView list) {
        return list.getCount() == 0 || (list.getFirstVisiblePosition() == 0 && list.getChildCount() > 0
                && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    static boolean atEnd(AbsListView list) {
        // last is -1 while no row is laid out, and the last >= 0 test keeps getChildAt from being
        // asked for it.
        int last = list.getChildCount() - 1;
        return list.getCount() == 0 || (list.getLastVisiblePosition() == list.getCount() - 1 && last >= 0
                && list.getChildAt(last).getBottom() <= list.getHeight() - list.getPaddingBottom());
    }
}

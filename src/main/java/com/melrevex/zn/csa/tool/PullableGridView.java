/*
 * Lets a GridView act as the content of PullToRefreshLayout. Both pull checks reuse
 * PullableListView's static tests, which accept any AbsListView.
 */
package com.melrevex.zn.csa.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullableGridView extends GridView implements Pullable {

    public PullableGridView(Context context) {
        super(context);
    }

    public PullableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        // An empty grid counts as being at its top, so pulling down is allowed.
        return PullableListView.atTop(this);
    }

    @Override
    public boolean canPullUp() {
        return PullableListView.atEnd(this);
    }
}

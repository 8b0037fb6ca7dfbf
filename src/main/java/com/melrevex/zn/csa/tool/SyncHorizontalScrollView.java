/*
 * A horizontal strip that shows a left arrow once it is scrolled from its start. It shows a right
 * arrow while the content view still reaches past the visible right edge. The arrows and the
 * content view come from setSomeParam.
 */
package com.melrevex.zn.csa.tool;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * The scrolling tab strip above a pager. Optional arrows show while more tabs lie off either side.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
    private View view;
    private ImageView leftImage;
    private ImageView rightImage;

    public SyncHorizontalScrollView(Context context) {
        super(context);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSomeParam(View view, ImageView leftImage, ImageView rightImage, Activity context) {
        this.view = view;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Until setSomeParam has supplied all three views, scrolling changes no arrow.
        if (view == null || leftImage == null || rightImage == null) {
            return;
        }
        leftImage.setVisibility(l > 0 ? View.VISIBLE : View.GONE);
        // For example, with content 900px wide and a 360px strip scrolled to 540, the test 900 >
        // 900 is false, so the right arrow hides at the end.
        rightImage.setVisibility(view.getWidth() > l + getWidth() ? View.VISIBLE : View.GONE);
    }
}

/*
 * A pull-to-refresh container. While idle, dispatchTouchEvent watches drags and moves the first
 * Pullable child by half the finger's travel when that child is at its top or its end. On release
 * it either snaps the child to the threshold and calls onRefresh or onLoadMore, or springs it
 * back. While a refresh or load is running, every touch goes straight to the children. This lasts
 * until refreshFinish or loadmoreFinish returns the state to INIT and the child to offset 0.
 */
package com.melrevex.zn.csa.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Holds a Pullable list. Dragging the list down from its top past a threshold asks the listener to
 * refresh; dragging it up from its end asks it to load more. The list stays pulled until
 * refreshFinish or loadmoreFinish is called.
 */
public class PullToRefreshLayout extends RelativeLayout {
    private static final int INIT = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener listener;
    private int state = INIT;
    private float downY;
    private float offset;
    /**
     * Whether this gesture has taken over from the child. Once set, the drag keeps moving the
     * child, even back past zero.
     */
    private boolean pulled;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void refreshFinish(int refreshResult) {
        finish();
    }

    public void loadmoreFinish(int refreshResult) {
        finish();
    }

    /** Either call ends the pull under way: some screens call one for both gestures. */
    private void finish() {
        if (state != INIT) {
            state = INIT;
            pulled = false;
            move(0);
        }
    }

    private float threshold() {
        // 60 dp in pixels. On a density-3 screen that is 180 px of offset, which takes 360 px of
        // finger travel because the drag is halved.
        return 60 * getResources().getDisplayMetrics().density;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Pullable) {
                return getChildAt(i);
            }
        }
        // With no Pullable child, the first child is returned so finish can still reset its
        // translation; dispatchTouchEvent then does no pulling.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private void move(float to) {
        offset = to;
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = content();
        if (state != INIT || !(content instanceof Pullable)) {
            return super.dispatchTouchEvent(ev);
        }
        Pullable pullable = (Pullable) content;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                offset = 0;
                pulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Halving gives the drag resistance: a 200 px pull moves the child 100 px.
                float dy = (ev.getY() - downY) / 2;
                // A pull starts only in a direction the child allows. Once offset or pulled is
                // set, it follows whatever the finger does.
                if ((dy > 0 && pullable.canPullDown()) || (dy < 0 && pullable.canPullUp()) || offset != 0 || pulled) {
                    if (!pulled) {
                        pulled = true;
                        // The child gets one cancel when the pull takes over, so it stops its own
                        // scroll or press. The moves after that are not passed on to it.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    move(dy);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both outcomes need a listener; without one, any pull springs back.
                if (offset >= threshold() && listener != null) {
                    state = REFRESHING;
                    move(threshold());
                    listener.onRefresh(this);
                    return true;
                } else if (offset <= -threshold() && listener != null) {
                    state = LOADING;
                    move(-threshold());
                    listener.onLoadMore(this);
                    return true;
                } else if (offset != 0 || pulled) {
                    move(0);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}

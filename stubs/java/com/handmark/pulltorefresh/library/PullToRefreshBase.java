// Stand-in for the pull-to-refresh library, which the app uses in a customised form that no
// package registry serves: a vertical layout with a label above and below the refreshable view.
// When the view is at its top (or bottom) and the finger drags it further down (or up), the label
// shows the pull text, then the release text once the drag passes the threshold; lifting the finger
// there shows the refreshing text and calls the listener until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final Label header;
    private final Label footer;
    private final int touchSlop;
    private final int threshold;
    private Mode mode;
    private OnRefreshListener2<T> listener;
    private float downY;
    /** The label being pulled: header, footer, or none. */
    private Label pulling;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = new Label(context);
        footer = new Label(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its first row from the top, so a pull down can start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view shows its last row to the bottom, so a pull up can start. */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                if (includeStart) {
                    header.pull = pullLabel;
                }
                if (includeEnd) {
                    footer.pull = pullLabel;
                }
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                if (includeStart) {
                    header.refreshingText = refreshingLabel;
                }
                if (includeEnd) {
                    footer.refreshingText = refreshingLabel;
                }
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                if (includeStart) {
                    header.release = releaseLabel;
                }
                if (includeEnd) {
                    footer.release = releaseLabel;
                }
            }
        };
    }

    /** Hides the label again once the refresh the listener started is over. */
    public void onRefreshComplete() {
        refreshing = false;
        pulling = null;
        header.show(0, null);
        footer.show(0, null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == null || refreshing) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = null;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startPull(event);
        }
        return pulling != null;
    }

    /** Starts pulling the label on the side the finger moved to, if the view is at that end. */
    private void startPull(MotionEvent event) {
        float dy = event.getY() - downY;
        if (dy > touchSlop && isReadyForPullStart()) {
            pulling = header;
        } else if (dy < -touchSlop && isReadyForPullEnd()) {
            pulling = footer;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == null || refreshing) {
            return false;
        }
        // a touch that no child took comes here from its start
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = null;
            return true;
        }
        if (pulling == null) {
            startPull(event);
            if (pulling == null) {
                return true;
            }
        }
        int distance = (int) Math.abs(event.getY() - downY) / 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                pulling.show(distance, distance >= threshold ? pulling.release : pulling.pull);
                return true;
            case MotionEvent.ACTION_UP:
                if (distance >= threshold && listener != null) {
                    refreshing = true;
                    pulling.show(threshold, pulling.refreshingText);
                    if (pulling == header) {
                        listener.onPullDownToRefresh(this);
                    } else {
                        listener.onPullUpToRefresh(this);
                    }
                } else {
                    onRefreshComplete();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                return true;
            default:
                return true;
        }
    }

    /** The label above or below the refreshable view; 0 px high while nothing is pulled. */
    private static class Label extends TextView {
        CharSequence pull = "";
        CharSequence release = "";
        CharSequence refreshingText = "";

        Label(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
        }

        void show(int height, CharSequence text) {
            setText(text);
            LayoutParams params = (LayoutParams) getLayoutParams();
            params.height = height;
            setLayoutParams(params);
        }
    }
}

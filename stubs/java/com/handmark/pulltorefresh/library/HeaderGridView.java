// Part of the pull-to-refresh stand-in (see PullToRefreshBase): a GridView whose header views
// take a whole row each. A header row takes as many adapter positions as there are columns (the
// header, then invisible cells of its height), so item positions count the header rows too.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HeaderGridView extends GridView {

    private final List<View> headers = new ArrayList<>();
    private int columns = 1;
    private ListAdapter adapter;

    public HeaderGridView(Context context) {
        super(context);
    }

    @Override
    public void setNumColumns(int numColumns) {
        columns = Math.max(1, numColumns);
        super.setNumColumns(numColumns);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        if (adapter != null) {
            setAdapter(adapter);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(headers.isEmpty() ? adapter : new HeaderAdapter(adapter));
    }

    /** The adapter with the header rows in front of its items. */
    private class HeaderAdapter implements WrapperListAdapter {
        private final ListAdapter inner;
        private final List<FrameLayout> rows = new ArrayList<>();

        HeaderAdapter(ListAdapter inner) {
            this.inner = inner;
            for (View header : headers) {
                if (header.getParent() != null) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                FrameLayout row = new FullWidthRow(getContext());
                row.addView(header);
                rows.add(row);
            }
        }

        private int headerPositions() {
            return headers.size() * columns;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return inner;
        }

        @Override
        public int getCount() {
            return headerPositions() + (inner == null ? 0 : inner.getCount());
        }

        @Override
        public Object getItem(int position) {
            return position < headerPositions() ? null : inner.getItem(position - headerPositions());
        }

        @Override
        public long getItemId(int position) {
            return position < headerPositions() ? -1 : inner.getItemId(position - headerPositions());
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerPositions()) {
                return inner.getView(position - headerPositions(), convertView, parent);
            }
            // Header position p belongs to header row p / columns. Only the row's first cell (p %
            // columns == 0) is the real header; the other cells are invisible fillers measured to
            // the row's height, so the grid row keeps the header's height. With 3 columns,
            // positions 3 to 5 are the second header: 3 gives its row, and 4 and 5 give fillers.
            final FrameLayout row = rows.get(position / columns);
            if (position % columns == 0) {
                return row;
            }
            View filler = new View(getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), row.getMeasuredHeight());
                }
            };
            filler.setVisibility(View.INVISIBLE);
            return filler;
        }

        @Override
        public int getItemViewType(int position) {
            return position < headerPositions() ? IGNORE_ITEM_VIEW_TYPE
                    : (inner.getViewTypeCount() > 1 ? inner.getItemViewType(position - headerPositions()) : 0);
        }

        @Override
        public int getViewTypeCount() {
            return inner == null ? 1 : inner.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return getCount() == 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= headerPositions() && inner.isEnabled(position - headerPositions());
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            if (inner != null) {
                inner.registerDataSetObserver(observer);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            if (inner != null) {
                inner.unregisterDataSetObserver(observer);
            }
        }
    }

    /** Holds a header and measures it across the grid's full inner width. */
    private class FullWidthRow extends FrameLayout {
        FullWidthRow(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width spec the grid passes, one column's width, is ignored here. The header is
            // measured exactly at the grid's measured width minus its left and right padding, so
            // it spans every column.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }
}

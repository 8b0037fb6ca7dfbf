/*
 * Measures every adapter item itself and writes the total height into the view's layout params, so
 * the list or grid is laid out at full length. The three ListView entry points all go through
 * fitRows. The grid version measures one row of columns at a time.
 */
package com.melrevex.zn.csa.tool;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a ListView or GridView that sits inside a scrolling parent to the full height of its rows,
 * so the parent scrolls it as a whole.
 */
public class Utility {

    public static void setGridViewHeight(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        // At least one column, so a zero or negative count cannot stop the loop from advancing.
        int columns = Math.max(1, gridView.getNumColumns());
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        int rows = 0;
        // Each step takes one row of up to columns items. A row is as tall as its tallest item.
        for (int start = 0; start < adapter.getCount(); start += columns) {
            int rowHeight = 0;
            for (int i = start; i < Math.min(adapter.getCount(), start + columns); i++) {
                View item = adapter.getView(i, null, gridView);
                item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
            }
            height += rowHeight;
            rows++;
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Vertical spacing is added only between rows. For example, 5 items in 2 columns make 3
        // rows and 2 gaps, and the top and bottom padding are added to that.
        params.height = height + Math.max(0, rows - 1) * gridView.getVerticalSpacing()
                + gridView.getPaddingTop() + gridView.getPaddingBottom();
        gridView.setLayoutParams(params);
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        fitRows(listView);
    }

    public static void setorderListViewHeightBasedOnChildren(ListView listView) {
        fitRows(listView);
    }

    public static void sethomeListViewHeightBasedOnChildren(ListView listView) {
        fitRows(listView);
    }

    private static void fitRows(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Rows may be at most as wide as the list is now, so wrapping text is measured against
        // that width.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            row.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows. Four rows of 50px with a 2px divider give 200 + 3 * 2 =
        // 206.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}

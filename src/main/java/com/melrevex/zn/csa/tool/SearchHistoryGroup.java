/*
 * Turns a list of query strings into one text label each and places them left to right. A new row
 * starts when the next label would cross the right padding. onMeasure and onLayout walk the
 * children with the same wrap rule, so the measured height matches where the labels end up. Each
 * label's tap is passed on by index to the listener from setGroupClickListener. The listener may
 * be set before or after the labels are added, because the field is read at tap time.
 */
package com.melrevex.zn.csa.tool;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The search history: one tappable label for each earlier query, laid out in rows that wrap.
 */
public class SearchHistoryGroup<T extends View> extends ViewGroup {

    /**
     * Receives the index of the tapped label within the list last passed to addItemViews.
     */
    public interface OnGroupItemClickListener {
        void onGroupItemClick(int position);
    }

    private OnGroupItemClickListener listener;
    /**
     * The gap in pixels between labels and between rows (8dp), also used as the base for each
     * label's padding.
     */
    private final int spacing;

    public SearchHistoryGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Replaces the labels with one per item ("TEVMODE": text labels); an empty list clears the
     * group.
     */
    public void addItemViews(ArrayList<String> items, String mode) {
        // The old labels are removed first, so each call replaces the group instead of appending
        // to it.
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            // A final copy of the loop index for the click handler, which runs later.
            final int position = i;
            TextView item = new TextView(getContext());
            item.setText(items.get(i));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setTextColor(Color.parseColor("#333333"));
            item.setBackgroundColor(Color.parseColor("#EEEEEE"));
            // Sets 16dp of padding on the sides and 8dp above and below, from the spacing.
            item.setPadding(spacing * 2, spacing, spacing * 2, spacing);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGroupItemClick(position);
                    }
                }
            });
            addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setGroupClickListener(OnGroupItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // Wraps when the label would pass the right padding, unless it is the first label in
            // its row. A label wider than the row therefore sits alone in a row, not after an
            // empty one.
            if (x + child.getMeasuredWidth() > width - getPaddingRight() && x > getPaddingLeft()) {
                x = getPaddingLeft();
                // The next row starts below the tallest label of this row. With 8px spacing and
                // rows 40 and 36 pixels tall, the third row starts at paddingTop + 40 + 8 + 36 +
                // 8.
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Takes the width from the spec as given. The height is the bottom of the last row plus
        // the bottom padding, limited by resolveSize to what the parent allows. With no labels,
        // only the vertical padding is left.
        setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Uses the same wrap rule as onMeasure, but with the laid-out width. The two must stay
            // in step, or labels fall outside the measured height.
            if (x + child.getMeasuredWidth() > width - getPaddingRight() && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}

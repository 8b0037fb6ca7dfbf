/*
 * A flow layout of tappable text chips. addItemViews builds one chip per string. onMeasure and
 * onLayout walk the children with the same wrapping rule, so the measured height matches where the
 * chips are placed. A tap repaints every chip's background to mark the chosen one and passes its
 * index to the listener. The mode argument is not read by the shown code.
 */
package com.melrevex.zn.csa.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevex.zn.csa.R;

import java.util.ArrayList;

/**
 * Lays out one chip per item in rows that wrap, and reports the index of the chip tapped; the
 * tapped chip is shown as selected. The mode names the kind of chip; "TEVMODE" is a text chip.
 */
public class GoodsViewGroup<T extends TextView> extends ViewGroup {

    /**
     * Pixels between chips and between rows. The gap is added after every chip, so the next chip
     * must fit after it.
     */
    private static final int GAP = 20;

    private OnGroupItemClickListener listener;

    public GoodsViewGroup(Context context) {
        super(context);
    }

    public GoodsViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the chips with one per item, none selected. */
    public void addItemViews(ArrayList<String> items, String mode) {
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            // Copied into a final local so each click listener keeps its own position.
            final int index = i;
            TextView chip = new TextView(getContext());
            chip.setText(items.get(i));
            chip.setPadding(24, 12, 24, 12);
            chip.setBackgroundResource(R.drawable.content_bg);
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection lives only in the backgrounds, so rebuilding the chips with
                    // addItemViews drops it.
                    for (int j = 0; j < getChildCount(); j++) {
                        getChildAt(j).setBackgroundResource(j == index ? R.drawable.content_down_bg_true_img : R.drawable.content_bg);
                    }
                    if (listener != null) {
                        listener.onGroupItemClick(index);
                    }
                }
            });
            addView(chip);
        }
    }

    public void setGroupClickListener(OnGroupItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            // Wraps only when the row already holds a chip, so a chip as wide as the group still
            // gets a row of its own. For example, with width 300 and chips 120 wide, the second
            // chip sits at x 140. The third would end at 280 + 120 > 300, so it starts a new row
            // at y = row height + 20.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + GAP;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + GAP;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The height is the last row's top plus that row's height, which is 0 with no children.
        setMeasuredDimension(width, resolveSize(y + rowHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This width must equal the one onMeasure wrapped against, or the rows would break at
        // different chips.
        int width = r - l;
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + GAP;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + GAP;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    public interface OnGroupItemClickListener {
        void onGroupItemClick(int item);
    }
}

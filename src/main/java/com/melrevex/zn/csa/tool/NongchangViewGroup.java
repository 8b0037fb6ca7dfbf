package com.melrevex.zn.csa.tool;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevex.zn.csa.R;

import java.util.ArrayList;

/**
 * Tags laid out in rows: addItemViews puts one TextView per text and starts a new row when a row
 * is full. A tapped tag is marked chosen and its index goes to the OnGroupItemClickListener.
 */
public class NongchangViewGroup<T extends TextView> extends ViewGroup {
    private OnGroupItemClickListener listener;

    public interface OnGroupItemClickListener {
        void onGroupItemClick(int item);
    }

    public NongchangViewGroup(Context context) {
        super(context);
    }

    public NongchangViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the tags with one per text. mode "TEVMODE" is the only mode: plain text tags.
     */
    public void addItemViews(ArrayList<String> items, String mode) {
        removeAllViews();
        if (items == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView tag = new TextView(getContext());
            tag.setText(items.get(i));
            tag.setTextSize(12);
            tag.setTextColor(getResources().getColor(R.color.home_top));
            tag.setPadding((int) (8 * density), (int) (3 * density), (int) (8 * density), (int) (3 * density));
            GradientDrawable frame = new GradientDrawable();
            frame.setCornerRadius(3 * density);
            frame.setStroke(1, getResources().getColor(R.color.gray));
            tag.setBackground(frame);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(index);
                    if (listener != null) {
                        listener.onGroupItemClick(index);
                    }
                }
            });
            addView(tag);
        }
    }

    private void choose(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tag = (TextView) getChildAt(i);
            tag.setSelected(i == index);
            tag.setTextColor(getResources().getColor(i == index ? R.color.enable : R.color.home_top));
        }
    }

    public void setGroupClickListener(OnGroupItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        int gap = gap();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            widest = Math.max(widest, x - gap);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int width = getPaddingLeft() + getPaddingRight() + widest;
        int height = getPaddingTop() + getPaddingBottom() + y + rowHeight;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int gap = gap();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + gap;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    private int gap() {
        return (int) (6 * getResources().getDisplayMetrics().density);
    }
}

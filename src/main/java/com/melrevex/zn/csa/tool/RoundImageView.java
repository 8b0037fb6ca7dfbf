/*
 * Clips the picture to the largest circle that fits the view, centred in it, so a non-square
 * picture loses its edges.
 */
package com.melrevex.zn.csa.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows its picture in a circle (used for avatars).
 */
public class RoundImageView extends ImageView {

    private final Path path = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // The radius is half the shorter side. A 120 by 80 view gets a circle of radius 40 centred
        // at (60, 40), which crops 20 pixels from each side.
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        // The restore removes the clip, so drawing that follows this view's content is not cut.
        super.onDraw(canvas);
        canvas.restore();
    }
}

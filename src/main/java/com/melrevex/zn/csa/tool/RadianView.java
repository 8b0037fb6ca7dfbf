/*
 * Clips an image view's drawing to a rounded rectangle that covers the whole view, so the picture
 * gets rounded corners.
 */
package com.melrevex.zn.csa.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * An ImageView whose picture is drawn with rounded corners (the home banners).
 */
public class RadianView extends ImageView {
    private final Path path = new Path();
    private final float radius;

    public RadianView(Context context) {
        super(context);
        // The 8dp corner radius in pixels, for example 24 on a screen of density 3.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt from the current size on every draw, so it follows size changes.
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}

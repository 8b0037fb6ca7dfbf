/*
 * Draws the picture first and then a stroked rectangle over it as a border. setBorderWidth and
 * setColour change the paint and redraw.
 */
package com.melrevex.zn.csa.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * An image view with a plain border of the given width and colour around it.
 */
public class MyImageView extends ImageView {

    private final Paint paint = new Paint();
    private int borderWidth;

    public MyImageView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        // Transparent by default, so no border shows until setColour is called.
        paint.setColor(Color.TRANSPARENT);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        paint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public void setColour(int colour) {
        paint.setColor(colour);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its line, so the rectangle is inset by half the width to keep the
        // whole border inside the view. A width of 4 draws from 2 to width - 2.
        float half = borderWidth / 2f;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
    }
}

/*
 * Gesture detector contract: it takes raw motion events, reports whether a scale is in progress,
 * and forwards gestures to one registered listener.
 */
package com.melrevex.zn.csa.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {
    public boolean onTouchEvent(MotionEvent ev);

    public boolean isScaling();

    public void setOnGestureListener(OnGestureListener listener);
}

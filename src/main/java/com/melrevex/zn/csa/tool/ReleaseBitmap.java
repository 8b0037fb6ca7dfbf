package com.melrevex.zn.csa.tool;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the bitmaps that Universal Image Loader delivered, so that a screen can let go of them
 * when it closes. One instance serves the whole app and Universal Image Loader's memory cache may
 * still hand the same bitmaps to other screens, so they are released to the garbage collector, not
 * recycled.
 */
public class ReleaseBitmap implements ImageLoadingListener {
    private final List<Bitmap> bitmapList = new ArrayList<Bitmap>();

    public void cleanBitmapList() {
        bitmapList.clear();
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        bitmapList.add(loadedImage);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}

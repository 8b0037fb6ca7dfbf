/*
 * Static map from a key to a soft reference of a bitmap. ImageLruCache adds bitmaps here when they
 * are evicted from memory. A lookup returns null when the key is absent or the garbage collector
 * has already reclaimed the bitmap.
 */
package com.melrevex.zn.csa.lrucacheutil;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ImageSoftReference {

    private static HashMap<String, SoftReference<Bitmap>> mMap;

    static {
        mMap = new HashMap<String, SoftReference<Bitmap>>();
    }

    public static void putSoftReference(String key, Bitmap value) {
        mMap.put(key, new SoftReference<Bitmap>(value));
    }

    public static Bitmap getSoftReference(String key) {
        Bitmap rs = null;
        SoftReference<Bitmap> sf = mMap.get(key);
        if (sf != null) {
            rs = sf.get();
        }
        return rs;
    }

}

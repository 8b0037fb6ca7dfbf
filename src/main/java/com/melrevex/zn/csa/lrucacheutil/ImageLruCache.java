/*
 * Keeps bitmaps in three tiers: an in-memory LruCache, a soft-reference map that receives bitmaps
 * evicted from memory, and a disk cache. putImageCache writes to memory and disk; getImageCache
 * checks memory first, then the soft map, then disk. A single instance is created lazily by
 * getInstance.
 */
package com.melrevex.zn.csa.lrucacheutil;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

public class ImageLruCache {

    private LruCache<String, Bitmap> mLru;

    private DiskLruCache diskLruCache;


    private static ImageLruCache mCache;

    private ImageLruCache(){
        long maxHeap = Runtime.getRuntime().maxMemory();
        // The cast applies before the division, and the budget is in bytes because sizeOf returns
        // bytes: a 268435456-byte max heap gives 67108864 bytes.
        mLru= new LruCache<String, Bitmap>((int) maxHeap /4){
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // A 100x100 ARGB_8888 bitmap has 400 row bytes, so it counts as 400 * 100 = 40000
                // bytes.
                return value.getRowBytes() * value.getHeight();
            }
            @Override
            protected void entryRemoved(boolean evicted, String key,
                                        Bitmap oldValue, Bitmap newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                // Only evictions are demoted, which includes the trim done by evictAll; remove()
                // and replacing a key report evicted as false, so those bitmaps are dropped.
                if (evicted) {
                    ImageSoftReference.putSoftReference(key, oldValue);
                }
            }
        };
        diskLruCache = DiskLruCache.openCache(new File(Myconfig.CACHEDIR), Myconfig.MAX_CACHE_BYTES);
    }

    public void putImageCache(String key, Bitmap value) {
        mLru.put(key, value);
        diskLruCache.put(key, value);
    }
    public Bitmap getImageCache(String key) {
        Bitmap rs = mLru.get(key);
        if (rs == null) {
            rs = ImageSoftReference.getSoftReference(key);
            if(rs == null){
                // A disk hit is returned without being put back into the memory tier.
                rs = diskLruCache.get(key);
            }
        }
        return rs;
    }

    public void clearCache() {
        // Every entry leaves memory as an eviction, so each bitmap lands in the soft-reference
        // map.
        mLru.evictAll();
    }

    public void clearCache(String key) {
        // Counts as a removal rather than an eviction, so this bitmap does not go to the
        // soft-reference map.
        mLru.remove(key);
    }

    public int cacheNum() {
        return mLru.size();
    }

    public static ImageLruCache getInstance() {
        if (mCache == null) {
            mCache = new ImageLruCache();
        }
        return mCache;
    }

}

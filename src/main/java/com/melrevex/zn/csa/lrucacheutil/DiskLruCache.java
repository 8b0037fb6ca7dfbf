package com.melrevex.zn.csa.lrucacheutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Bitmaps kept as PNG files in one folder, at most maxBytes in all: when a put goes over, the
 * files used longest ago are deleted first.
 */
public class DiskLruCache {
    private final File dir;
    private final long maxBytes;

    private DiskLruCache(File dir, long maxBytes) {
        this.dir = dir;
        this.maxBytes = maxBytes;
    }

    /** The cache in dir, made when missing; puts into a folder that cannot be written keep nothing. */
    public static DiskLruCache openCache(File dir, long maxBytes) {
        dir.mkdirs();
        return new DiskLruCache(dir, maxBytes);
    }

    public void put(String key, Bitmap value) {
        File file = file(key);
        try (FileOutputStream out = new FileOutputStream(file)) {
            value.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            file.delete();
            return;
        }
        trim();
    }

    /** The bitmap stored under key, or null. */
    public Bitmap get(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        file.setLastModified(System.currentTimeMillis());
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    private File file(String key) {
        return new File(dir, "cache_" + Integer.toHexString(key.hashCode()) + ".png");
    }

    private void trim() {
        File[] files = dir.listFiles((d, name) -> name.startsWith("cache_"));
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        for (int i = 0; i < files.length && total > maxBytes; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}

/*
 * Disk cache settings: a "cache" folder at the external storage root, and a limit of 1024*1024 =
 * 1048576 bytes.
 */
package com.melrevex.zn.csa.lrucacheutil;

import android.os.Environment;

import java.io.File;

public class Myconfig {

    public static final String CACHEDIR= Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"cache";
    public static final long MAX_CACHE_BYTES=1024*1024;
}

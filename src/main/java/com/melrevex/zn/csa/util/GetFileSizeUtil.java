package com.melrevex.zn.csa.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Measures a file or a whole folder and writes a size as B, KB, MB or GB.
 */
public class GetFileSizeUtil {

    private static GetFileSizeUtil instance;

    public static GetFileSizeUtil getInstance() {
        if (instance == null) {
            instance = new GetFileSizeUtil();
        }
        return instance;
    }

    /**
     * The size in bytes of the file, or of every file below the folder.
     */
    public long getFileSize(File f) throws Exception {
        if (!f.isDirectory()) {
            return f.length();
        }
        long size = 0;
        File[] list = f.listFiles();
        if (list != null) {
            for (File child : list) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    public String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}

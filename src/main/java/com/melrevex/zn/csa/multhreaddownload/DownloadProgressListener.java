/*
 * Callback interface with a single method that receives a download size as an int.
 */
package com.melrevex.zn.csa.multhreaddownload;

public interface DownloadProgressListener {
    public void onDownloadSize(int size);
}

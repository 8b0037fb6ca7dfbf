/*
 * Logging abstraction with info, debug, verbose, warning and error levels. Each level takes a tag
 * and a message, optionally with a Throwable, and returns an int, matching the method shapes of
 * android.util.Log.
 */
package com.melrevex.zn.csa.photoview.log;

public interface Logger {
    public int i(String tag, String msg);

    public int i(String tag, String msg, Throwable tr);

    public int d(String tag, String msg);

    public int d(String tag, String msg, Throwable tr);

    public int v(String tag, String msg);

    public int v(String tag, String msg, Throwable tr);

    public int w(String tag, String msg);

    public int w(String tag, String msg, Throwable tr);

    public int e(String tag, String msg);

    public int e(String tag, String msg, Throwable tr);

}

/*
 * Fetches one file over HTTP into saveDir/CSA.apk by splitting it into byte ranges that run on
 * parallel threads. The constructor makes a blocking request to learn the length. download then
 * presizes the file and starts one thread per range; each thread writes at its own offset and adds
 * to a shared counter that is reported to the listener. It waits for all the threads and then
 * rethrows the first error. Construct the object first, then call download, both off the main
 * thread.
 */
package com.melrevex.zn.csa.multhreaddownload;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a file with several threads, each fetching its own byte range, into saveDir/CSA.apk,
 * and reports the bytes received so far.
 */
public class FileDownloader {

    private static final String FILE_NAME = "CSA.apk";

    private final String downloadUrl;
    private final File saveFile;
    private final int threadNum;
    /**
     * Stays 0 when the size request throws or answers other than 200, and becomes -1 when the
     * server sends no length. download refuses to run in either case.
     */
    private int fileSize;
    private int downloaded;

    /**
     * Asks the server for the file's size; call it off the main thread.
     */
    public FileDownloader(Context context, String downloadUrl, File saveDir, int threadNum) {
        this.downloadUrl = downloadUrl;
        this.saveFile = new File(saveDir, FILE_NAME);
        // A thread count of zero or less is raised to 1, so the block-size division below never
        // divides by zero.
        this.threadNum = Math.max(1, threadNum);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == 200) {
                fileSize = conn.getContentLength();
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getFileSize() {
        return fileSize;
    }

    private synchronized void append(int size, DownloadProgressListener listener) {
        downloaded += size;
        if (listener != null) {
            listener.onDownloadSize(downloaded);
        }
    }

    /**
     * Downloads the whole file, then returns the number of bytes received.
     */
    public int download(final DownloadProgressListener listener) throws Exception {
        if (fileSize <= 0) {
            throw new Exception("unknown file size");
        }
        RandomAccessFile out = new RandomAccessFile(saveFile, "rw");
        out.setLength(fileSize);
        out.close();
        // Ceiling division, so the blocks together cover every byte: fileSize 10 with 3 threads
        // gives block 4 and the ranges 0-3, 4-7 and 8-9.
        int block = (fileSize + threadNum - 1) / threadNum;
        final List<Exception> errors = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        for (int i = 0; i < threadNum; i++) {
            final int start = i * block;
            final int end = Math.min(fileSize, start + block) - 1;
            // Stops when the ranges run out before the threads do. For example, fileSize 3 with 5
            // threads gives block 1; the fourth range would start at 3 and end at 2, so only three
            // threads start.
            if (start > end) {
                break;
            }
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
                        conn.setConnectTimeout(5000);
                        conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
                        // A server that ignores Range answers 200 with the whole file from byte 0,
                        // which would land at this thread's offset. The first range starts at 0
                        // anyway, so it is exempt from the check.
                        if (start != 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                            conn.disconnect();
                            throw new Exception("server ignored range request");
                        }
                        InputStream in = conn.getInputStream();
                        RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
                        file.seek(start);
                        byte[] buffer = new byte[8192];
                        // Reads are capped at the bytes left in this range, so extra bytes from
                        // the server never overwrite the next thread's range.
                        int left = end - start + 1;
                        int n;
                        while (left > 0 && (n = in.read(buffer, 0, Math.min(buffer.length, left))) != -1) {
                            file.write(buffer, 0, n);
                            left -= n;
                            append(n, listener);
                        }
                        file.close();
                        in.close();
                        conn.disconnect();
                    } catch (Exception e) {
                        synchronized (errors) {
                            errors.add(e);
                        }
                    }
                }
            });
            threads.add(t);
            t.start();
        }
        for (Thread t : threads) {
            t.join();
        }
        // Only the first recorded failure is rethrown, after every thread has finished.
        if (!errors.isEmpty()) {
            throw errors.get(0);
        }
        return downloaded;
    }
}

package com.melrevex.zn.csa.multhreaddownload;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads one file in several parts at once (HTTP ranges), into saveDir under the name the URL
 * ends with. The constructor asks the server for the file's size; download() blocks until every
 * part has arrived and reports the bytes received so far after each block.
 */
public class FileDownloader {
    private final String url;
    private final File saveFile;
    private final int threads;
    private int fileSize;
    private int downloaded;

    public FileDownloader(Context context, String url, File saveDir, int threads) {
        this.url = url;
        this.threads = Math.max(1, threads);
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        saveFile = new File(saveDir, query >= 0 ? name.substring(0, query) : name);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("HEAD");
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                fileSize = conn.getContentLength();
            }
            conn.disconnect();
        } catch (IOException e) {
            fileSize = 0;
        }
    }

    /** The file's size in bytes; 0 when the server could not tell it. */
    public int getFileSize() {
        return fileSize;
    }

    public int download(final DownloadProgressListener listener) throws Exception {
        if (fileSize <= 0) {
            throw new IOException("unknown file size: " + url);
        }
        saveFile.getParentFile().mkdirs();
        RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
        file.setLength(fileSize);
        file.close();
        final int block = (fileSize + threads - 1) / threads;
        final List<Exception> errors = new ArrayList<>();
        List<Thread> parts = new ArrayList<>();
        for (int i = 0; i < threads; i++) {
            final int start = i * block;
            final int end = Math.min(fileSize, start + block) - 1;
            if (start > end) {
                break;
            }
            Thread part = new Thread() {
                @Override
                public void run() {
                    try {
                        downloadPart(start, end, listener);
                    } catch (Exception e) {
                        synchronized (errors) {
                            errors.add(e);
                        }
                    }
                }
            };
            parts.add(part);
            part.start();
        }
        for (Thread part : parts) {
            part.join();
        }
        if (!errors.isEmpty()) {
            throw errors.get(0);
        }
        return downloaded;
    }

    private void downloadPart(int start, int end, DownloadProgressListener listener) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
        if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
            throw new IOException("no part " + start + "-" + end + " of " + url + ": " + conn.getResponseCode());
        }
        try (InputStream in = conn.getInputStream(); RandomAccessFile out = new RandomAccessFile(saveFile, "rw")) {
            out.seek(start);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                int size;
                synchronized (this) {
                    downloaded += len;
                    size = downloaded;
                }
                if (listener != null) {
                    listener.onDownloadSize(size);
                }
            }
        } finally {
            conn.disconnect();
        }
    }
}

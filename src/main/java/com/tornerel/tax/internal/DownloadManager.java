/*
 * Checks the file cache and queues downloads. A URL counts as cached when a file exists at its
 * cache path. A DownloadQueue counts each task added to it and passes the task, with the time it
 * was added, to a FileDownloader on a background thread. The task reports back to its Listener
 * through onFinish. A finished zip can be unpacked beside its cached file.
 */
package com.tornerel.tax.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Download queues that run each task through FileDownloader on a background thread, with the file
 * cache behind them.
 */
public class DownloadManager {

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes; static and not final, so every queue sees the same
     * value and it can be changed at runtime.
     */
    public static int maxVideoSize = 50 * 1024 * 1024;

    /**
     * This checks existence only. FileCache.put writes to a ".tmp" file and renames it when done,
     * so an unfinished download is not reported as cached.
     */
    public static boolean isCached(String url) {
        return new File(FileCache.getFilePath(url)).exists();
    }

    public static class DownloadQueue {
        public final AdEventListener adTracker;
        /**
         * Atomic so that adds from several threads each increment it without a lock.
         */
        public final AtomicInteger pendingCount = new AtomicInteger();
        public final long createTime = System.currentTimeMillis();

        public DownloadQueue(AdEventListener adTracker) {
            this.adTracker = adTracker;
        }

        public long getElapsedTime() {
            return System.currentTimeMillis() - createTime;
        }

        public void add(DownloadTask task) {
            pendingCount.incrementAndGet();
            // The timestamp is taken here, so the downloader receives the time the task was queued
            // rather than the time its thread started.
            TaskExecutor.runOnBackground(new FileDownloader(this, System.currentTimeMillis(), task));
        }
    }

    public static class DownloadTask {
        public enum Status { DOWNLOADING }

        public final String url;
        public final int fileType;
        public final Listener listener;
        /**
         * Volatile, so a status written on one thread is visible to reads on other threads.
         */
        public volatile Status status;

        public DownloadTask(String url, int fileType, Listener listener) {
            this.url = url;
            this.fileType = fileType;
            this.listener = listener;
        }

        public void onFinish(DownloadResult result) {
            listener.onFinish(this, result);
        }

        /**
         * Extracts the cached zip of url into the directory named like the file plus "_unzip".
         */
        public boolean unzip(String url) {
            String path = FileCache.getFilePath(url);
            File dir = new File(path + "_unzip");
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream(path))) {
                byte[] buffer = new byte[8192];
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    // Each entry is written below dir under the name stored in the archive.
                    File out = new File(dir, entry.getName());
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    // Parent directories are created for every file because a file entry can come
                    // before its directory entry, or have no directory entry at all.
                    out.getParentFile().mkdirs();
                    try (FileOutputStream fos = new FileOutputStream(out)) {
                        for (int n; (n = zip.read(buffer)) > 0; ) {
                            fos.write(buffer, 0, n);
                        }
                    }
                }
                // Success means the extract directory exists afterwards; an archive with no
                // entries never creates it and returns false.
                return dir.isDirectory();
            } catch (Exception e) {
                // Any failure, such as a missing file, a corrupt archive or a write error, returns
                // false and can leave a partly extracted directory behind.
                return false;
            }
        }

        public interface Listener {
            void onFinish(DownloadTask task, DownloadResult result);
        }
    }
}

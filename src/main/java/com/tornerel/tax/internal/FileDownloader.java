/*
 * Downloads one queued file into FileCache on a worker thread and hands a DownloadResult to the
 * task's onFinish. It first reports a queue event with the wait time and queue size, then marks
 * the task DOWNLOADING. Next it either reuses the cached copy or fetches the file over HTTP,
 * rejecting oversize videos and storing the stream. Type 3 files are unzipped afterwards.
 * Throwables are mapped to network errors, and the stream and connection are released in finally.
 */
package com.tornerel.tax.internal;

import com.tornerel.tax.log.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

import org.json.JSONObject;

public class FileDownloader implements Runnable {

    public final DownloadManager.DownloadQueue queue;
    public final long enqueueTime;
    public final DownloadManager.DownloadTask task;

    public FileDownloader(DownloadManager.DownloadQueue queue, long enqueuedAt, DownloadManager.DownloadTask task) {
        this.queue = queue;
        this.enqueueTime = enqueuedAt;
        this.task = task;
    }

    @Override
    public void run() {
        // Time spent waiting in the queue, from construction to the start of run; for example,
        // enqueued at 1000 ms and started at 1250 ms gives 250.
        long time = System.currentTimeMillis() - this.enqueueTime;
        long elapsedTimeMs = this.queue.getElapsedTime();
        String url = this.task.url;
        int fileType = this.task.fileType;
        // getAndDecrement returns the count before this task leaves the queue, so with 3 pending
        // the event reports 3 and the counter drops to 2.
        int size = queue.pendingCount.getAndDecrement();

        // When the tracker blocks this event it is not sent, but the counter above has still been
        // decremented.
        if (!queue.adTracker.isEventBlocked("1034")) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("event_name", "1034");
                jsonObject.put("event_time", System.currentTimeMillis());
                jsonObject.put("download_url", url);
                jsonObject.put("filetype", fileType);
                jsonObject.put("waittime", time);
                jsonObject.put("pooltype", 1);
                jsonObject.put("duration", elapsedTimeMs);
                jsonObject.put("queue_count", size);
                EventCenter.getInstance().getReporter().report(jsonObject);
            } catch (Exception e) {
                LogUtil.e("tornerel", "send event error ", e);
            }
        }

        task.status = DownloadManager.DownloadTask.Status.DOWNLOADING;
        LogUtil.d("tornerel", "start download file with type " + task.fileType);
        HttpURLConnection connection = null;
        BufferedInputStream bufferedInputStream = null;
        // Sent with the result; it stays 0 when a cached file can't be measured or the request
        // fails before the length is read.
        long contentLength = 0L;
        try {
            // A cached URL skips the network entirely: its size comes from the cached file, and
            // the connection stays null.
            if (DownloadManager.isCached(task.url)) {
                try {
                    File file = new File(FileCache.getFilePath(task.url));

                    if (file.exists()) {
                        contentLength = file.length();
                    }
                } catch (Exception exception) {
                    // the length stays 0 when the cached file can't be read
                }
            } else {
                ConfigStore.getValue("f_5fa07d44", 20000).intValue();

                connection = HttpConnectionFactory.open(task.url);
                int responseCode = connection.getResponseCode();

                // a 404 goes on and fails when the stream is opened
                if (responseCode != 404 && (responseCode < 200 || responseCode >= 300)) {
                    LogUtil.v("tornerel", "FileDownloader encountered unexpected statusCode: " + responseCode);
                    String reason = connection.getResponseMessage();
                    VastError errorMsg = VastError.NETWORK_RESP_NOT_SUCCESS.setMessage("FileDownloader failed with unexpected statusCode: " + responseCode + ":" + reason);
                    task.onFinish(new DownloadResult(errorMsg, 0L));
                    return;
                }

                bufferedInputStream = new BufferedInputStream(connection.getInputStream());
                // getContentLength gives -1 when the server sends no length, and that -1 is what
                // the result then carries.
                int length = connection.getContentLength();
                contentLength = length;

                // Only type 1 files are size-checked, and the error result carries the advertised
                // length.
                if (task.fileType == 1 && length > DownloadManager.maxVideoSize) {
                    String message = String.format("FileDownloader failed with large video. (%d bytes / %d maximum).", length, DownloadManager.maxVideoSize);
                    LogUtil.v("tornerel", message);
                    task.onFinish(new DownloadResult(VastError.VIDEO_FILE_TOO_LARGE.setMessage(message), contentLength));
                    return;
                }

                // The cache consumes the stream; a false return ends the run with CACHE_PUT_FAILED
                // and no unzip.
                boolean saved = FileCache.put(task.url, bufferedInputStream);

                if (!saved) {
                    task.onFinish(new DownloadResult(VastError.CACHE_PUT_FAILED.setMessage("FileDownloader with cache put failed."), contentLength));
                    return;
                }
            }

            // Type 3 is unzipped after caching, for both fresh and already cached copies, and the
            // unzip outcome replaces SUCCESS.
            if (task.fileType == 3) {
                boolean unzipped = task.unzip(task.url);

                String msg = unzipped ? "" : "FileDownloader failed with unzip error";

                task.onFinish(new DownloadResult(unzipped ? VastError.SUCCESS : VastError.UNZIP_FAILED.setMessage(msg), contentLength));
                return;
            }

            task.onFinish(new DownloadResult(VastError.SUCCESS, contentLength));
        } catch (Throwable throwable) {
            // Any throwable, Errors included, lands here. A 404 surfaces as FileNotFoundException
            // from getInputStream and maps to NETWORK_FILE_NOT_FOUNT; unmatched types stay
            // NETWORK_CONNECTION_EXCEPTION.
            LogUtil.v("tornerel", "FileDownloader task threw an internal exception." + throwable);

            VastError error = VastError.NETWORK_CONNECTION_EXCEPTION;
            if (throwable instanceof TimeoutException || throwable instanceof SocketTimeoutException) {
                error = VastError.NETWORK_CONNECTION_TIMEOUT;
            } else if (throwable instanceof FileNotFoundException) {
                error = VastError.NETWORK_FILE_NOT_FOUNT;
            } else if (throwable instanceof SSLException) {
                error = VastError.NETWORK_SSL_EXCEPTION;
            }

            task.onFinish(new DownloadResult(error.setMessage("FileDownloader task threw an internal exception.").setException(throwable), contentLength));
        } finally {
            // Also runs after the early returns; the connection is null for cached URLs, hence the
            // check.
            ConfigUtil.closeQuietly(bufferedInputStream);

            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

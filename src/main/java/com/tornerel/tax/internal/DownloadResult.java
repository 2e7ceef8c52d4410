/*
 * Outcome of one download: its VastError and its content length.
 */
package com.tornerel.tax.internal;

public class DownloadResult {
    public final VastError error;
    public final long contentLength;

    public DownloadResult(VastError error, long contentLength) {
        this.error = error;
        this.contentLength = contentLength;
    }
}

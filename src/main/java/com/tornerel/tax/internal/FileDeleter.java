/*
 * Deletes the entry's file from the download target's directory when run. A missing file is
 * skipped, and any exception or error is printed rather than thrown.
 */
package com.tornerel.tax.internal;

import java.io.File;

public class FileDeleter implements Runnable {

    public final DownloadTarget downloadTarget;
    public final DownloadTarget.DownloadEntry entry;

    public FileDeleter(final DownloadTarget downloadTarget, final DownloadTarget.DownloadEntry entry) {
        this.downloadTarget = downloadTarget;
        this.entry = entry;
    }

    @Override
    public void run() {
        try {
            File file = new File(this.downloadTarget.directory, this.entry.fileName);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}

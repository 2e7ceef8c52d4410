package com.tornerel.tax.internal;

/**
 * A directory that files are saved to and deleted from on a background thread.
 */
public class DownloadTarget {
    public final String directory;

    public DownloadTarget(String directory) {
        this.directory = directory;
    }

    public void save(String fileName, String content) {
        TaskExecutor.runOnBackground(new FileSaveTask(this, fileName, content));
    }

    public void delete(DownloadEntry entry) {
        TaskExecutor.runOnBackground(new FileDeleter(this, entry));
    }

    public static class DownloadEntry {
        public final String fileName;

        public DownloadEntry(String fileName) {
            this.fileName = fileName;
        }
    }
}

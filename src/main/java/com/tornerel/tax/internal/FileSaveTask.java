/*
 * Runnable that writes a string to a named file inside the download target's directory, logging
 * the file name first and swallowing any failure.
 */
package com.tornerel.tax.internal;

import com.tornerel.tax.log.LogUtil;

public class FileSaveTask implements Runnable{
    public final DownloadTarget fileConfig;
    public final String fileName;
    public final String destination;

    public FileSaveTask(DownloadTarget fileConfig, String fileName, String destination) {
        this.fileConfig = fileConfig;
        this.fileName = fileName;
        this.destination = destination;
    }

    @Override
    public void run() {
        try{
            LogUtil.v("tornerel", "the filename is " + fileName);
            // The final false argument is passed unchanged to JsonUtil.writeFile. Catching Error
            // as well as Exception keeps a failed write from escaping run() on whatever thread
            // executes this task.
            JsonUtil.writeFile(destination, fileConfig.directory, fileName, false);
        }catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}

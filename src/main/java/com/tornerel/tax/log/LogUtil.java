package com.tornerel.tax.log;

import android.util.Log;

import com.tornerel.tax.internal.Logging;

/**
 * SDK log front: writes to android.util.Log and hands each line to the Logging listener.
 */
public class LogUtil {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
        Logging.listener.onLog(Log.VERBOSE, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
        Logging.listener.onLog(Log.DEBUG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
        Logging.listener.onLog(Log.INFO, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
        Logging.listener.onLog(Log.ERROR, msg + " " + e);
    }

    /**
     * For lines that carry ad or config content.
     */
    public static void sensitiveD(String tag, String msg) {
        d(tag, msg);
    }

    public static void notifyConfigUpdate() {
        Logging.listener.onMessage("config updated");
    }
}

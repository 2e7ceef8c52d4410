/*
 * Reports ANR exits the system recorded since the last report. start runs once per handler: it
 * reads the last reported timestamp from the preferences and sends an "anr" ExceptionTrackRequest
 * for each newer ANR exit. It then saves the newest timestamp seen, so the next start skips those
 * exits.
 */
package com.tornerel.tax.internal;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Android 11+: reports the app's past ANR exits, each newer than the last one seen, through
 * ExceptionTrackRequest, and keeps that mark in the preferences.
 */
public class AnrHandler {

    public static final String KEY_LAST_ANR = "sp_key_last_anr_time";

    public final Context context;
    public final ReentrantLock lock = new ReentrantLock();
    public AnrMonitor monitor;
    public volatile boolean started;

    public AnrHandler(Context context) {
        this.context = context;
    }

    public void reset(long lastAnrTime) {
        PrefHelper.getInstance().putLong(context, KEY_LAST_ANR, lastAnrTime);
    }

    public void start() {
        // The lock guards only the started flag. The scan below runs outside it, and any later
        // call returns at once.
        lock.lock();
        try {
            if (started) {
                return;
            }
            started = true;
        } finally {
            lock.unlock();
        }
        long last = PrefHelper.getInstance().getLong(context, KEY_LAST_ANR);
        long newest = last;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ApplicationExitInfo info : am.getHistoricalProcessExitReasons(null, 0, 0)) {
            // Only exits strictly newer than the saved mark are sent, so an exit at exactly that
            // time, already reported, is skipped.
            if (info.getReason() != ApplicationExitInfo.REASON_ANR || info.getTimestamp() <= last) {
                continue;
            }
            newest = Math.max(newest, info.getTimestamp());
            RequestHelper.send(new ExceptionTrackRequest(context, "", "", "anr", String.valueOf(info.getDescription()),
                    String.valueOf(info.getTimestamp()), "0", null, "anr"));
        }
        // newest starts at last, so when there is no new ANR the same mark is written back.
        reset(newest);
    }
}

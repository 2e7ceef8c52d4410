/*
 * Decides once, at construction, whether ANR monitoring can run in this process, and starts it on
 * a background thread when asked. The constructor checks whether the current process name equals
 * the package name. It creates an AnrHandler only for that main process on Android 11 (API 30) or
 * later, and both results are fixed in final fields. startAnrMonitor first checks a stored boolean
 * flag, then hands itself to the handler. Under the handler's lock, it schedules an AnrStartTask
 * only if the handler has not yet started.
 */
package com.tornerel.tax.internal;

import android.content.Context;
import android.os.Build;

import com.tornerel.tax.log.LogUtil;

public class AnrMonitor implements Monitor {

    public final boolean isMainProcess;
    public final AnrHandler anrHandler;
    public static volatile AnrMonitor instance;

    public AnrMonitor(Context context) {
        boolean isMain = false;
        AnrHandler tempAnrHandler = null;
        try {
            if (context != null) {
                // The application context replaces the given one when there is one, so the handler
                // gets the process-wide context rather than a possibly short-lived one.
                Context appContext = context.getApplicationContext();
                if (appContext != null) {
                    context = appContext;
                }
                isMain = isMainProcess(context);
                if (isMain && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    tempAnrHandler = new AnrHandler(context);
                }
            }
        } catch (Throwable e) {
            LogUtil.e("tornerel", "TaurusXANRHandler init error", e);
        }
        // A failure during setup leaves the handler null, and leaves isMain false if it had not
        // yet been set, so startAnrMonitor later skips.
        isMainProcess = isMain;
        anrHandler = tempAnrHandler;
    }

    /**
     * Returns true only when both names are non-null and equal; any exception is logged and counts
     * as not the main process.
     */
    public final boolean isMainProcess(Context context) {
        try {
            String packageName = context.getPackageName();
            String currentProcess = RequestCommon.getProcessName(context);
            return packageName != null && currentProcess != null && packageName.equals(currentProcess);
        } catch (Throwable e) {
            LogUtil.e("tornerel", "checkMainProcess error", e);
        }
        return false;
    }

    @Override
    public void startAnrMonitor() {
        // A false or missing flag resets any existing handler with 0 before returning, whatever
        // the process.
        boolean anrMonitor = ConfigStore.getBoolean("f_d8dd83e5", false);
        if (!anrMonitor) {
            LogUtil.sensitiveD("tornerel", "params == false, do not start anr monitor, skip!");
            if (anrHandler != null) {
                anrHandler.reset(0L);
            }
            return;
        }
        if (!isMainProcess) {
            LogUtil.d("tornerel", "is not main process, do not start anr monitor, skip!");
            return;
        }
        if (anrHandler == null) {
            LogUtil.d("tornerel", "ANR monitor does not support the current Android version. skip!");
            return;
        }
        anrHandler.monitor = this;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            LogUtil.d("tornerel", "Android < 11\uff0c\u8df3\u8fc7 AnrIntegrationAtLeast11");
        } else {
            // The started check and the scheduling run under the handler's lock; the actual start
            // happens later on a background thread.
            anrHandler.lock.lock();
            try {
                if (!anrHandler.started) {
                    LogUtil.d("tornerel", "AnrIntegrationAtLeast11 start...");
                    TaskExecutor.runOnBackground(new AnrStartTask(anrHandler));
                }
            } catch (Throwable e) {
                LogUtil.e("tornerel", "Failed start AnrIntegrationAtLeast11", e);
            } finally {
                anrHandler.lock.unlock();
            }
        }
    }

}

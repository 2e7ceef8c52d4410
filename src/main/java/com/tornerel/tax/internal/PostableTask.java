package com.tornerel.tax.internal;

/**
 * A runnable posted to the main handler after a delay through DelayedCallbackTask, which keeps a
 * single pending copy of it.
 */
public class PostableTask {

    public final Runnable runnable;

    public PostableTask(Runnable runnable) {
        this.runnable = runnable;
    }

    public void postDelayed(long delayMillis) {
        TaskExecutor.postDelayed(new DelayedCallbackTask(this), delayMillis);
    }
}

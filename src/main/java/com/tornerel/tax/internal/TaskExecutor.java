/*
 * Runs tasks either on a cached thread pool, which adds threads as needed and reuses idle ones, or
 * by posting them to the handler from HandlerUtils.
 */
package com.tornerel.tax.internal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work on a shared pool; main-thread work through the main looper's handler.
 */
public class TaskExecutor {

    public static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        executor.execute(task);
    }

    public static void runOnBackground(Runnable task) {
        execute(task);
    }

    public static void runOnMainThread(Runnable task) {
        HandlerUtils.getHandler().post(task);
    }

    /**
     * AppOpenNativeAdActivity uses this for its one-second valid checks.
     */
    public static void postDelayed(Runnable task, long delayMillis) {
        HandlerUtils.getHandler().postDelayed(task, delayMillis);
    }
}

/*
 * Keeps in-process counters of ad events per placement. The shared INSTANCE owns one Recorder,
 * whose record call increments the count for an event and placement pair and logs it.
 */
package com.tornerel.tax.internal;

import com.tornerel.tax.log.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts ad events (IMP, CLICK) per placement for this process.
 */
public class StatsManager {
    public static final StatsManager INSTANCE = new StatsManager();
    public final Recorder recorder = new Recorder();

    public static StatsManager getInstance() {
        return INSTANCE;
    }

    public Recorder getRecorder() {
        return recorder;
    }

    public static class Recorder {
        public final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();

        public void record(String event, String placementId) {
            // The key is event|placementId, e.g. IMP|p1; computeIfAbsent with an AtomicInteger
            // keeps concurrent calls from losing counts.
            int count = counts.computeIfAbsent(event + "|" + placementId, k -> new AtomicInteger()).incrementAndGet();
            LogUtil.d("StatsManager", event + " " + placementId + ": " + count);
        }
    }
}

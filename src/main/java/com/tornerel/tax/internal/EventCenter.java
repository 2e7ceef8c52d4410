/*
 * Builds a single shared EventCenter on first use. Its reporter turns each JSON event into text
 * and queues it through an EventCache with no callback.
 */
package com.tornerel.tax.internal;

import com.tornerel.tax.api.TorneRelAds;

import org.json.JSONObject;

/**
 * Collects SDK events; its reporter stores each one through the EventCache.
 */
public class EventCenter {

    public static volatile EventCenter instance;

    private final Reporter reporter;

    public EventCenter(EventCache cache) {
        this.reporter = event -> cache.cacheEvent(event.toString(), null);
    }

    public static EventCenter getInstance() {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // object, and the check inside the lock stops two threads from both creating one.
        if (instance == null) {
            synchronized (EventCenter.class) {
                if (instance == null) {
                    instance = new EventCenter(new EventCache(TorneRelAds.getContext()));
                }
            }
        }
        return instance;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public interface Reporter {
        void report(JSONObject event);
    }
}

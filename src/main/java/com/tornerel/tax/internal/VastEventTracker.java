/*
 * Turns player progress into VAST tracking pings through the shared instance. onProgress maps a
 * percentage to an event name, and fire collects every tracker url for that name from the config
 * and sends them all in one fireUrls call tagged vast-<event>.
 */
package com.tornerel.tax.internal;

import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.vast.VastConfig;
import com.tornerel.tax.vast.VastTracker;

import java.util.ArrayList;

/**
 * Fires a VAST config's linear trackers: progress 0/25/50/75/100 as start, firstQuartile,
 * midpoint, thirdQuartile and complete, plus pause and resume, through RequestCommon.fireUrls.
 */
public class VastEventTracker {
    private static final VastEventTracker INSTANCE = new VastEventTracker();

    public static VastEventTracker getInstance() {
        return INSTANCE;
    }

    public void onProgress(int type, VastConfig vastConfig) {
        // Only the exact values 0, 25, 50, 75 and 100 map to an event; any other value, e.g. 30,
        // sends nothing.
        String event = type == 0 ? "start" : type == 25 ? "firstQuartile" : type == 50 ? "midpoint"
                : type == 75 ? "thirdQuartile" : type == 100 ? "complete" : null;
        if (event != null) {
            fire(vastConfig, event);
        }
    }

    public void onPause(VastConfig vastConfig) {
        fire(vastConfig, "pause");
    }

    public void onResume(VastConfig vastConfig) {
        fire(vastConfig, "resume");
    }

    public void fire(VastConfig vastConfig, String event) {
        // A null config sends nothing.
        if (vastConfig == null) {
            return;
        }
        ArrayList<String> urls = new ArrayList<>();
        for (VastTracker tracker : vastConfig.getEventTrackers(event)) {
            urls.add(tracker.getContent());
        }
        RequestCommon.fireUrls(TorneRelAds.getContext(), urls, "vast-" + event);
    }
}

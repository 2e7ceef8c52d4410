/*
 * Test double that records each tracked event and load callback as a string in log, such as
 * "loaded true" or an event name followed by its key-value list, so tests can assert on order and
 * content.
 */
package com.tornerel.tax.internal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Rec extends AdEventListener implements AdLoadListener {
    public final List<String> log = new ArrayList<>();

    @Override
    protected void track(String eventName, Object... keyValues) {
        log.add(eventName + Arrays.toString(keyValues));
    }

    public void onAdLoaded(boolean loaded) { log.add("loaded " + loaded); }
    public void onAdLoadFailed(VastError error) { log.add("failed " + error.getCode()); }
    public void onAdClicked() { log.add("clicked"); }
    public void onAdClosed() { log.add("closed"); }
    public void onAdImpression() { log.add("impression"); }
    public void onAdVideoStart() { log.add("video start"); }
    public void onAdReward() { log.add("reward"); }
    public void onAdRewardFailed() { log.add("reward failed"); }
}

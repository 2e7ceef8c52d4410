/*
 * A mutable record filled in stages: VastManager.parse sets the network url, click-through, skip
 * offset and every tracker collection, and prepareVastVideoConfiguration sets downloadFromCache.
 * Each retry in download raises downloadRetriedCount, and finish sets diskMediaFileUrl only when
 * the download succeeds, so it stays null after a failure. The getters return the live collections
 * themselves.
 */
package com.tornerel.tax.vast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What VastManager read from one VAST inline ad, plus where its media file was stored on disk.
 */
public class VastConfig {
    public String networkMediaFileUrl;
    public String diskMediaFileUrl;
    public String clickThroughUrl;
    /**
     * Whole seconds, 0 when absent, given as a percentage or unreadable.
     */
    public int skipOffset;
    public int downloadRetriedCount;
    public boolean downloadFromCache;
    public final ArrayList<VastTracker> clickTrackers = new ArrayList<>();
    public final List<VastTracker> impressionTrackers = new ArrayList<>();
    /** Linear tracking events by VAST event name (start, firstQuartile, ..., pause, resume). */
    public final Map<String, List<VastTracker>> eventTrackers = new HashMap<>();
    /**
     * Keeps parse order; VastCompanionAdConfig does not override equals, so every companion added
     * is kept, even ones with the same resource.
     */
    public final Set<VastCompanionAdConfig> vastCompanionAdConfigs = new LinkedHashSet<>();

    public String getDiskMediaFileUrl() {
        return diskMediaFileUrl;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public ArrayList<VastTracker> getClickTrackers() {
        return clickTrackers;
    }

    public List<VastTracker> getImpressionTrackers() {
        return impressionTrackers;
    }

    public Set<VastCompanionAdConfig> getVastCompanionAdConfigs() {
        return vastCompanionAdConfigs;
    }

    public int getDownloadRetriedCount() {
        return downloadRetriedCount;
    }

    public boolean isDownloadFromCache() {
        return downloadFromCache;
    }

    /** The trackers of one linear event, never null. */
    public List<VastTracker> getEventTrackers(String event) {
        // An unknown event gives a new empty list each call, so adding to it does not change this
        // config.
        List<VastTracker> trackers = eventTrackers.get(event);
        return trackers == null ? new ArrayList<>() : trackers;
    }

    /**
     * JSONObject.put with a null value removes the key, so null urls are left out instead of
     * written as null; companions appear only as a count.
     */
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("media_url", networkMediaFileUrl);
            json.put("disk_media_url", diskMediaFileUrl);
            json.put("click_through", clickThroughUrl);
            json.put("skip_offset", skipOffset);
            json.put("retried", downloadRetriedCount);
            json.put("from_cache", downloadFromCache);
            json.put("companions", vastCompanionAdConfigs.size());
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}

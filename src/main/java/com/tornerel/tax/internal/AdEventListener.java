/*
 * Builds analytics events as JSON and hands them to EventCenter's reporter. Each report method
 * passes its event name and alternating key/value pairs to track. track drops events the config
 * lists under blocked_events, stamps the name and current time, and logs failures instead of
 * throwing them.
 */
package com.tornerel.tax.internal;

import com.tornerel.tax.log.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ad tracker: builds JSON events and reports them through EventCenter, unless the config
 * blocks them.
 */
public class AdEventListener {

    /**
     * True when the event name is listed in the comma-separated config value "blocked_events".
     */
    public boolean isEventBlocked(String eventName) {
        // Both sides are wrapped in commas so only whole names match. With blocked_events
        // "show,close", the text ",show,close," contains ",close,", but ",show_end," is not found,
        // so show_end is still sent.
        return ("," + ConfigStore.getOrDefault("blocked_events", "") + ",").contains("," + eventName + ",");
    }

    /**
     * Reports event_name, event_time and the given key/value pairs, unless the event is blocked.
     */
    protected void track(String eventName, Object... keyValues) {
        if (isEventBlocked(eventName)) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("event_name", eventName);
            json.put("event_time", System.currentTimeMillis());
            // Pairs are read two at a time, so with an odd count the trailing key is ignored. A
            // null value passed to JSONObject.put removes the key, so that key is left out of the
            // event instead of being sent as null.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                // Keys are turned into strings, and a key repeated later in the list overwrites
                // the earlier value.
                json.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
            }
            EventCenter.getInstance().getReporter().report(json);
        } catch (Exception e) {
            LogUtil.e("tornerel", "send event error ", e);
        }
    }

    // The boolean h5 marks events of the H5 ad screen; adpods_position is 1 or 2 for a pod item,
    // 0 for the whole pod; extra is optional and sent as given.

    public void reportShow(long loadDuration, long showDuration, boolean h5, int code, String msg, boolean adPods, JSONObject extra) {
        // extra may be null, in which case the event simply has no "extra" key.
        track("show", "load_duration", loadDuration, "show_duration", showDuration, "is_h5", h5, "code", code,
                "msg", msg, "adpods", adPods, "extra", extra);
    }

    public void reportShowEnd(int endType, int progress, long duration, int code, JSONArray touches, boolean h5, int position) {
        track("show_end", "end_type", endType, "progress", progress, "duration", duration, "code", code,
                "touches", touches, "is_h5", h5, "adpods_position", position);
    }

    public void reportClosed(JSONArray touches, boolean h5, boolean adPods) {
        track("close", "touches", touches, "is_h5", h5, "adpods", adPods);
    }

    /** A touch report (eventName as given, such as "1015" or "1027") with where and when it happened. */
    public void reportTouch(String eventName, TouchState touchState, TouchTracker touchTracker, String contentType, boolean h5, int position, JSONObject extra) {
        // Each touch field is null when its holder is null, so that field is left out of the event
        // entirely.
        track(eventName, "down_x", touchState == null ? null : touchState.downX, "down_y", touchState == null ? null : touchState.downY,
                "up_x", touchState == null ? null : touchState.upX, "up_y", touchState == null ? null : touchState.upY,
                "down_ts", touchTracker == null ? null : touchTracker.downTs, "up_ts", touchTracker == null ? null : touchTracker.upTs,
                "content_type", contentType, "is_h5", h5, "adpods_position", position, "extra", extra);
    }

    public void reportDuration(long duration, String contentType, boolean h5, int position) {
        track("duration", "duration", duration, "content_type", contentType, "is_h5", h5, "adpods_position", position);
    }

    public void reportMediaCache(String url, long playedTime, boolean h5, int position, JSONObject extra) {
        track("media_cache", "url", url, "played_time", playedTime, "is_h5", h5, "adpods_position", position, "extra", extra);
    }

    public void reportStart(String url, boolean h5, int position, JSONObject extra) {
        track("video_start", "url", url, "is_h5", h5, "adpods_position", position, "extra", extra);
    }

    public void reportEnd(String url, long playedTime, boolean h5, int position, JSONObject extra) {
        track("video_end", "url", url, "played_time", playedTime, "is_h5", h5, "adpods_position", position, "extra", extra);
    }

    public void reportVideoDownload(int fileType, long duration, int attempts, int code, String msg, long downloadTime) {
        track("video_download", "filetype", fileType, "duration", duration, "attempts", attempts, "code", code,
                "msg", msg, "download_time", downloadTime);
    }

    public void reportDownloadStart(int[] fileTypes) {
        // The file types are sent as one JSON array, for example {1, 2} becomes [1,2]. fileTypes
        // must not be null.
        JSONArray types = new JSONArray();
        for (int fileType : fileTypes) {
            types.put(fileType);
        }
        track("download_start", "filetypes", types);
    }

    public void reportOmError(String msg, boolean h5) {
        track("om_error", "msg", msg, "is_h5", h5);
    }

    public void onClickResult(ClickResult result) {
        // result.openMethod must not be null; the event carries its getValue() code, not the enum
        // name.
        track("click_result", "url", result.url, "open_method", result.openMethod.getValue(), "placement_id",
                result.placementId, "click_tag", result.clickTag, "click_extra", result.clickExtra, "endcard", result.endcard);
    }

    public void onJumpResult(JumpResult result) {
        // Like click_result, but it also carries the ad url and ad id, and needs a non-null
        // openMethod.
        track("jump_result", "url", result.url, "open_method", result.openMethod.getValue(), "placement_id",
                result.placementId, "ad_url", result.adUrl, "ad_id", result.adId, "endcard", result.endcard);
    }
}

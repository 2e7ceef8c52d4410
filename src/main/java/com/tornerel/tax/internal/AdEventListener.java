package com.tornerel.tax.internal;

import com.tornerel.tax.log.LogUtil;

import org.json.JSONObject;

/**
 * The ad tracker: builds JSON events and reports them through EventCenter, unless the config
 * blocks them.
 */
public class AdEventListener {

    public AdEventListener() {
    }

    /**
     * True when the event name is listed in the comma-separated config value "blocked_events".
     */
    public boolean isEventBlocked(String eventName) {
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
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                json.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
            }
            EventCenter.getInstance().getReporter().report(json);
        } catch (Exception e) {
            LogUtil.e("tornerel", "send event error ", e);
        }
    }
}

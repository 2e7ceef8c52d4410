/*
 * Builds a track request body as one JSON object. Callers set the key fields, fill common and call
 * setData, then build returns a new object on each call.
 */
package com.tornerel.tax.internal;

import org.json.JSONObject;

/**
 * Body of a track request: keys, common device and app parameters, tag and data.
 */
public class TrackRequestBuilder {
    public String appKey;
    public String adUnitId;
    public String tag;
    public final JSONObject common = new JSONObject();
    private JSONObject data;

    public void setData(JSONObject data) {
        this.data = data;
    }

    /**
     * JSONObject.put with a null value removes the key, so unset fields are left out instead of
     * written as null; common is put as the same instance.
     */
    public JSONObject build() {
        JSONObject json = new JSONObject();
        try {
            json.put("app_key", appKey);
            json.put("ad_unit_id", adUnitId);
            json.put("tag", tag);
            json.put("common", common);
            json.put("data", data);
        } catch (Exception ignored) {
        }
        return json;
    }
}

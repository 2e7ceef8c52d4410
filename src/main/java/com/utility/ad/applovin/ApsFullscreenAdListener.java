package com.utility.ad.applovin;

/**
 * A MAX fullscreen ad that waits for its format's APS bid: onApsResult hands over the bid answer
 * (key "amazon_ad_response" or "amazon_ad_error"), load() then loads it with that answer.
 */
public interface ApsFullscreenAdListener {
    void onApsResult(String key, Object result);

    void load();
}

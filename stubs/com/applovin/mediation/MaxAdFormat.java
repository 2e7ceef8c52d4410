// Stand-in for AppLovin MAX's com.applovin.mediation.MaxAdFormat: the formats with label and size.
package com.applovin.mediation;

import com.applovin.sdk.AppLovinSdkUtils;

/**
 * Each format holds a fixed label and size; full-screen formats get -1 by -1.
 */
public enum MaxAdFormat {
    BANNER("BANNER", 320, 50),
    LEADER("LEADER", 728, 90),
    MREC("MREC", 300, 250),
    INTERSTITIAL("INTER", -1, -1),
    REWARDED("REWARDED", -1, -1),
    APP_OPEN("APPOPEN", -1, -1),
    NATIVE("NATIVE", -1, -1);

    private final String label;
    private final AppLovinSdkUtils.Size size;

    MaxAdFormat(String label, int width, int height) {
        this.label = label;
        this.size = new AppLovinSdkUtils.Size(width, height);
    }

    public String getLabel() {
        return label;
    }

    public AppLovinSdkUtils.Size getSize() {
        return size;
    }
}

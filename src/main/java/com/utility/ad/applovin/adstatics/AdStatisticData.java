package com.utility.ad.applovin.adstatics;

import com.utility.CULogUtil;

/**
 * Switch for collecting ad statistics from the MAX network.
 */
public class AdStatisticData {
    private static boolean enabled = false;

    public static void applyData(boolean enable) {
        enabled = enable;
        CULogUtil.d("ad statistics " + (enabled ? "on" : "off"));
    }
}

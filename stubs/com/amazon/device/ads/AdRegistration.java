// Stand-in for Amazon APS's com.amazon.device.ads.AdRegistration: the app id and the SDK switches.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    static String appId;
    static String[] mraidVersions = new String[0];
    static MRAIDPolicy mraidPolicy;
    static boolean testing;
    static boolean logging;

    public static void getInstance(String appKey, Context context) {
        appId = appKey;
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
        mraidVersions = versions;
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        mraidPolicy = policy;
    }

    public static void enableTesting(boolean enable) {
        testing = enable;
    }

    public static void enableLogging(boolean enable) {
        logging = enable;
    }
}

// Stand-in for Amazon APS's com.amazon.device.ads.AdRegistration: takes the app id and the SDK switches;
// the offline stand-in acts on none of them.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    public static void getInstance(String appKey, Context context) {
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
    }

    public static void enableTesting(boolean enable) {
    }

    public static void enableLogging(boolean enable) {
    }
}

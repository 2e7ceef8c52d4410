package com.utility;

import android.content.pm.ApplicationInfo;

import com.utility.ad.AdManager;

/**
 * Build facts the ad layer asks about.
 */
public class ConfigUtility {
    private static final ConfigUtility instance = new ConfigUtility();

    public static ConfigUtility getInstance() {
        return instance;
    }

    // Debug means the app was built debuggable.
    public boolean isDebug() {
        return (AdManager.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

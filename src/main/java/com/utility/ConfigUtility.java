package com.utility;

import android.content.Context;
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

    // Debug means the app was built debuggable; without a context yet, it is not.
    public boolean isDebug() {
        Context context = AdManager.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

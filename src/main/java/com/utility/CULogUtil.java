package com.utility;

import android.util.Log;

/**
 * Debug log of the ad layer.
 */
public class CULogUtil {
    private static final String TAG = "CULog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}

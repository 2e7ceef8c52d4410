package com.safedk.android.utils;

import android.util.Log;

/**
 * Stand-in for SafeDK's com.safedk.android.utils.Logger (SafeDK's SDK is not served): the one
 * member the app calls, writing to android.util.Log.
 */
public class Logger {

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}

package com.tornerel.tax.internal;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtils {

    private static Handler handler;

    /**
     * The main looper's handler, made on first use.
     */
    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}

/*
 * Starts the SDK: init keeps one context for the process, loads the saved config, sets up the user
 * agent, then creates and starts the ANR monitor before marking the SDK initialized. getContext
 * hands that context to other classes, such as ConfigStore when it saves.
 */
package com.tornerel.tax.api;

import android.content.Context;

import com.tornerel.tax.internal.AnrMonitor;
import com.tornerel.tax.internal.ConfigStore;
import com.tornerel.tax.internal.UserAgentUtils;

/**
 * SDK entry: the app's start calls init once with its context.
 */
public class TorneRelAds {

    private static Context context;
    private static volatile boolean initialized;

    public static void init(Context ctx) {
        // The application context is kept when there is one, so the static field does not hold on
        // to a caller's Activity; a null application context falls back to ctx itself.
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
        ConfigStore.loadConfig(context);
        UserAgentUtils.initUserAgent(context);
        AnrMonitor.instance = new AnrMonitor(context);
        AnrMonitor.instance.startAnrMonitor();
        // This is set last, so isInitialized turns true only after every step above has returned;
        // an exception in any step leaves it false.
        initialized = true;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}

/*
 * Turns activity lifecycle and trim-memory callbacks into single background and foreground
 * notifications for one listener. A started-activity counter and a background flag are shared by
 * the callbacks. The flag makes each transition fire once, even when both the counter and trim
 * memory signal it.
 */
package com.utility.ly.report;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

// tells foreground from background by counting started activities; the app counts as foreground until told otherwise
public class AppStateTracker implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    private final AppStateListener listener;
    private int startedCount = 0;
    /**
     * Because it starts false, the first onActivityStarted fires no onEnterForeground.
     */
    private boolean background = false;

    public AppStateTracker(AppStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The count is raised before the flag check, so it stays right even when no event fires.
        startedCount++;
        if (background) {
            background = false;
            listener.onEnterForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // Example: with two activities started, one stop leaves 1 and fires nothing; the second
        // stop leaves 0 and enters background.
        if (startedCount == 0) {
            enterBackground();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // UI_HIDDEN can arrive besides the counter reaching zero; the flag in enterBackground
        // keeps the listener from hearing it twice.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            enterBackground();
        }
    }

    private void enterBackground() {
        // The guard makes repeated background signals fire only once until a start clears the
        // flag.
        if (!background) {
            background = true;
            listener.onEnterBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}

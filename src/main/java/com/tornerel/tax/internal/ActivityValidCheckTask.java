/*
 * Performs one tick of a repeating count on the given activity, rescheduling itself through the
 * activity until the count meets a threshold read from the activity's ad info.
 */
package com.tornerel.tax.internal;

import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.ui.AppOpenNativeAdActivity;

public class ActivityValidCheckTask implements Runnable {

    public final AppOpenNativeAdActivity activity;
    public ActivityValidCheckTask(AppOpenNativeAdActivity activity) {
        this.activity = activity;
    }

    @Override public void run() {
        // Once checking is disabled nothing is rescheduled, so the chain of ticks stops; while
        // paused, ticks keep coming but do not count.
        if (activity.validCheckEnabled) {
            if (!activity.validCheckPaused) {
                activity.validCount++;
                LogUtil.v("AppOpenNativeAdActivity", "valid number  = " +
                        JsonUtil.getValidNumber(activity.adInfo));
                if (activity.validCount >=
                        JsonUtil.getValidNumber(activity.adInfo))
                    activity.onValidCountReached();
                else {
                    AppOpenNativeAdActivity.scheduleValidCheck(activity);
                }
            } else {
                AppOpenNativeAdActivity.scheduleValidCheck(activity);
            }
        }
    }
}

/*
 * One tick of the activity's valid-time countdown. While the countdown runs and the activity is
 * not paused, it increments validCount and then either calls onValidTimeReached or reschedules
 * itself. While paused, it reschedules without counting.
 */
package com.tornerel.tax.internal;

import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.ui.TaxVideoActivity;

public class SkipCountdownTask implements Runnable {
    public final TaxVideoActivity activity;

    public SkipCountdownTask(TaxVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // When isCountdownRunning is false nothing is rescheduled, which ends the tick chain.
        if(activity.isCountdownRunning) {
            if (!activity.isPaused) {
                activity.validCount++;
                LogUtil.v("TaxVideoActivity", "valid number  = " + JsonUtil.toInt(activity.validTime));
                // validTime is converted with JsonUtil.toInt on every tick. For example, if it
                // converts to 5, the fifth unpaused tick calls onValidTimeReached and the loop
                // stops rescheduling.
                if (activity.validCount >= JsonUtil.toInt(activity.validTime)) {
                    activity.onValidTimeReached();
                } else {
                    TaxVideoActivity.scheduleCountdown(activity);
                }
            } else {
                TaxVideoActivity.scheduleCountdown(activity);
            }
        }
    }
}

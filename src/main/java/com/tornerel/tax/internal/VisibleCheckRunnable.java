package com.tornerel.tax.internal;

import com.tornerel.tax.ui.TaxVideoListActivity;

/**
 * Reports the impression once the ad screen is shown; until then it checks again a second later.
 * A screen that has gone reports nothing.
 */
public class VisibleCheckRunnable implements Runnable {
    public final TaxVideoListActivity activity;

    public VisibleCheckRunnable(TaxVideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isActive) {
            return;
        }
        if (!activity.paused && activity.innerActivityLayout.isShown()) {
            activity.reportImpression();
        } else {
            TaxVideoListActivity.scheduleVisibilityCheck(activity);
        }
    }
}

package com.tornerel.tax.internal;

import com.tornerel.tax.ui.TaxVideoListActivity;

/**
 * Tells the measurement session of a pod position (0 or 1) that its impression happened. OM calls
 * must run on the main thread.
 */
public class ImpressionRunnable implements Runnable {
    public final TaxVideoListActivity activity;
    public final int position;

    public ImpressionRunnable(TaxVideoListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        RequestCommon.sendImpression(position == 0 ? activity.adEvents : activity.secondAdEvents,
                activity.trackingListener, false);
    }
}

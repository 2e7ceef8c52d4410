package com.tornerel.tax.internal;

import com.iab.omid.library.taurusx.adsession.AdEvents;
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

    /**
     * A position without a measurement session (no renderType 7 html item) has nothing to tell.
     */
    @Override
    public void run() {
        AdEvents events = position == 0 ? activity.adEvents : activity.secondAdEvents;
        if (events != null) {
            RequestCommon.sendImpression(events, activity.trackingListener, false);
        }
    }
}

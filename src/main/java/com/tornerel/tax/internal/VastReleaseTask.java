package com.tornerel.tax.internal;

public class VastReleaseTask implements Runnable {
    public final AdController adView;

    public VastReleaseTask(AdController adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        // Marks the controller released before any teardown. Passing null to
        // removeCallbacksAndMessages drops every pending callback and message, so none of them
        // runs against the views released below.
        AdController.setReleased(adView, true);
        if ("vast".equalsIgnoreCase(adView.adType) && adView.mediaView != null) {
            adView.mediaView.release();
        }
        if (adView.handler != null) {
            adView.handler.removeCallbacksAndMessages(null);
        }
        AdController.setShowing(adView,false);
        AdController.setLoaded(adView,false);
        if (adView.container != null) {
            adView.container.removeOnLayoutChangeListener(adView.layoutChangeListener);
        }
        RequestCommon.releaseView(adView.contentView, adView.contentTag, false);
        // Cleared after releaseView so the controller keeps no reference to the released view.
        adView.contentView = null;
    }

}

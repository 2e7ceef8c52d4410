/*
 * Finishes the load on the controller first, then reports success to the load listener if one is
 * attached; a null listener is skipped.
 */
package com.tornerel.tax.internal;

public class AdLoadedNotifyTask implements Runnable {
    public final AdController owner;

    public AdLoadedNotifyTask(AdController owner) {
        this.owner = owner;
    }

    @Override public void run() {
        AdController.onLoadFinished(owner);
        AdLoadListener listener = owner.adLoadListener;
        if (listener != null) {
            listener.onAdLoaded(true);
        }
    }
}

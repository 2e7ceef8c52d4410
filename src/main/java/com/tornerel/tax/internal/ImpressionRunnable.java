package com.tornerel.tax.internal;

import com.tornerel.tax.ui.TaxVideoListActivity;

/**
 * Runs on the main thread once a pod position's impression is tracked. The position's OM
 * impression already went out with its session (VideoListClickListener.onReady), and a session
 * takes one impression only, so there is nothing more to tell it.
 */
public class ImpressionRunnable implements Runnable {

    public ImpressionRunnable(TaxVideoListActivity activity, int position) {
    }

    @Override
    public void run() {
    }
}

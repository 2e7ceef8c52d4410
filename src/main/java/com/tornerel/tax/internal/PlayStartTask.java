package com.tornerel.tax.internal;

import android.view.View;

import com.tornerel.tax.ui.TaxVideoListActivity;

/**
 * Readies the screen for the pod video that just started: its VAST config becomes the active one,
 * the countdown ring replaces the skip controls and the tip shows the item's position.
 */
public class PlayStartTask implements Runnable {
    public final TaxVideoListActivity activity;

    public PlayStartTask(TaxVideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.activeVastConfig = activity.currentAdIndex == 0 ? activity.firstConfig : activity.secondConfig;
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.skipImage.setVisibility(View.GONE);
        activity.skipClickButton.setVisibility(View.GONE);
        activity.adTipsText.setText("Ad " + (activity.currentAdIndex + 1) + " of 2");
    }
}

/*
 * Holds one parsed priority interstitial group, fixed at construction in one of two modes chosen
 * by constructor overload; only the retry counts stay mutable.
 */
package com.utility.ad.interstitial;

import java.util.List;

/**
 * A "pampriority" interstitial group as parsed: the children with their floors, the tier count,
 * alpha (alpha mode) or the window length, and the retry counts.
 */
public class PriorityInterstitialAd extends InterstitialAd {
    public final List<PriorityInterstitialEntry> entries;
    public final boolean useAlpha;
    public final double alpha;
    public final int windowLth;
    public final int tierCount;
    // -1 means not given.
    public int retryHigh = -1;
    public int retryMiddle = -1;
    public int retryLow = -1;

    /**
     * Alpha mode: useAlpha is true and windowLth is 0, so readers must check useAlpha before
     * trusting either value.
     */
    public PriorityInterstitialAd(List<PriorityInterstitialEntry> entries, double alpha, int tierCount) {
        this.entries = entries;
        this.useAlpha = true;
        this.alpha = alpha;
        this.windowLth = 0;
        this.tierCount = tierCount;
    }

    /**
     * Window mode: useAlpha is false and alpha is 0.0.
     */
    public PriorityInterstitialAd(List<PriorityInterstitialEntry> entries, int windowLth, int tierCount) {
        this.entries = entries;
        this.useAlpha = false;
        this.alpha = 0.0;
        this.windowLth = windowLth;
        this.tierCount = tierCount;
    }

    /**
     * Sets all three counts together and stores them as given, with no range check.
     */
    public void setRetryCounts(int high, int middle, int low) {
        retryHigh = high;
        retryMiddle = middle;
        retryLow = low;
    }

    /**
     * Ties one child interstitial to its floor value.
     */
    public static class PriorityInterstitialEntry {
        public final InterstitialAd ad;
        public final double floor;

        public PriorityInterstitialEntry(InterstitialAd ad, double floor) {
            this.ad = ad;
            this.floor = floor;
        }
    }
}

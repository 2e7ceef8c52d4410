package com.utility.ad.interstitial;

/**
 * An interstitial that serves one price range of a "pam" group.
 */
public abstract class PamInterstitialAd extends InterstitialAd {
    public double rangeStart;
    public double rangeEnd;

    public void setRange(double start, double end) {
        rangeStart = start;
        rangeEnd = end;
    }
}

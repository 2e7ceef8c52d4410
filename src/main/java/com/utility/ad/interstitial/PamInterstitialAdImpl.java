package com.utility.ad.interstitial;

import java.util.List;

/**
 * A "pam" interstitial group: the ranged children and the window length.
 */
public class PamInterstitialAdImpl extends InterstitialAd {
    public final List<PamInterstitialAd> ads;
    public final int windowLth;

    public PamInterstitialAdImpl(List<PamInterstitialAd> ads, int windowLth) {
        this.ads = ads;
        this.windowLth = windowLth;
    }
}

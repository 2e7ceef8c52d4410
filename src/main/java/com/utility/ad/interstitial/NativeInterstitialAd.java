/*
 * Pairs an already built native ad with a name, so it can be handled as an interstitial; both
 * fields are fixed at construction.
 */
package com.utility.ad.interstitial;

import com.utility.ad.nativead.UniNativeAd;

/**
 * An interstitial shown from a native ad.
 */
public class NativeInterstitialAd extends InterstitialAd {
    public final UniNativeAd nativeAd;
    public final String name;

    public NativeInterstitialAd(UniNativeAd nativeAd, String name) {
        this.nativeAd = nativeAd;
        this.name = name;
    }
}

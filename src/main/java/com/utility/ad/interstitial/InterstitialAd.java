package com.utility.ad.interstitial;

/**
 * Base of every interstitial ad a parser builds.
 */
public abstract class InterstitialAd {
}

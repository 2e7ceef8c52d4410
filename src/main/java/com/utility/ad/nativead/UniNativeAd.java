package com.utility.ad.nativead;

/**
 * Base of every native ad a parser builds.
 */
public abstract class UniNativeAd {
}

package com.utility.ad.openad;

/**
 * Base of every app open ad a parser builds.
 */
public abstract class OpenAd {
}

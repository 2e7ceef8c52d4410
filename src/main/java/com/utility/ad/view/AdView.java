package com.utility.ad.view;

/**
 * Base of every banner ad a parser builds.
 */
public abstract class AdView {
}

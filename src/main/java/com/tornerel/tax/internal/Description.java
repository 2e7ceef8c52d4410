package com.tornerel.tax.internal;

/**
 * One MRAID property, described as a "name: value" pair of a JavaScript object literal.
 */
public abstract class Description {

    public abstract String describe();
}

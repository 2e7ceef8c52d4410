package com.tornerel.tax.internal;

/**
 * A navigation the ad's web view asked for, opened outside it: the click result plus the pod item
 * (url and id) it came from.
 */
public class JumpResult extends ClickResult {
    public String adUrl;
    public String adId;
}

package com.tornerel.tax.internal;

/**
 * What a click opened and how: the url, the open method used (UNKNOWN when nothing opened) and
 * where the click came from.
 */
public class ClickResult {
    public String url;
    public OpenMethod openMethod = OpenMethod.UNKNOWN;
    public String placementId;
    public String clickTag;
    public String clickExtra;
    public boolean endcard;

    public boolean isHandled() {
        return openMethod != OpenMethod.UNKNOWN;
    }
}

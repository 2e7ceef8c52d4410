/*
 * An immutable holder of one tracking url, taken from the VAST element's text.
 */
package com.tornerel.tax.vast;

/** One VAST tracking url. */
public class VastTracker {
    public final String content;

    public VastTracker(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}

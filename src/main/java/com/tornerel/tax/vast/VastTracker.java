package com.tornerel.tax.vast;

import java.io.Serializable;

/** One VAST tracking url. */
public class VastTracker implements Serializable {
    public final String content;

    public VastTracker(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}

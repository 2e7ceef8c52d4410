package com.tornerel.tax.vast;

import java.io.Serializable;

/** A companion's creative: the html markup, or the url of an iframe or static resource. */
public class VastResource implements Serializable {
    public final String resource;

    public VastResource(String resource) {
        this.resource = resource;
    }

    public String getResource() {
        return resource;
    }
}

package com.tornerel.tax.vast;

/** A companion's creative: the html markup, or the url of an iframe or static resource. */
public class VastResource {
    public final String resource;

    public VastResource(String resource) {
        this.resource = resource;
    }

    public String getResource() {
        return resource;
    }
}

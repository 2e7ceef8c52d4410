package com.tornerel.tax.internal;

/**
 * Base of what is kept for one MRAID web view.
 */
public class AdTaskBase {
    public final ActionContext actionContext;

    public AdTaskBase(ActionContext actionContext) {
        this.actionContext = actionContext;
    }
}

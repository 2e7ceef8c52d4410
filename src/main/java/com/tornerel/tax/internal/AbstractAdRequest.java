/*
 * Base for ad requests. It holds string parameters and an action context. Subclasses supply
 * execute() and may claim requests through shouldIntercept, which by default declines every one.
 */
package com.tornerel.tax.internal;

import java.util.Map;

public abstract class AbstractAdRequest {
    public Map<String, String> params;
    public ActionContext host;

    public AbstractAdRequest(Map<String, String> params, ActionContext host) {
        this.params = params;
        this.host = host;
    }

    /**
     * Returns -1 when the key is absent or its value is not a base-10 integer, such as "12a". A
     * stored "-1" looks the same as a missing value.
     */
    public int getInt(String key) {
        String val = params.get(key);
        if (val == null) return -1;
        try {
            return Integer.parseInt(val, 10);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public abstract void execute();

    public boolean shouldIntercept(ActionContext.Request req) {
        return false;
    }
}

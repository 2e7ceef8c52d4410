/*
 * Immutable status code plus whether the request counted as successful.
 */
package com.tornerel.tax.internal;

public class HttpResult {
    public final int code;
    public final boolean success;

    public HttpResult(int code, boolean success) {
        this.code = code;
        this.success = success;
    }
}

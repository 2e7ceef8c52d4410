/*
 * Immutable HTTP answer: status code, status message and body text.
 */
package com.tornerel.tax.internal;

public class HttpResponse {
    public final int code;
    public final String message;
    public final String body;

    public HttpResponse(int code, String message, String body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }
}

/*
 * Records the outcome of an HTTP call in the first slot of a caller-owned results array. A
 * response code from 200 to 399 counts as success; anything else, including an unreadable code,
 * counts as failure.
 */
package com.tornerel.tax.internal;

import java.net.HttpURLConnection;
import java.util.Map;

public class HttpResponseHandler implements RequestHelper.RequestHandler {
    public final RequestHelper.RequestHandler.HttpMethod method;
    public final String url;
    public final byte[] body;
    public final Map headers;
    public final int statusCode;
    /**
     * handleResponse writes only index 0, so the array needs at least one slot.
     */
    public final HttpResult[] results;

    public HttpResponseHandler(RequestHelper.RequestHandler.HttpMethod method, String url, byte[] body, Map headers, int statusCode, HttpResult[] results) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.headers = headers;
        this.statusCode = statusCode;
        this.results = results;
    }

    @Override
    public void handleResponse(HttpURLConnection conn, boolean isSuccess) {
        // -1 stands for no connection or a failing getResponseCode. Error is caught as well, and
        // -1 falls in the failure range.
        int status = -1;
        try {
            if (conn != null) status = conn.getResponseCode();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        // For example, 302 counts as success, while 404 and -1 count as failure.
        if (status >= 200 && status < 400) {
            results[0] = new HttpResult(status, true);
        } else {
            results[0] = new HttpResult(status, false);
        }
    }
}

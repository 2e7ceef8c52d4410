/*
 * Mutable request: the method is fixed at construction; url, headers and JSON body are set
 * afterwards.
 */
package com.tornerel.tax.internal;

import com.tornerel.tax.internal.RequestHelper.RequestHandler.HttpMethod;

import java.util.Map;

import org.json.JSONObject;

public class HttpRequest {
    public HttpMethod method;
    public String url;
    public Map headers;
    public JSONObject body;

    public HttpRequest(HttpMethod method) {
        this.method = method;
    }
}

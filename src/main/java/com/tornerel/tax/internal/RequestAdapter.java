/*
 * Callback that lets RequestHelper build an HttpRequest from the stored method, URL, headers and
 * JSON body, using ConfigStore's HTTP timeout for both read and connect. The response is written
 * into the first slot of a caller-owned array, which acts as an out-parameter the caller reads for
 * status, reason and body text.
 */
package com.tornerel.tax.internal;

import com.tornerel.tax.internal.RequestHelper.RequestHandler.HttpMethod;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RequestAdapter implements RequestHelper.RequestCallback {
    public final HttpMethod method;
    public final String url;
    public final Map headers;
    public final JSONObject body;
    public final HttpResponse[] responses;

    public RequestAdapter(HttpMethod method, String url, Map headers, JSONObject body, HttpResponse[] responses, int i) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.responses = responses;
    }

    @Override
    public HttpRequest createRequest() {
        HttpRequest httpRequest = new HttpRequest(method);
        httpRequest.url = url;
        httpRequest.method = method;
        httpRequest.headers = headers;
        httpRequest.body = body;
        return httpRequest;
    }

    @Override
    public int getReadTimeout() {
        return ConfigStore.getHttpTimeout();
    }

    @Override
    public int getConnectTimeout() {
        return ConfigStore.getHttpTimeout();
    }

    @Override
    public void onResponse(int status, String reason, byte[] content, Map<String, List<String>> headers) {
        // The body is decoded as UTF-8 only for POST with non-empty content. For any other method,
        // or for null or empty content, the stored text is "". For example, a GET returning 200
        // with data still yields an empty body string.
        String responseStr = "";
        if (content != null && content.length > 0) {
            if (method == HttpMethod.POST) {
                responseStr = new String(content, Charset.forName("utf-8"));
            }
        }
        // This overwrites whatever the slot held, so the responses array must have length at least
        // 1.
        responses[0] = new HttpResponse(status, reason,responseStr);
    }
}

/*
 * Sends HTTP requests with HttpURLConnection on the calling thread and hands the status, reason,
 * body bytes and headers to a RequestCallback. request and send are static wrappers: each builds a
 * fresh helper and reads the outcome from one-slot arrays passed to the handlers. The optional
 * callback field hears success after the body is read, or failure on an exception. The connection
 * is disconnected in both cases.
 */
package com.tornerel.tax.internal;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import com.tornerel.tax.log.LogUtil;

import org.json.JSONObject;

public class RequestHelper {

    /**
     * When this is null, execute reports only to the RequestCallback, and a failure then goes
     * nowhere but the log.
     */
    public RequestHandler callback = null;

    public final byte[] gzip(byte[] data) {
        // Null or empty input returns null, as does a failure while compressing. Closing the GZIP
        // stream before toByteArray is what writes the trailer.
        if (data == null || data.length <= 0) {
            return null;
        }
        byte[] compressed = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipOutputStream.write(data);
            gzipOutputStream.close();
            compressed = byteArrayOutputStream.toByteArray();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return compressed;
    }

    public final void notifyFailure(HttpURLConnection httpURLConnection) {
        // The connection argument is not used; the callback always gets null with false.
        callback.handleResponse(null, false);
    }

    /**
     * Runs the callback's request over HttpURLConnection: method, headers, the JSON body (gzipped
     * when the headers say so) and the callback's timeouts. The answer goes to onResponse and, when
     * set, to callback; a failure to connect or read goes to notifyFailure.
     */
    public final void execute(RequestCallback requestCallback) {
        HttpURLConnection conn = null;
        try {
            HttpRequest request = requestCallback.createRequest();
            conn = (HttpURLConnection) new URL(request.url).openConnection();
            conn.setRequestMethod(request.method.name());
            conn.setConnectTimeout(requestCallback.getConnectTimeout());
            conn.setReadTimeout(requestCallback.getReadTimeout());
            // Keys and values pass through String.valueOf, so a null header value is sent as the
            // text null.
            for (Object key : request.headers.keySet()) {
                conn.setRequestProperty(String.valueOf(key), String.valueOf(request.headers.get(key)));
            }
            if (request.method == RequestHandler.HttpMethod.POST) {
                byte[] body = request.body.toString().getBytes(StandardCharsets.UTF_8);
                // The body is gzipped only when the loop above set a Content-Encoding header of
                // exactly gzip.
                if ("gzip".equals(conn.getRequestProperty("Content-Encoding"))) {
                    body = gzip(body);
                }
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = conn.getResponseCode();
            // Statuses of 400 and up read the error stream, which can be null; the body is then
            // left empty.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    content.write(buffer, 0, n);
                }
                in.close();
            }
            // The callback hears success before onResponse runs, while the connection is still
            // open.
            if (callback != null) {
                callback.handleResponse(conn, true);
            }
            requestCallback.onResponse(status, conn.getResponseMessage(), content.toByteArray(), conn.getHeaderFields());
        } catch (Exception e) {
            LogUtil.e("tornerel", "request failed", e);
            // On failure onResponse is not called, so only the callback, if set, learns of it.
            if (callback != null) {
                notifyFailure(conn);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Sends one request and returns its answer (body text for POST), or null when it failed.
     */
    public static HttpResponse request(RequestHandler.HttpMethod method, String url, Map headers, JSONObject body) {
        // The call is synchronous, so the slot is read right after execute returns; it stays null
        // unless the adapter fills it.
        HttpResponse[] responses = new HttpResponse[1];
        new RequestHelper().execute(new RequestAdapter(method, url, headers, body, responses, 0));
        return responses[0];
    }

    /**
     * Prepares the request, runs it, and reports the status and answer to onResult; a failed
     * request reports code -1.
     */
    public static void send(com.tornerel.tax.internal.RequestCallback request) {
        // The parameter is the package-level RequestCallback, not the nested interface below, and
        // it supplies the request through onPrepareRequestParameters.
        HttpRequest httpRequest = request.onPrepareRequestParameters();
        HttpResponse[] responses = new HttpResponse[1];
        HttpResult[] results = new HttpResult[1];
        RequestHelper helper = new RequestHelper();
        // HttpResponseHandler is given results and ResponseHandler is given responses. After
        // execute returns, onResult gets that code and the body, or the text request failed when
        // no response arrived.
        helper.callback = new HttpResponseHandler(httpRequest.method, httpRequest.url, null, httpRequest.headers, 0, results);
        helper.execute(new ResponseHandler(httpRequest, responses));
        HttpResponse response = responses[0];
        request.onResult(0, results[0].code, response == null ? "request failed" : response.body, httpRequest.url);
    }

    /**
     * Told about each request with a success flag; on failure the connection it receives is null.
     */
    public interface RequestHandler {

        enum HttpMethod {
            GET,
            POST
        }

        void handleResponse(HttpURLConnection conn, boolean isSuccess);
    }

    /**
     * Supplies the request and timeouts to execute, which calls createRequest first, then receives
     * the raw answer.
     */
    public interface RequestCallback {
        HttpRequest createRequest();

        int getConnectTimeout();

        int getReadTimeout();

        void onResponse(int status, String reason, byte[] content, Map<String, List<String>> headers);
    }
}

package com.tornerel.tax.internal;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPOutputStream;

public class RequestHelper {

    public RequestHandler callback = null;

    /**
     * Returns null for null or empty input and when compression fails; closing the gzip stream
     * first writes its trailer.
     */
    public final byte[] gzip(byte[] data) {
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
        // Requires callback to be set to an HttpResponseHandler; otherwise the cast or call
        // throws.
        HttpResponseHandler handler = (HttpResponseHandler) callback;
        handler.handleResponse(null, false);
    }

    public interface RequestHandler {

        enum HttpMethod {
            GET,
            POST
        }
    }
}

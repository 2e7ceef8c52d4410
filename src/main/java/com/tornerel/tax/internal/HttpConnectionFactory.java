package com.tornerel.tax.internal;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnectionFactory {

    /**
     * A GET connection whose connect and read timeouts come from config key f_5fa07d44 (20 s).
     */
    public static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        int timeout = ConfigStore.getValue("f_5fa07d44", 20000).intValue();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        return connection;
    }
}

/*
 * Tests start a server with a handler, build request URLs from its bound port with url(), and
 * answer each exchange with reply(). They poll for background results with await(), which fails
 * the test through an assertion if the condition never holds.
 */
package com.tornerel.tax.internal;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/** Test helpers: a 127.0.0.1 server (plain or TLS) and a wait for background work. */
public class Local {

    public static HttpServer server(HttpHandler handler) throws Exception {
        // Port 0 lets the system pick a free port, which url() reads back from the bound address.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", handler);
        // A cached pool lets a slow handler, such as one that sleeps, run while later requests are
        // still served.
        s.setExecutor(Executors.newCachedThreadPool());
        s.start();
        return s;
    }

    /** A TLS server on 127.0.0.1 with the test certificate, which HTTPS connections then trust. */
    public static HttpsServer tlsServer(int port, String path, HttpHandler handler) throws Exception {
        char[] password = "testpass".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Local.class.getResourceAsStream("/event-server.p12")) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same key store serves as the trust store, so clients trust the certificate the
        // server presents.
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        // Sets the default for the whole JVM, so every HttpsURLConnection opened after this uses
        // this context.
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(context));
        // Only requests under the given path reach the handler.
        s.createContext(path, handler);
        s.start();
        return s;
    }

    public static String url(HttpServer s, String path) {
        return "http://127.0.0.1:" + s.getAddress().getPort() + path;
    }

    public static void reply(HttpExchange ex, int code, byte[] body) throws java.io.IOException {
        // A length of -1 tells HttpExchange that no body follows, while 0 would start a chunked
        // body of unknown length.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 400 times at 25 ms intervals, about ten seconds, and stops early once the
        // condition holds.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        // Checks once more after the loop, so a condition that never came true fails the test.
        assertTrue(done.getAsBoolean());
    }
}

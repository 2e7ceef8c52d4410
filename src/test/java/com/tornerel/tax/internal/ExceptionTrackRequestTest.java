/*
 * Sends ExceptionTrackRequest through RequestHelper to a local server. It checks the gzipped JSON
 * body, the logged result line and how the target URL is chosen. The server answers 200 only on
 * /ex and 500 on any other path, with the same text in both cases. Later steps call
 * RequestHelper.request directly to show how POST and GET answers are read. After the server is
 * stopped, a send is expected to log a failure with code -1.
 */
package com.tornerel.tax.internal;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.tornerel.tax.internal.RequestHelper.RequestHandler.HttpMethod;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ExceptionTrackRequestTest {

    /**
     * The extra JSON holds ex_code E2, and the sent exception carries E2 rather than the E1 passed
     * as an argument.
     */
    private ExceptionTrackRequest request() throws Exception {
        return new ExceptionTrackRequest(RuntimeEnvironment.getApplication(), "app", "unit", "E1", "boom",
                "100", "5", new JSONObject("{ex_code:'E2',x:1}"), "t");
    }

    @Test
    public void postsBodyToConfiguredUrlAndLogsAnswer() throws Exception {
        LinkedBlockingQueue<JSONObject> bodies = new LinkedBlockingQueue<>();
        HttpServer server = Local.server(ex -> {
            try {
                // Bodies are gzip-compressed. One that fails to decode is dropped, so the poll
                // below would return null after its timeout.
                bodies.add(new JSONObject(new String(new GZIPInputStream(ex.getRequestBody()).readAllBytes(), StandardCharsets.UTF_8)));
            } catch (Exception ignored) {
            }
            Local.reply(ex, ex.getRequestURI().getPath().equals("/ex") ? 200 : 500, "answer".getBytes());
        });
        try {
            // This config key holds the exception report URL, pointed here at the local /ex path.
            ConfigStore.configJson = new JSONObject().put("f_40f040b8", Local.url(server, "/ex"));
            RequestHelper.send(request());
            JSONObject body = bodies.poll(10, TimeUnit.SECONDS);
            assertEquals("app", body.getString("app_key"));
            JSONObject e = body.getJSONObject("data").getJSONArray("exceptions").getJSONObject(0);
            assertEquals("E2", e.getString("ex_code"));
            assertEquals("boom", e.getString("ex_info"));
            // The logged result line joins the status code and the raw answer text.
            assertTrue(ShadowLog.getLogsForTag("tornerel").stream()
                    .anyMatch(l -> l.msg.equals("send track result code : [200], msg : answer")));

            // a plain POST answer is read as text, a GET answer is not
            assertEquals("answer", RequestHelper.request(HttpMethod.POST, Local.url(server, "/p"), RequestCommon.getHeaders(), new JSONObject()).body);
            // The GET on /ex gets a 200 with the same text as the POST, yet its body comes back
            // empty.
            HttpResponse get = RequestHelper.request(HttpMethod.GET, Local.url(server, "/ex"), RequestCommon.getHeaders(), null);
            assertEquals(200, get.code);
            assertEquals("", get.body);
        } finally {
            server.stop(0);
        }
        // absent or empty config: the default URL
        ConfigStore.configJson = new JSONObject().put("f_40f040b8", "");
        assertEquals(ConfigStore.defaultExceptionUrl, request().onPrepareRequestParameters().url);
        ConfigStore.configJson = null;
        assertEquals(ConfigStore.defaultExceptionUrl, request().onPrepareRequestParameters().url);
        // no server: failure reported with code -1
        ConfigStore.configJson = new JSONObject().put("f_40f040b8", Local.url(server, "/ex"));
        RequestHelper.send(request());
        assertTrue(ShadowLog.getLogsForTag("tornerel").stream()
                .anyMatch(l -> l.msg.startsWith("send track result code : [-1]")));
    }
}

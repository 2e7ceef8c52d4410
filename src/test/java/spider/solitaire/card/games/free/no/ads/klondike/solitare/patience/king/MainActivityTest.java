/*
 * Starts MainActivity with the shipped config under Robolectric and checks that its event reporter
 * posts to /event/report on the local TLS server at port 8095 once 30 seconds of looper time pass.
 */
package spider.solitaire.card.games.free.no.ads.klondike.solitare.patience.king;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;

import com.sun.net.httpserver.HttpServer;
import com.tornerel.tax.internal.Local;
import com.utility.ly.report.LyEventsReporter;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startReportsToTheEventServerOfTheShippedConfig() throws Exception {
        LinkedBlockingQueue<String> paths = new LinkedBlockingQueue<>();
        // Bound to the root path, this server takes every path, so the recorded path shows where
        // the reporter sent its post.
        HttpServer server = Local.tlsServer(8095, "/", ex -> {
            paths.add(ex.getRequestURI().getPath());
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // The worker handler is private, so reflection reaches it to advance its looper past
            // the 30-second send delay.
            Field handler = LyEventsReporter.class.getDeclaredField("handler");
            handler.setAccessible(true);
            shadowOf(((Handler) handler.get(LyEventsReporter.getInstance())).getLooper()).idleFor(Duration.ofSeconds(30));
            assertEquals("/event/report", paths.poll());
        } finally {
            // Stopped in finally so that port 8095 is freed for other tests even when the
            // assertion fails.
            server.stop(0);
        }
    }
}

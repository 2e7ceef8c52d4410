/*
 * Checks the ANR monitor against exit records seeded into Robolectric's shadow ActivityManager,
 * with a local HTTP server standing in for the exception endpoint. Each report body is gunzipped,
 * and the ex_info of its first exception is queued so the test can tell which ANRs were sent. The
 * stored mark under AnrHandler.KEY_LAST_ANR is the shared state. A disabled monitor resets it to
 * 0, and an enabled one advances it to the newest reported ANR. A later start reports only exits
 * newer than the mark.
 */
package com.tornerel.tax.internal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder;

@RunWith(RobolectricTestRunner.class)
public class AnrMonitorTest {

    /**
     * Adds one exit record with the given reason and timestamp. Its description is "d" plus the
     * timestamp, so 1000 becomes "d1000", and each report can be matched back to its exit.
     */
    private static void exit(ActivityManager am, int reason, long time) {
        shadowOf(am).addApplicationExitInfo(ApplicationExitInfoBuilder.newBuilder()
                .setReason(reason).setTimestamp(time).setDescription("d" + time).build());
    }

    @Test
    public void offStartsNothingOnReportsEachPastAnrOnce() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Two ANRs and one crash are seeded, so only the exits at 1000 and 3000 should be
        // reported; the crash at 2000 checks that exits are filtered by reason.
        exit(am, ApplicationExitInfo.REASON_ANR, 1000);
        exit(am, ApplicationExitInfo.REASON_CRASH, 2000);
        exit(am, ApplicationExitInfo.REASON_ANR, 3000);
        LinkedBlockingQueue<String> infos = new LinkedBlockingQueue<>();
        HttpServer server = Local.server(ex -> {
            try {
                JSONObject body = new JSONObject(new String(new GZIPInputStream(ex.getRequestBody()).readAllBytes()));
                infos.add(body.getJSONObject("data").getJSONArray("exceptions").getJSONObject(0).getString("ex_info"));
            } catch (Exception ignored) {
            }
            // Every request gets an empty 200, whether or not its body parsed.
            Local.reply(ex, 200, new byte[0]);
        });
        try {
            // off: the mark is reset and nothing starts
            ConfigStore.configJson = new JSONObject().put("f_40f040b8", Local.url(server, "/anr"));
            // Seeds a nonzero mark so the assertion below can see the disabled start clear it.
            PrefHelper.getInstance().putLong(ctx, AnrHandler.KEY_LAST_ANR, 500);
            AnrMonitor off = new AnrMonitor(ctx);
            off.startAnrMonitor();
            assertEquals(0, PrefHelper.getInstance().getLong(ctx, AnrHandler.KEY_LAST_ANR));
            assertFalse(off.anrHandler.started);

            // With this key on, the handler can start; the URL key set above stays in place.
            ConfigStore.configJson.put("f_d8dd83e5", true);
            AnrMonitor on = new AnrMonitor(ctx);
            on.startAnrMonitor();
            // Reporting runs in the background, so this waits until the mark reaches 3000, the
            // newest ANR timestamp, before counting reports.
            Local.await(() -> PrefHelper.getInstance().getLong(ctx, AnrHandler.KEY_LAST_ANR) == 3000);
            assertEquals(2, infos.size());
            assertTrue(infos.contains("d1000") && infos.contains("d3000"));
            // a later start (next process) reports only newer ANRs
            exit(am, ApplicationExitInfo.REASON_ANR, 4000);
            // A fresh monitor stands for the next process. With the mark at 3000, only the exit at
            // 4000 is newer, so exactly one more report is expected, making three in all.
            new AnrMonitor(ctx).startAnrMonitor();
            Local.await(() -> PrefHelper.getInstance().getLong(ctx, AnrHandler.KEY_LAST_ANR) == 4000);
            assertEquals(3, infos.size());
            assertTrue(infos.contains("d4000"));
        } finally {
            server.stop(0);
        }
    }
}

/*
 * Checks that the HTML reward activity grants a reward only when the event server answers
 * {"is_valid":true}. A local server answers from replies in order, one per request, and an empty
 * entry becomes a 500. Each loop pass opens TornerelH5Activity on the cached "h5" data and closes
 * it with its last-added view. The pass then idles the main looper until the listener holds one
 * more entry, so replies and log entries line up one to one.
 */
package com.tornerel.tax.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.internal.AdCache;
import com.tornerel.tax.internal.AdResponse;
import com.tornerel.tax.internal.Local;
import com.tornerel.tax.internal.Rec;
import com.tornerel.tax.internal.ShowData;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H5RewardTest {

    @Test
    public void onlyIsValidTrueRewards() throws Exception {
        TorneRelAds.init(RuntimeEnvironment.getApplication());
        // Valid, explicitly invalid, unparsable, and a server error; only the first should yield
        // "reward".
        String[] replies = {"{\"is_valid\":true}", "{\"is_valid\":false}", "oops", ""};
        AtomicInteger n = new AtomicInteger();
        HttpServer server = Local.server(ex -> {
            String reply = replies[n.getAndIncrement()];
            Local.reply(ex, reply.isEmpty() ? 500 : 200, reply.getBytes());
        });
        Rec rec = new Rec();
        ShowData data = new ShowData();
        data.creative = new AdResponse.Creative();
        data.creative.content = "<p>h5</p>";
        data.creative.eventUrl = Local.url(server, "/event");
        data.rewardType = 1;
        data.adListener = rec;
        // Each pass looks up this same entry through the placementId extra.
        AdCache.Store.Holder.INSTANCE.cache.put("h5", data);
        for (int i = 1; i <= replies.length; i++) {
            TornerelH5Activity activity = Robolectric.buildActivity(TornerelH5Activity.class,
                    new Intent().putExtra("placementId", "h5").putExtra("adType", 1)).setup().get();
            // The OM session starts and loads as a skippable standalone autoplay ad before any
            // click.
            assertEquals("[sessionStart, loaded {\"skippable\":true,\"skipOffset\":0,\"autoPlay\":true,\"position\":"
                    + "\"standalone\"}]", activity.adSession.events.toString());
            ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            // The last child of the content root is clicked; the activity finishes, and a reward
            // result follows for that pass.
            root.getChildAt(root.getChildCount() - 1).performClick();
            assertTrue(activity.isFinishing());
            // Copied to an effectively final local so the lambda can compare against the pass
            // number.
            int count = i;
            Local.await(() -> {
                // Idling inside the wait lets listener callbacks posted to the main thread run
                // while the server thread answers.
                shadowOf(getMainLooper()).idle();
                return rec.log.size() == count;
            });
        }
        server.stop(0);
        assertEquals("[reward, reward failed, reward failed, reward failed]", rec.log.toString());
    }
}

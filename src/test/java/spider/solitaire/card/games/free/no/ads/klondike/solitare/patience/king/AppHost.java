package spider.solitaire.card.games.free.no.ads.klondike.solitare.patience.king;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;
import com.tornerel.tax.api.TorneRelAds;
import com.utility.ad.AdManager;
import com.utility.ly.report.LyEventsReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The host of README's start command (not a test: surefire skips it unless named): starts
 * MainActivity with the shipped config and prints what it set going.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void start() throws InterruptedException {
        AdManager.setMaxInitializeListener(() -> System.out.println("MAX mediation initialised"));
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("in-app ad SDK initialised: " + TorneRelAds.isInitialized());
        for (Object ad : AdManager.getAds()) {
            System.out.println("ad parsed: " + ad.getClass().getSimpleName());
        }
        System.out.println("AppLovin SDK initialised: " + AppLovinSdk.getInstance(app.get()).isInitialized()
                + ", MAX mediation: " + AdManager.isUseMaxMediation());
        // The ad layer's log: each parser's status, the SDK start and each ad load's answer.
        ShadowLog.getLogsForTag("CULog").forEach(log -> System.out.println("ad layer: " + log.msg));

        // The reporter marks its first start once its worker has looked up the device ids.
        Context context = app.get().getApplicationContext();
        for (int i = 0; i < 100 && context.getSharedPreferences("cc_logs", 0).getLong("adid_send", 0) == 0; i++) {
            Thread.sleep(100);
        }
        ShadowLog.clear();
        LyEventsReporter.getInstance().printDebugInfos();
        System.out.println("event reporter started:");
        ShadowLog.getLogsForTag("LYEVENT").forEach(log -> System.out.println("  " + log.msg));
        app.destroy();
    }
}

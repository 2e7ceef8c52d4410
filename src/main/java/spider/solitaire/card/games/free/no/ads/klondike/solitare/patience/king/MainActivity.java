/*
 * Launcher activity that reads the bundled JSON config and starts three components in order: the
 * in-app ad SDK, AdManager with the whole config, and the event reporter with one nested object
 * from it. onDestroy hands the activity back to AdManager before the platform teardown runs.
 */
package spider.solitaire.card.games.free.no.ads.klondike.solitare.patience.king;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tornerel.tax.api.TorneRelAds;
import com.utility.ad.AdManager;
import com.utility.ly.report.LyEventsReporter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: starts the in-app ad SDK, reads the ad config asset and starts the ad layer and the
 * event reporter with it.
 */
public class MainActivity extends Activity {
    static final String CONFIG_ASSET = "ad_config.json";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readConfig never returns null, so the calls below get an empty object when the asset is
        // missing or malformed.
        JSONObject config = readConfig();
        TorneRelAds.init(this);
        AdManager.initialize(this, config);
        // optJSONObject gives null when that key is missing from the config.
        LyEventsReporter.getInstance().initialize(this, config.optJSONObject(LyEventsReporter.SERVERIP_KEY));
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so the parsers are told while the activity is still intact.
        AdManager.onDestroy(this);
        super.onDestroy();
    }

    private JSONObject readConfig() {
        try (InputStream in = getAssets().open(CONFIG_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Loops until read returns -1 at the end of the stream, copying only the n bytes each
            // read filled.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decoding happens once the whole asset is buffered, so a multi-byte UTF-8 character
            // split across two reads stays intact.
            return new JSONObject(out.toString(StandardCharsets.UTF_8.name()));
        } catch (IOException | JSONException e) {
            Log.e("MainActivity", "cannot read " + CONFIG_ASSET, e);
            // With an empty object every later opt lookup returns its default, so AdManager builds
            // no ads.
            return new JSONObject();
        }
    }
}

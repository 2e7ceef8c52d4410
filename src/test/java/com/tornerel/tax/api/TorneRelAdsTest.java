/*
 * Checks that TorneRelAds.init loads a config string saved in preferences into ConfigStore and
 * records the given context.
 */
package com.tornerel.tax.api;

import static org.junit.Assert.*;

import android.app.Application;

import com.tornerel.tax.internal.ConfigStore;
import com.tornerel.tax.internal.PrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TorneRelAdsTest {

    @Test
    public void initLoadsSavedConfig() {
        Application app = RuntimeEnvironment.getApplication();
        PrefHelper.getInstance().putString(app, ConfigStore.KEY_CONFIG, "{\"f_5fa07d44\":300}");
        // Resetting the static cache keeps a value left by another test from satisfying the check
        // below.
        ConfigStore.configJson = null;
        // what the launcher's onCreate calls
        TorneRelAds.init(app);
        assertTrue(TorneRelAds.isInitialized());
        assertSame(app, TorneRelAds.getContext());
        // The saved 300 must come back instead of the 20000 fallback, which shows the stored
        // config was loaded.
        assertEquals(300, ConfigStore.getValue("f_5fa07d44", 20000).intValue());
    }
}

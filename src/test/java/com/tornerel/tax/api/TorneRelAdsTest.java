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
    public void initFromLauncherLoadsSavedConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrefHelper.getInstance().putString(app, ConfigStore.KEY_CONFIG, "{\"close_scale\":1.5}");
        ConfigStore.configJson = null;
        TorneRelAds.init(app);
        assertTrue(TorneRelAds.isInitialized());
        assertSame(app, TorneRelAds.getContext());
        assertEquals(1.5f, ConfigStore.getCloseScale(), 0f);
        // an unreadable saved config loads as none
        PrefHelper.getInstance().putString(app, ConfigStore.KEY_CONFIG, "{bad");
        TorneRelAds.init(app);
        assertNull(ConfigStore.configJson);
        assertEquals(1.0f, ConfigStore.getCloseScale(), 0f);
    }
}

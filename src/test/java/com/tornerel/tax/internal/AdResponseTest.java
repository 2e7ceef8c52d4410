/*
 * Covers AdResponse.parse on JSON whose keys are opaque field names. The tests check creative,
 * companion and settings parsing, fallbacks to ConfigStore values and built-in defaults, and
 * write-back of settings to ConfigStore and preferences. They also check null results and Java
 * serialization of a parsed response. setUp initializes TorneRelAds on the Robolectric application
 * before every test, and each test first resets ConfigStore.configJson.
 */
package com.tornerel.tax.internal;

import static org.junit.Assert.*;

import com.tornerel.tax.api.TorneRelAds;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdResponseTest {

    @Before
    public void setUp() {
        // Runs before every test, so the SDK has the Robolectric application as its context.
        TorneRelAds.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void parsesCreativeAndSettingsAndWritesBackConfig() throws Exception {
        // A fresh empty config keeps values from other tests out of the default and write-back
        // checks.
        ConfigStore.configJson = new JSONObject();
        AdResponse r = AdResponse.parse(new JSONObject("{f_7d11cd3a:'id1',f_4c187210:{f_2a59a2fd:['i1','i2']},"
                + "f_cd3a0135:{f_c37092f9:'VAST',f_973ccd14:'http://v',f_fd7de8e5:4,f_e7273026:{f_e41462bc:'s',"
                + "f_bf43a050:'',f_d67963a0:{f_fd6afaaa:'c',f_15c95094:7}}},"
                + "f_3c509711:{f_ea980fc9:{f_b773d261:0.29,f_ae1fbfc5:2500},f_e1bef2c6:true,f_ebb5aed7:30}}"));
        assertEquals("http://v", r.creative.url);
        assertEquals(4, r.creative.skipOffset);
        assertEquals("[i1, i2]", r.creative.impressionUrls.toString());
        assertEquals("s", r.creative.endCard.staticUrl);
        assertNull(r.creative.endCard.landingUrlEndCard);
        assertEquals(7, r.creative.endCard.clickThrough.timeout);
        // The timing assertions expect 29 and 2 where the settings object holds 0.29 and 2500, and
        // 5 for showSec.
        assertEquals(29, r.settings.timing.bidSec);
        assertEquals(2, r.settings.timing.timeoutSec);
        assertEquals(5, r.settings.timing.showSec);
        assertEquals(30, r.settings.params.logUpdateInterval);
        assertNull(r.settings.params.currency);
        // the five values are written back and saved
        JSONObject saved = new JSONObject(PrefHelper.getInstance().getString(RuntimeEnvironment.getApplication(), ConfigStore.KEY_CONFIG));
        assertTrue(saved.getBoolean("f_e1bef2c6"));
        assertEquals(30, saved.getInt("f_ebb5aed7"));
        // Only a positive timestamp is required; the exact time is not checked.
        assertTrue(PrefHelper.getInstance().getLong(RuntimeEnvironment.getApplication(), "pref_log_update_time") > 0);
    }

    @Test
    public void companionsDefaultsAndNull() throws Exception {
        // These seeded values are what the fallback assertions below expect to read back when the
        // response has no settings.
        ConfigStore.configJson = new JSONObject("{f_1f7c1907:4000,f_e1bef2c6:true,f_9adc222f:'gem'}");
        AdResponse r = AdResponse.parse(new JSONObject("{f_4c187210:{},f_16e23824:["
                + "{f_c37092f9:'html',f_3c9ee669:'http://h',f_603fa42a:'<p>',f_fd7de8e5:3,f_99a8b3ce:'<b>'},'bad']}"));
        // Two array entries give one companion, so the non-object 'bad' entry is skipped.
        assertEquals(1, r.creative.companions.size());
        AdResponse.Creative.Companion c = r.creative.companions.get(0);
        assertEquals("http://h", c.url);
        assertEquals("<p>", c.html);
        assertEquals("<b>", c.content);
        assertEquals(3, c.priority);
        // no settings: ConfigStore values and defaults
        assertEquals(4000, r.settings.params.bidTimeout);
        assertEquals("gem", r.settings.params.currency);
        assertTrue(r.settings.params.gdprEnabled);
        // 3000 and 5 are not in the seeded config, so they come from AdResponse's own defaults.
        assertEquals(3000, r.settings.params.sessionCount);
        assertEquals(5, r.settings.timing.timeoutSec);
        // no url and no companions gives null; settings are still written back
        ConfigStore.configJson = new JSONObject();
        // A creative of another type with no companions parses to null, yet the settings
        // write-back still happens, as the next assertion shows.
        assertNull(AdResponse.parse(new JSONObject("{f_4c187210:{},f_cd3a0135:{f_c37092f9:'other',f_154c3415:'x'}}")));
        assertFalse(ConfigStore.configJson.getBoolean("f_e1bef2c6"));
        // A response holding only an empty settings object also parses to null.
        assertNull(AdResponse.parse(new JSONObject("{f_3c509711:{}}")));
    }

    @Test
    public void noEventsObjectStillParsesAndTheResponseSerializes() throws Exception {
        ConfigStore.configJson = new JSONObject();
        // There is no f_4c187210 object here, unlike in the other tests, and parsing must still
        // succeed from the companion alone.
        AdResponse r = AdResponse.parse(new JSONObject("{f_16e23824:[{f_c37092f9:'html',f_3c9ee669:'http://h'}],"
                + "f_3c509711:{f_c6aa190c:[1]}}"));
        assertEquals("http://h", r.creative.companions.get(0).url);
        // writeObject throws if any reachable field is not serializable, so finishing without an
        // exception is the assertion.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(r);
    }
}

/*
 * Checks PrefHelper's default preference file and a named file, including the fallbacks: a missing
 * string reads as "", a missing long as 0, and a read with a null context returns "".
 */
package com.tornerel.tax.internal;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefHelperTest {

    @Test
    public void defaultAndNamedFiles() {
        Context ctx = RuntimeEnvironment.getApplication();
        PrefHelper p = PrefHelper.getInstance();
        p.putString(ctx, "k", "v");
        p.putLong(ctx, "n", 42L);
        p.putStringInFile(ctx, "other", "k", "w");
        assertEquals("v", p.getString(ctx, "k"));
        assertEquals(42L, p.getLong(ctx, "n"));
        assertEquals("w", p.getStringFromFile(ctx, "other", "k"));
        // Keys don't cross files: n was written only to the default file.
        assertEquals("", p.getStringFromFile(ctx, "other", "n"));
        assertEquals("", p.getString(ctx, "missing"));
        assertEquals(0L, p.getLong(ctx, "missing"));
        assertEquals("", p.getString(null, "k"));
    }
}

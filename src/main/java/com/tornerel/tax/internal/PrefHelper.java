/*
 * Process-wide singleton that wraps SharedPreferences with string and long access on a fixed
 * config file, plus string access on a file the caller names. Every access goes through the
 * application context and is serialized on one shared lock object. Writes use a synchronous
 * commit. Any exception is swallowed, so reads fall back to an empty string or zero and writes
 * fail silently.
 */
package com.tornerel.tax.internal;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefHelper {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    public static volatile PrefHelper instance;
    /**
     * Key names produced by StringCrypt once, when the class is initialized.
     */
    public static final String keyOne = StringCrypt.decrypt(new byte[] {});
    public static final String keyTwo = StringCrypt.decrypt(new byte[] {});
    public static final String keyThree = StringCrypt.decrypt(new byte[] {});

    public static final String keyFour = StringCrypt.decrypt(new byte[] {});
    public static final String keyFive = StringCrypt.decrypt(new byte[] {});

    /**
     * Guards every preferences read and write made through this instance, so they run one at a
     * time.
     */
    public Object lock = new Object();

    /**
     * Checks once without locking, then again under the class lock, so concurrent first calls
     * still create only one instance.
     */
    public static PrefHelper getInstance() {
        if (instance == null) {
            synchronized (PrefHelper.class) {
                if (instance == null) {
                    instance = new PrefHelper();
                }
            }
        }
        return instance;
    }

    /**
     * commit() blocks until the value is written to disk, so calling this on the main thread
     * stalls it until the write finishes.
     */
    public void putString(Context context, String key, String value) {
        try {
            synchronized (lock) {
                SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("nath_ssp_config", Context.MODE_PRIVATE).edit();
                editor.putString(key, value);
                editor.commit();
            }
        } catch (Exception e) {
        }
    }

    public String getString(Context context, String key) {
        try {
            synchronized (lock) {
                // A missing key and a thrown exception both yield an empty string, so callers
                // cannot tell the two apart.
                return context.getApplicationContext().getSharedPreferences("nath_ssp_config", Context.MODE_PRIVATE).getString(key, "");
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Same as putString, but it writes to the preferences file named by the caller; each distinct
     * name is a separate file.
     */
    public void putStringInFile(Context context, String fileName, String key, String value) {
        try {
            synchronized (lock) {
                SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
                editor.putString(key, value);
                editor.commit();
            }
        } catch (Exception e) {
        }
    }

    public String getStringFromFile(Context context, String fileName, String key) {
        try {
            synchronized (lock) {
                return context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
            }
        } catch (Exception e) {
        }
        return "";
    }

    public void putLong(Context context, String key, long value) {
        try {
            synchronized (lock) {
                SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("nath_ssp_config", Context.MODE_PRIVATE).edit();
                editor.putLong(key, value);
                editor.commit();
            }
        } catch (Exception e) {
        }
    }

    public long getLong(Context context, String key) {
        // Starts at 0, so a missing key, a stored 0 and a thrown exception all return 0.
        long result = 0;
        try {
            synchronized (lock) {
                result = context.getApplicationContext().getSharedPreferences("nath_ssp_config", Context.MODE_PRIVATE).getLong(key, 0);
            }
        } catch (Exception e) {
        }
        return result;
    }
}

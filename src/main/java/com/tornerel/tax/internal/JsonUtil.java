package com.tornerel.tax.internal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class JsonUtil {

    /**
     * Writes content to directory/fileName, creating the directory; append adds to an existing file.
     */
    public static void writeFile(String content, String directory, String fileName, boolean append) throws IOException {
        File dir = new File(directory);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName), append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * A number's int value, or a string parsed as an int; anything else gives 0.
     */
    public static int toInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * How many unpaused one-second checks make an ad screen's show valid: the response's show
     * seconds, or the configured default without timing settings.
     */
    public static int getValidNumber(AdResponse adInfo) {
        if (adInfo != null && adInfo.settings != null && adInfo.settings.timing != null) {
            return adInfo.settings.timing.showSec;
        }
        return (int) (ConfigStore.getDefaultShowMillis() / 1000);
    }

    /** "true" in any case; anything else, null included, is false. */
    public static boolean isTrue(String value) {
        return Boolean.parseBoolean(value);
    }
}

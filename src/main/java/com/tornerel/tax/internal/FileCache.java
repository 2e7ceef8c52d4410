package com.tornerel.tax.internal;

import com.tornerel.tax.api.TorneRelAds;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Downloaded files under the app's cache directory, one file per URL named by the URL's MD5.
 */
public class FileCache {

    public static String getFilePath(String url) {
        File dir = new File(TorneRelAds.getContext().getCacheDir(), "tax_cache");
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return new File(dir, String.format("%032x", new BigInteger(1, md5))).getPath();
        } catch (Exception e) {
            return new File(dir, String.valueOf(url.hashCode())).getPath();
        }
    }

    /**
     * Writes the stream to a temporary file and moves it into place; false when anything fails.
     */
    public static boolean put(String url, BufferedInputStream in) {
        File file = new File(getFilePath(url));
        File tmp = new File(file.getPath() + ".tmp");
        try {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return tmp.renameTo(file);
        } catch (Exception e) {
            tmp.delete();
            return false;
        }
    }
}

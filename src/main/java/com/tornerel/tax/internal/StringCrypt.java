package com.tornerel.tax.internal;

import java.nio.charset.StandardCharsets;

/**
 * String hiding. No decoder: the bytes are returned as a string unchanged.
 */
public class StringCrypt {

    public static String decrypt(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }
}

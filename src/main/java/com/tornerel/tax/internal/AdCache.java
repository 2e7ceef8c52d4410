package com.tornerel.tax.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Show data waiting for its ad screen, by placement id.
 */
public class AdCache {

    public static class Store {

        public enum Holder {
            INSTANCE;

            public final Map<String, ShowData> cache = new HashMap<>();

            public ShowData get(String placementId) {
                return cache.get(placementId);
            }
        }
    }
}

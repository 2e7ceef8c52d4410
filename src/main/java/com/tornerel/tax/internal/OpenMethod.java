/*
 * Each constant carries a fixed string. from maps a string back by exact, case-sensitive match,
 * and null or unmatched text yields UNKNOWN.
 */
package com.tornerel.tax.internal;

public enum OpenMethod {
    DEEPLINK("deeplink"),
    FALLBACK("fallback"),
    INNERWEB("innerweb"),
    BROWSER("browser"),
    CUSTOM_TABS("customTabs"),
    UNKNOWN("unknown");

    public final String value;

    private OpenMethod(String value) { this.value = value; }

    public static OpenMethod from(String value) {
        for (OpenMethod method : values()) {
            if (method.getValue().equals(value)) return method;
        }

        return UNKNOWN;
    }

    public String getValue() { return value; }
}

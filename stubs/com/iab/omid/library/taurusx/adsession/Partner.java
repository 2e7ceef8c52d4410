/*
 * Exposes name and version as public fields, not the SDK's getters.
 */
package com.iab.omid.library.taurusx.adsession;

/** Stand-in for the OM SDK's Partner: the integration's name and version. */
public final class Partner {
    public final String name;
    public final String version;

    private Partner(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static Partner createPartner(String name, String version) {
        if (name == null || name.trim().isEmpty() || version == null || version.trim().isEmpty()) {
            throw new IllegalArgumentException("Partner name and version are required");
        }
        return new Partner(name, version);
    }
}

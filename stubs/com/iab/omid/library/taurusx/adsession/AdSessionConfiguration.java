package com.iab.omid.library.taurusx.adsession;

/** Stand-in for the OM SDK's AdSessionConfiguration: the measured creative type. */
public final class AdSessionConfiguration {
    public final CreativeType creativeType;

    private AdSessionConfiguration(CreativeType creativeType) {
        this.creativeType = creativeType;
    }

    /**
     * The OM SDK's factory also takes an impression type and event owners.
     */
    public static AdSessionConfiguration createAdSessionConfiguration(CreativeType creativeType) {
        if (creativeType == null) {
            throw new IllegalArgumentException("CreativeType is null");
        }
        return new AdSessionConfiguration(creativeType);
    }
}

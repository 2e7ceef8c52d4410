package com.iab.omid.library.taurusx.adsession;

/** Stand-in for the OM SDK's FriendlyObstructionPurpose (the purposes the app declares). */
public enum FriendlyObstructionPurpose {
    CLOSE_AD
}

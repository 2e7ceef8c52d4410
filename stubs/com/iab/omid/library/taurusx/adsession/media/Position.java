package com.iab.omid.library.taurusx.adsession.media;

/** Stand-in for the OM SDK's media Position (the one the app uses). */
public enum Position {
    STANDALONE
}

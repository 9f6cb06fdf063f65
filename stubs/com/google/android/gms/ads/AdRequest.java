// Stand-in for Google Mobile Ads, which no registry here serves: an ad service that never has an ad.
package com.google.android.gms.ads;

/** A request for an ad; it carries nothing. */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

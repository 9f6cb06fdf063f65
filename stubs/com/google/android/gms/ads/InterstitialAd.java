// Stand-in for Google Mobile Ads, which no registry here serves: an ad service that never has an ad.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that never loads, so there is never one to show. */
public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}

// Stand-in for the ad service's full-screen ad, which no registry reached here serves: it never
// has an ad loaded, so nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Fixed false; the library's turns true once loaded.
        return false;
    }

    public void show() {
    }
}

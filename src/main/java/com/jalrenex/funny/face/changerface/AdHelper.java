/*
 * Keeps one InterstitialAd for the life of its activity: the constructor starts the first load,
 * showAd does nothing until that load has finished, and resume starts a fresh load whenever none
 * is ready, as after one has been shown.
 */
package com.jalrenex.funny.face.changerface;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads a full-screen ad for the given activity. showAd shows it only once it has loaded, and
 * resume asks for another while none is loaded.
 */
public class AdHelper {

    private final InterstitialAd interstitialAd;

    public AdHelper(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public void resume() {
        if (!interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}

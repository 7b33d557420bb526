/*
 * Requests an AdMob interstitial and shows it as soon as it loads. Nothing is kept between calls,
 * so each call makes a new request, and the ad appears whenever loading finishes.
 */
package org.garvivo.android.charamakibattery.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdHelper {
    public static void showInterstitial(Activity activity) {
        final InterstitialAd interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Because show is called from onAdLoaded, it only ever runs on an ad that has
                // finished loading.
                interstitial.show();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }
}

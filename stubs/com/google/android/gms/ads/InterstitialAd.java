// Stand-in for an ad service (Google Mobile Ads): not the real SDK, only the members this app calls.
// Loading reports "loaded"; showing opens a plain dialog in place of the ad.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;

public class InterstitialAd {
    private final Context context;
    private AdListener listener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    /**
     * Shows even if not loaded; closing the dialog never calls onAdClosed, unlike the SDK.
     */
    public void show() {
        Dialog dialog = new Dialog(context);
        dialog.setTitle("Interstitial ad");
        dialog.show();
        if (listener != null) {
            listener.onAdOpened();
        }
    }
}

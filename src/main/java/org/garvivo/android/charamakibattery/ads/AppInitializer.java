/*
 * Starts the ad SDK with an app id, passing the application context so the activity is not kept.
 */
package org.garvivo.android.charamakibattery.ads;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;

public class AppInitializer {
    /**
     * Initialises the ad SDK before the screen loads its ads.
     */
    public static void initialize(Activity activity) {
        MobileAds.initialize(activity.getApplicationContext(), "YOUR_ADMOB_APP_ID");
    }
}

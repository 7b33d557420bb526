/*
 * Builds an AdMob large banner and inserts it into the activity's LayoutAd container; load only
 * delegates to createBanner, so each call adds one more AdView to that container.
 */
package org.garvivo.android.charamakibattery.ads;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.garvivo.android.charamakibattery.R;

public class AdMobBanner {
    private Activity activity;
    private int containerId;

    public AdMobBanner(Activity activity) {
        this.activity = activity;
        containerId = R.id.LayoutAd;
    }

    public void load() {
        createBanner();
    }

    public void createBanner() {
        // The cast assumes R.id.LayoutAd is a LinearLayout in the activity's current content view,
        // so the content view must be set before this runs.
        LinearLayout adLayout = (LinearLayout)activity.findViewById(containerId);
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.LARGE_BANNER);
        adView.setAdUnitId("YOUR_LARGE_BANNER_AD_UNIT_ID");
        AdRequest request = new AdRequest.Builder()
                .build();
        adView.loadAd(request);
        adLayout.addView(adView);
    }
}

/*
 * Picks one of two banner providers at random and places the banner in the activity's LayoutAd
 * container. selectBanner takes a number from AppUtils.randomIndex and sends values below 70 to an
 * ADG banner and all others to an AdMob standard banner. Each load call adds a fresh view, so it
 * should run once per layout.
 */
package org.garvivo.android.charamakibattery.ads;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.socdm.d.adgeneration.ADG;

import org.garvivo.android.charamakibattery.R;
import org.garvivo.android.charamakibattery.util.AppUtils;

public class BannerSelector {
    private Activity activity;
    private int containerId;

    public BannerSelector(Activity activity) {
        this.activity = activity;
        containerId = R.id.LayoutAd;
    }

    public void load() {
        selectBanner();
    }

    private void selectBanner() {
        int select = AppUtils.randomIndex(100, -1);
        if (select < 70) {
            showAdgBanner();
        } else {
            showAdMobBanner();
        }
    }

    private void showAdgBanner() {
        ADG adg = new ADG(activity);
        adg.setLocationId("YOUR_ADG_BANNER_LOCATION_ID");//媒体ID
        adg.setAdFrameSize(ADG.AdFrameSize.SP);
        // As on the AdMob path, the container must already be a LinearLayout in the inflated view
        // hierarchy.
        LinearLayout adgLayout = (LinearLayout)activity.findViewById(containerId);
        adgLayout.addView(adg);
        adg.start();
        adg.stop();
    }

    private void showAdMobBanner() {
        LinearLayout adLayout = (LinearLayout)activity.findViewById(containerId);
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        // Every override only defers to the AdListener defaults, so this class handles no load
        // failures, clicks or closes.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        // The view is added to the layout before the request is sent, so the banner slot is in
        // place while the ad loads.
        adLayout.addView(adView);
        AdRequest request = new AdRequest.Builder()
                .build();
        adView.loadAd(request);
    }
}

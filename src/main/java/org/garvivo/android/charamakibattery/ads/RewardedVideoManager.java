/*
 * Holds the single rewarded-video ad object and a reward flag for the app. initialize must run
 * first to set up Mobile Ads and obtain the ad; until then setListener, loadRewardedAd and
 * showRewardedAd return without doing anything. The flag changes only through setRewarded and
 * clearRewarded, so callers decide when a reward is earned and when it is used up.
 */
package org.garvivo.android.charamakibattery.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class RewardedVideoManager {
    /**
     * Created once when the class loads, so getInstance always returns this same object.
     */
    private static RewardedVideoManager instance = new RewardedVideoManager();

    private RewardedVideoAd rewardedAd;

    private boolean rewarded = false;

    protected RewardedVideoManager() {
    }

    public static synchronized RewardedVideoManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
        rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
    }

    public void setListener(RewardedVideoAdListener listener) {
        if (rewardedAd == null) return;
        rewardedAd.setRewardedVideoAdListener(listener);
    }

    public void loadRewardedAd() {
        if (rewardedAd == null) return;
        rewardedAd.loadAd("YOUR_REWARDED_VIDEO_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }

    public void showRewardedAd() {
        if (rewardedAd == null) return;
        // Skips show when no ad has loaded yet; the call is not queued for later.
        if (rewardedAd.isLoaded()) {
            rewardedAd.show();
        }
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public void setRewarded() {
        rewarded = true;
    }

    public void clearRewarded() {
        rewarded = false;
    }
}

/*
 * Loads a medium-rectangle ad from one of two providers and later inserts the chosen one into a
 * caller's layout. load draws a random number, records the result in currentType and creates one
 * of two views. The ADG view has a listener that renders Facebook native ads through the
 * rectangle_facebook_ad layout; the other choice is an AdMob MEDIUM_RECTANGLE view. attachTo uses
 * currentType to pick the matching view, adds it and logs the provider, so load must run first or
 * nothing is attached.
 */
package org.garvivo.android.charamakibattery.ads;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;
import com.socdm.d.adgeneration.utils.DisplayUtils;

import org.garvivo.android.charamakibattery.R;
import org.garvivo.android.charamakibattery.util.AnalyticsTracker;
import org.garvivo.android.charamakibattery.util.AppUtils;

public class NativeBannerAd {

    //広告タイプ
    //1=ADG
    //2=AdMob
    private final int adgType = 1;
    private final int admobType = 2;
    /**
     * Stays ADG until load picks a type; attachTo reads it to decide which of the two views to
     * add.
     */
    private int currentType = adgType;

    /**
     * A given load call creates only the view that matches currentType; the other field keeps
     * whatever it held before.
     */
    private ADG adgView = null;
    private AdView admobView = null;

    private Activity activity = null;

    public NativeBannerAd(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns ADG when the random value is below 70 and AdMob otherwise; one of the two branches
     * always overwrites the initial value.
     */
    private int selectAdType() {
        int number = AppUtils.randomIndex(100, -1);
        int result = adgType;
        if (number < 70) {
            result = adgType;
        } else {
            result = admobType;
        }

        return result;
    }

    private void loadAd() {
        currentType = selectAdType();
        if (currentType == adgType) {
            loadAdg();
        } else if (currentType == admobType) {
            loadAdMob();
        }
    }

    private void loadAdMob() {
        admobView = new AdView(activity);
        admobView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        admobView.setAdUnitId("YOUR_RECTANGLE_AD_UNIT_ID");
        // The AdMob request starts right away, but the view is not placed in any layout until
        // attachTo runs.
        AdRequest request = new AdRequest
                .Builder()
                .build();
        admobView.loadAd(request);
    }

    private void loadAdg() {
        adgView = new ADG(activity);
        adgView.setLocationId("YOUR_ADG_RECT_LOCATION_ID");//媒体ID
        adgView.setAdFrameSize(ADG.AdFrameSize.RECT);

        adgView.setAdListener(new ADGListener() {

            @Override
            public void onReceiveAd(Object o) {
                if (adgView == null) {
                    return;
                }

                // Only Facebook NativeAd objects are rendered; any other object passed here is
                // ignored.
                if(!(o instanceof NativeAd)){return;}

                LayoutInflater inflater = activity.getLayoutInflater();
                LinearLayout layout = new LinearLayout(activity.getBaseContext());

                // Inflating with a root attaches the layout to it and returns that root, so
                // nativeAdLayout is the same LinearLayout wrapper that is later handed to ADG.
                LinearLayout nativeAdLayout = (LinearLayout) inflater.inflate(R.layout.rectangle_facebook_ad, layout);

                NativeAd nativeAd = (NativeAd)o;

                ImageView banner = (ImageView) nativeAdLayout.findViewById(R.id.ad_cover_image);
                ImageView bannerIcon = (ImageView) nativeAdLayout.findViewById(R.id.native_icon);
                TextView title = (TextView) nativeAdLayout.findViewById(R.id.native_title);
                TextView description = (TextView) nativeAdLayout.findViewById(R.id.native_ad_body);
                TextView socialContext = (TextView) nativeAdLayout.findViewById(R.id.native_social_context);
                Button callToAction = (Button) nativeAdLayout.findViewById(R.id.native_action_btn);
                RelativeLayout adChoicesContainer = (RelativeLayout) nativeAdLayout.findViewById(R.id.native_ad_choice_container);

                // アイコン画像（Icon Image）を画面表示する場合に設定する
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), bannerIcon);

                String titleStr = nativeAd.getAdTitle();
                // Titles longer than 14 characters are cut to 14 and followed by "..."; a
                // 20-character title shows its first 14 characters, while a 14-character title is
                // shown whole.
                if (titleStr.length() > 14) {
                    title.setText(titleStr.substring(0,14) + "...");
                } else {
                    title.setText(titleStr);
                }
                String desText = nativeAd.getAdBody();
                // This check uses >=, so a body of exactly 30 characters still gets "..." added
                // after all 30 characters, unlike the title rule.
                if (desText.length() >= 30) {
                    description.setText(desText.substring(0,30) + "...");
                } else {
                    description.setText(desText);
                }

                // SNS情報のテキスト（Text Social Context）を画面表示する場合に設定する
                socialContext.setText(nativeAd.getAdSocialContext() != null ? nativeAd.getAdSocialContext() : "");
                callToAction.setText(nativeAd.getAdCallToAction());
                callToAction.setVisibility(View.VISIBLE);

                NativeAd.Image coverImage = nativeAd.getAdCoverImage();

                // The cover box is 300 by 157 density-independent units converted to pixels, about
                // a 1.91:1 shape.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        DisplayUtils.getPixels(activity.getResources(), 300),
                        DisplayUtils.getPixels(activity.getResources(), 157));

                banner.setLayoutParams(layoutParams);

                // カバー画像を画面表示する場合に設定する
                NativeAd.downloadAndDisplayImage(coverImage, banner);

                // AdChoice Viewを生成して画面表示に追加する場合の設定します
                AdChoicesView adChoicesView = new AdChoicesView(activity, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // NativeAdViewを画面表示に設定します
                nativeAd.registerViewForInteraction(nativeAdLayout.findViewById(R.id.native_ad_container));

                // The filled wrapper is given to ADG to display as the mediated ad.
                adgView.addMediationNativeAdView(layout);
            }

            @Override
            public void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode) {
                if (adgView == null) {
                    return;
                }

                // Limit-exceeded and no-connection errors stop here; every other error calls start
                // again to request another ad.
                switch (errorCode) {
                    case EXCEED_LIMIT:
                    case NEED_CONNECTION:
                        break;
                    default:
                        adgView.start();
                }
            }

            @Override
            public void onReceiveAd() {

            }
        });

        // Automatic reloading is switched off before the first start, so new requests come only
        // from this call and the failure handler.
        adgView.stopAutomaticLoad();
        adgView.start();
    }

    public void load() {
        loadAd();
    }


    /**
     * Does nothing when load has not created a view for the chosen type; every attach that
     * succeeds is logged with the provider name.
     */
    public void attachTo(LinearLayout layout) {
        if (currentType == adgType) {
            if (adgView == null) return;
            layout.addView(adgView);
            AnalyticsTracker.getInstance().trackEvent("rectangle_ad", "ADG");
        } else if (currentType == admobType) {
            if (admobView == null) return;
            layout.addView(admobView);
            AnalyticsTracker.getInstance().trackEvent("rectangle_ad", "ADMOB");
        }
    }
}

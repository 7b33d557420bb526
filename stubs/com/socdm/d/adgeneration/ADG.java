// Stand-in for an ad service (ADG): not the real SDK, only the members this app calls.
// It is an empty view that receives no ad: start() reports NEED_CONNECTION, as when offline.
package com.socdm.d.adgeneration;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class ADG extends FrameLayout {
    public enum AdFrameSize {
        SP, RECT
    }

    private ADGListener listener;

    public ADG(Context context) {
        super(context);
    }

    public void setLocationId(String locationId) {
    }

    public void setAdFrameSize(AdFrameSize size) {
    }

    public void setAdListener(ADGListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (listener != null) {
            listener.onFailedToReceiveAd(ADGConsts.ADGErrorCode.NEED_CONNECTION);
        }
    }

    public void stop() {
    }

    public void stopAutomaticLoad() {
    }

    public void addMediationNativeAdView(View view) {
        addView(view);
    }
}

/*
 * Singleton event tracker that writes init and each event to the log under one tag, as category:
 * action.
 */
package org.garvivo.android.charamakibattery.util;

import android.content.Context;
import android.util.Log;

/**
 * Event tracking. No analytics service is set up, so events go to the Android log.
 */
public class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";

    private static AnalyticsTracker instance = new AnalyticsTracker();

    /**
     * Protected, so only getInstance or a subclass can create one.
     */
    protected AnalyticsTracker() {
    }

    public static synchronized AnalyticsTracker getInstance() {
        return instance;
    }

    public void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public void trackEvent(String category, String action) {
        Log.i(TAG, category + ": " + action);
    }
}

/*
 * Reuses the 1x1 drawing and click handling, swapping in the 2x2 layout and setting is_big to
 * true.
 */
package org.garvivo.android.charamakibattery.provider;

import android.content.Context;

import org.garvivo.android.charamakibattery.R;

/**
 * The 2x2 battery widget. It draws like the 1x1 one, in its own layout, and opens the app with
 * is_big set.
 */
public class BatteryWidgetProvider2_2 extends BatteryWidgetProvider1_1 {

    /**
     * Hides the parent's static method so callers get the 2x2 widget ids.
     */
    public static int[] getWidgetIds(Context context) {
        return getWidgetIds(context, BatteryWidgetProvider2_2.class);
    }

    @Override
    protected int getLayout() {
        return R.layout.widget_2_2;
    }

    @Override
    protected boolean isBig() {
        return true;
    }
}

/*
 * Gives every screen the same tap feedback: a 30 ms vibration, played only while the stored
 * vibration preference is on.
 */
package org.garvivo.android.charamakibattery.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import org.garvivo.android.charamakibattery.PrefStore;

/**
 * Base of the app's screens: tap feedback for buttons and dialog buttons.
 */
public class BaseActivity extends Activity {
    /**
     * A short vibration while the vibration setting is on.
     */
    public void playTapFeedback() {
        // Checked on each tap, so a change to the setting applies at once.
        if (PrefStore.getInstance().isVibration()) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(30);
        }
    }
}

/*
 * Forwards each notification button's action to MainActivity.
 */
package org.garvivo.android.charamakibattery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.garvivo.android.charamakibattery.activity.MainActivity;

/**
 * Receives the quick-launch notification's buttons and hands each action to MainActivity.
 */
public class QuickLaunchReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent mainIntent = new Intent(context, MainActivity.class);
        // The action is copied unchanged so MainActivity can tell which button fired.
        mainIntent.setAction(intent.getAction());
        // NEW_TASK is required when starting from a receiver; CLEAR_TOP reuses a running
        // MainActivity.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(mainIntent);
    }
}

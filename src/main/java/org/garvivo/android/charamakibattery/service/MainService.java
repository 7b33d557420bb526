/*
 * Keeps the quick-launch notification up for its whole life and, while running, redraws widgets
 * and the display on every battery change. The static instance lets other code check whether the
 * service is running; it is set in onCreate and cleared in onDestroy.
 */
package org.garvivo.android.charamakibattery.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import org.garvivo.android.charamakibattery.BatteryWidgetManager;
import org.garvivo.android.charamakibattery.NotificationHelper;

/**
 * Foreground service that keeps the quick-launch notification and follows the battery while the
 * notification setting is on.
 */
public class MainService extends Service {
    private static MainService instance = null;

    public static MainService getInstance() {
        return instance;
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // State is updated first because the widget redraw reads the stored level.
            BatteryWidgetManager.updateBatteryState(intent);
            BatteryWidgetManager.updateWidgets(context);
            BatteryWidgetManager.refreshDisplay(context);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // startForeground must follow startForegroundService promptly.
        NotificationHelper.showQuickLaunchNotification(this, this);
        // Battery changes are sticky, so registering also delivers the current state at once.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryReceiver);
        NotificationHelper.removeQuickLaunchNotification(this, this);
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

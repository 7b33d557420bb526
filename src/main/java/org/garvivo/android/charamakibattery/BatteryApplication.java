/*
 * Sets up app-wide state when the process starts. PrefStore is bound to the application context
 * first. The notification setting then decides between starting the main service and registering
 * the battery and screen-on receivers. After that, widget items load, a start sound plays and
 * analytics is initialized.
 */
package org.garvivo.android.charamakibattery;

import android.app.Application;

import org.garvivo.android.charamakibattery.util.AnalyticsTracker;

public class BatteryApplication extends Application {

    private static BatteryApplication instance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // This must come before isNotification below, which reads through the store set up here.
        PrefStore.getInstance().init(getApplicationContext());
        NotificationHelper.createNotificationChannel(getApplicationContext());

        if(PrefStore.getInstance().isNotification()){
            BatteryWidgetManager.startMainService(getApplicationContext());
        }
        else{
            //レシーバーを登録する（バッテリーの変化やスクリーンオンなど）
            BatteryWidgetManager.registerBatteryReceiver(getApplicationContext());
            BatteryWidgetManager.registerScreenOnReceiver(getApplicationContext());
        }
        WidgetItemManager.getInstance().loadItems();
        SoundPlayer.getInstance().playGachaStart(getApplicationContext());

        AnalyticsTracker.getInstance().init(getApplicationContext());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SoundPlayer.getInstance().stop();
    }
}

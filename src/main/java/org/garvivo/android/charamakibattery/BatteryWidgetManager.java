/*
 * Keeps the shared battery snapshot and the home-screen widgets up to date, and starts or stops
 * MainService. Each screen-on broadcast registers a battery receiver. Android delivers the current
 * sticky ACTION_BATTERY_CHANGED to it right away. The receiver copies level and status into
 * BatteryState, sends a custom action to each widget provider that has placed widgets, and then
 * unregisters itself. So each screen-on gives one update. The two receivers are static, so every
 * caller shares the same instances and their registration state.
 */
package org.garvivo.android.charamakibattery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;

import org.garvivo.android.charamakibattery.provider.BatteryWidgetProvider1_1;
import org.garvivo.android.charamakibattery.provider.BatteryWidgetProvider2_2;
import org.garvivo.android.charamakibattery.service.MainService;

/**
 * バッテリー状態更新処理を実装したクラス。
 */
public class BatteryWidgetManager {
    /**
     * Single shared instance. It has to be registered through registerScreenOnReceiver before
     * unregisterScreenOnReceiver is called, because Android throws IllegalArgumentException when
     * unregistering a receiver that is not registered.
     */
    private static BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_SCREEN_ON)) {
                // バッテリー情報を登録
                registerBatteryReceiver(context);
            }
        }
    };

    /**
     * One-shot receiver. It handles the first ACTION_BATTERY_CHANGED after registration and then
     * removes itself. It is unregistered through the application context because
     * registerBatteryReceiver registers it there, and Android matches the context used for
     * registration.
     */
    private static BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // バッテリー状態更新処理
                updateBatteryState(intent);
                // ウィジェット更新処理
                updateWidgets(context);
                // 登録解除
                context.getApplicationContext().unregisterReceiver(batteryReceiver);
            }
        }
    };

    /**
     * メインサービスを開始します。
     * @param context
     */
    public static void startMainService(Context context) {
        Intent serviceIntent = new Intent(context, MainService.class);
        // From Android O on, a service started from the background must use
        // startForegroundService. The started service then has to call startForeground within the
        // platform time limit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }

    /**
     * メインサービスを停止します。
     */
    public static void stopMainService() {
        // Stops the service through its own stopSelf rather than Context.stopService, so no
        // Context is needed here.
        MainService.getInstance().stopSelf();
    }

    /**
     * スクリーンオンレシーバを登録します。
     * @param context
     */
    public static void registerScreenOnReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // If registration fails, the exception is swallowed. Screen-on events then stop triggering
        // battery updates, with no error raised.
        try {
            context.registerReceiver(screenOnReceiver, filter);
        } catch (RuntimeException e) {
            // 登録に失敗した場合は無視
        }
    }

    /*
     * スクリーンオンレシーバの登録解除を行います。
     */
    public static void unregisterScreenOnReceiver(Context context) {
        // Must get the same Context that was passed to registerScreenOnReceiver. Registration
        // there uses the given context as is, not the application context.
        context.unregisterReceiver(screenOnReceiver);
    }

    /*
     * バッテリー状態レシーバを登録します。
     */
    public static void registerBatteryReceiver(Context context) {
        // バッテリー状態取得インテントを登録
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Registering on the application context lets the receiver outlive the caller. It also
        // avoids the restricted context given to manifest receivers, which rejects
        // registerReceiver.
        context = context.getApplicationContext();
        // ACTION_BATTERY_CHANGED is sticky, so the current battery state reaches batteryReceiver
        // almost at once, without waiting for the next change.
        context.registerReceiver(batteryReceiver, filter);
    }

    /*
     * バッテリー状態更新処理を行います。
     */
    public static void updateBatteryState(Intent batteryIntent) {
        // A null intent leaves the previous BatteryState values unchanged.
        if (batteryIntent == null) {
            return;
        }
        // A missing extra gives 0. The value is then clamped to 0..100, so for example -1 becomes
        // 0 and 105 becomes 100.
        BatteryState.level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        if (BatteryState.level < 0) BatteryState.level = 0;
        if (BatteryState.level > 100) BatteryState.level = 100;
        // A missing status extra gives 0. That is below every BatteryManager.BATTERY_STATUS_*
        // constant, which start at 1.
        BatteryState.status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
    }

    /*
     * ウィジェットを更新します。
     */
    public static void updateWidgets(Context context) {
        // Broadcasts are explicit, one per provider class, and sent only when that provider has
        // widget ids. Providers with no placed widgets are not sent the intent. Both providers get
        // the same action string.
        if (hasWidget2_2(context)) {
            Intent intent = new Intent(context, BatteryWidgetProvider2_2.class);
            intent.setAction("org.garvivo.android.charamakibattery.action.BATTERY_CHANGED");
            context.sendBroadcast(intent);
        }
        if (hasWidget1_1(context)) {
            Intent intent = new Intent(context, BatteryWidgetProvider1_1.class);
            intent.setAction("org.garvivo.android.charamakibattery.action.BATTERY_CHANGED");
            context.sendBroadcast(intent);
        }
    }

    /*
     * クイック起動のNotificationの表示更新を行います。
     */
    public static void refreshDisplay(Context context) {
        // When the notification preference is off, nothing here is updated or shown.
        PrefStore prefStore = PrefStore.getInstance();
        if (prefStore.isNotification()) {
            // クイック起動のNotification更新表示
            NotificationHelper.showQuickLaunchNotification(context, MainService.getInstance());

            // バッテリー残量が少ない場合のNotification表示
            NotificationHelper.checkLowBatteryNotification(context);
        }
    }

    /*
     * 2x2ウィジェットが存在するかどうかを取得します。
     */
    private static boolean hasWidget2_2(Context context) {
        // A null or empty id array both count as having no widget.
        boolean ret = false;
        int[] ids = BatteryWidgetProvider2_2.getWidgetIds(context);
        if (ids != null && ids.length > 0) {
            ret = true;
        }
        return ret;
    }

    /*
     * 1x1ウィジェットが存在するかどうかを取得します。
     */
    private static boolean hasWidget1_1(Context context) {
        boolean ret = false;
        int[] ids = BatteryWidgetProvider1_1.getWidgetIds(context);
        if (ids != null && ids.length > 0) {
            ret = true;
        }
        return ret;
    }
}

/*
 * Builds and posts the app's notifications: a persistent quick-launch panel, low-battery alerts
 * and an upgrade prompt. Every builder posts to the single "channel_id" channel. On API 26 and
 * later, createNotificationChannel must register that channel first, or the notifications are not
 * shown. Battery data comes from the static fields of BatteryState. The last seen level is kept in
 * PrefStore so checkLowBatteryNotification can detect a one-percent step across 60, 40 or 20.
 * Notification IDs are fixed (1 for the panel and the foreground service, 2 for low battery, 200
 * for upgrade), so a new post replaces the earlier one with the same ID.
 */
package org.garvivo.android.charamakibattery;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.BatteryManager;
import android.os.Build;
import android.text.format.DateUtils;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import org.garvivo.android.charamakibattery.activity.MainActivity;
import org.garvivo.android.charamakibattery.receiver.QuickLaunchReceiver;
import org.garvivo.android.charamakibattery.util.AnalyticsTracker;

/**
 * 通知の表示関連のヘルパークラス
 */
public class NotificationHelper {

    /**
     * Small-icon table indexed directly by battery percentage, with 101 entries for 0 through 100;
     * a level outside that range makes showQuickLaunchNotification throw
     * ArrayIndexOutOfBoundsException.
     */
    private static int[] characterImages = {
            R.drawable.st_00, R.drawable.st_01, R.drawable.st_02, R.drawable.st_03, R.drawable.st_04,
            R.drawable.st_05, R.drawable.st_06, R.drawable.st_07, R.drawable.st_08, R.drawable.st_09,
            R.drawable.st_10, R.drawable.st_11, R.drawable.st_12, R.drawable.st_13, R.drawable.st_14,
            R.drawable.st_15, R.drawable.st_16, R.drawable.st_17, R.drawable.st_18, R.drawable.st_19,
            R.drawable.st_20, R.drawable.st_21, R.drawable.st_22, R.drawable.st_23, R.drawable.st_24,
            R.drawable.st_25, R.drawable.st_26, R.drawable.st_27, R.drawable.st_28, R.drawable.st_29,
            R.drawable.st_30, R.drawable.st_31, R.drawable.st_32, R.drawable.st_33, R.drawable.st_34,
            R.drawable.st_35, R.drawable.st_36, R.drawable.st_37, R.drawable.st_38, R.drawable.st_39,
            R.drawable.st_40, R.drawable.st_41, R.drawable.st_42, R.drawable.st_43, R.drawable.st_44,
            R.drawable.st_45, R.drawable.st_46, R.drawable.st_47, R.drawable.st_48, R.drawable.st_49,
            R.drawable.st_50, R.drawable.st_51, R.drawable.st_52, R.drawable.st_53, R.drawable.st_54,
            R.drawable.st_55, R.drawable.st_56, R.drawable.st_57, R.drawable.st_58, R.drawable.st_59,
            R.drawable.st_60, R.drawable.st_61, R.drawable.st_62, R.drawable.st_63, R.drawable.st_64,
            R.drawable.st_65, R.drawable.st_66, R.drawable.st_67, R.drawable.st_68, R.drawable.st_69,
            R.drawable.st_70, R.drawable.st_71, R.drawable.st_72, R.drawable.st_73, R.drawable.st_74,
            R.drawable.st_75, R.drawable.st_76, R.drawable.st_77, R.drawable.st_78, R.drawable.st_79,
            R.drawable.st_80, R.drawable.st_81, R.drawable.st_82, R.drawable.st_83, R.drawable.st_84,
            R.drawable.st_85, R.drawable.st_86, R.drawable.st_87, R.drawable.st_88, R.drawable.st_89,
            R.drawable.st_90, R.drawable.st_91, R.drawable.st_92, R.drawable.st_93, R.drawable.st_94,
            R.drawable.st_95, R.drawable.st_96, R.drawable.st_97, R.drawable.st_98, R.drawable.st_99,
            R.drawable.st_100
    };
    
    /**
     * The charging status from BatteryState wins over any level; otherwise the level falls into
     * quarters, e.g. 30 gives battery_2 and 80 gives battery_4.
     */
    private static int getBatteryIcon(int level) {
        if (BatteryState.status == BatteryManager.BATTERY_STATUS_CHARGING) {
            return R.drawable.img_quick_launch_battery_charge;
        } else if (level >= 0 && level <= 24) {
            return R.drawable.img_quick_launch_battery_1;
        } else if (level >= 25 && level <= 49) {
            return R.drawable.img_quick_launch_battery_2;
        } else if (level >= 50 && level <= 74) {
            return R.drawable.img_quick_launch_battery_3;
        } else {
            // Reached for 75 and above, and also for a negative level, because the first range
            // starts at 0.
            return R.drawable.img_quick_launch_battery_4;
        }
    }

    /**
     * 通知のチャネルを作成する
     *
     * @param context コンテキスト
     */
    public static void createNotificationChannel(Context context) {
        // NotificationChannel exists only from API 26; older versions rely on each builder's
        // priority, so there is nothing to register.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        // The id must match the "channel_id" string passed to every NotificationCompat.Builder in
        // this class; IMPORTANCE_LOW posts without sound.
        NotificationChannel channel = new NotificationChannel(
            "channel_id", context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_LOW);
        // Full contents show on the lock screen; vibration and lights are off, while the launcher
        // badge stays on.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.enableVibration(false);
        channel.enableLights(false);
        channel.setShowBadge(true);
        // Re-creating a channel id that already exists sets nothing up anew, so this may be called
        // on every start.
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }

    /**
     * 低バッテリーの通知を表示する
     *
     * @param context コンテキスト
     * @param level   バッテリー残量（％）
     * @param resId   アイコンのリソースID
     */
    private static void showLowBatteryNotification(Context context, int level, int resId) {
        // 通知をタップした時の処理を作成する
        Intent intent = new Intent(context, MainActivity.class);
        // The action keeps this PendingIntent apart from the upgrade one, which also targets
        // MainActivity with request code 0; PendingIntent matching compares actions but not
        // extras.
        intent.setAction("action_low_battery");
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this action before creating the
        // new one, so an older alert's tap target is replaced.
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, flags);
        // Notificationマネージャの取得とNotificationオブジェクトの生成
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // ティッカーとタイトルに使うテキスト
        String ticker = String.format(context.getString(R.string.notification_low_battery_title), level);
        // Notificationにタイトルとテキストを設定する
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context, "channel_id");
        builder.setContentIntent(contentIntent);
        builder.setTicker(ticker);
        builder.setContentTitle(ticker);
        builder.setContentText(context.getString(R.string.notification_low_battery_text));
        // Notificationにタイムスタンプ、自動キャンセル、優先度を設定する
        builder.setWhen(0L);
        // Tapping removes the alert; cancelLowBatteryNotification also removes it when the level
        // climbs back over the threshold.
        builder.setAutoCancel(true);
        // The priority only takes effect below API 26, where no channel overrides it.
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        // resId is the threshold-specific image chosen by checkLowBatteryNotification.
        builder.setSmallIcon(resId);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
        // ID 2 is shared with cancelLowBatteryNotification, so a new alert at 40 replaces one
        // still showing from 60.
        Notification notify = builder.build();
        // Notificationマネージャに通知の登録を行う
        manager.notify(2, notify);
    }

    /**
     * クイック起動ボタンつきの通知を表示する
     *
     * @param context コンテキスト
     */
    public static void showQuickLaunchNotification(Context context, Service service) {
        // The panel layout is drawn by the system through RemoteViews, so every view setting below
        // must be applied before build().
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_quick_launch);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "channel_id");
        // The small icon follows the level, e.g. 57 picks st_57.
        builder.setSmallIcon(characterImages[BatteryState.level]);
        builder.setContent(remoteViews);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setWhen(0L);
        // Ongoing stops the user from swiping the panel away; only removeQuickLaunchNotification
        // takes it down.
        builder.setOngoing(true);

        // Each button gets its own broadcast to QuickLaunchReceiver, and the receiver tells them
        // apart by the action string alone.
        setQuickLaunchButton(context, remoteViews, R.id.LayoutBattery, "action_quick_battery");
        setQuickLaunchButton(context, remoteViews, R.id.LayoutTaskkill, "action_quick_taskkill");
        setQuickLaunchButton(context, remoteViews, R.id.LayoutFlashLight, "action_quick_flashlight");
        setQuickLaunchButton(context, remoteViews, R.id.LayoutCalc, "action_quick_calc");
        setQuickLaunchButton(context, remoteViews, R.id.LayoutMemo, "action_quick_memo");

        // 前回から1日以上経っていればバッジを表示する
        if(Math.abs(System.currentTimeMillis() - PrefStore.getInstance().getLastGachaTapTime()) > DateUtils.DAY_IN_MILLIS) {
            // abs() means a stored time more than a day in the future also shows the badge. The
            // gacha button's action tells the receiver whether the badge was visible.
            remoteViews.setViewVisibility(R.id.ImageBadge, View.VISIBLE);
            // Example: a last tap 25 hours ago shows the badge and sends action_quick_gacha_badge;
            // a tap 23 hours ago hides it and sends action_quick_gacha.
            setQuickLaunchButton(context, remoteViews, R.id.LayoutGacha, "action_quick_gacha_badge");
        } else {
            remoteViews.setViewVisibility(R.id.ImageBadge, View.GONE);
            setQuickLaunchButton(context, remoteViews, R.id.LayoutGacha, "action_quick_gacha");
        }

        // Label and glyph reflect BatteryState.level at the time of this call; to refresh them,
        // the whole notification is rebuilt and re-posted under the same ID.
        remoteViews.setTextViewText(R.id.TextBattery, BatteryState.level + "%");
        remoteViews.setImageViewResource(R.id.ImageBattery, getBatteryIcon(BatteryState.level));

        final Notification notification = builder.build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted directly, so the panel appears even when no service is passed.
        manager.notify(1, notification);

        if (null == service) {
            return;
        }

        // The same ID 1 makes the service adopt the notification just posted instead of adding a
        // second one.
        service.startForeground(1, notification);
    }

    /**
     * Every button uses request code 0, so only the action keeps their PendingIntents apart, and
     * two buttons given the same action would share one; FLAG_UPDATE_CURRENT reuses the existing
     * PendingIntent for an action.
     */
    private static void setQuickLaunchButton(Context context, RemoteViews remoteViews, int id, String action) {
        Intent intent = new Intent(context, QuickLaunchReceiver.class);
        intent.setAction(action);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, intent, flags);
        remoteViews.setOnClickPendingIntent(id, contentIntent);
    }

    /**
     * 低バッテリーの通知をチェックして、必要なら通知する
     *
     * @param context コンテキスト
     */
    public static void checkLowBatteryNotification(Context context) {
        // The current level comes from BatteryState and the previous one from PrefStore.
        int newLevel = BatteryState.level;
        PrefStore prefStore = PrefStore.getInstance();
        int oldLevel = prefStore.getLastBattery();
        // Only an exact one-step drop fires an alert, and only if that threshold's alert is
        // enabled: 61 to 60 shows it, but 62 to 60 between two checks shows nothing.
        if (oldLevel == 61 && newLevel == 60) {
            if (PrefStore.getInstance().isAlert60()) {
                showLowBatteryNotification(context, 60, R.drawable.img_low_battery_notification_60);
            }
        } else if (oldLevel == 41 && newLevel == 40) {
            if (PrefStore.getInstance().isAlert40()) {
                showLowBatteryNotification(context, 40, R.drawable.img_low_battery_notification_40);
            }
        } else if (oldLevel == 21 && newLevel == 20) {
            if (PrefStore.getInstance().isAlert20()) {
                showLowBatteryNotification(context, 20, R.drawable.img_low_battery_notification_20);
            }
        }
        // A one-step rise back over an enabled threshold removes the alert. Since every alert uses
        // ID 2, it removes whichever alert is showing.
        if (oldLevel == 60 && newLevel == 61) {
            if (PrefStore.getInstance().isAlert60()) {
                cancelLowBatteryNotification(context);
            }
        } else if (oldLevel == 40 && newLevel == 41) {
            if (PrefStore.getInstance().isAlert40()) {
                cancelLowBatteryNotification(context);
            }
        } else if (oldLevel == 20 && newLevel == 21) {
            if (PrefStore.getInstance().isAlert20()) {
                cancelLowBatteryNotification(context);
            }
        }

        // Saved on every call, so the next check compares against this reading.
        prefStore.setLastBattery(newLevel);
    }

    /**
     * クイック起動ボタンつきの通知を削除する
     *
     * @param context コンテキスト
     */
    public static void removeQuickLaunchNotification(Context context, Service service) {
        // stopForeground(true) ends foreground state and removes its notification; cancel(1)
        // follows so the panel also goes when it was posted without a service.
        if (null != service) {
            service.stopForeground(true);
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(1);
    }

    /**
     * 低バッテリーの通知をキャンセルする
     *
     * @param context コンテキスト
     */
    public static void cancelLowBatteryNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes whichever low-battery alert is showing, since all thresholds use ID 2; it does
        // nothing if none is shown.
        manager.cancel(2);
    }

    /**
     * アップグレードを促す通知を表示する
     * 
     * @param context コンテキスト
     */
    public static void showUpgradeNotification(Context context) {
        // 通知をタップした時の処理を作成する
        Intent intent = new Intent(context, MainActivity.class);
        // The action keeps this PendingIntent apart from the low-battery one, which also targets
        // MainActivity with request code 0.
        intent.setAction("action_upgrade_notify");
        // If MainActivity is already in the task, the activities above it are closed so that it
        // comes to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Notificationにタイトルとテキストを設定する
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "channel_id");
        builder.setContentTitle(context.getString(R.string.upgrade_notification_title));
        builder.setContentText(context.getString(R.string.upgrade_notification_desc));
        builder.setTicker(context.getString(R.string.upgrade_notification_desc));
        builder.setContentIntent(contentIntent);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setAutoCancel(true);
        // Unlike the other notifications here, this one carries the current time.
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.img_upgrade_notification);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
        Notification notify = builder.build();
        // Notificationマネージャに通知の登録を行う
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // ID 200 keeps it apart from the panel and the low-battery alert; a repeat call replaces
        // it.
        manager.notify(200, notify);

        // Logged once per call, after the notification is posted.
        AnalyticsTracker.getInstance().trackEvent("notification", "upgrade");
    }

}

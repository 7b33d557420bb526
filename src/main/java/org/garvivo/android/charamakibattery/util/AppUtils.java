/*
 * Static helpers for locale, package, display and intent tasks: querying the package manager,
 * starting other apps' screens, converting dp and picking random indices.
 */
package org.garvivo.android.charamakibattery.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.AlarmClock;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.Random;

import org.garvivo.android.charamakibattery.R;

public class AppUtils {
    private static final Random random = new Random();

    public static boolean isJapanese() {
        // Compares only the language code, so Japanese in any region counts.
        return "ja".equals(Locale.getDefault().getLanguage());
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 when the package lookup fails.
            return 0;
        }
    }

    /**
     * Returns a random index from 0 to count - 1 other than exclude. Pass -1 to exclude nothing.
     */
    public static int randomIndex(int count, int exclude) {
        int index;
        do {
            index = random.nextInt(count);
        } while (index == exclude && count > 1);
        return index;
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets this be called with a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openLineStamp(Activity activity, String creatorId) {
        openUrl(activity, "http://line.me/S/shop/sticker/author/" + creatorId);
    }

    public static void openAlarmApp(Activity activity) {
        activity.startActivity(new Intent(AlarmClock.ACTION_SHOW_ALARMS));
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup means the package is not installed.
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // Packages without a launcher activity give null and are skipped silently.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static int dpToPx(Context context, int dp) {
        // At density 1.5, 15 dp is 22.5 and rounds to 23 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getDisplayWidth(Activity activity) {
        return getDisplayMetrics(activity).widthPixels;
    }

    public static int getDisplayHeight(Activity activity) {
        return getDisplayMetrics(activity).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Activity activity) {
        // A fresh metrics object per call, filled from the default display.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Opens the store page. idAndReferrer is the package id, optionally followed by
     * "&referrer=...".
     */
    public static void openPlayStore(Activity activity, String idAndReferrer) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + idAndReferrer));
        activity.startActivity(intent);
    }

    /**
     * The last segment of the package name, e.g. "charamakibattery".
     */
    public static String getAppId(Context context) {
        String packageName = context.getPackageName();
        // Without a dot, lastIndexOf gives -1 and the whole name is returned.
        return packageName.substring(packageName.lastIndexOf(".") + 1);
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the app name followed by the store page address of this package.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // createChooser makes the system show the app picker each time.
        activity.startActivity(Intent.createChooser(intent, null));
    }
}

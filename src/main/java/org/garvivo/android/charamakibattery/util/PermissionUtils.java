/*
 * Wraps runtime permission checks, requests and the app-settings screen, guarding the calls that
 * exist only from API 23.
 */
package org.garvivo.android.charamakibattery.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

/**
 * Runtime permission helpers. Below API 23 permissions are granted at install, so there is
 * nothing to ask.
 */
public class PermissionUtils {
    public static boolean hasPermission(Context context, String permission) {
        // Checking against this process's pid and uid works on every API level; below 23 it
        // reflects the install-time grant.
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below API 23 nothing is requested, so no permission result callback arrives and
            // callers rely on hasPermission there.
            activity.requestPermissions(permissions, requestCode);
        }
    }
}

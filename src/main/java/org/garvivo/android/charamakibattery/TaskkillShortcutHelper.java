/*
 * Adds a home-screen shortcut that opens FloatingTaskkillActivity, either from a confirmation
 * dialog or directly. On API 26 and later, createTaskkillShortcut asks ShortcutManager to pin a
 * shortcut, which the launcher confirms with the user. Below that, it broadcasts the launcher
 * install-shortcut intent. The dialog's button always takes the broadcast path.
 */
package org.garvivo.android.charamakibattery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import org.garvivo.android.charamakibattery.activity.BaseActivity;
import org.garvivo.android.charamakibattery.activity.FloatingTaskkillActivity;
import org.garvivo.android.charamakibattery.util.AnalyticsTracker;
import org.garvivo.android.charamakibattery.util.CustomDialog;

public class TaskkillShortcutHelper {

    /**
     * The inflated view is attached to the dialog afterwards, so no parent is passed and the lint
     * warning is suppressed.
     */
    @SuppressLint("InflateParams")
    public static void showTaskkillShortcutDialog(final Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View contents = inflater.inflate(R.layout.dialog_taskkill_shortcut, null);
        final CustomDialog dialog = new CustomDialog(activity);
        dialog.setView(contents);
        View settingsButton = contents.findViewById(R.id.ButtonSetting);
        // Both buttons cast the activity to BaseActivity for tap feedback, so the caller must pass
        // a BaseActivity or a ClassCastException follows.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((BaseActivity)activity).playTapFeedback();
                AnalyticsTracker.getInstance().trackEvent("event", "create_taskkill_shortcut");
                installLegacyShortcut(activity);
                // The broadcast returns no result, so the toast appears as soon as it is sent.
                Toast.makeText(activity, R.string.shortcut_created, Toast.LENGTH_LONG).show();
                dialog.cancel();
            }
        });
        View cancelButton = contents.findViewById(R.id.ButtonClose);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((BaseActivity)activity).playTapFeedback();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Requires API 26 for ShortcutInfo and requestPinShortcut; createTaskkillShortcut checks the
     * version before calling.
     */
    public static void createTaskkillShortcutPin(Activity activity) {
        Intent taskkillIntent = new Intent(activity, FloatingTaskkillActivity.class);
        taskkillIntent.setAction(Intent.ACTION_MAIN);

        String title = activity.getString(R.string.task_kill_shortcut_name);
        final Icon icon = Icon.createWithResource(activity.getApplicationContext(), R.drawable.icon_shortcut_task_kill);
        // The localized title doubles as the shortcut id, so every request uses the same id.
        ShortcutInfo info = new ShortcutInfo.Builder(activity.getApplicationContext(), title)
                .setShortLabel(title)
                .setIcon(icon)
                .setIntent(taskkillIntent)
                .build();
        ShortcutManager sm = activity.getApplication().getSystemService(ShortcutManager.class);
        // With no callback, the app is not told whether the user accepted the pin.
        sm.requestPinShortcut(info, null);
    }

    public static void createTaskkillShortcut(Activity activity) {
        // Pinning needs API 26; older versions fall back to the broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createTaskkillShortcutPin(activity);
        } else {
            installLegacyShortcut(activity);
        }
    }

    private static void installLegacyShortcut(Activity activity) {
        Intent taskkillIntent = new Intent(activity, FloatingTaskkillActivity.class);
        taskkillIntent.setAction(Intent.ACTION_MAIN);

        // Launchers that handle this action read the target intent, label and icon from the extras
        // below.
        Intent createShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        createShortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", taskkillIntent);
        createShortcutIntent.putExtra("android.intent.extra.shortcut.NAME", activity.getString(R.string.task_kill_shortcut_name));
        createShortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
                Intent.ShortcutIconResource.fromContext(activity.getApplicationContext(), R.drawable.icon_shortcut_task_kill));
        // Lets the launcher add another copy even if one with this name exists.
        createShortcutIntent.putExtra("duplicate", true);
        activity.sendBroadcast(createShortcutIntent);
    }

}

/*
 * Draws the 1x1 battery widgets. Each one shows the image for its stored design at the current
 * battery band and the level as a percentage, and opens MainActivity on tap with its own widget id
 * in the intent data. Redraws come from the system's update calls and from the app's
 * battery-changed broadcast. Deleting a widget drops its stored design, and subclasses change only
 * the layout and the is_big flag.
 */
package org.garvivo.android.charamakibattery.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import org.garvivo.android.charamakibattery.BatteryState;
import org.garvivo.android.charamakibattery.CharacterResources;
import org.garvivo.android.charamakibattery.PrefStore;
import org.garvivo.android.charamakibattery.R;
import org.garvivo.android.charamakibattery.activity.MainActivity;

/**
 * The 1x1 battery widget: the chosen design's image for the battery band, and the level.
 */
public class BatteryWidgetProvider1_1 extends AppWidgetProvider {

    public static int[] getWidgetIds(Context context) {
        return getWidgetIds(context, BatteryWidgetProvider1_1.class);
    }

    /**
     * Shared with subclasses so each one reads only the widgets of its own provider class.
     */
    static int[] getWidgetIds(Context context, Class<?> providerClass) {
        return AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, providerClass));
    }

    protected int getLayout() {
        return R.layout.widget_1_1;
    }

    protected boolean isBig() {
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if ("org.garvivo.android.charamakibattery.action.BATTERY_CHANGED".equals(intent.getAction())) {
            // getClass() keeps a subclass receiving this broadcast to its own widgets.
            onUpdate(context, AppWidgetManager.getInstance(context), getWidgetIds(context, getClass()));
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Computed once per call, so every widget shows the same level.
        int band = MainActivity.toBatteryLevel(BatteryState.level);
        for (int appWidgetId : appWidgetIds) {
            int design = PrefStore.getInstance().getWidgetDesign(appWidgetId);
            RemoteViews views = new RemoteViews(context.getPackageName(), getLayout());
            // wgtImages is indexed first by design, then by band.
            views.setImageViewResource(R.id.ImageWidget, CharacterResources.wgtImages[design][band]);
            views.setTextViewText(R.id.TextWidgetBattery, BatteryState.level + "%");

            // MainActivity.readIntentExtras reads the widget id back from the data Uri.
            Intent intent = new Intent(context, MainActivity.class);
            intent.setData(Uri.withAppendedPath(CharacterResources.contentUri, String.valueOf(appWidgetId)));
            intent.putExtra("is_big", isBig());
            // A distinct data Uri per widget keeps their PendingIntents apart despite the shared
            // request code 0, since extras do not count when intents are compared.
            // FLAG_UPDATE_CURRENT then refreshes is_big.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.LayoutWidget, pendingIntent);

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            PrefStore.getInstance().removeWidgetDesign(appWidgetId);
        }
    }
}

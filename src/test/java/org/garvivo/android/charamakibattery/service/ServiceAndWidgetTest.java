/*
 * Robolectric tests for the app's background side: MainService with its foreground quick-launch
 * notification, the battery widgets, the low-battery warning and the upgrade notification. The
 * application requests MainService when it starts. startRequestedService takes that request from
 * the shadow application and runs the service's create and start command, as the system would.
 * Battery changes are injected with TestSupport.setBattery. Tests then read BatteryState.level,
 * the widget views from the shadow AppWidgetManager, and notification views inflated from their
 * RemoteViews. Taps on notification and widget views produce MainActivity intents, which the tests
 * deliver to a launched MainActivity to check which screen it routes to.
 */
package org.garvivo.android.charamakibattery.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.garvivo.android.charamakibattery.BatteryApplication;
import org.garvivo.android.charamakibattery.BatteryState;
import org.garvivo.android.charamakibattery.CharacterResources;
import org.garvivo.android.charamakibattery.NotificationHelper;
import org.garvivo.android.charamakibattery.PrefStore;
import org.garvivo.android.charamakibattery.R;
import org.garvivo.android.charamakibattery.activity.BatteryGachaActivity;
import org.garvivo.android.charamakibattery.activity.FlashLightActivity;
import org.garvivo.android.charamakibattery.activity.MainActivity;
import org.garvivo.android.charamakibattery.activity.PrefActivity;
import org.garvivo.android.charamakibattery.activity.TaskKillActivity;
import org.garvivo.android.charamakibattery.activity.WidgetDesginActivity;
import org.garvivo.android.charamakibattery.calc.Calculator;
import org.garvivo.android.charamakibattery.provider.BatteryWidgetProvider1_1;
import org.garvivo.android.charamakibattery.provider.BatteryWidgetProvider2_2;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.garvivo.android.charamakibattery.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceAndWidgetTest {
    /**
     * Shadow of the system NotificationManager. In these tests id 1 is the quick-launch bar, 2 the
     * low-battery warning and 200 the upgrade notice.
     */
    private ShadowNotificationManager notifications;
    /**
     * Shadow AppWidgetManager, used to create widgets for a provider and to read their current
     * views.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        setUpMedia();
        notifications = shadowOf(app().getSystemService(NotificationManager.class));
        widgets = shadowOf(AppWidgetManager.getInstance(app()));
    }

    /** Starts the service the application asked for, as the system would. */
    private ServiceController<MainService> startRequestedService() {
        // Consumes the next queued start request. If none was queued the intent is null and the
        // next line throws.
        Intent intent = shadowOf(app()).getNextStartedService();
        assertEquals(MainService.class.getName(), intent.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1; the foreground notification is
        // expected to be posted by this point.
        return Robolectric.buildService(MainService.class, intent).create().startCommand(0, 1);
    }

    private View quickLaunch() {
        // Each call applies the notification's RemoteViews to a new View. Call it again after
        // every battery change rather than keeping an old view.
        return notifications.getNotification(1).contentView.apply(app(), null);
    }

    private static int imageRes(View view, int id) {
        // The resource id the ImageView's drawable was loaded from, as the shadow drawable records
        // it.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void appStartRunsTheForegroundServiceOrRegistersTheReceivers() {
        // At 57% while discharging, the bar must show the text 57% and the battery_3 image.
        setBattery(57, BatteryManager.BATTERY_STATUS_DISCHARGING);
        ServiceController<MainService> service = startRequestedService();
        assertEquals(1, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals("57%", text(quickLaunch(), R.id.TextBattery));
        assertEquals(R.drawable.img_quick_launch_battery_3, imageRes(quickLaunch(), R.id.ImageBattery));

        // With the notification turned off, rerunning onCreate must not request the service. The
        // level is still tracked, and a screen-on receiver is registered at runtime instead.
        PrefStore.getInstance().setNotification(false);
        setBattery(33, BatteryManager.BATTERY_STATUS_DISCHARGING);
        ((BatteryApplication) app()).onCreate();
        idle();
        assertNull(shadowOf(app()).getNextStartedService());
        assertEquals(33, BatteryState.level);
        assertFalse(shadowOf(app()).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_ON)).isEmpty());
    }

    @Test
    public void batteryChangesRedrawWidgetsAndNotificationsAndWarnAtTwentyPercent() {
        // Starting at 22% means the walk down through 21 to 20 crosses the warning level from
        // above.
        setBattery(22, BatteryManager.BATTERY_STATUS_DISCHARGING);
        startRequestedService();
        int widget = widgets.createWidget(BatteryWidgetProvider1_1.class, R.layout.widget_1_1);

        setBattery(21, BatteryManager.BATTERY_STATUS_DISCHARGING);
        setBattery(20, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(20, BatteryState.level);
        assertEquals("20%", text(widgets.getViewFor(widget), R.id.TextWidgetBattery));
        assertEquals("20%", text(quickLaunch(), R.id.TextBattery));
        // Reaching 20% posts a second notification, id 2, as the warning.
        Notification low = notifications.getNotification(2);
        assertEquals("Battery is at 20%", low.extras.getString(Notification.EXTRA_TITLE));

        setBattery(21, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // Going back above 20% cancels the warning.
        assertNull(notifications.getNotification(2));

        // With the alert preference off, reaching 20% again posts nothing.
        PrefStore.getInstance().setAlert20(false);
        setBattery(20, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertNull(notifications.getNotification(2));
    }

    @Test
    public void quickLaunchButtonsOpenTheirScreensThroughTheMainScreen() {
        PrefStore.getInstance().setAgreedPolicy(true);
        PrefStore.getInstance().setFirstGameGacha(false);
        startRequestedService();
        // One inflated view serves all the clicks. Each click fires its PendingIntent, and idle()
        // lets the started activity be recorded.
        View buttons = quickLaunch();

        buttons.findViewById(R.id.LayoutTaskkill).performClick();
        idle();
        Intent intent = nextStartedActivity();
        // The button starts MainActivity with an action, not the target screen directly.
        assertEquals("action_quick_taskkill", intent.getAction());
        // The first intent launches MainActivity. The later ones reach the same running instance
        // as new intents.
        ActivityController<MainActivity> main = launch(MainActivity.class, intent);
        assertEquals(TaskKillActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // ids and screens are parallel arrays: button i must lead to screens[i].
        int[] ids = {R.id.LayoutFlashLight, R.id.LayoutCalc, R.id.LayoutGacha};
        Class<?>[] screens = {FlashLightActivity.class, Calculator.class, BatteryGachaActivity.class};
        for (int i = 0; i < ids.length; i++) {
            buttons.findViewById(ids[i]).performClick();
            idle();
            main.newIntent(nextStartedActivity());
            assertEquals(screens[i].getName(), nextStartedActivity().getComponent().getClassName());
        }

        buttons.findViewById(R.id.LayoutMemo).performClick();
        idle();
        main.newIntent(nextStartedActivity());
        // Memo opens a dialog on the main screen rather than starting another activity.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ButtonYes));
    }

    @Test
    public void notificationToggleStopsAndStartsTheService() {
        ServiceController<MainService> service = startRequestedService();
        PrefActivity settings = launch(PrefActivity.class);

        // Turning the status-bar toggle off must make the service stop itself.
        settings.findViewById(R.id.ToggleStatusBar).performClick();
        assertFalse(PrefStore.getInstance().isNotification());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // The shadow only records the stopSelf, so the test destroys the service through its
        // controller; afterwards notification 1 must be gone.
        service.destroy();
        assertNull(notifications.getNotification(1));
        // With the service gone, the screen-on receiver is registered at runtime instead.
        assertFalse(shadowOf(app()).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_ON)).isEmpty());

        settings.findViewById(R.id.ToggleStatusBar).performClick();
        assertTrue(PrefStore.getInstance().isNotification());
        startRequestedService();
        assertNotNull(notifications.getNotification(1));
        // Once the service runs again, no screen-on receiver is left registered.
        assertTrue(shadowOf(app()).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_ON)).isEmpty());
    }

    @Test
    public void widgetsShowTheirDesignOpenTheAppAndForgetTheDesignWhenDeleted() {
        setBattery(80, BatteryManager.BATTERY_STATUS_DISCHARGING);
        int small = widgets.createWidget(BatteryWidgetProvider1_1.class, R.layout.widget_1_1);
        int big = widgets.createWidget(BatteryWidgetProvider2_2.class, R.layout.widget_2_2);
        // Only the big widget gets design 1. The small one has none stored and is expected to use
        // design 0.
        PrefStore.getInstance().setWidgetDesign(big, 1);
        startRequestedService();
        // Both widgets are at 80%, so both use column 3 of wgtImages, and the row is each widget's
        // design.
        assertEquals(CharacterResources.wgtImages[0][3], imageRes(widgets.getViewFor(small), R.id.ImageWidget));
        assertEquals(CharacterResources.wgtImages[1][3], imageRes(widgets.getViewFor(big), R.id.ImageWidget));

        widgets.getViewFor(big).findViewById(R.id.LayoutWidget).performClick();
        Intent tap = nextStartedActivity();
        // The tap intent marks that the big widget was the one tapped.
        assertTrue(tap.getBooleanExtra("is_big", false));
        PrefStore.getInstance().setAgreedPolicy(true);
        MainActivity main = launch(MainActivity.class, tap).get();
        main.findViewById(R.id.LayoutWidget).performClick();
        Intent design = nextStartedActivity();
        assertEquals(WidgetDesginActivity.class.getName(), design.getComponent().getClassName());
        // The design screen receives the widget id and the size flag from the tapped widget's
        // intent.
        assertEquals(big, design.getIntExtra("appWidgetId", 0));
        assertTrue(design.getBooleanExtra("is_big", false));

        // Sends the deletion broadcast straight to the 2x2 provider, as the system does when that
        // widget is removed.
        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setClass(app(), BatteryWidgetProvider2_2.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, big));
        idle();
        // -1 is the fallback value, so the stored key widget_design plus the id has been removed.
        assertEquals(-1, PrefStore.getInstance().getInt("widget_design" + big, -1));
    }

    @Test
    public void upgradeNotificationOpensTheUpgradeDialog() throws Exception {
        NotificationHelper.showUpgradeNotification(app());
        Notification upgrade = notifications.getNotification(200);
        assertEquals(app().getString(R.string.upgrade_notification_title),
                upgrade.extras.getString(Notification.EXTRA_TITLE));
        // Sending the content PendingIntent is what a tap does: it starts MainActivity with the
        // upgrade action.
        upgrade.contentIntent.send();
        idle();
        Intent tap = nextStartedActivity();
        assertEquals("action_upgrade_notify", tap.getAction());

        PrefStore.getInstance().setAgreedPolicy(true);
        launch(MainActivity.class, tap);
        // The upgrade dialog cannot be cancelled with back or an outside touch; only its close
        // button dismisses it.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        ShadowDialog.getLatestDialog().findViewById(R.id.ButtonClose).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

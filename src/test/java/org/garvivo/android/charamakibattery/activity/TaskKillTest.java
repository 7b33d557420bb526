/*
 * Robolectric tests for the task-kill screens: the full-screen TaskKillActivity and the floating
 * FloatingTaskkillActivity, which a launcher shortcut opens with source bounds. setUp gives the
 * shadow ActivityManager two running processes, this app's and one other. Each test can then read
 * getBackgroundPackage to see which package was handed to killBackgroundProcesses. Tests preset
 * the last kill time, and the kill time before it, in the PrefStore singleton. They launch a
 * screen, then poll with waitFor until the result layout becomes visible, since the result appears
 * only after the launch has returned.
 */
package org.garvivo.android.charamakibattery.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.garvivo.android.charamakibattery.PrefStore;
import org.garvivo.android.charamakibattery.R;
import org.garvivo.android.charamakibattery.util.ProcessKiller;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import static org.garvivo.android.charamakibattery.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskKillTest {
    /**
     * Kept from setUp so each test can read which package the shadow recorded as killed.
     */
    private ActivityManager activityManager;

    @Before
    public void setUp() {
        // Media setup from TestSupport; it fills the sounds list that the sakusaku check reads
        // later.
        setUpMedia();
        activityManager = app().getSystemService(ActivityManager.class);
        // Two processes, so the tests can tell them apart: only com.example.other is expected to
        // be chosen for killing.
        shadowOf(activityManager).setProcesses(Arrays.asList(
                process(app().getPackageName()), process("com.example.other")));
    }

    /**
     * Builds a process record whose process name and sole package are the same string.
     */
    private static ActivityManager.RunningAppProcessInfo process(String packageName) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = packageName;
        info.pkgList = new String[]{packageName};
        return info;
    }

    /**
     * Condition for TestSupport.waitFor: true once the view is VISIBLE. GONE and INVISIBLE both
     * count as not yet shown.
     */
    private static Callable<Boolean> shown(final View view) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        };
    }

    @Test
    public void killRunsInTheBackgroundKillsOthersAndShowsTheResult() throws Exception {
        // One hour ago, far outside the short repeat window tested below, so this launch is
        // expected to really kill.
        long before = System.currentTimeMillis() - 60 * 60 * 1000;
        PrefStore.getInstance().setLastTaskkillTime(before);
        TaskKillActivity screen = launch(TaskKillActivity.class);
        // Right after launch the result layout is still GONE, so the result is not produced
        // synchronously during launch.
        assertEquals(View.GONE, screen.findViewById(R.id.LayoutTaskkillEnd).getVisibility());

        waitFor(shown(screen.findViewById(R.id.LayoutTaskkillEnd)));
        assertEquals(View.GONE, screen.findViewById(R.id.LayoutTaskkill).getVisibility());
        assertEquals(screen.getString(R.string.task_kill_end_for_m),
                ((TextView) screen.findViewById(R.id.TextMessage)).getText().toString());
        assertEquals("com.example.other", shadowOf(activityManager).getBackgroundPackage());
        assertEquals(1, ProcessKiller.killProcesses(app(), Collections.singletonList(app().getPackageName())));
        // A kill shifts the times: the old last time becomes the one-before-last, and the last
        // time is set to now, checked to within one minute.
        assertEquals(before, PrefStore.getInstance().getLastLastTaskkillTime());
        assertTrue(System.currentTimeMillis() - PrefStore.getInstance().getLastTaskkillTime() < 60 * 1000);
        // sounds is filled by the TestSupport media setup; the sakusaku clip must have been
        // requested during the kill.
        assertTrue(sounds.contains(sound(R.raw.sakusaku)));

        // Tapping the shortcut image should pin exactly one launcher shortcut through
        // ShortcutManager.
        screen.findViewById(R.id.ImageShortcut).performClick();
        assertEquals(1, app().getSystemService(ShortcutManager.class).getPinnedShortcuts().size());
    }

    @Test
    public void killWithinTenMinutesOfTheOneBeforeTheLastOnlyWaits() throws Exception {
        // Both earlier kills are recent: the one before the last was five minutes ago and the last
        // one minute ago. This launch is therefore expected only to wait and then show the
        // already-killed message.
        long lastLast = System.currentTimeMillis() - 5 * 60 * 1000;
        long last = System.currentTimeMillis() - 60 * 1000;
        PrefStore.getInstance().setLastLastTaskkillTime(lastLast);
        PrefStore.getInstance().setLastTaskkillTime(last);
        TaskKillActivity screen = launch(TaskKillActivity.class);

        waitFor(shown(screen.findViewById(R.id.LayoutTaskkillEnd)));
        assertEquals(screen.getString(R.string.aleady_task_killed),
                ((TextView) screen.findViewById(R.id.TextMessage)).getText().toString());
        // Null means killBackgroundProcesses was never called during this launch.
        assertNull(shadowOf(activityManager).getBackgroundPackage());
        // Neither stored time moves when no kill happens.
        assertEquals(lastLast, PrefStore.getInstance().getLastLastTaskkillTime());
        assertEquals(last, PrefStore.getInstance().getLastTaskkillTime());
    }

    @Test
    public void floatingKillPositionsTheStampRunsAndShowsTheResult() throws Exception {
        Intent intent = new Intent(app(), FloatingTaskkillActivity.class).setAction(Intent.ACTION_MAIN);
        // The floating screen places its stamp from these source bounds, which stand for where the
        // tapped launcher icon sits.
        intent.setSourceBounds(new Rect(100, 300, 300, 500));
        ActivityController<FloatingTaskkillActivity> controller = launch(FloatingTaskkillActivity.class, intent);
        FloatingTaskkillActivity screen = controller.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.LayoutRoot).getVisibility());
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) screen.findViewById(R.id.LayoutSakusaku).getLayoutParams();
        // 140 and 275 are the margins expected for the bounds (100,300)-(300,500). Changing the
        // rect or the stamp's layout changes both.
        assertEquals(140, params.leftMargin);
        assertEquals(275, params.topMargin);

        waitFor(shown(screen.findViewById(R.id.LayoutResult)));
        assertEquals(screen.getString(R.string.task_kill_end_for_m),
                ((TextView) screen.findViewById(R.id.TextMessage)).getText().toString());
        assertEquals("com.example.other", shadowOf(activityManager).getBackgroundPackage());
        screen.findViewById(R.id.ButtonClose).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void floatingKillWithoutBoundsOpensTheMainScreensTaskKill() {
        // Built without source bounds and only created, not started or resumed, because it is
        // expected to finish already in onCreate.
        FloatingTaskkillActivity screen = Robolectric.buildActivity(FloatingTaskkillActivity.class,
                new Intent(app(), FloatingTaskkillActivity.class)).create().get();
        assertTrue(screen.isFinishing());
        // Instead of killing, it hands off to the main screen with the shortcut action.
        Intent main = nextStartedActivity();
        assertEquals("action_taskkill_shortcut", main.getAction());

        // Feeding that intent to the main screen at 50% while discharging must route on to
        // TaskKillActivity.
        launchMain(50, BatteryManager.BATTERY_STATUS_DISCHARGING, main);
        assertEquals(TaskKillActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}

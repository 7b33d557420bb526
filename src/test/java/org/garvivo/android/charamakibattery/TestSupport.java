/*
 * Shared helpers for Robolectric tests: recording which sounds the app loads, building activities
 * through their lifecycle, faking the battery broadcast and running the main looper. Each test
 * must call setUpMedia first. It empties the two static lists and installs the listeners that fill
 * them, so entries from earlier tests are gone. sound() builds the DataSource a raw resource
 * becomes, so it can be compared with entries in sounds. launchMain marks the policy as agreed and
 * sends the battery state before the activity is built.
 */
package org.garvivo.android.charamakibattery;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Looper;

import org.garvivo.android.charamakibattery.activity.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that the tests share: media the app plays, launching screens, waiting for
 * background work and reading what the app asked the system to start.
 */
public class TestSupport {
    /** Every sound the app created a player for, in order. */
    public static final List<DataSource> sounds = new ArrayList<>();
    /** Every player the app created, in order. */
    public static final List<ShadowMediaPlayer> players = new ArrayList<>();

    /**
     * Must run before the app creates any player, since the static listeners see only players and
     * sources created after this call.
     */
    public static void setUpMedia() {
        sounds.clear();
        players.clear();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                // Keeps the shadow so a test can read the player's state after its sound plays
                // out.
                players.add(shadow);
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                // Consulted for each data source the app gives a player, so sounds lists every
                // source in order, duplicates included.
                sounds.add(dataSource);
                return new ShadowMediaPlayer.MediaInfo(100, 0);
            }
        });
    }

    public static DataSource sound(int rawId) {
        return DataSource.toDataSource("android.resource://" + app().getPackageName() + "/" + rawId);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static <T extends Activity> ActivityController<T> launch(Class<T> activityClass, Intent intent) {
        // Runs create, start, resume and visible in that order; visible() attaches the window so
        // views have a layout for clicks and drawing.
        return Robolectric.buildActivity(activityClass, intent).create().start().resume().visible();
    }

    public static <T extends Activity> T launch(Class<T> activityClass) {
        // Builds an explicit intent for the class and returns the activity rather than its
        // controller, for tests that never drive the lifecycle further.
        return launch(activityClass, new Intent(app(), activityClass)).get();
    }

    /** The main screen after the policy was agreed, with the battery at the given state. */
    public static ActivityController<MainActivity> launchMain(int level, int status, Intent intent) {
        // Without the agreed flag, MainActivity finishes in onCreate and queues the policy screen,
        // as firstLaunchAsksForConsentThenOpensMain shows.
        PrefStore.getInstance().setAgreedPolicy(true);
        setBattery(level, status);
        return launch(MainActivity.class, intent);
    }

    public static MainActivity launchMain() {
        // Default state: half charge, discharging.
        return launchMain(50, BatteryManager.BATTERY_STATUS_DISCHARGING, new Intent(app(), MainActivity.class)).get();
    }

    /** The sticky battery broadcast, as the system sends it. */
    public static void setBattery(int level, int status) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
        battery.putExtra(BatteryManager.EXTRA_STATUS, status);
        // The broadcast is sticky, so a receiver registered later, or a registerReceiver call with
        // a null receiver, still gets this last value.
        app().sendStickyBroadcast(battery);
        // Idling delivers the broadcast to receivers already registered before the caller moves
        // on.
        idle();
    }

    public static void idle() {
        // Runs every task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the 100 ms sounds play to their end. */
    public static void playSoundsOut() {
        // Advances the looper clock by one second, well past the 100 ms each source reports, so
        // completion callbacks fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Uses a wall-clock deadline of 15 seconds, since background threads run in real time
        // while the main looper runs only when idled.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            // Sleeping gives background threads time to work; idling then runs what they posted to
            // the main thread before the condition is checked again.
            idle();
        }
    }

    public static Intent nextStartedActivity() {
        // Removes and returns the oldest activity intent the app started, or null when the queue
        // is empty.
        return shadowOf(app()).getNextStartedActivity();
    }
}

/*
 * Exercises MainActivity and the screens it opens, asserting on what the app shows, what it stores
 * in PrefStore and what it asks the system to start. setUpMedia runs before every test, so sound
 * checks see only players created in that test. Most tests build the screen with launchMain, which
 * marks the policy as agreed and sends a battery state. Image checks read the resource id a
 * drawable was created from, or its entry name when only the shape of the name is fixed. Intent
 * checks pop the queue of started activities, so a null result means nothing further was launched.
 */
package org.garvivo.android.charamakibattery.activity;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutManager;
import android.os.BatteryManager;
import android.os.Process;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.garvivo.android.charamakibattery.PrefStore;
import org.garvivo.android.charamakibattery.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowShortcutManager;

import java.util.Locale;

import static org.garvivo.android.charamakibattery.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Before
    public void setUp() {
        setUpMedia();
    }

    static int resId(View view) {
        // Works only on an ImageView whose drawable was loaded from a resource; the shadow returns
        // the id it was created from.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    static String resName(View view) {
        // The entry name lets a test match the pressed or released variant by pattern without
        // knowing which character is shown.
        return app().getResources().getResourceEntryName(resId(view));
    }

    static TextView dialogText(int id) {
        // Searches the dialog shown most recently, so the wanted dialog must be the last one
        // opened.
        return (TextView) ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void firstLaunchAsksForConsentThenOpensMain() {
        // With no agreed policy, onCreate alone finishes the activity and queues the policy
        // screen; start and resume are never run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(main.isFinishing());
        Intent policyIntent = nextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), policyIntent.getComponent().getClassName());
        PolicyActivity policy = launch(PolicyActivity.class, policyIntent).get();

        // The policy link goes through WebActivity with the URL as an extra; that screen then
        // loads the URL and sets the page title.
        policy.findViewById(R.id.TextPolicyLink).performClick();
        Intent webIntent = nextStartedActivity();
        String url = "http://company.example/privacy/userdata_policy_en.html";
        assertEquals(url, webIntent.getStringExtra("extra_url"));
        WebActivity web = launch(WebActivity.class, webIntent).get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.WebContent)).getLastLoadedUrl());
        assertEquals("User data policy", ((TextView) web.findViewById(R.id.TextTitle)).getText().toString());

        // Agreeing stores the consent, queues MainActivity and finishes the policy screen.
        policy.findViewById(R.id.LayoutButton).performClick();
        assertTrue(PrefStore.getInstance().isAgreedPolicy());
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(policy.isFinishing());
    }

    @Test
    public void batteryLevelShowsAsDigitsOnItsBand() {
        MainActivity main = launchMain();
        setBattery(7, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(View.GONE, main.findViewById(R.id.ImageNumber100).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ImageNumber10).getVisibility());
        // Level 7 hides the hundreds and tens images, leaving only the units digit. The background
        // band differs by level: 7 gives back01, 42 gives back02 and 100 gives back04.
        assertEquals(R.drawable.img_num_7, resId(main.findViewById(R.id.ImageNumber1)));
        assertEquals(R.drawable.img_num_back01, resId(main.findViewById(R.id.ImageBattery)));

        setBattery(42, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(R.drawable.img_num_4, resId(main.findViewById(R.id.ImageNumber10)));
        assertEquals(R.drawable.img_num_2, resId(main.findViewById(R.id.ImageNumber1)));
        assertEquals(R.drawable.img_num_back02, resId(main.findViewById(R.id.ImageBattery)));

        setBattery(100, BatteryManager.BATTERY_STATUS_FULL);
        // At 100, all three digit images show 1, 0, 0. The cloud stays hidden because the status
        // is full, not charging.
        assertEquals(R.drawable.img_num_1, resId(main.findViewById(R.id.ImageNumber100)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ImageNumber100).getVisibility());
        assertEquals(R.drawable.img_num_0, resId(main.findViewById(R.id.ImageNumber10)));
        assertEquals(R.drawable.img_num_0, resId(main.findViewById(R.id.ImageNumber1)));
        assertEquals(R.drawable.img_num_back04, resId(main.findViewById(R.id.ImageBattery)));
        assertEquals(View.GONE, main.findViewById(R.id.LayoutCloud).getVisibility());

        setBattery(60, BatteryManager.BATTERY_STATUS_CHARGING);
        // Only a charging status swaps the background for the charging image and shows the cloud;
        // discharging at the same level hides it again.
        assertEquals(R.drawable.img_charging, resId(main.findViewById(R.id.ImageBattery)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.LayoutCloud).getVisibility());

        setBattery(60, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(View.GONE, main.findViewById(R.id.LayoutCloud).getVisibility());
    }

    @Test
    public void touchingTheCharacterPressesItAndPlaysTheSoundWhileSoundIsOn() {
        MainActivity main = launchMain();
        View character = main.findViewById(R.id.ImageMainIcon);
        // ACTION_DOWN switches to the _2 image and loads the battery level sound. The newest
        // player's shadow is taken before playing out so its final state can be checked.
        character.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(resName(character).matches("img_char_\\d\\d_2"));
        assertTrue(sounds.contains(sound(R.raw.battery_lv)));
        ShadowMediaPlayer played = players.get(players.size() - 1);
        playSoundsOut();
        // After a second of looper time, the 100 ms sound has completed and the player has been
        // released, leaving it in END.
        assertEquals(ShadowMediaPlayer.State.END, played.getState());
        character.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(resName(character).matches("img_char_\\d\\d_1"));

        // With sound off, a press still changes the image but records no new source. The list is
        // cleared first so an earlier press cannot satisfy the check.
        PrefStore.getInstance().setSoundEnable(false);
        sounds.clear();
        character.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(resName(character).matches("img_char_\\d\\d_2"));
        assertFalse(sounds.contains(sound(R.raw.battery_lv)));
    }

    @Test
    public void starsRecoverOnePerFiveMinutesUpToFour() {
        PrefStore pref = PrefStore.getInstance();
        // One star returns every 5 minutes, up to 4. From 1 star, 11 minutes away adds two stars
        // (10 minutes), and the leftover minute is kept toward the next star. The 60 to 70 second
        // window allows for time spent during launch.
        pref.setGameGachaStar(1);
        pref.setRecoverTimeForStar(0);
        pref.setLastLaunchTime(System.currentTimeMillis() - 11 * 60 * 1000);
        MainActivity main = launchMain();
        assertEquals(3, pref.getGameGachaStar());
        long kept = pref.getRecoverTimeForStar();
        assertTrue(kept >= 60 * 1000 && kept < 70 * 1000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ImageStar3).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ImageStar4).getVisibility());

        // Thirty minutes would add six stars, but the count stops at 4 and the leftover time is
        // reset to 0 at the cap.
        pref.setLastLaunchTime(System.currentTimeMillis() - 30 * 60 * 1000);
        launchMain();
        assertEquals(4, pref.getGameGachaStar());
        assertEquals(0, pref.getRecoverTimeForStar());
    }

    @Test
    public void rewardedVideoRefillsTheStarsWhenNoneAreLeft() {
        PrefStore pref = PrefStore.getInstance();
        // No stars plus a reward video four hours ago puts the gacha button in its reward state,
        // whose drawable id is kept in the view's tag.
        pref.setGameGachaStar(0);
        pref.setLastLaunchTime(System.currentTimeMillis());
        pref.setLastRewardVideoTime(System.currentTimeMillis() - 4 * 3600 * 1000);
        ActivityController<MainActivity> controller = launchMain(50, BatteryManager.BATTERY_STATUS_DISCHARGING,
                new Intent(app(), MainActivity.class));
        MainActivity main = controller.get();
        assertEquals(R.drawable.btn_reward, main.findViewById(R.id.ImageGacha).getTag());

        // The click refills the stars to 4 at once and starts no activity.
        main.findViewById(R.id.LayoutGacha).performClick();
        assertEquals(4, pref.getGameGachaStar());
        assertNull(nextStartedActivity());

        // The rewarded message and the normal gacha image appear only on the next resume, so the
        // test pauses and resumes the screen.
        controller.pause().resume();
        assertEquals(main.getString(R.string.reward_rewarded_meesage), dialogText(R.id.TextMessage).getText().toString());
        assertEquals(R.drawable.btn_gachya, main.findViewById(R.id.ImageGacha).getTag());
    }

    @Test
    public void gachaButtonShowsTheTutorialFirstThenSpendsStars() {
        PrefStore pref = PrefStore.getInstance();
        // A recent reward time keeps the button in its normal gacha state, and one star allows
        // exactly one draw.
        pref.setGameGachaStar(1);
        pref.setLastLaunchTime(System.currentTimeMillis());
        pref.setLastRewardVideoTime(System.currentTimeMillis());
        MainActivity main = launchMain();

        // The first press shows the tutorial and spends nothing; later presses skip it.
        main.findViewById(R.id.LayoutGacha).performClick();
        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertNotNull(tutorial.findViewById(R.id.ButtonClose));
        assertEquals(1, pref.getGameGachaStar());
        assertNull(nextStartedActivity());
        tutorial.findViewById(R.id.ButtonClose).performClick();
        assertFalse(tutorial.isShowing());

        // The second press spends the star, starts BatteryGachaActivity and hides the first star
        // image.
        main.findViewById(R.id.LayoutGacha).performClick();
        assertEquals(0, pref.getGameGachaStar());
        assertEquals(BatteryGachaActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, main.findViewById(R.id.ImageStar1).getVisibility());

        // With no stars left and a recent reward time, a press opens a different dialog and starts
        // nothing.
        main.findViewById(R.id.LayoutGacha).performClick();
        assertNull(nextStartedActivity());
        assertNotSame(tutorial, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void firstLaunchPinsTheTaskKillShortcutOnceAndStoresTheVersion() {
        // The first launch pins exactly one shortcut, opening FloatingTaskkillActivity, and stores
        // version code 1.
        launchMain();
        ShortcutManager shortcuts = app().getSystemService(ShortcutManager.class);
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        assertEquals(FloatingTaskkillActivity.class.getName(),
                shortcuts.getPinnedShortcuts().get(0).getIntent().getComponent().getClassName());
        assertEquals(1, PrefStore.getInstance().getLastVersionCode());

        // Resetting the shadow empties the pinned list. With the version now stored, the second
        // launch pins nothing.
        ShadowShortcutManager.reset();
        launchMain();
        assertEquals(0, app().getSystemService(ShortcutManager.class).getPinnedShortcuts().size());
    }

    @Test
    public void autoRotationFlipsOnlyWithWriteSettingsAccess() throws Exception {
        MainActivity main = launchMain();
        AppOpsManager appOps = app().getSystemService(AppOpsManager.class);
        // With WRITE_SETTINGS denied through app ops, a tap leaves rotation at 0 and opens the
        // screen that grants the permission.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app().getPackageName(),
                AppOpsManager.MODE_ERRORED);
        Settings.System.putInt(main.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        main.findViewById(R.id.LayoutSystem).performClick();
        View rotation = ShadowDialog.getLatestDialog().findViewById(R.id.LayoutAutoRotation);

        rotation.performClick();
        assertEquals(0, Settings.System.getInt(main.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, nextStartedActivity().getAction());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app().getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        // Once access is allowed, the same view flips rotation from 0 to 1 and relabels the
        // dialog, and no settings screen opens.
        rotation.performClick();
        assertEquals(1, Settings.System.getInt(main.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        assertEquals("Auto rotation", dialogText(R.id.TextAutoRotation).getText().toString());
        assertNull(nextStartedActivity());
    }

    @Test
    public void memoOffersTheStoreWhenMissingAndLaunchesItWhenInstalled() {
        MainActivity main = launchMain();
        main.findViewById(R.id.LayoutTools).performClick();
        Dialog tools = ShadowDialog.getLatestDialog();
        // While the memo app is absent, the tools dialog closes and an install prompt opens. Yes
        // starts a store link with a referrer and closes the prompt.
        tools.findViewById(R.id.LayoutMemo).performClick();
        assertFalse(tools.isShowing());
        Dialog install = ShadowDialog.getLatestDialog();
        install.findViewById(R.id.ButtonYes).performClick();
        assertEquals("market://details?id=org.garvivo.android.kansaimemo&referrer=battery_memo",
                nextStartedActivity().getDataString());
        assertFalse(install.isShowing());

        String memo = "org.garvivo.android.kansaimemo";
        // The package is installed and a main launcher activity is registered for it, so a launch
        // intent for the package resolves.
        PackageInfo info = new PackageInfo();
        info.packageName = memo;
        shadowOf(app().getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = memo;
        launcher.activityInfo.name = memo + ".Main";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(memo), launcher);
        main.findViewById(R.id.LayoutTools).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.LayoutMemo).performClick();
        assertEquals(memo, nextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void gameMenuOpensGameFeatInJapaneseAndAnInterstitialOtherwise() {
        MainActivity main = launchMain();
        // The default locale here is not Japanese, so the game menu shows the interstitial dialog.
        main.findViewById(R.id.LayoutGame).performClick();
        assertEquals("Interstitial ad", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());

        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.JAPAN);
        try {
            main.findViewById(R.id.LayoutGame).performClick();
            assertEquals("GameFeat", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        } finally {
            // Restored in finally so a failed assert cannot leave the Japanese locale set for
            // later tests in the same JVM.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void linksOpenTheAlarmsAndTheCreatorsPage() {
        MainActivity main = launchMain();
        // The alarm layout asks for the system alarm list; the creator button starts a view intent
        // for a fixed web page.
        main.findViewById(R.id.LayoutAlarm).performClick();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, nextStartedActivity().getAction());
        main.findViewById(R.id.ButtonTwitter).performClick();
        Intent url = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://twitter.com/example_creator", url.getDataString());
    }
}

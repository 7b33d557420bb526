/*
 * Drives the tool screens through their views and checks the system state each one changes:
 * vibration, the camera permission flow, volumes and ringer mode, brightness and sleep timeout,
 * radios and sync, and the app's own PrefStore toggles. Sliders are moved by setting progress and
 * then calling the listener's stop-tracking callback, since the screens apply a value when a drag
 * ends. Many checks read the last dialog shown or pop the next started activity, so the order of
 * clicks matters.
 */
package org.garvivo.android.charamakibattery.activity;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.garvivo.android.charamakibattery.PrefStore;
import org.garvivo.android.charamakibattery.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.garvivo.android.charamakibattery.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Before
    public void setUp() {
        setUpMedia();
    }

    private static void release(SeekBar bar, int progress) {
        // Mimics a finished drag: the progress change is followed by the stop-tracking call that
        // applies it.
        bar.setProgress(progress);
        lift(bar);
    }

    private static void lift(SeekBar bar) {
        // Calls the stop-tracking callback directly, because no real touch ends a drag under
        // Robolectric.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void tapFeedbackVibratesOnlyWhileVibrationIsOn() {
        Vibrator vibrator = app().getSystemService(Vibrator.class);
        MainActivity main = launchMain();
        main.findViewById(R.id.LayoutSetting).performClick();
        // With vibration off by default, tapping a menu item does not vibrate; once the preference
        // is set, the same tap does.
        assertFalse(shadowOf(vibrator).isVibrating());

        PrefStore.getInstance().setVibration(true);
        main.findViewById(R.id.LayoutSetting).performClick();
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void flashLightAsksForTheCameraFirstAndLightsOnceGranted() {
        FlashLightActivity screen = launch(FlashLightActivity.class);
        View light = screen.findViewById(R.id.ImageFlashLight);
        // The first tap, made without the CAMERA permission, requests it and leaves the switch
        // image off.
        light.performClick();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        assertEquals(R.drawable.btn_flash_switch_off, shadowOf(light.getBackground()).getCreatedFromResId());

        // Denied once: asked again.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // The first request is kept to show that the second tap, made while a rationale should be
        // shown, issues a new one, also seen as the permission request activity being started.
        Object firstRequest = shadowOf(screen).getLastRequestedPermission();
        light.performClick();
        assertNotSame(firstRequest, shadowOf(screen).getLastRequestedPermission());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStartedActivity().getAction());

        // Denied for good: only the app's settings can grant it.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        // With no rationale to show, a tap opens the app's details settings instead of requesting
        // again.
        light.performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStartedActivity().getAction());

        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        light.performClick();
        // Once granted, each tap toggles the switch image and loads a switch sound: 000 when
        // turning on and 001 when turning off.
        assertEquals(R.drawable.btn_flash_switch_on, shadowOf(light.getBackground()).getCreatedFromResId());
        assertTrue(sounds.contains(sound(R.raw.tm2_switch000)));
        light.performClick();
        assertTrue(sounds.contains(sound(R.raw.tm2_switch001)));
        playSoundsOut();
        // Only the two newest players belong to those taps, and both must reach END after playing
        // out.
        for (ShadowMediaPlayer player : players.subList(players.size() - 2, players.size())) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }

    @Test
    public void volumeSlidersRingerModesAndVibration() {
        AudioManager audio = app().getSystemService(AudioManager.class);
        // Preset to 12 so that lifting the untouched slider shows it keeps the current value.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0);
        VolumeActivity screen = launch(VolumeActivity.class);
        lift((SeekBar) screen.findViewById(R.id.SeekBarVolumeMusic));
        assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The label reads current volume over the stream's maximum, so only the prefix is checked.
        assertTrue(text(screen.findViewById(R.id.TextVolumeMusic)).startsWith("12/"));
        release((SeekBar) screen.findViewById(R.id.SeekBarVolumeMusic), 3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(text(screen.findViewById(R.id.TextVolumeMusic)).startsWith("3/"));
        release((SeekBar) screen.findViewById(R.id.SeekBarVolumeAlarm), 2);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM));

        RadioGroup modes = screen.findViewById(R.id.RadioGroup);
        // Silent needs notification policy access. Without it, the screen opens that settings page
        // and checks the normal radio again.
        modes.check(R.id.RadioSilent);
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, nextStartedActivity().getAction());
        assertEquals(R.id.RadioNormal, modes.getCheckedRadioButtonId());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        modes.check(R.id.RadioManner);
        // Manner mode sets vibrate, disables the ring slider and vibrates for 250 ms.
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertFalse(screen.findViewById(R.id.SeekBarVolumeRing).isEnabled());
        assertEquals(250, shadowOf(app().getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void brightnessSliderAutoModeAndSleepTimeout() throws Exception {
        ContentResolver settings = app().getContentResolver();
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        // The slider covers brightness 30 to 255 as progress 0 to 225. So 130 shows as 130 - 30 =
        // 100, releasing at 225 writes 255, and releasing at 0 writes 30.
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 130);
        Settings.System.putInt(settings, Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        BrightnessActivity screen = launch(BrightnessActivity.class);
        SeekBar slider = screen.findViewById(R.id.SeekBarBrightness);
        assertEquals(100, slider.getProgress());
        lift(slider);
        // Lifting without a move writes the same 130 back.
        assertEquals(130, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
        release(slider, 225);
        assertEquals(255, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
        release(slider, 0);
        assertEquals(30, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));

        ((CheckBox) screen.findViewById(R.id.CheckAutoBrightness)).setChecked(true);
        // Turning auto on disables the slider and stores the automatic mode.
        assertFalse(slider.isEnabled());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE));

        // A timeout of 30000 ms is labelled 30 sec. Item 04 stores 60 seconds, and item 09 stores
        // Integer.MAX_VALUE, labelled Never.
        assertEquals("30 sec", text(screen.findViewById(R.id.TextSleepTimeout)));
        screen.findViewById(R.id.ButtonSleepTimeout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.LayoutItem04).performClick();
        assertEquals(60000, Settings.System.getInt(settings, Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals("60 sec", text(screen.findViewById(R.id.TextSleepTimeout)));
        screen.findViewById(R.id.ButtonSleepTimeout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.LayoutItem09).performClick();
        assertEquals(Integer.MAX_VALUE, Settings.System.getInt(settings, Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals("Never", text(screen.findViewById(R.id.TextSleepTimeout)));
        screen.findViewById(R.id.ButtonSleepTimeout).performClick();
        // Reopening the dialog checks the radio that matches the stored value, here the ninth.
        assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.RadioButton9)).isChecked());
    }

    @Test
    public void networkTogglesFlipTheRadiosAndSync() {
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // States are read before launch, so each toggle is checked to invert whatever the radio
        // was, not to reach a fixed value.
        boolean wifiOn = wifi.isWifiEnabled();
        boolean bluetoothOn = bluetooth.isEnabled();
        boolean syncOn = ContentResolver.getMasterSyncAutomatically();
        NetworkActivity screen = launch(NetworkActivity.class);

        screen.findViewById(R.id.ToggleWifi).performClick();
        screen.findViewById(R.id.ToggleBluetooth).performClick();
        screen.findViewById(R.id.ToggleAutoSync).performClick();
        assertEquals(!wifiOn, wifi.isWifiEnabled());
        assertEquals(!bluetoothOn, bluetooth.isEnabled());
        assertEquals(!syncOn, ContentResolver.getMasterSyncAutomatically());

        screen.findViewById(R.id.LayoutLocation).performClick();
        // Location has no toggle; its layout opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStartedActivity().getAction());
    }

    @Test
    public void settingsTogglesAndAlertsStoreTheirValues() {
        PrefStore pref = PrefStore.getInstance();
        PrefActivity screen = launch(PrefActivity.class);
        screen.findViewById(R.id.ToggleBatteryPopup).performClick();
        screen.findViewById(R.id.ToggleVibration).performClick();
        screen.findViewById(R.id.ToggleSound).performClick();
        // Each toggle flips its preference from the default: charging popup from on to off,
        // vibration from off to on, sound from on to off.
        assertFalse(pref.isEnableChargingPopup());
        assertTrue(pref.isVibration());
        assertFalse(pref.isSoundEnable());

        ((CheckBox) screen.findViewById(R.id.CheckPrefAlert20)).setChecked(false);
        ((CheckBox) screen.findViewById(R.id.CheckPrefAlert40)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.CheckPrefAlert60)).setChecked(true);
        // Each alert checkbox writes its own flag as soon as its checked state changes.
        assertFalse(pref.isAlert20());
        assertTrue(pref.isAlert40());
        assertTrue(pref.isAlert60());
    }

    @Test
    public void settingsLinksOpenTheStoreShareAndLicence() {
        PrefActivity screen = launch(PrefActivity.class);
        // The app row opens an install prompt; Yes starts a store link carrying a referrer and
        // closes the prompt.
        screen.findViewById(R.id.LayoutApp01).performClick();
        Dialog install = ShadowDialog.getLatestDialog();
        install.findViewById(R.id.ButtonYes).performClick();
        assertEquals("market://details?id=com.example.catlinestamp&referrer=wallpaper_charamakibattery",
                nextStartedActivity().getDataString());
        assertFalse(install.isShowing());

        screen.findViewById(R.id.LayoutShare).performClick();
        Intent chooser = nextStartedActivity();
        // Share wraps an ACTION_SEND intent in a chooser, and its text carries this app's package
        // id.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + app().getPackageName()));

        screen.findViewById(R.id.LayoutLisence).performClick();
        Dialog licence = ShadowDialog.getLatestDialog();
        // The licence dialog opens on tap and closes from its back button.
        assertTrue(licence.isShowing());
        licence.findViewById(R.id.ButtonBack).performClick();
        assertFalse(licence.isShowing());
    }
}

/*
 * Lets the user see and change three system display settings: screen brightness, automatic
 * brightness mode and the screen-off timeout. setupViews reads the current Settings.System values
 * once to set up the slider, the auto-brightness check box and the timeout label. It then attaches
 * listeners that write each change back through small helper methods. Brightness changes are also
 * applied to this window's own brightness, so the screen follows them at once. The timeout dialog
 * writes the chosen value and then rereads the stored setting to refresh the label, so the label
 * shows what the system kept rather than what was tapped.
 */
package org.garvivo.android.charamakibattery.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.garvivo.android.charamakibattery.R;
import org.garvivo.android.charamakibattery.ads.BannerSelector;
import org.garvivo.android.charamakibattery.util.CustomDialog;

public class BrightnessActivity extends BaseActivity {

    /**
     * Shows the fixed timeout choices. nowValue is in milliseconds and preselects the matching
     * button. -1 (no setting) and Integer.MAX_VALUE stand for never. A stored value that is not
     * in the list, such as 20000, leaves every button unchecked.
     */
    @SuppressLint("InflateParams")
    private void showSleepTimeoutDialog(int nowValue) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_sleep_timeout, null);
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setView(view);
        dialog.show();

        switch (nowValue) {
            case 15000: { //15sec
                ((RadioButton)view.findViewById(R.id.RadioButton1)).setChecked(true);
                break;
            }
            case 30000: { //30sec
                ((RadioButton)view.findViewById(R.id.RadioButton2)).setChecked(true);
                break;
            }
            case 45000: { //45sec
                ((RadioButton)view.findViewById(R.id.RadioButton3)).setChecked(true);
                break;
            }
            case 60000: { // 1min
                ((RadioButton)view.findViewById(R.id.RadioButton4)).setChecked(true);
                break;
            }
            case 120000: { //2min
                ((RadioButton)view.findViewById(R.id.RadioButton5)).setChecked(true);
                break;
            }
            case 180000: { //3min
                ((RadioButton)view.findViewById(R.id.RadioButton6)).setChecked(true);
                break;
            }
            case 300000: { //5min
                ((RadioButton)view.findViewById(R.id.RadioButton7)).setChecked(true);
                break;
            }
            case 600000: { //10min
                ((RadioButton)view.findViewById(R.id.RadioButton8)).setChecked(true);
                break;
            }
            case -1:
            case Integer.MAX_VALUE: { //never
                ((RadioButton)view.findViewById(R.id.RadioButton9)).setChecked(true);
                break;
            }
            default: {

            }
        }

        //項目１
        view.findViewById(R.id.LayoutItem01).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RadioButton)view.findViewById(R.id.RadioButton1)).setChecked(true);
                // Every item handler keeps this order: check its own button, write the timeout,
                // refresh the label from the stored setting, then close the dialog. Because the
                // label is reread rather than set from the tapped value, a write that did not take
                // effect leaves the old value showing.
                setScreenOffTimeout(15000);
                updateSleepTimeoutText();
                dialog.cancel();
            }
        });

        //項目２
        view.findViewById(R.id.LayoutItem02).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RadioButton)view.findViewById(R.id.RadioButton2)).setChecked(true);
                setScreenOffTimeout(30000);
                updateSleepTimeoutText();
                dialog.cancel();
            }
        });

        //項目３
        view.findViewById(R.id.LayoutItem03).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RadioButton)view.findViewById(R.id.RadioButton3)).setChecked(true);
                setScreenOffTimeout(45000);
                updateSleepTimeoutText();
                dialog.cancel();
            }
        });


        //項目４
        view.findViewById(R.id.LayoutItem04).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RadioButton)view.findViewById(R.id.RadioButton4)).setChecked(true);
                setScreenOffTimeout(60000);
                updateSleepTimeoutText();
                dialog.cancel();
            }
        });

        //項目５
        view.findViewById(R.id.LayoutItem05).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RadioButton)view.findViewById(R.id.RadioButton5)).setChecked(true);
                setScreenOffTimeout(120000);
                updateSleepTimeoutText();
                dialog.cancel();
            }
        });

        //項目６
        view.findViewById(R.id.LayoutItem06).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RadioButton)view.findViewById(R.id.RadioButton6)).setChecked(true);
                setScreenOffTimeout(180000);
                updateSleepTimeoutText();
                dialog.cancel();
            }
        });


        //項目７
        view.findViewById(R.id.LayoutItem07).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RadioButton)view.findViewById(R.id.RadioButton7)).setChecked(true);
                setScreenOffTimeout(300000);
                updateSleepTimeoutText();
                dialog.cancel();
            }
        });

        //項目８
        view.findViewById(R.id.LayoutItem08).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RadioButton)view.findViewById(R.id.RadioButton8)).setChecked(true);
                setScreenOffTimeout(600000);
                updateSleepTimeoutText();
                dialog.cancel();
            }
        });

        //項目 never
        view.findViewById(R.id.LayoutItem09).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RadioButton)view.findViewById(R.id.RadioButton9)).setChecked(true);
                // The system clamps a negative timeout to its minimum, so never is stored as the
                // longest timeout, and updateSleepTimeoutText shows it as never.
                setScreenOffTimeout(Integer.MAX_VALUE);
                updateSleepTimeoutText();
                dialog.cancel();
            }
        });

        // Back only closes the dialog; the stored timeout and the label stay as they were.
        view.findViewById(R.id.ButtonBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BrightnessActivity.this.playTapFeedback();
                dialog.cancel();
            }
        });

    }

    /**
     * true stores SCREEN_BRIGHTNESS_MODE_AUTOMATIC and false stores SCREEN_BRIGHTNESS_MODE_MANUAL.
     * The check box listener keeps the slider's enabled state in step; this method does not.
     */
    private void setAutoBrightness(boolean enable) {
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                (enable?Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC:Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL));
    }

    /**
     * Any exception from the write, such as one thrown when the app lacks permission to write
     * system settings, is printed and dropped. The dialog handlers then still go on to refresh the
     * label and close.
     */
    private void setScreenOffTimeout(int timeout) {
        try {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the screen and must run before anything looks up its views. It sets the content view,
     * reads brightness and mode once, and wires the slider, check box and timeout button.
     */
    private void setupViews() {
        setContentView(R.layout.activity_brightness);
        findViewById(R.id.ImageBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        final CheckBox checkBox = findViewById(R.id.CheckAutoBrightness);
        final SeekBar seekBar = findViewById(R.id.SeekBarBrightness);
        // The slider covers brightness 30 to 255: max is 225 and progress is brightness minus 30,
        // so a stored 100 shows as progress 70. A value below 30, including the 0 returned when
        // the setting is missing, gives a negative progress, which SeekBar clamps to 0.
        final int nowBrightness = getScreenBrightness();
        seekBar.setMax(225);//(255-30);
        seekBar.setProgress(nowBrightness-30);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Starts at the slider's initial progress and then tracks every change, so the value
            // written on release is the last one seen.
            private int progress = seekBar.getProgress();

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Settings are written only when the finger lifts, not on every step of a drag.
                // The 30 offset is added back, so progress 70 stores 100.
                setScreenBrightness(progress+30);

                WindowManager.LayoutParams param = getWindow().getAttributes();
                // Also sets this window's own brightness as a fraction of 255, here 100/255 ≈
                // 0.39, so the change shows at once while the activity is open.
                param.screenBrightness = (progress+30)/255f;
                getWindow().setAttributes(param);
            }
        });


        // The check box is set before its listener is attached below, so this initial setChecked
        // does not write the mode back. The slider is disabled while the system controls
        // brightness.
        if (isAutoBrightnessEnabled()) {
            seekBar.setEnabled(false);
            checkBox.setChecked(true);
        } else {
            seekBar.setEnabled(true);
            checkBox.setChecked(false);
        }

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!b) {
                    setAutoBrightness(false);
                    seekBar.setEnabled(true);

                    // Leaving auto mode reads the stored manual brightness and applies it to this
                    // window, so 128 becomes 128/255 ≈ 0.50. The slider keeps the position it
                    // already had.
                    final int nowBrightness = getScreenBrightness();
                    WindowManager.LayoutParams param = getWindow().getAttributes();
                    param.screenBrightness = nowBrightness/255f;
                    getWindow().setAttributes(param);

                } else {
                    setAutoBrightness(true);
                    seekBar.setEnabled(false);
                }
            }
        });

        findViewById(R.id.ButtonSleepTimeout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BrightnessActivity.this.playTapFeedback();

                // -1 is the default when the timeout setting is missing; the dialog treats it as
                // never.
                final int timeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
                showSleepTimeoutDialog(timeout);
            }
        });

        // Fills the timeout label once at start; after that only the dialog handlers refresh it.
        updateSleepTimeoutText();
    }

    /**
     * Called with slider values, so this screen only writes values from 30 to 255.
     */
    private void setScreenBrightness(int value) {
        Settings.System.putInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS, value);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeHook();
    }

    private void onResumeHook() {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reads the stored timeout in milliseconds, with -1 when missing. It shows never for -1 or
     * Integer.MAX_VALUE and shows any other value in whole seconds.
     */
    private void updateSleepTimeoutText() {
        final int timeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
        final TextView textView = findViewById(R.id.TextSleepTimeout);

        if ( -1 == timeout || Integer.MAX_VALUE == timeout) {
            textView.setText(R.string.sleep_timeout_never);
        } else {
            // Integer division truncates: 120000 shows 120 and 1500 shows 1.
            textView.setText(String.format(getString(R.string.sleep_timeout_sec), timeout / 1000));
        }
    }

    /**
     * Returns the raw stored brightness, or 0 when the setting is missing. setupViews and the
     * check box listener both take it as the current manual level.
     */
    private int getScreenBrightness() {
        int nowBrightnessValue = 0;
        try {
            nowBrightnessValue = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return nowBrightnessValue;
    }

    /**
     * Defaults to manual, so a missing mode setting reads as auto brightness off.
     */
    private boolean isAutoBrightnessEnabled() {

        int mode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
        try {
            mode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC == mode;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setupViews runs first, so the layout is in place before the banner loader is created.
        setupViews();

        BannerSelector bannerSelector = new BannerSelector(this);
        bannerSelector.load();

    }
}

package org.garvivo.android.charamakibattery.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import org.garvivo.android.charamakibattery.R;
import org.garvivo.android.charamakibattery.ads.BannerSelector;

/**
 * Sliders for ring, notification, media, call and alarm volume, plus a radio group for normal,
 * vibrate ("Manner") and silent ringer modes.
 */
public class VolumeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();

        loadBannerAd();
    }

    private void loadBannerAd() {
        BannerSelector selector = new BannerSelector(this);
        selector.load();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        setContentView(R.layout.activity_volume);

        findViewById(R.id.ImageBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // For each stream the bar's max is the stream's max, and the label reads "current/max",
        // for example "5/7".
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        final int ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        final int ringMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        final SeekBar seekBarVolumeRing = (SeekBar) findViewById(R.id.SeekBarVolumeRing);
        seekBarVolumeRing.setMax(ringMaxVolume);
        seekBarVolumeRing.setProgress(ringVolume);
        final TextView ringText = (TextView) findViewById(R.id.TextVolumeRing);
        ringText.setText(ringVolume + "/" + ringMaxVolume);

        final int notificationVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        final int notificationMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        final SeekBar seekBarVolumeNotification = (SeekBar) findViewById(R.id.SeekBarVolumeNotification);
        seekBarVolumeNotification.setMax(notificationMaxVolume);
        seekBarVolumeNotification.setProgress(notificationVolume);
        final TextView notificationText = (TextView) findViewById(R.id.TextVolumeNotification);
        notificationText.setText(notificationVolume + "/" + notificationMaxVolume);

        // Volume is written only when the finger lifts, so each drag sets it once and not on every
        // step. progress holds the last value from onProgressChanged, which also fires when code
        // calls setProgress.
        seekBarVolumeRing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int progress = seekBarVolumeRing.getProgress();

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ringText.setText(progress + "/" + ringMaxVolume);
                // FLAG_PLAY_SOUND plays a tone at the new level.
                audioManager.setStreamVolume(AudioManager.STREAM_RING, progress, AudioManager.FLAG_PLAY_SOUND);

                // The other stream is read again after each write, so its bar shows what the
                // system holds now and not the value loaded at start. The notification listener
                // does the same for ring.
                int notificationVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                notificationText.setText(notificationVolume + "/" + notificationMaxVolume);
                seekBarVolumeNotification.setProgress(notificationVolume);
            }
        });

        seekBarVolumeNotification.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int progress = seekBarVolumeNotification.getProgress();

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                notificationText.setText(progress + "/" + notificationMaxVolume);
                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, progress, AudioManager.FLAG_PLAY_SOUND);

                int ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                ringText.setText(ringVolume + "/" + ringMaxVolume);
                seekBarVolumeRing.setProgress(ringVolume);
            }
        });

        // Media, call and alarm are set on their own; their sliders do not refresh any other bar.
        final int mediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        final int mediaMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        final SeekBar seekBarMedia = (SeekBar) findViewById(R.id.SeekBarVolumeMusic);
        seekBarMedia.setMax(mediaMaxVolume);
        seekBarMedia.setProgress(mediaVolume);
        final TextView mediaText = (TextView) findViewById(R.id.TextVolumeMusic);
        mediaText.setText(mediaVolume + "/" + mediaMaxVolume);

        seekBarMedia.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int progress = seekBarMedia.getProgress();

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mediaText.setText(progress + "/" + mediaMaxVolume);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);
            }
        });


        final int callVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        final int callMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        final SeekBar seekBarCall = (SeekBar) findViewById(R.id.SeekBarVolumeCall);
        seekBarCall.setMax(callMaxVolume);
        seekBarCall.setProgress(callVolume);
        final TextView callText = (TextView) findViewById(R.id.TextVolumeCall);
        callText.setText(callVolume + "/" + callMaxVolume);

        seekBarCall.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int progress = seekBarCall.getProgress();

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                callText.setText(progress + "/" + callMaxVolume);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, progress, AudioManager.FLAG_PLAY_SOUND);
            }
        });

        final int alarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        final int alarmMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        final SeekBar seekBarAlarm = (SeekBar) findViewById(R.id.SeekBarVolumeAlarm);
        seekBarAlarm.setMax(alarmMaxVolume);
        seekBarAlarm.setProgress(alarmVolume);
        final TextView alarmText = (TextView) findViewById(R.id.TextVolumeAlarm);
        alarmText.setText(alarmVolume + "/" + alarmMaxVolume);

        seekBarAlarm.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int progress = seekBarAlarm.getProgress();

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                alarmText.setText(progress + "/" + alarmMaxVolume);
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, progress, AudioManager.FLAG_PLAY_SOUND);
            }
        });

        // syncRingerMode runs before the listener is attached, so the first check only shows the
        // current mode and changes nothing.
        final RadioGroup radioGroup = (RadioGroup)findViewById(R.id.RadioGroup);
        syncRingerMode(audioManager, seekBarVolumeRing, seekBarVolumeNotification);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // On API 23 and later, silent requires notification policy access. Without it the
                // group is put back to the real mode, and radioGroup.check re-enters this listener
                // with that id.
                if(checkedId == R.id.RadioSilent){
                    if(!ensureNotificationPolicy()){
                        syncRingerMode(audioManager, seekBarVolumeRing, seekBarVolumeNotification);
                        return;
                    }
                    // In silent and vibrate the ring and notification bars are disabled and shown
                    // at 0. Only the ringer mode is written, not the stream volumes.
                    seekBarVolumeRing.setEnabled(false);
                    seekBarVolumeNotification.setEnabled(false);
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    seekBarVolumeRing.setProgress(0);
                    seekBarVolumeNotification.setProgress(0);
                    ringText.setText(0+"/"+ringMaxVolume);
                    notificationText.setText(0+"/"+notificationMaxVolume);
                }else if(checkedId == R.id.RadioManner){
                    seekBarVolumeRing.setEnabled(false);
                    seekBarVolumeNotification.setEnabled(false);
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    seekBarVolumeRing.setProgress(0);
                    seekBarVolumeNotification.setProgress(0);
                    ringText.setText(0+"/"+ringMaxVolume);
                    notificationText.setText(0+"/"+notificationMaxVolume);

                    // A 250 ms vibration confirms vibrate mode.
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(250);
                }else{
                    seekBarVolumeRing.setEnabled(true);
                    seekBarVolumeNotification.setEnabled(true);
                    // The mode is set before the volumes are read, so the bars show the values in
                    // effect in normal mode.
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    int ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                    int notificationVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                    seekBarVolumeRing.setProgress(ringVolume);
                    seekBarVolumeNotification.setProgress(notificationVolume);
                    ringText.setText(ringVolume+"/"+ringMaxVolume);
                    notificationText.setText(notificationVolume+"/"+notificationMaxVolume);
                }
            }
        });
    }

    /**
     * Checks the radio that matches the system ringer mode. Ring and notification sliders are
     * enabled only in normal mode. check fires the group's listener when one is attached.
     */
    private void syncRingerMode(AudioManager audioManager, SeekBar seekBarVolumeRing, SeekBar seekBarVolumeNotification) {
        int ringerMode = audioManager.getRingerMode();
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.RadioGroup);
        int newCheckedId;
        if(ringerMode == AudioManager.RINGER_MODE_SILENT){
            seekBarVolumeRing.setEnabled(false);
            seekBarVolumeNotification.setEnabled(false);
            newCheckedId = R.id.RadioSilent;
        }else if(ringerMode == AudioManager.RINGER_MODE_VIBRATE){
            seekBarVolumeRing.setEnabled(false);
            seekBarVolumeNotification.setEnabled(false);
            newCheckedId = R.id.RadioManner;
        }else{
            seekBarVolumeRing.setEnabled(true);
            seekBarVolumeNotification.setEnabled(true);
            newCheckedId = R.id.RadioNormal;
        }
        radioGroup.check(newCheckedId);
    }

    /**
     * Returns true below API 23 or when access is already granted. Otherwise it opens the access
     * settings screen, shows a toast and returns false. Nothing retries, so the user must pick
     * silent again after granting.
     */
    private boolean ensureNotificationPolicy() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return true;
        }

        NotificationManager nManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if(nManager.isNotificationPolicyAccessGranted()){
            return true;
        }

        Intent requestIntent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
        startActivity(requestIntent);

        Toast.makeText(this, R.string.permission_request, Toast.LENGTH_LONG).show();

        return false;
    }
}

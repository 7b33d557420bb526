/*
 * Plays short sound resources, plus one held gacha sound, through MediaPlayer. The static methods
 * and playSound create a throwaway player on each call and release it on completion, so
 * overlapping calls play together. The instance field holds only the gacha-start sound.
 * playGachaStart prepares it without starting, resume starts it, and stop releases it and clears
 * the field. replayGachaStart re-creates it only when one is already held.
 */
package org.garvivo.android.charamakibattery;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * サウンドプレイヤー
 */
public class SoundPlayer {
    private MediaPlayer player;

    /**
     * Built eagerly at class load, so getInstance needs no lazy check.
     */
    private static SoundPlayer instance = new SoundPlayer();

    protected SoundPlayer() {
        player = null;
    }

    /**
     * シングルトンの実装
     *
     * @return SoundPlayerのインスタンス
     */
    public synchronized static SoundPlayer getInstance() {
        return instance;
    }

    /**
     * Fire-and-forget: each call creates a new player that is not kept and is released when it
     * completes.
     */
    public static void playSwitchSound0(Context context) {
        // MediaPlayer.create returns a prepared player, so start can follow at once.
        MediaPlayer player = MediaPlayer.create(context, R.raw.tm2_switch000);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }

    public static void playSwitchSound1(Context context) {
        MediaPlayer player = MediaPlayer.create(context, R.raw.tm2_switch001);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }

    public void playSound(Context context, int resId) {
        MediaPlayer player = MediaPlayer.create(context, resId);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }

    public void resume() {
        if (null != player) {
            player.start();
        }
    }

    public void stop() {
        if (null != player) {
            // stop() is skipped when nothing is playing, but release() always runs, and the field
            // is cleared so resume() does nothing afterwards.
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    public void replayGachaStart(Context context) {
        if (null != player) {
            // The new player is not started, as in playGachaStart, so resume() is needed to hear
            // it again.
            player.stop();
            player.release();
            player = MediaPlayer.create(context, R.raw.gacha_start);
        }
    }

    public void playGachaStart(Context context) {
        if (null != player) {
            player.stop();
            player.release();
            player = null;
        }

        // Left unstarted; resume() begins playback.
        player = MediaPlayer.create(context, R.raw.gacha_start);
    }
}

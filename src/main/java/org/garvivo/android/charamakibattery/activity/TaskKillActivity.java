package org.garvivo.android.charamakibattery.activity;

import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.garvivo.android.charamakibattery.CharacterResources;
import org.garvivo.android.charamakibattery.PrefStore;
import org.garvivo.android.charamakibattery.R;
import org.garvivo.android.charamakibattery.SoundPlayer;
import org.garvivo.android.charamakibattery.TaskkillShortcutHelper;
import org.garvivo.android.charamakibattery.ads.NativeBannerAd;
import org.garvivo.android.charamakibattery.util.AppUtils;
import org.garvivo.android.charamakibattery.util.BackgroundTask;
import org.garvivo.android.charamakibattery.util.ProcessKiller;
import org.garvivo.android.charamakibattery.view.ArtsGifImageView;

/**
 * Screen that runs a process kill as soon as it opens, with a looping character animation. When
 * the work ends it shows a random stamp and a result message.
 */
public class TaskKillActivity extends BaseActivity {
    /**
     * Twelve character animations of eight frames each, and one row is picked at random per visit.
     * Every row must have as many frames as frameDurations has entries.
     */
    private static final int[][] frameIds = new int[][]{
            {R.drawable.img_saku_a_01, R.drawable.img_saku_a_02, R.drawable.img_saku_a_03,
                    R.drawable.img_saku_a_04, R.drawable.img_saku_a_05, R.drawable.img_saku_a_06,
                    R.drawable.img_saku_a_07, R.drawable.img_saku_a_08},
            {R.drawable.img_saku_b_01, R.drawable.img_saku_b_02, R.drawable.img_saku_b_03,
                    R.drawable.img_saku_b_04, R.drawable.img_saku_b_05, R.drawable.img_saku_b_06,
                    R.drawable.img_saku_b_07, R.drawable.img_saku_b_08},
            {R.drawable.img_saku_c_01, R.drawable.img_saku_c_02, R.drawable.img_saku_c_03,
                    R.drawable.img_saku_c_04, R.drawable.img_saku_c_05, R.drawable.img_saku_c_06,
                    R.drawable.img_saku_c_07, R.drawable.img_saku_c_08},
            {R.drawable.img_saku_d_01, R.drawable.img_saku_d_02, R.drawable.img_saku_d_03,
                    R.drawable.img_saku_d_04, R.drawable.img_saku_d_05, R.drawable.img_saku_d_06,
                    R.drawable.img_saku_d_07, R.drawable.img_saku_d_08},
            {R.drawable.img_saku_e_01, R.drawable.img_saku_e_02, R.drawable.img_saku_e_03,
                    R.drawable.img_saku_e_04, R.drawable.img_saku_e_05, R.drawable.img_saku_e_06,
                    R.drawable.img_saku_e_07, R.drawable.img_saku_e_08},
            {R.drawable.img_saku_f_01, R.drawable.img_saku_f_02, R.drawable.img_saku_f_03,
                    R.drawable.img_saku_f_04, R.drawable.img_saku_f_05, R.drawable.img_saku_f_06,
                    R.drawable.img_saku_f_07, R.drawable.img_saku_f_08},
            {R.drawable.img_saku_g_01, R.drawable.img_saku_g_02, R.drawable.img_saku_g_03,
                    R.drawable.img_saku_g_04, R.drawable.img_saku_g_05, R.drawable.img_saku_g_06,
                    R.drawable.img_saku_g_07, R.drawable.img_saku_g_08},
            {R.drawable.img_saku_h_01, R.drawable.img_saku_h_02, R.drawable.img_saku_h_03,
                    R.drawable.img_saku_h_04, R.drawable.img_saku_h_05, R.drawable.img_saku_h_06,
                    R.drawable.img_saku_h_07, R.drawable.img_saku_h_08},
            {R.drawable.img_saku_i_01, R.drawable.img_saku_i_02, R.drawable.img_saku_i_03,
                    R.drawable.img_saku_i_04, R.drawable.img_saku_i_05, R.drawable.img_saku_i_06,
                    R.drawable.img_saku_i_07, R.drawable.img_saku_i_08},
            {R.drawable.img_saku_j_01, R.drawable.img_saku_j_02, R.drawable.img_saku_j_03,
                    R.drawable.img_saku_j_04, R.drawable.img_saku_j_05, R.drawable.img_saku_j_06,
                    R.drawable.img_saku_j_07, R.drawable.img_saku_j_08},
            {R.drawable.img_saku_k_01, R.drawable.img_saku_k_02, R.drawable.img_saku_k_03,
                    R.drawable.img_saku_k_04, R.drawable.img_saku_k_05, R.drawable.img_saku_k_06,
                    R.drawable.img_saku_k_07, R.drawable.img_saku_k_08},
            {R.drawable.img_saku_l_01, R.drawable.img_saku_l_02, R.drawable.img_saku_l_03,
                    R.drawable.img_saku_l_04, R.drawable.img_saku_l_05, R.drawable.img_saku_l_06,
                    R.drawable.img_saku_l_07, R.drawable.img_saku_l_08}
    };
    /**
     * Display time of each frame in ms, so one loop takes 8 × 500 = 4,000 ms.
     */
    private static final int[] frameDurations = new int[]{
            500, 500, 500, 500, 500, 500, 500, 500
    };

    private ArtsGifImageView gifView = null;

    /**
     * Must run after setContentView, because it looks up the view in the current layout.
     */
    private void showRandomGif() {
        int rnd = AppUtils.randomIndex(frameIds.length, -1);
        gifView = (ArtsGifImageView) findViewById(R.id.ImageRotation);
        gifView.setFrames(frameIds[rnd], frameDurations);
    }

    /**
     * gifView stays null until showRandomGif runs, hence the null checks here and in pauseGif.
     */
    private void resumeGif() {
        if (gifView != null) {
            gifView.startFrameAnimation();
        }
    }

    private void pauseGif() {
        if (gifView != null) {
            gifView.stopFrameAnimation();
        }
    }

    private void initViews() {
        setContentView(R.layout.activity_task_kill);

        showRandomGif();

        findViewById(R.id.ImageShortcut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playTapFeedback();

                // Android 8.0 (O) and later can pin the shortcut directly; older versions get a
                // dialog instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    TaskkillShortcutHelper.createTaskkillShortcutPin(TaskKillActivity.this);
                } else {
                    TaskkillShortcutHelper.showTaskkillShortcutDialog(TaskKillActivity.this);
                }
            }
        });

        findViewById(R.id.ImageBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initAd() {
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.ad_container);
        NativeBannerAd nativeAd = new NativeBannerAd(this);
        nativeAd.load();
        nativeAd.attachTo(adContainer);
    }

    /**
     * A real kill runs at most twice in any ten minutes. A run inside that window only waits and
     * then reports that a kill was already done.
     */
    private void killTasks() {
        BackgroundTask.execute(new BackgroundTask.TaskCallback() {
            private int resultCount = 0;
            private boolean didKill = false;

            @Override
            public boolean runInBackground() {
                // The check uses the "last last" time, which onFinished sets to the previous
                // kill's time. Example: kills at 0:00 and 0:05 both run. A try at 0:08 is 8
                // minutes after 0:00, so it only sleeps. A try at 0:11 kills again.
                long lastLastTime = PrefStore.getInstance().getLastLastTaskkillTime();
                // Math.abs also puts a clock set back by up to ten minutes inside the window. 10 *
                // 60 * 1000 = 600,000 ms.
                if (Math.abs(System.currentTimeMillis() - lastLastTime) <= (10 * 60 * 1000)) {
                    //10分以内にタスクキルした場合は3秒スリープ
                    try {
                        // The skip path still waits, so the animation is seen before the result.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    didKill = true;
                    //タスクキル
                    try {
                        //自分自身以外のプロセスをkillする
                        List<String> whiteList = new ArrayList<>();
                        // The app's own package goes into the list so that it is not killed
                        // itself.
                        whiteList.add(getApplicationContext().getPackageName());
                        // resultCount stays 0 on the skip path, and also when an interrupt comes
                        // before this line.
                        resultCount = ProcessKiller.killProcesses(getApplicationContext(), whiteList);

                        //4秒スリープする
                        Thread.sleep(4000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Always returns true; onFinished picks the message from didKill instead.
                return true;
            }

            // Hides the running layout, shows a random success stamp, then shows the result layout
            // with the message.
            @Override
            public void onFinished() {
                pauseGif();

                findViewById(R.id.LayoutTaskkill).setVisibility(View.GONE);

                int rnd = AppUtils.randomIndex(CharacterResources.successImages.length, -1);
                ImageView stampImage = (ImageView) findViewById(R.id.ImageStamp);
                stampImage.setImageResource(CharacterResources.successImages[rnd]);

                String message;
                // Only a real kill updates the stored times, so a skipped run does not extend the
                // window.
                if (didKill) {
                    // From Android 5.1 (LOLLIPOP_MR1) on, or when the count is 0, no number is
                    // shown and a fixed message is used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                            || resultCount == 0) {
                        message = getString(R.string.task_kill_end_for_m);
                    } else {
                        message = String.format(getString(R.string.task_kill_end), resultCount);
                    }
                    // The previous last time becomes the "last last" time and now becomes the last
                    // time. The old value must be read before setLastTaskkillTime overwrites it.
                    long nowTime = System.currentTimeMillis();
                    long lastTime = PrefStore.getInstance().getLastTaskkillTime();

                    PrefStore.getInstance().setLastLastTaskkillTime(lastTime);
                    PrefStore.getInstance().setLastTaskkillTime(nowTime);

                } else {
                    message = getString(R.string.aleady_task_killed);
                }

                TextView textMessage = (TextView) findViewById(R.id.TextMessage);
                textMessage.setText(message);

                findViewById(R.id.LayoutTaskkillEnd).setVisibility(View.VISIBLE);


                if (PrefStore.getInstance().isSoundEnable()) {
                    SoundPlayer.getInstance().playSound(getApplicationContext(), R.raw.sakusaku);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews must come first, because it sets the layout that showRandomGif and onFinished
        // look up views in.
        initViews();
        initAd();
        killTasks();

        // 端末の音量ボタンでメディア音量をコントロールできるようにする
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseGif();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeGif();
    }

}

/*
 * Shows a small overlay when started with source bounds. A stamp placed next to those bounds spins
 * for a few seconds, background processes are killed at most once per ten minutes, and a result
 * card then replaces the stamp. onCreate runs setupFromIntent, which either positions the stamp or
 * hands over to the main screen and finishes. Only when not finishing does it start the kill, the
 * ad and the spinner. The spinner's end calls showResult, which reads the kill count and saves the
 * kill times, and any pause closes the activity.
 */
package org.garvivo.android.charamakibattery.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.garvivo.android.charamakibattery.CharacterResources;
import org.garvivo.android.charamakibattery.PrefStore;
import org.garvivo.android.charamakibattery.R;
import org.garvivo.android.charamakibattery.SoundPlayer;
import org.garvivo.android.charamakibattery.ads.NativeBannerAd;
import org.garvivo.android.charamakibattery.util.AppUtils;
import org.garvivo.android.charamakibattery.util.BackgroundTask;
import org.garvivo.android.charamakibattery.util.ProcessKiller;

public class FloatingTaskkillActivity extends Activity {
    private View rootView = null;
    /**
     * Written by the background kill and read in showResult after the spinner ends.
     */
    private int killedCount = 0;
    /**
     * True only when this launch passed the ten-minute check; showResult then saves the kill
     * times.
     */
    private boolean killPerformed = false;

    /**
     * Hides the overlay, finishes, and turns off the closing animation so the overlay disappears
     * without a transition.
     */
    private void dismiss() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        finish();
        overridePendingTransition(0,0);
    }

    private void positionStamp(Rect rect) {
        final RelativeLayout layout = findViewById(R.id.LayoutSakusaku);

        final Resources res = getResources();
        final Drawable drawable = res.getDrawable(R.drawable.ic_floating_back);
        final int offset = AppUtils.dpToPx(getApplicationContext(), 25);
        final int divWidth = drawable.getIntrinsicWidth();
        final int divHeight = drawable.getIntrinsicHeight();

        // Centres the stamp horizontally on the bounds and places it 25 dp above their top, using
        // the drawable's intrinsic size as the stamp size. Bounds at left 100 and width 200 with a
        // 160-wide drawable give x = 100 + (200 - 160) / 2 = 120.
        final int x = rect.left + (rect.width() - divWidth) / 2;
        final int y = rect.top - offset;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        int finalX = x;
        int finalY = y;

        int displayWidth = AppUtils.getDisplayWidth(this);
        // Clamps to the display: with width 1080, x = 1000 and a 160-wide drawable, the stamp
        // moves to 920, and a negative x becomes 0. Vertically, the 25 dp offset also counts
        // toward the bottom edge.
        if (x + divWidth > displayWidth) {
            finalX = displayWidth - divWidth;
        } else if (x < 0) {
            finalX = 0;
        }

        int displayHeight = AppUtils.getDisplayHeight(this);
        if (y + divHeight + offset > displayHeight) {
            finalY = displayHeight - divHeight - offset;
        } else if (y < 0) {
            finalY = 0;
        }

        params.setMargins(finalX, finalY, 0, 0);
        layout.setLayoutParams(params);
    }

    private void setupFromIntent() {
        setContentView(R.layout.activity_floating_taskkill);
        overridePendingTransition(0,0);

        rootView = findViewById(R.id.LayoutRoot);

        //スタンプの位置を調整
        final Intent intent = getIntent();
        // With no intent or no source bounds, the main screen is opened instead, and onCreate
        // skips the kill, the ad and the spinner.
        if (intent == null) {
            launchMainWithShortcut();
            return;
        }

        final Rect rect = intent.getSourceBounds();
        if (rect == null) {
            launchMainWithShortcut();
            return;
        }

        positionStamp(rect);
        rootView.setVisibility(View.VISIBLE);

    }


    private void startTaskKill() {
        final long lastTime = PrefStore.getInstance().getLastLastTaskkillTime();
        final long nowTime = System.currentTimeMillis();
        // Kills only when more than 10 minutes (600000 ms) separate now from the time
        // getLastLastTaskkillTime returns. Math.abs also lets a clock set back by that much pass
        // the check.
        if (Math.abs(nowTime - lastTime) > 10*60*1000) {//10minute
            killPerformed = true;
            // The process killer runs off the main thread with this app's own package on the white
            // list, so this app is not among those killed. Nothing is done when it finishes.
            BackgroundTask.execute(new BackgroundTask.TaskCallback() {
                @Override
                public boolean runInBackground() {
                    final List<String> whiteList = new ArrayList<>();
                    whiteList.add(getApplicationContext().getPackageName());
                    killedCount = ProcessKiller.killProcesses(getApplicationContext(), whiteList);
                    return false;
                }

                @Override
                public void onFinished() {

                }
            });
        }

    }

    private void loadAd() {
        final LinearLayout adLayout =  findViewById(R.id.ad_container);
        NativeBannerAd nativeBannerAd = new NativeBannerAd(this);
        nativeBannerAd.load();
        nativeBannerAd.attachTo(adLayout);
    }

    private void showResult() {

        final int stampIndex = AppUtils.randomIndex(CharacterResources.successImages.length, -1);
        final ImageView imageView = findViewById(R.id.ImageStamp);
        imageView.setImageResource(CharacterResources.successImages[stampIndex]);

        final String message;
        if (killPerformed) {
            // On API 22 and later, or when nothing was counted, a generic message without a number
            // is shown; otherwise the count is put into the text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 || killedCount == 0) {
                message = getString(R.string.task_kill_end_for_m);
            } else {
                message = String.format(getString(R.string.task_kill_end), killedCount);
            }

            long nowTime = System.currentTimeMillis();
            long lastTime = PrefStore.getInstance().getLastTaskkillTime();
            // The stored last kill time moves to the last-last slot before now becomes the last
            // time. The next launch's ten-minute check therefore reads the time stored before this
            // kill.
            PrefStore.getInstance().setLastLastTaskkillTime(lastTime);
            PrefStore.getInstance().setLastTaskkillTime(nowTime);

        } else { //すでに行った場合

            message = getString(R.string.aleady_task_killed);
        }

        final TextView textView = findViewById(R.id.TextMessage);
        textView.setText(message);

        findViewById(R.id.ButtonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The back image opens the main screen without finishing; the pause that follows closes
        // this overlay through onPause.
        findViewById(R.id.ImageBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.LayoutSakusaku).setVisibility(View.GONE);
        findViewById(R.id.LayoutResult).setVisibility(View.VISIBLE);

    }

    private void playSpinner() {
        final View targetView = findViewById(R.id.ViewSpiner);
        final View parentView =  (View)targetView.getParent();
        parentView.measure(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Sets the pivot at the centre of the spinner's measured size, so it turns in place.
        final int px = targetView.getMeasuredWidth() / 2;
        final int py = targetView.getMeasuredHeight() / 2;

        // Thirteen full turns (4680 degrees) in 3.2 s, easing in and out, run once.
        final Animation animation = new RotateAnimation(0, 360*13, px, py);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setRepeatCount(0);
        animation.setDuration(3200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // Only the end of the spin leads to the result: first the sound, if enabled, then
            // showResult.
            @Override
            public void onAnimationEnd(Animation animation) {
                if (PrefStore.getInstance().isSoundEnable()) {
                    SoundPlayer.getInstance().playSound(getApplicationContext(), R.raw.sakusaku);
                }

                showResult();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        targetView.clearAnimation();
        targetView.startAnimation(animation);
    }

    /**
     * Opens the main screen with the task kill shortcut action and FLAG_ACTIVITY_CLEAR_TOP, then
     * finishes this overlay.
     */
    private void launchMainWithShortcut() {
        final Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("action_taskkill_shortcut");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupFromIntent runs before super.onCreate, and isFinishing then tells whether it handed
        // over to the main screen.
        setupFromIntent();
        if (!isFinishing()) {
            startTaskKill();
            loadAd();
            playSpinner();
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        // Any pause closes the overlay, so it is not left behind when the user leaves it.
        dismiss();

        super.onPause();
    }

}

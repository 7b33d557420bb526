/*
 * Moves work between threads. execute runs a callback's background part on a new thread and posts
 * onFinished to the main looper. runDelayed posts to the main thread after a delay, and
 * runOnUiThread posts at once. All main-thread work goes through one static Handler.
 */
package org.garvivo.android.charamakibattery.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work off the main thread and hands results back to it.
 */
public class BackgroundTask {
    public interface TaskCallback {
        /**
         * Runs on a background thread. onFinished follows only when this returns true.
         */
        boolean runInBackground();

        /**
         * Runs on the main thread.
         */
        void onFinished();
    }

    public interface TaskCallback2 {
        void run();
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void execute(final TaskCallback callback) {
        // A new thread per call; there is no pool or limit.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback.runInBackground()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinished();
                        }
                    });
                }
            }
        }).start();
    }

    public static void runDelayed(final TaskCallback2 callback, long delayMillis) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.run();
            }
        }, delayMillis);
    }

    public static void runOnUiThread(Runnable runnable) {
        // Always posts, so even when called from the main thread the runnable runs after the
        // current message.
        mainHandler.post(runnable);
    }
}

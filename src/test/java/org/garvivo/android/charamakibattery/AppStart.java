/*
 * Drives the app the way the launcher and the system would, then draws whatever screen ends up in
 * front. Each pass of the loop builds the activity named by the pending intent. It then starts
 * every service that was queued, and takes the next activity intent from the queue, so components
 * started by earlier components are reached in turn. The loop ends when no activity intent
 * remains. The previous top is paused before a new one resumes, matching the platform's order.
 */
package org.garvivo.android.charamakibattery;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): does the host's part under Robolectric. The application comes up from the
 * manifest; the launcher activity is launched as a device would, then every activity and service
 * the app asks for is started in turn; the screen left on top is saved as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Every media source reports a 100 ms duration and no preparation delay, so players the
        // app creates can prepare and play without real audio data.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(100, 0);
            }
        });
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The launcher intent seeds the loop. After that, each intent comes from the queue of
        // activities the previous step asked to start.
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Holds the controller of the screen currently in front. It changes only when an activity
        // survives onCreate.
        ActivityController<?> top = null;
        while (next != null) {
            ActivityController<?> controller = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).create();
            // A device skips onStart and onResume for an activity that finishes in onCreate.
            if (!controller.get().isFinishing()) {
                if (top != null) {
                    top.pause();
                }
                // visible() attaches the window, so the decor view gets the size used for the
                // drawing below.
                top = controller.start().resume().visible();
            }
            Intent service;
            // Queued services are drained before the next activity is read, so an activity a
            // service starts is still picked up. startCommand(0, 1) passes no flags and a start id
            // of 1.
            while ((service = app.getNextStartedService()) != null) {
                Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                        .asSubclass(Service.class), service).create().startCommand(0, 1);
            }
            next = app.getNextStartedActivity();
        }

        Activity activity = top.get();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size and keeps full colour and alpha.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file is named after the front activity's simple class name, relative to the working
        // directory, so a later run replaces that screen's earlier image.
        File png = new File("target/" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing: " + activity.getClass().getName());
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}

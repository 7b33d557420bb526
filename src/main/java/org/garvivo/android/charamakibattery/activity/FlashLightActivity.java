/*
 * Turns the camera's flash on as a steady torch when the image is tapped and off on the next tap,
 * with matching button images and optional switch sounds. flashOn and camera hold the state shared
 * by onClick and onPause. camera is opened on switching on and released on switching off or on
 * pause. Each tap first goes through checkCameraPermission, and a tap made without the camera
 * permission only asks for it.
 */
package org.garvivo.android.charamakibattery.activity;

import android.Manifest;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;

import org.garvivo.android.charamakibattery.PrefStore;
import org.garvivo.android.charamakibattery.R;
import org.garvivo.android.charamakibattery.SoundPlayer;
import org.garvivo.android.charamakibattery.ads.AdMobBanner;
import org.garvivo.android.charamakibattery.util.PermissionUtils;

public class FlashLightActivity extends BaseActivity implements View.OnClickListener{

    private boolean flashOn = false;

    private ImageView flashImage;

    /**
     * Held open only while the torch is on and null otherwise, so the null checks in onClick and
     * onPause decide whether to open or release it.
     */
    private android.hardware.Camera camera;

    private void setupViews() {
        setContentView(R.layout.activity_flash_light);
        findViewById(R.id.ImageBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        flashImage = findViewById(R.id.ImageFlashLight);
        flashImage.setOnClickListener(this);
        flashImage.setBackgroundResource(R.drawable.btn_flash_switch_off);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeHook();
    }

    private void onResumeHook() {

    }

    /**
     * Returns true only when the camera permission is held. Otherwise it returns false and either
     * asks for the permission or, on a later tap after the user has refused for good, opens the
     * app settings page with a hint.
     */
    private boolean checkCameraPermission() {
        final boolean hasCameraPermission = PermissionUtils.hasPermission(this, Manifest.permission.CAMERA);
        //パーミッションは許可されている
        if (hasCameraPermission) {
            return true;

        } else {
            // Before any request has been made, shouldShowRationale is also false. The stored flag
            // keeps the very first tap from being taken for "don't ask again", and it is cleared
            // here so later taps reach the rationale check.
            if (PrefStore.getInstance().isFirstRequestPermission()) {//最初の要求
                PrefStore.getInstance().setFirstRequestPermission(false);

            } else {//２回目以降の要求
                // No rationale after a request means "don't ask again": only app settings can
                // grant it then.
                if ( !PermissionUtils.shouldShowRationale(this, Manifest.permission.CAMERA)) {
                    PermissionUtils.openAppSettings(this);
                    Toast.makeText(this,R.string.permission_request,Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            // The tap that triggered the request does nothing more; the torch needs another tap
            // once the permission is granted.
            PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ImageFlashLight) {
            if (!checkCameraPermission()) {
                return;
            }

            if (flashOn == false) {
                flashOn = true;
                flashImage.setBackgroundResource(R.drawable.btn_flash_switch_on);
                if (PrefStore.getInstance().isSoundEnable()) {
                    SoundPlayer.playSwitchSound0(getApplicationContext());
                }

                if (camera == null) {
                    // Camera.open() without an id opens the first back-facing camera. The preview
                    // is started before torch mode is set.
                    camera = android.hardware.Camera.open();
                    camera.startPreview();
                }

                android.hardware.Camera.Parameters param = camera.getParameters();
                param.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(param);

                try {
                    // Gives the preview a SurfaceTexture with texture name 0. An IOException here
                    // is ignored, and the torch parameters set above stay in place.
                    camera.setPreviewTexture(new SurfaceTexture(0));
                } catch (IOException e) {

                }
            } else {
                flashOn = false;
                flashImage.setBackgroundResource(R.drawable.btn_flash_switch_off);
                if (PrefStore.getInstance().isSoundEnable()) {
                    SoundPlayer.playSwitchSound1(getApplicationContext());
                }

                if (camera != null) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();

        AdMobBanner banner = new AdMobBanner(this);
        banner.load();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pausing releases the camera, so the torch goes off and the button shows off.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        flashOn = false;
        flashImage.setBackgroundResource(R.drawable.btn_flash_switch_off);
    }
}

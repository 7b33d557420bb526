/*
 * Shows a screen of connectivity switches. The Wi-Fi, Bluetooth and master auto-sync toggles flip
 * the live system state on each tap, and a location row hands off to the system location settings.
 * An airplane-mode toggle is built only below Android 4.2. setupViews reads every state once to
 * preset the toggles and must run before any refresh, since each refresh looks up views from the
 * layout it sets. After that, onResume updates only the GPS label, and refreshConnectionToggles
 * re-reads Wi-Fi and Bluetooth only when the airplane handler schedules it.
 */
package org.garvivo.android.charamakibattery.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.garvivo.android.charamakibattery.R;
import org.garvivo.android.charamakibattery.ads.BannerSelector;
import org.garvivo.android.charamakibattery.util.BackgroundTask;

public class NetworkActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // setupViews sets the content view, so it has to come before the onResume refresh that
        // later looks up TextGpsStatus.
        setupViews();
        loadAds();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Only the GPS label is refreshed here. The user changes location in the settings screen
        // opened from this one and comes back through onResume, while the other toggles keep the
        // state read in setupViews.
        onResumeRefresh();
    }

    private void setupViews(){
        setContentView(R.layout.activity_network);
        findViewById(R.id.ImageBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //ネットワーク類
        final WifiManager wifiManager = (WifiManager)getSystemService(WIFI_SERVICE);
        final ToggleButton toggleWifi = (ToggleButton)findViewById(R.id.ToggleWifi);
        // Preset from the live state. The click handler below inverts what the system reports at
        // tap time, not the toggle's checked value.
        toggleWifi.setChecked(wifiManager.isWifiEnabled());
        toggleWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playTapFeedback();
                wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
            }
        });
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        final ToggleButton toggleBluetooth = (ToggleButton)findViewById(R.id.ToggleBluetooth);
        toggleBluetooth.setChecked(bluetoothAdapter.isEnabled());
        toggleBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playTapFeedback();
                // The branch is chosen from the adapter's current state, so each tap asks for the
                // opposite of what Bluetooth is now.
                if(bluetoothAdapter.isEnabled()){
                    bluetoothAdapter.disable();
                }else{
                    bluetoothAdapter.enable();
                }
            }
        });
        final ToggleButton toggleAutoSync = (ToggleButton)findViewById(R.id.ToggleAutoSync);
        toggleAutoSync.setChecked(ContentResolver.getMasterSyncAutomatically());
        toggleAutoSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playTapFeedback();
                // The same read-then-invert pattern is applied to the device-wide sync switch.
                ContentResolver.setMasterSyncAutomatically(!ContentResolver.getMasterSyncAutomatically());
            }
        });
        findViewById(R.id.LayoutLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playTapFeedback();
                // Location is not switched in place: this opens the system settings, and the GPS
                // label catches up in onResume when the user returns.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivity(intent);
            }
        });
        ToggleButton toggleAirplane =(ToggleButton)findViewById(R.id.ToggleAirplane);
        // From API 17 (JELLY_BEAN_MR1) ordinary apps can no longer write airplane mode, so on
        // those versions the row and its divider are hidden instead of wired up.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            toggleAirplane.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playTapFeedback();
                    int mode = getAirplaneModeState();
                    // 1 means on, so 1 becomes 0 and anything else, including the 0 returned when
                    // the setting is missing, becomes 1.
                    setAirplaneMode(mode == 1 ? 0 : 1);

                    // 時間を置いて再取得
                    BackgroundTask.runDelayed(new BackgroundTask.TaskCallback2() {
                        @Override
                        public void run() {
                            refreshConnectionToggles();
                        }
                    }, 2500);
                }
            });
            // Checked only when the stored value is exactly 1.
            toggleAirplane.setChecked(getAirplaneModeState() == 1);
        }else{
            findViewById(R.id.LayoutAirplane).setVisibility(View.GONE);
            findViewById(R.id.ViewDividerAirplane).setVisibility(View.GONE);
        }
    }
    private void onResumeRefresh(){
        updateGpsStatus();
    }
    /**
     * Fetches the service, adapter and views afresh each time instead of keeping them in fields.
     */
    private void refreshConnectionToggles() {
        final WifiManager wifiManager = (WifiManager)getSystemService(WIFI_SERVICE);
        final ToggleButton toggleWifi = (ToggleButton)findViewById(R.id.ToggleWifi);
        toggleWifi.setChecked(wifiManager.isWifiEnabled());
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        final ToggleButton toggleBluetooth = (ToggleButton)findViewById(R.id.ToggleBluetooth);
        toggleBluetooth.setChecked(bluetoothAdapter.isEnabled());
    }
    private void updateGpsStatus(){
        String gps = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        TextView textGpsStatus =(TextView)findViewById(R.id.TextGpsStatus);
        // LOCATION_PROVIDERS_ALLOWED is a comma-separated provider list such as "network,gps".
        // Finding "gps" anywhere shows ON, so "network" alone shows OFF.
        if(gps.indexOf("gps", 0) < 0){
            textGpsStatus.setText("GPS : OFF");
        }else{
            textGpsStatus.setText("GPS : ON");
        }
    }
    private void loadAds(){
        new BannerSelector(this).load();
    }
    /**
     * Returns the raw Settings.System value, 1 for on. A missing setting is logged and reported as
     * 0, which callers treat as off.
     */
    private int getAirplaneModeState() {
        try {
            return Settings.System.getInt(
                    getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
    private void setAirplaneMode(int mode) {
        try {
            Settings.System.putInt(
                    getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON,
                    mode);} catch (Exception e) {
        }
        // The broadcast carries the boolean "state" extra, true for mode 1, so listeners learn of
        // the new value.
        Intent i = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        i.putExtra("state",mode==1);
        sendBroadcast(i);
    }

}

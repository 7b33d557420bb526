/*
 * Settings screen whose toggles and checkboxes mirror flags held in PrefStore, plus rows that open
 * external pages, dialogs and other screens. Checkboxes write their new checked value straight
 * into PrefStore. Toggles and rows share one SettingsClickListener, which dispatches on view id,
 * plays the tap feedback and calls a matching private method. Toggle handlers invert the stored
 * flag rather than reading the button. The buttons match the store because setupViews presets each
 * one from that same flag.
 */
package org.garvivo.android.charamakibattery.activity;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import org.garvivo.android.charamakibattery.BatteryWidgetManager;
import org.garvivo.android.charamakibattery.PrefStore;
import org.garvivo.android.charamakibattery.R;
import org.garvivo.android.charamakibattery.ads.BannerSelector;
import org.garvivo.android.charamakibattery.util.AnalyticsTracker;
import org.garvivo.android.charamakibattery.util.AppUtils;
import org.garvivo.android.charamakibattery.util.CustomDialog;

public class PrefActivity extends BaseActivity{
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setupViews();
        loadAds();
    }
    private void loadAds(){
        new BannerSelector(this).load();
    }
    private void setupViews(){
        setContentView(R.layout.activity_pref);
        findViewById(R.id.ImageBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A single listener instance serves every toggle and row wired below and tells them apart
        // by view id.
        SettingsClickListener clickListener = new SettingsClickListener();
        ToggleButton toggleButton = (ToggleButton)findViewById(R.id.ToggleStatusBar);
        toggleButton.setOnClickListener(clickListener);
        // The preset must reflect PrefStore, since the click handler flips the stored value rather
        // than copying the button's checked state.
        toggleButton.setChecked(PrefStore.getInstance().isNotification());

        toggleButton = (ToggleButton)findViewById(R.id.ToggleBatteryPopup);
        toggleButton.setOnClickListener(clickListener);
        toggleButton.setChecked(PrefStore.getInstance().isEnableChargingPopup());

        toggleButton = (ToggleButton)findViewById(R.id.ToggleVibration);
        toggleButton.setOnClickListener(clickListener);
        toggleButton.setChecked(PrefStore.getInstance().isVibration());

        toggleButton = (ToggleButton)findViewById(R.id.ToggleSound);
        toggleButton.setOnClickListener(clickListener);
        toggleButton.setChecked(PrefStore.getInstance().isSoundEnable());

        CheckBox checkBox = (CheckBox)findViewById(R.id.CheckPrefAlert20);
        // setChecked runs before the listener is attached, so presetting the box does not write
        // back to PrefStore.
        checkBox.setChecked(PrefStore.getInstance().isAlert20());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PrefStore.getInstance().setAlert20(b);
            }
        });
        checkBox = (CheckBox)findViewById(R.id.CheckPrefAlert40);
        checkBox.setChecked(PrefStore.getInstance().isAlert40());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PrefStore.getInstance().setAlert40(b);
            }
        });
        checkBox = (CheckBox)findViewById(R.id.CheckPrefAlert60);
        checkBox.setChecked(PrefStore.getInstance().isAlert60());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PrefStore.getInstance().setAlert60(b);
            }
        });

        // These rows have no state of their own; a tap only triggers the matching action in
        // SettingsClickListener.
        findViewById(R.id.LayoutLWP).setOnClickListener(clickListener);
        findViewById(R.id.LayoutReview).setOnClickListener(clickListener);
        findViewById(R.id.LayoutApp01).setOnClickListener(clickListener);
        findViewById(R.id.LayoutApp02).setOnClickListener(clickListener);
        findViewById(R.id.LayoutApp03).setOnClickListener(clickListener);
        findViewById(R.id.LayoutShare).setOnClickListener(clickListener);
        findViewById(R.id.LayoutNews).setOnClickListener(clickListener);
        findViewById(R.id.LayoutLisence).setOnClickListener(clickListener);
        findViewById(R.id.LayoutTwitter).setOnClickListener(clickListener);
        findViewById(R.id.LayoutPolicy).setOnClickListener(clickListener);
    }
    private void onResumeRefresh(){

    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        onResumeRefresh();
    }
    /**
     * Every branch plays the tap feedback before acting. A view id not listed here falls through
     * and does nothing.
     */
    private class SettingsClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if(id == R.id.ToggleStatusBar) {
                playTapFeedback();
                toggleStatusBar();
            }else if(id == R.id.ToggleBatteryPopup){
                playTapFeedback();
                toggleBatteryPopup();
            }else if(id == R.id.ToggleVibration){
                playTapFeedback();
                toggleVibration();
            }else if(id == R.id.ToggleSound){
                playTapFeedback();
                toggleSound();
            }else if(id == R.id.LayoutLWP){
                playTapFeedback();
                openLiveWallpaper();
            }else if(id == R.id.LayoutReview){
                playTapFeedback();
                openReviewPage();
            }else if(id == R.id.LayoutApp01){
                playTapFeedback();
                openCatLineStamp();
            }else if(id == R.id.LayoutApp02){
                playTapFeedback();
                openCatPhotoMemo();
            }else if(id == R.id.LayoutApp03){
                playTapFeedback();
                openCatWhatIf();
            }else if(id == R.id.LayoutShare){
                playTapFeedback();
                shareApp();
            }else if(id == R.id.LayoutNews){
                playTapFeedback();
                openNewsTwitter();
            }else if(id == R.id.LayoutLisence){
                playTapFeedback();
                showLicense();
            }else if(id == R.id.LayoutTwitter){
                playTapFeedback();
                openCharacterTwitter();
            }else if(id == R.id.LayoutPolicy){
                playTapFeedback();
                openPrivacyPolicy();
            }
        }
    }
    /**
     * Switching the notification off stops the main service and registers the screen-on receiver
     * in its place. Switching it on starts the service and unregisters that receiver. The stored
     * flag is written first in both branches.
     */
    private void toggleStatusBar(){
        if(PrefStore.getInstance().isNotification()){
            //OFFにする
            PrefStore.getInstance().setNotification(false);
            BatteryWidgetManager.stopMainService();
            BatteryWidgetManager.registerScreenOnReceiver(getApplicationContext());
        }else{
            //ONにする
            PrefStore.getInstance().setNotification(true);
            BatteryWidgetManager.startMainService(getApplicationContext());
            BatteryWidgetManager.unregisterScreenOnReceiver(getApplicationContext());
        }
    }
    private void toggleBatteryPopup(){
        // Flips the stored flag; the toggle's own checked state is not consulted.
        PrefStore.getInstance().setEnableChargingPopup(!PrefStore.getInstance().isEnableChargingPopup());
    }
    private void toggleVibration(){
        PrefStore.getInstance().setVibration(!PrefStore.getInstance().isVibration());
    }
    private void toggleSound(){
        PrefStore.getInstance().setSoundEnable(!PrefStore.getInstance().isSoundEnable());
    }
    private void openLiveWallpaper(){
        // Any exception from starting the chooser, such as no activity to handle it, is dropped
        // and the tap does nothing.
        try {
            Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }catch (Exception e){}
    }
    private void openReviewPage(){
        // Passes this app's own package name, so the store opens this app's page.
        AppUtils.openPlayStore(this, getApplicationContext().getPackageName());
    }

    /**
     * Callers pass a bare package name despite the parameter's name. Only the Yes button builds
     * the store link, and only it logs the analytics event.
     */
    private void showInstallAgreeDialog(final String appStoreUrl){
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogViewer = inflater.inflate(R.layout.dialog_install_app_agree, null);
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setView(dialogViewer);
        // Not cancelable, so only the Yes and No buttons can close the dialog.
        dialog.setCancelable(false);
        dialog.show();
        dialogViewer.findViewById(R.id.ButtonNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialogViewer.findViewById(R.id.ButtonYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, "com.example.catwhatif" becomes
                // "com.example.catwhatif&referrer=wallpaper_" followed by this app's id.
                String url = appStoreUrl + "&referrer=wallpaper_" + AppUtils.getAppId(getApplicationContext());
                AppUtils.openPlayStore(PrefActivity.this, url);
                AnalyticsTracker.getInstance().trackEvent("native_wallpaper", "google_play");
                dialog.cancel();
            }
        });
    }
    /**
     * Each of the three promotion rows differs only in the package name it hands to the install
     * dialog.
     */
    private void openCatLineStamp(){
        showInstallAgreeDialog("com.example.catlinestamp");
    }
    private void openCatPhotoMemo(){
        showInstallAgreeDialog("com.example.catphotomemo");
    }
    private void openCatWhatIf(){
        showInstallAgreeDialog("com.example.catwhatif");
    }
    private void shareApp(){
        // Sharing is delegated to AppUtils with this activity as context.
        AppUtils.shareApp(this);
    }
    private void openNewsTwitter(){
        // Both external feeds open through AppUtils.openUrl with the application context.
        AppUtils.openUrl(getApplicationContext(), "https://twitter.com/example_company");
    }
    /**
     * The layout is inflated with a null root because the dialog has no parent view yet, and the
     * matching lint warning is suppressed.
     */
    @SuppressLint("InflateParams")
    private void showLicense(){
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogViewer = inflater.inflate(R.layout.dialog_license, null);
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setView(dialogViewer);
        // Unlike the install dialog, this one stays cancelable, so Back or an outside tap also
        // closes it.
        dialog.show();
        dialogViewer.findViewById(R.id.ButtonBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playTapFeedback();
                dialog.cancel();
            }
        });
    }
    private void openCharacterTwitter(){
        AppUtils.openUrl(getApplicationContext(), "https://twitter.com/example_character");
    }
    private void openPrivacyPolicy(){
        // Uses the same "extra_url" and "extra_url_title" keys as the policy screen, but always
        // opens one page with no language choice.
        Intent intent = new Intent(getApplicationContext(), WebActivity.class);
        intent.putExtra("extra_url", "http://company.example/privacy/policy.html");
        intent.putExtra("extra_url_title", getString(R.string.privacy_policy));
        startActivity(intent);
    }
}

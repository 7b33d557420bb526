/*
 * Keeps the app's settings and timestamps in one private SharedPreferences file named
 * PREF_GARVIVO, reached through a single shared instance. init must be called with a context
 * before any other method, because every read and write goes through the pref field it sets.
 * Getters read one key and fall back to a fixed default. Setters write one key through a fresh
 * Editor, and apply() finishes it with apply or commit depending on the SDK level. Most keys are
 * constants, while widget design keys append the widget id.
 */
package org.garvivo.android.charamakibattery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * CommitPrefEdits is suppressed because editors are finished in apply() rather than in the method
 * that opens them. NewApi is suppressed because Editor.apply is only called when useApply confirms
 * the platform has it.
 */
@SuppressLint({ "CommitPrefEdits", "NewApi" })
public class PrefStore {

	private static String prefName = "PREF_GARVIVO";

	// Created eagerly at class load, so getInstance never returns null, but the store cannot be
	// used until init has run.
	private static PrefStore instance = new PrefStore();

	public static synchronized PrefStore getInstance() {
		return instance;
	}

	// Null until init runs; every getter and setter dereferences it, so any call made before init
	// throws NullPointerException.
	private SharedPreferences pref;

	private static boolean useApply;

	static {
		// Evaluated once per process; it is true from Gingerbread on, where Editor.apply exists.
		useApply = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	protected PrefStore() {
	}

	// apply updates memory at once and writes to disk in the background, while commit blocks until
	// the file is written; either way a later read through pref sees the new value.
	private void apply(SharedPreferences.Editor edit) {
		if (useApply) {
			edit.apply();
		} else {
			edit.commit();
		}
	}

	// Each getter returns defValue when the key was never written or has been removed with
	// removeKey.
	public int getInt(String key, int defValue) {
		return pref.getInt(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return pref.getLong(key, defValue);
	}

	public String getString(String key, String defValue) {
		return pref.getString(key, defValue);
	}

	// These key strings are what is stored on disk. Changing one makes values saved under the old
	// text unreachable, and the getter then falls back to its default.
	private static final String KEY_WALLPAPER = "pref_key_wallpaper";

	private static final String KEY_LAST_BATTERY = "last_battery";

	public int getLastBattery() {
		return getInt(KEY_LAST_BATTERY, 0);
	}
	public void setLastBattery(int battery) {
		putInt(KEY_LAST_BATTERY, battery);
	}

	private static final String KEY_WIDGET_DESIGN = "widget_design";

	private static final String KEY_GAME_GACHA_FIRST = "pref_is_first_game_gacha";
	private static final String KEY_GAME_GACHA_STAR = "pref_game_gacha_star";
	private static final String KEY_RECOVER_TIME_FOR_STAR = "pref_recover_time_for_star";

	// Defaults to true, so the first-time state is reported until setFirstGameGacha stores
	// something else.
	public boolean isFirstGameGacha(){
		return getBoolean(KEY_GAME_GACHA_FIRST, true);
	}
	public void setFirstGameGacha(boolean b) {
		putBoolean(KEY_GAME_GACHA_FIRST, b);
	}

	// With no stored value the star count starts at 4.
	public int getGameGachaStar(){
		return getInt(KEY_GAME_GACHA_STAR, 4);
	}
	public void setGameGachaStar(int star){
		putInt(KEY_GAME_GACHA_STAR, star);
	}
	public long getRecoverTimeForStar(){
		return getLong(KEY_RECOVER_TIME_FOR_STAR, 0);
	}
	public void setRecoverTimeForStar(long time){
		putLong(KEY_RECOVER_TIME_FOR_STAR, time);
	}

	private static final String KEY_IS_KISEKAE_BADGE = "pref_is_kisekae_badge";

	public boolean isKisekaeBadge() {
		return getBoolean(KEY_IS_KISEKAE_BADGE, false);
	}

	public void setKisekaeBadge(boolean isShow) {
		putBoolean(KEY_IS_KISEKAE_BADGE, isShow);
	}

	private static final String KEY_LAST_TAPTIME_FOR_GACHA = "pref_last_gacha_tap_time";

	// Time getters return 0 when nothing was stored, so a missing value cannot be told apart from
	// a stored 0.
	public long getLastGachaTapTime(){
		return getLong(KEY_LAST_TAPTIME_FOR_GACHA, 0);
	}

	public void setLastGachaTapTime(long t){
		putLong(KEY_LAST_TAPTIME_FOR_GACHA, t);
	}

	private static final String KEY_LAST_TAPTIME_FOR_GAME = "pref_last_game_tap_time";

	public long getLastGameTapTime(){
		return getLong(KEY_LAST_TAPTIME_FOR_GAME, 0);
	}

	public void setLastGameTapTime(long t){
		putLong(KEY_LAST_TAPTIME_FOR_GAME, t);
	}

	// The key is "widget_design" plus the widget id. setWidgetDesign(3, 7) stores 7 under
	// "widget_design3", getWidgetDesign(3) then returns 7, and removeWidgetDesign(3) deletes it.
	public void removeWidgetDesign(int appWidgetId){
		removeKey(KEY_WIDGET_DESIGN + appWidgetId);
	}

	public void setWidgetDesign(int appWidgetId, int design) {
		putInt(KEY_WIDGET_DESIGN + appWidgetId, design);
	}

	// Returns 0 for a widget with no stored design, including one whose key was removed.
	public int getWidgetDesign(int appWidgetId) {
		return getInt(KEY_WIDGET_DESIGN + appWidgetId, 0);
	}

	private static final String KEY_FIRST_REQUEST_PERMISSION = "pref_is_first_request_permission";

	public boolean isFirstRequestPermission(){
		return getBoolean(KEY_FIRST_REQUEST_PERMISSION, true);
	}

	public void setFirstRequestPermission(boolean b){
		putBoolean(KEY_FIRST_REQUEST_PERMISSION, b);
	}

	private static final String KEY_LAST_LAUNCH_TIME = "pref_last_launch_time";

	public long getLastLaunchTime() {
		return getLong(KEY_LAST_LAUNCH_TIME, 0);
	}

	public void setLastLaunchTime(long time) {
		putLong(KEY_LAST_LAUNCH_TIME, time);
	}

	private static final String KEY_LAST_CHARGING_POPUP_TIME = "pref_last_time_charging_popup";

	public long getLastTimeChargingPopup() {
		return getLong(KEY_LAST_CHARGING_POPUP_TIME, 0);
	}

	public void setLastTimeChargingPopup(long time) {
		putLong(KEY_LAST_CHARGING_POPUP_TIME, time);
	}

	private static final String KEY_LAST_TASKKILL_TIME = "pref_last_taskkill_time";

	public long getLastTaskkillTime() {
		return getLong(KEY_LAST_TASKKILL_TIME, 0);
	}

	public void setLastTaskkillTime(long time) {
		putLong(KEY_LAST_TASKKILL_TIME, time);
	}

	private static final String KEY_LAST_LAST_TASKKILL_TIME = "pref_last_last_taskkill_time";

	// This is a separate key from pref_last_taskkill_time; writing either one leaves the other
	// untouched.
	public long getLastLastTaskkillTime() {
		return getLong(KEY_LAST_LAST_TASKKILL_TIME, 0);
	}

	public void setLastLastTaskkillTime(long time) {
		putLong(KEY_LAST_LAST_TASKKILL_TIME, time);
	}

	private static final String KEY_LAST_REWARD_VIDEO_TIME = "pref_last_reward_videwo_time";

	public long getLastRewardVideoTime() {
		return getLong(KEY_LAST_REWARD_VIDEO_TIME, 0);
	}
	public void setLastRewardVideoTime(long time) {
		putLong(KEY_LAST_REWARD_VIDEO_TIME, time);
	}

	private static final String KEY_INSTALL_REFERRER = "pref_install_referrer";

	// Falls back to "organic" when no referrer has been stored.
	public String getInstallReferrer() {
		return getString(KEY_INSTALL_REFERRER, "organic");
	}
	public void setInstallReferrer(String referrer) {
		putString(KEY_INSTALL_REFERRER, referrer);
	}

	private static final String KEY_AGREED_POLICY = "pref_agreed_policy";

	public boolean isAgreedPolicy() {
		return getBoolean(KEY_AGREED_POLICY, false);
	}
	public void setAgreedPolicy(boolean b) {
		putBoolean(KEY_AGREED_POLICY, b);
	}

	private static final String KEY_LAST_VERSION_CODE = "pref_last_version_code";

	public int getLastVersionCode() {
		return getInt(KEY_LAST_VERSION_CODE, 0);
	}
	public void setLastVersionCode(int versionCode) {
		putInt(KEY_LAST_VERSION_CODE, versionCode);
	}

	private static final String KEY_ENABLE_CHARGING_POPUP = "pref_enable_charging_popup";

	public void setEnableChargingPopup(boolean b) {
		putBoolean(KEY_ENABLE_CHARGING_POPUP, b);
	}

	// The toggle defaults differ. Charging popup, sound, the 20 alert and notification default to
	// on, while vibration and the 40 and 60 alerts default to off.
	public boolean isEnableChargingPopup() {
		return getBoolean(KEY_ENABLE_CHARGING_POPUP, true);
	}

	private static final String KEY_SOUND_ENABLE = "pref_key_sound_enable";

	public void setSoundEnable(boolean b) {
		putBoolean(KEY_SOUND_ENABLE, b);
	}

	public boolean isSoundEnable() {
		return getBoolean(KEY_SOUND_ENABLE, true);
	}

	private static final String KEY_VIBRATION = "pref_key_vibration";

	public void setVibration(boolean b) {
		putBoolean(KEY_VIBRATION, b);
	}

	public boolean isVibration() {
		return getBoolean(KEY_VIBRATION, false);
	}

	private static final String KEY_ALERT_20 = "pref_key_alert20";

	public void setAlert20(boolean b) {
		putBoolean(KEY_ALERT_20, b);
	}

	public boolean isAlert20() {
		return getBoolean(KEY_ALERT_20, true);
	}

	private static final String KEY_ALERT_40 = "pref_key_alert40";

	public void setAlert40(boolean b) {
		putBoolean(KEY_ALERT_40, b);
	}

	public boolean isAlert40() {
		return getBoolean(KEY_ALERT_40, false);
	}

	private static final String KEY_ALERT_60 = "pref_key_alert60";

	public void setAlert60(boolean b) {
		putBoolean(KEY_ALERT_60, b);
	}

	public boolean isAlert60() {
		return getBoolean(KEY_ALERT_60, false);
	}

	private static final String KEY_NOTIFICATION = "pref_key_notification";
	public void setNotification(boolean b) {
		putBoolean(KEY_NOTIFICATION, b);
	}
	public boolean isNotification(){
		// Because the default is true, a fresh install takes the service branch in
		// BatteryApplication.onCreate.
		return getBoolean(KEY_NOTIFICATION, true);
	}

	public int getWallpaper() {
		return getInt(KEY_WALLPAPER, 0);
	}

	public void setWallpaper(int item) {
		putInt(KEY_WALLPAPER, item);
	}

	// Calling this again only reassigns pref to the same named file; MODE_PRIVATE limits that file
	// to this app.
	public void init(Context appContext) {
		pref = appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return pref.getBoolean(key, defValue);
	}

	// Each put opens its own Editor and finishes it immediately, so writing several keys costs one
	// apply or commit per key rather than one batch.
	public void putInt(String key, int value) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(key, value);
		apply(edit);
	}

	public void putLong(String key, long value) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putLong(key, value);
		apply(edit);
	}

	public void putString(String key, String value) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(key, value);
		apply(edit);
	}

	// After removal, the typed getters return their defaults again.
	public void removeKey(String key) {
		SharedPreferences.Editor edit = pref.edit();
		edit.remove(key);
		apply(edit);
	}

	public void putBoolean(String key, boolean value) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(key, value);
		apply(edit);
	}
}

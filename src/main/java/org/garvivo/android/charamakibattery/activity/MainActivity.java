/*
 * Runs the main screen. It shows the battery percentage as digit images over a background chosen
 * by level band, and a randomly chosen character that swaps frames while pressed. A menu opens
 * settings, tools, dialogs and a star-limited gacha. onCreate sends users who have not agreed to
 * the policy to another screen; otherwise it builds the views, then the ads, then handles the
 * launching intent's action. onResume and onPause pair the registration of a battery receiver,
 * whose updates flow through the shared BatteryState fields into refreshBattery. Gacha stars live
 * in PrefStore, regenerate in refreshStars, can be refilled by a rewarded video, and the gacha
 * button's tag tracks that video's state.
 */
package org.garvivo.android.charamakibattery.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.garvivo.android.charamakibattery.BatteryState;
import org.garvivo.android.charamakibattery.BatteryWidgetManager;
import org.garvivo.android.charamakibattery.PrefStore;
import org.garvivo.android.charamakibattery.R;
import org.garvivo.android.charamakibattery.SoundPlayer;
import org.garvivo.android.charamakibattery.TaskkillShortcutHelper;
import org.garvivo.android.charamakibattery.UpgradeDialogHelper;
import org.garvivo.android.charamakibattery.ads.BannerSelector;
import org.garvivo.android.charamakibattery.ads.GameFeatLauncher;
import org.garvivo.android.charamakibattery.ads.InterstitialAdHelper;
import org.garvivo.android.charamakibattery.ads.InterstitialPopup;
import org.garvivo.android.charamakibattery.ads.NativeBannerAd;
import org.garvivo.android.charamakibattery.ads.PeronNotifier;
import org.garvivo.android.charamakibattery.ads.RewardedVideoManager;
import org.garvivo.android.charamakibattery.util.AnalyticsTracker;
import org.garvivo.android.charamakibattery.ads.AppInitializer;
import org.garvivo.android.charamakibattery.util.AppUtils;
import org.garvivo.android.charamakibattery.util.CustomDialog;
import org.garvivo.android.charamakibattery.calc.Calculator;

public class MainActivity extends BaseActivity {

  /**
   * Digit images indexed by the digit they draw, so digitDrawables[7] shows a 7;
   * updateNumberDisplay relies on each index matching its value from 0 to 9.
   */
  private static final int[] digitDrawables = {
      R.drawable.img_num_0, R.drawable.img_num_1, R.drawable.img_num_2,
      R.drawable.img_num_3, R.drawable.img_num_4, R.drawable.img_num_5,
      R.drawable.img_num_6, R.drawable.img_num_7, R.drawable.img_num_8,
      R.drawable.img_num_9
  };

  /**
   * One row per character. Column 0 is the resting frame shown by updateMainIcon and on release,
   * and column 1 is the frame shown while the icon is held down. onResume picks a row at random
   * into characterIndex, so every row needs both columns.
   */
  private static final int[][] characterDrawables = {
      {R.drawable.img_char_01_1, R.drawable.img_char_01_2},
      {R.drawable.img_char_02_1, R.drawable.img_char_02_2},
      {R.drawable.img_char_03_1, R.drawable.img_char_03_2},
      {R.drawable.img_char_04_1, R.drawable.img_char_04_2},
      {R.drawable.img_char_05_1, R.drawable.img_char_05_2},
      {R.drawable.img_char_06_1, R.drawable.img_char_06_2},
      {R.drawable.img_char_07_1, R.drawable.img_char_07_2},
      {R.drawable.img_char_08_1, R.drawable.img_char_08_2},
      {R.drawable.img_char_09_1, R.drawable.img_char_09_2},
      {R.drawable.img_char_10_1, R.drawable.img_char_10_2},
      {R.drawable.img_char_11_1, R.drawable.img_char_11_2},
      {R.drawable.img_char_12_1, R.drawable.img_char_12_2},
      {R.drawable.img_char_13_1, R.drawable.img_char_13_2},
      {R.drawable.img_char_14_1, R.drawable.img_char_14_2},
      {R.drawable.img_char_15_1, R.drawable.img_char_15_2},
      {R.drawable.img_char_16_1, R.drawable.img_char_16_2},
      {R.drawable.img_char_17_1, R.drawable.img_char_17_2},
      {R.drawable.img_char_18_1, R.drawable.img_char_18_2},
      {R.drawable.img_char_19_1, R.drawable.img_char_19_2},
      {R.drawable.img_char_20_1, R.drawable.img_char_20_2},
      {R.drawable.img_char_21_1, R.drawable.img_char_21_2},
      {R.drawable.img_char_22_1, R.drawable.img_char_22_2},
      {R.drawable.img_char_23_1, R.drawable.img_char_23_2},
      {R.drawable.img_char_24_1, R.drawable.img_char_24_2},
      {R.drawable.img_char_25_1, R.drawable.img_char_25_2},
      {R.drawable.img_char_26_1, R.drawable.img_char_26_2},
      {R.drawable.img_char_27_1, R.drawable.img_char_27_2},
      {R.drawable.img_char_28_1, R.drawable.img_char_28_2},
      {R.drawable.img_char_29_1, R.drawable.img_char_29_2},
      {R.drawable.img_char_30_1, R.drawable.img_char_30_2},
      {R.drawable.img_char_31_1, R.drawable.img_char_31_2},
      {R.drawable.img_char_32_1, R.drawable.img_char_32_2},
      {R.drawable.img_char_33_1, R.drawable.img_char_33_2},
      {R.drawable.img_char_34_1, R.drawable.img_char_34_2},
      {R.drawable.img_char_35_1, R.drawable.img_char_35_2},
      {R.drawable.img_char_36_1, R.drawable.img_char_36_2},
      {R.drawable.img_char_37_1, R.drawable.img_char_37_2},
      {R.drawable.img_char_38_1, R.drawable.img_char_38_2},
      {R.drawable.img_char_39_1, R.drawable.img_char_39_2},
      {R.drawable.img_char_40_1, R.drawable.img_char_40_2},
      {R.drawable.img_char_41_1, R.drawable.img_char_41_2},
  };

  public static final int[][] slotSizes = {
      {400, 400},
      {400, 400},
      {400, 400},
      {400, 400},
  };

  private ImageView mainIcon = null;
  private ImageView hundredsDigit = null; // 100の位
  private ImageView tensDigit = null;    // 10の位
  private ImageView onesDigit = null;    // 1の位
  /**
   * Band 0–3 from toBatteryLevel, not the percentage; updateBatteryImage picks its background from
   * it.
   */
  private int batteryLevel = 0;
  /**
   * Row of characterDrawables chosen on each resume; both the touch listener and updateMainIcon
   * read it, so it must stay below characterDrawables.length.
   */
  private int characterIndex = 0;
  private NativeBannerAd adLoader;
  /**
   * Widget id parsed from the launching intent's data URI and forwarded to the widget design
   * screen; 0 when the intent has no URI.
   */
  private int widgetId = 0;
  /**
   * Value of the intent's is_big extra, forwarded together with widgetId to the widget design
   * screen.
   */
  private boolean isBig = false;
  /**
   * Set once onNewIntent has run, so onResume stops rereading getIntent(). That method still
   * returns the intent that first created the activity and would overwrite the newer extras.
   */
  private boolean hasNewIntent = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The theme is set before super.onCreate so it is in place before any window content is
    // created.
    setTheme(android.R.style.Theme_NoTitleBar);
    super.onCreate(savedInstanceState);

    PrefStore pref = PrefStore.getInstance();
    boolean isAgreed = pref.isAgreedPolicy();
    // Without policy agreement nothing is set up: the policy screen opens, this activity finishes,
    // and the return skips setting the volume stream.
    if (isAgreed) {
      // Views come first because initAds and handleAction look up views from activity_main, such
      // as the ad icon and the task-kill badge.
      initViews();
      AppInitializer.initialize(this);
      initAds();
      setupShortcut();
      handleAction(getIntent());
    } else {
      startActivity(new Intent(getApplicationContext(), PolicyActivity.class));
      finish();
      return;
    }

    // Makes the hardware volume keys adjust the music stream while this screen is in front.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
  }

  /**
   * Maps the intent's action string to a screen or dialog, and several actions share a target:
   * four open task kill and three run the gacha. A null intent, an unknown action or
   * action_quick_battery does nothing beyond leaving this screen open.
   */
  private void handleAction(Intent intent) {
    if (intent == null) {
      return;
    }

    String action = intent.getAction();
    if ("action_taskkill_battery_charge".equals(action)) {
      openTaskKill();
    } else if ("action_gacha_battery_charge".equals(action)) {
      onGachaClicked();
    } else if ("action_pref_battery_charge".equals(action)) {
      openPref();
    } else if ("action_low_battery".equals(action)) {
      openTaskKill();
    } else if ("action_taskkill_shortcut".equals(action)) {
      openTaskKill();
    } else if ("action_upgrade_notify".equals(action)) {
      UpgradeDialogHelper.showUpgradeDialog(this);
    } else if ("action_quick_battery".equals(action)) {
      // 何もしない
    } else if ("action_quick_gacha".equals(action)
        || "action_quick_gacha_badge".equals(action)) {
      onGachaClicked();
    } else if ("action_quick_taskkill".equals(action)) {
      openTaskKill();
    } else if ("action_quick_flashlight".equals(action)) {
      openFlashLight();
    } else if ("action_quick_calc".equals(action)) {
      openCalculator();
    } else if ("action_quick_memo".equals(action)) {
      openMemo();
    }
  }

  /**
   * A stored version code of 0 means no launch has been recorded yet, so the task-kill shortcut is
   * created and logged. The stored code is then set to the installed version, so this branch is
   * not taken again once a nonzero version is saved.
   */
  private void setupShortcut() {
    PrefStore pref = PrefStore.getInstance();
    int lastVer = pref.getLastVersionCode();
    if (lastVer == 0) {
      // first launch
      AnalyticsTracker.getInstance().trackEvent("event", "create_taskkill_shortcut");
      TaskkillShortcutHelper.createTaskkillShortcut(this);
    }

    // 最終起動バージョン更新
    int currentVersion = AppUtils.getVersionCode(getApplicationContext());
    if (lastVer != currentVersion) {
      pref.setLastVersionCode(currentVersion);
    }
  }

  /**
   * Starts the screen's ad parts in order. The popup option fills the ad icon and recommendation
   * text views, so initViews must have run first. The rewarded video manager is only initialized
   * here; loading happens later in loadRewardAd from onResume.
   */
  private void initAds() {
    BannerSelector banner = new BannerSelector(this);
    banner.load();

    // ネイティブ広告読み込み
    adLoader = new NativeBannerAd(this);
    adLoader.load();

    // アイコン、説明文を入れる
    new InterstitialPopup().showOption(this,
        (ImageView) findViewById(R.id.ImageAdIcon),
        (TextView) findViewById(R.id.TextRecommend),
        false);

    // Peron通知
    PeronNotifier peron = new PeronNotifier();
    peron.checkNotification(this);

    // 動画広告初期化
    RewardedVideoManager.getInstance().initialize(getApplicationContext());
  }

  /**
   * Inflates the layout and caches the three digit views. It routes every menu and promo button to
   * one shared MenuClickListener, then sets the game and task-kill badges from stored timestamps.
   */
  private void initViews() {
    setContentView(R.layout.activity_main);

    hundredsDigit = (ImageView) findViewById(R.id.ImageNumber100); // 100の位
    tensDigit = (ImageView) findViewById(R.id.ImageNumber10);    // 10の位
    onesDigit = (ImageView) findViewById(R.id.ImageNumber1);    // 1の位

    MenuClickListener menuClickListener = new MenuClickListener();
    findViewById(R.id.LayoutSetting).setOnClickListener(menuClickListener);
    findViewById(R.id.LayoutAlarm).setOnClickListener(menuClickListener);
    findViewById(R.id.LayoutUserData).setOnClickListener(menuClickListener);
    findViewById(R.id.LayoutSystem).setOnClickListener(menuClickListener);
    findViewById(R.id.LayoutWidget).setOnClickListener(menuClickListener);
    findViewById(R.id.LayoutTools).setOnClickListener(menuClickListener);
    findViewById(R.id.LayoutGame).setOnClickListener(menuClickListener);
    findViewById(R.id.LayoutGacha).setOnClickListener(menuClickListener);
    findViewById(R.id.LayoutTaskkill).setOnClickListener(menuClickListener);

    findViewById(R.id.ButtonTwitter).setOnClickListener(menuClickListener);
    findViewById(R.id.ButtonSticker).setOnClickListener(menuClickListener);

    setupMainIcon();

    // Badge
    long now = System.currentTimeMillis();

    // A stored time of 0 means no recorded tap; it is replaced with now, so a fresh install keeps
    // the game badge hidden for its first 80 hours.
    long game = PrefStore.getInstance().getLastGameTapTime();
    if (game == 0) {
      PrefStore.getInstance().setLastGameTapTime(now);
      game = now;
    }

    // 80時間以上経っていたら表示
    if (Math.abs(now - game) < 80 * 3600 * 1000) {
      findViewById(R.id.ImageBadgeGame).setVisibility(View.GONE);
    } else {
      findViewById(R.id.ImageBadgeGame).setVisibility(View.VISIBLE);
    }

    // The task-kill time is not seeded, so a stored 0 makes now - 0 far exceed 24 hours
    // (86,400,000 ms) and the badge shows.
    long taskkill = PrefStore.getInstance().getLastTaskkillTime();
    if (Math.abs(now - taskkill) < 24 * 3600 * 1000) {
      findViewById(R.id.ImageBadgeTaskkill).setVisibility(View.GONE);
    } else {
      findViewById(R.id.ImageBadgeTaskkill).setVisibility(View.VISIBLE);
    }
  }

  /**
   * Gives the character icon a press effect. Touch-down shows the pressed frame and plays a sound
   * if enabled; the resting frame returns when the gesture ends, is cancelled or reports a touch
   * outside.
   */
  @SuppressLint("ClickableViewAccessibility")
  private void setupMainIcon() {
    mainIcon = (ImageView) findViewById(R.id.ImageMainIcon);
    mainIcon.setOnTouchListener(new OnTouchListener() {
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            playTapFeedback();
            mainIcon.setImageResource(characterDrawables[characterIndex][1]);

            // SE
            if (PrefStore.getInstance().isSoundEnable()) {
              SoundPlayer.getInstance().playSound(getApplicationContext(), R.raw.battery_lv);
            }

            // Returning true on ACTION_DOWN is what lets the view receive the later UP or CANCEL
            // event that restores the resting frame.
            return true;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
          case MotionEvent.ACTION_OUTSIDE:
            mainIcon.setImageResource(characterDrawables[characterIndex][0]);
            return true;
          default:
            break;
        }

        // Other events, such as moves, are left unconsumed.
        return false;
      }
    });
  }

  /**
   * The gacha button's tag holds the drawable it currently shows, set by the show* methods. The
   * reward image plays the rewarded video and the disabled image ignores the tap. Anything else,
   * including no tag yet (read as 0), runs the normal star-spending gacha.
   */
  private void onGachaClicked() {
    Object tag = findViewById(R.id.ImageGacha).getTag();
    int tagInt = (tag != null ? (Integer) tag : 0);

    if (tagInt == R.drawable.btn_reward) {
      RewardedVideoManager.getInstance().showRewardedAd();
      return;
    } else if (tagInt == R.drawable.btn_reward_disable) {
      return;
    }

    playGacha();
  }

  /**
   * True only when no stars are left and more than 3 hours (10,800,000 ms) have passed since the
   * last reward. For example, a reward 2 hours ago gives false.
   */
  private boolean canRewardAd() {
    long lastTime = PrefStore.getInstance().getLastRewardVideoTime();
    long now = System.currentTimeMillis();

    // ☆が0個で、前回のリワードから3時間以上経っていればOK
    return PrefStore.getInstance().getGameGachaStar() == 0
        && Math.abs(now - lastTime) > (3 * 3600 * 1000);
  }

  /**
   * Decides what the gacha button shows on each resume. When a reward is allowed, the button shows
   * the disabled loading state and an ad is requested; the listener then switches to the reward
   * button on load or back to the normal button on failure. Otherwise the normal button is shown
   * directly.
   */
  private void loadRewardAd() {
    if (canRewardAd()) {
      showRewardLoading();

      RewardedVideoAdListener listener = new RewardedVideoAdListener() {

        @Override
        public void onRewardedVideoAdLoaded() {
          showRewardButton();
        }

        @Override
        public void onRewardedVideoAdOpened() {

        }

        @Override
        public void onRewardedVideoStarted() {

        }

        @Override
        public void onRewardedVideoAdClosed() {
        }

        // Refills stars to the maximum of 4 and restarts the 3-hour wait; showRewardedDialog reads
        // the manager's rewarded flag on the next onResume.
        @Override
        public void onRewarded(RewardItem rewardItem) {
          RewardedVideoManager.getInstance().setRewarded();
          PrefStore.getInstance().setGameGachaStar(4);
          PrefStore.getInstance().setLastRewardVideoTime(System.currentTimeMillis());
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {
          showNormalGachaButton();
        }

        @Override
        public void onRewardedVideoCompleted() {
        }
      };

      RewardedVideoManager.getInstance().setListener(listener);
      RewardedVideoManager.getInstance().loadRewardedAd();
    } else {
      showNormalGachaButton();
    }
  }

  private void showNormalGachaButton() {
    ImageView button = (ImageView) findViewById(R.id.ImageGacha);
    button.setImageResource(R.drawable.btn_gachya);
    button.setTag(R.drawable.btn_gachya);

    TextView text = (TextView) findViewById(R.id.TextGacha);
    text.setText(R.string.activity_main_btn_gacha);
  }

  private void showRewardLoading() {
    ImageView button = (ImageView) findViewById(R.id.ImageGacha);
    button.setImageResource(R.drawable.btn_reward_disable);
    button.setTag(R.drawable.btn_reward_disable);

    TextView text = (TextView) findViewById(R.id.TextGacha);
    text.setText(R.string.reward_loaded);
  }

  /**
   * Only the image and tag change; the label keeps the text set by showRewardLoading.
   */
  private void showRewardButton() {
    ImageView button = (ImageView) findViewById(R.id.ImageGacha);
    button.setImageResource(R.drawable.btn_reward);
    button.setTag(R.drawable.btn_reward);
  }

  /**
   * Shows the reward message once per reward: the flag is cleared before the dialog is built, so a
   * later resume does not show it again.
   */
  private void showRewardedDialog() {
    if (RewardedVideoManager.getInstance().isRewarded()) {
      RewardedVideoManager.getInstance().clearRewarded();

      LayoutInflater factory = LayoutInflater.from(this);
      final CustomDialog dialog = new CustomDialog(this);
      View view = factory.inflate(R.layout.dialog_message_1button, null);
      dialog.setView(view);

      TextView text = (TextView) view.findViewById(R.id.TextMessage);
      text.setText(R.string.reward_rewarded_meesage);

      Button btn = (Button) view.findViewById(R.id.ButtonPositive);
      btn.setText(R.string.reward_dialog_close);
      btn.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.cancel();
        }
      });
      dialog.show();
    }
  }

  /**
   * Shows count stars out of four. For count 2, stars 1 and 2 become visible and star 3 hidden,
   * then the code falls out of the switch to hide star 4. Counts of 4 or more show all four and
   * return early, so star 4 stays visible.
   */
  private void setStarCount(int count) {
    ImageView[] star = {
        (ImageView) findViewById(R.id.ImageStar1),
        (ImageView) findViewById(R.id.ImageStar2),
        (ImageView) findViewById(R.id.ImageStar3),
        (ImageView) findViewById(R.id.ImageStar4),
    };

    switch (count) {
      case 0:
        star[0].setVisibility(View.GONE);
        star[1].setVisibility(View.GONE);
        star[2].setVisibility(View.GONE);
        break;
      case 1:
        star[0].setVisibility(View.VISIBLE);
        star[1].setVisibility(View.GONE);
        star[2].setVisibility(View.GONE);
        break;
      case 2:
        star[0].setVisibility(View.VISIBLE);
        star[1].setVisibility(View.VISIBLE);
        star[2].setVisibility(View.GONE);
        break;
      case 3:
        star[0].setVisibility(View.VISIBLE);
        star[1].setVisibility(View.VISIBLE);
        star[2].setVisibility(View.VISIBLE);
        break;
      default:
        // 4個以上なら全部表示、負の値なら何もしない
        if (count >= 4) {
          star[0].setVisibility(View.VISIBLE);
          star[1].setVisibility(View.VISIBLE);
          star[2].setVisibility(View.VISIBLE);
          star[3].setVisibility(View.VISIBLE);
        }
        return;
    }

    // Reached only for counts 0–3, all of which hide the fourth star.
    star[3].setVisibility(View.GONE);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    handleAction(intent);
    readIntentExtras(intent);
    hasNewIntent = true;
  }

  @Override
  protected void onPause() {
    super.onPause();

    // Paired with registerBatteryReceiver in onResume, so battery updates arrive only while the
    // screen is in front.
    unregisterBatteryReceiver();
  }

  /**
   * Order matters. Widget extras are read first, then a new random character row is chosen before
   * refreshBattery draws it. Stars are recalculated before loadRewardAd checks for a zero count,
   * and the receiver is registered after the first manual refresh.
   */
  @Override
  protected void onResume() {
    super.onResume();

    if (!hasNewIntent) {
      readIntentExtras(getIntent());
    }

    characterIndex = AppUtils.randomIndex(characterDrawables.length, -1);
    refreshStars();

    updateWidgetBadge();

    refreshBattery();
    registerBatteryReceiver();

    loadRewardAd();
    showRewardedDialog();
  }

  /**
   * widgetId is reset to 0 on each call, so an intent without a data URI clears an earlier id,
   * while isBig is only reassigned when an intent is present. ContentUris.parseId reads the number
   * at the end of the URI path, which is cast to int here.
   */
  private void readIntentExtras(Intent intent) {
    widgetId = 0;

    if (intent != null) {
      isBig = intent.getBooleanExtra("is_big", false);

      Uri uri = intent.getData();
      if (uri != null) {
        widgetId = (int) ContentUris.parseId(uri);
      }
    }
  }

  private void openPref() {
    startActivity(new Intent(getApplicationContext(), PrefActivity.class));
  }

  private void openAlarm() {
    AppUtils.openAlarmApp(this);
  }

  /**
   * Chooses between two policy page addresses depending on AppUtils.isJapanese(), then passes the
   * address and a localized title as extras to WebActivity.
   */
  private void openPrivacyPolicy() {
    Intent intent = new Intent(getApplicationContext(), WebActivity.class);
    String url;
    if (AppUtils.isJapanese()) {
      url = "http://studio.example/privacy/userdata_policy_ja.html";
    } else {
      url = "http://studio.example/privacy/userdata_policy_en.html";
    }
    intent.putExtra("extra_url", url);
    intent.putExtra("extra_url_title", getString(R.string.userdate_policy));

    startActivity(intent);
  }

  /**
   * Hides the task-kill badge on screen only, without storing anything; initViews recomputes it
   * from the stored task-kill time.
   */
  private void openTaskKill() {
    // バッジ削除
    View taskkillBadge = findViewById(R.id.ImageBadgeTaskkill);
    if (taskkillBadge.getVisibility() == View.VISIBLE) {
      taskkillBadge.setVisibility(View.GONE);
    }

    startActivity(new Intent(getApplicationContext(), TaskKillActivity.class));
  }

  private void openFlashLight() {
    startActivity(new Intent(getApplicationContext(), FlashLightActivity.class));
  }

  private void openCalculator() {
    startActivity(new Intent(getApplicationContext(), Calculator.class));
  }

  /**
   * Launches the companion memo app by package name when it is installed; otherwise it asks
   * whether to open its store page.
   */
  private void openMemo() {
    String packageName = "org.garvivo.android.kansaimemo";
    if (AppUtils.isAppInstalled(getApplicationContext(), packageName)) {
      AppUtils.launchApp(getApplicationContext(), packageName);
    } else {
      showInstallMemoDialog(packageName);
    }
  }


  /**
   * The dialog cannot be cancelled, so only No or Yes closes it. Yes opens a market details URI
   * with a referrer and closes the dialog only after startActivity succeeds; if no app handles the
   * URI, the exception is caught and the dialog stays open.
   */
  @SuppressLint("InflateParams")
  private void showInstallMemoDialog(final String packageName) {
    LayoutInflater factory = LayoutInflater.from(this);
    final View view = factory.inflate(R.layout.dialog_install_memo_agree, null);
    final CustomDialog dialog = new CustomDialog(this);
    dialog.setView(view);
    dialog.setCancelable(false);
    dialog.show();

    view.findViewById(R.id.ButtonNo).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        playTapFeedback();
        dialog.cancel();
      }
    });

    view.findViewById(R.id.ButtonYes).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        playTapFeedback();
        AnalyticsTracker.getInstance().trackEvent("button", "google_play_memo");
        try {
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName + "&referrer=battery_memo"));
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
          dialog.cancel();
        } catch (ActivityNotFoundException e) {
          // ignore
        }
      }
    });
  }

  private void openVolume() {
    startActivity(new Intent(getApplicationContext(), VolumeActivity.class));
  }

  private void openBrightness() {
    startActivity(new Intent(getApplicationContext(), BrightnessActivity.class));
  }

  private void openNetwork() {
    startActivity(new Intent(getApplicationContext(), NetworkActivity.class));
  }

  /**
   * Returns whether system settings may be written, and below API 23 this is always true. From API
   * 23 without the grant, it opens the system grant screen for this package, shows a toast and
   * returns false, so the caller skips its action and the user must tap again after granting.
   */
  private boolean checkWriteSettings() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return true;
    }

    if (Settings.System.canWrite(getApplicationContext())) {
      return true;
    } else {
      // ACTION_MANAGE_WRITE_SETTINGS
      Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
      intent.setData(Uri.parse("package:" + getPackageName()));
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);

      Toast.makeText(MainActivity.this, R.string.permission_request, Toast.LENGTH_LONG).show();
    }

    return false;
  }

  /**
   * Dialog of system shortcuts. Volume and network open their screens and close the dialog
   * directly. Brightness and rotation first require checkWriteSettings; brightness closes only
   * after a successful open, and the rotation row never closes the dialog so its new state stays
   * visible.
   */
  @SuppressLint("InflateParams")
  private void showSystemDialog() {
    LayoutInflater factory = LayoutInflater.from(this);

    final View view = factory.inflate(R.layout.dialog_battery_system, null);
    final CustomDialog dialog = new CustomDialog(this);
    dialog.setView(view);

    // 音量設定
    view.findViewById(R.id.LayoutVolume).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        playTapFeedback();
        openVolume();
        dialog.cancel();
      }
    });

    // 画面の明るさ設定
    view.findViewById(R.id.LayoutBrightness).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        playTapFeedback();
        if (checkWriteSettings()) {
          openBrightness();
          dialog.cancel();
        }
      }
    });

    // ネットワーク
    view.findViewById(R.id.LayoutNetwork).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        playTapFeedback();

        openNetwork();
        dialog.cancel();
      }
    });

    // 画面回転
    final ImageView autoRotationImage = (ImageView) view.findViewById(R.id.ImageAutoRotation);
    final TextView autoRotationText = (TextView) view.findViewById(R.id.TextAutoRotation);
    // A value of 0 means rotation is locked and shows the portrait icon; any other value shows
    // auto-rotate.
    if (getAutoRotation() == 0) {
      autoRotationImage.setImageResource(R.drawable.btn_portrait);
      autoRotationText.setText(R.string.activity_main_btn_portrait);
    } else {
      autoRotationImage.setImageResource(R.drawable.btn_auto_rotate);
      autoRotationText.setText(R.string.activity_main_btn_auto_rotation);
    }

    view.findViewById(R.id.LayoutAutoRotation).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        playTapFeedback();
        if (checkWriteSettings()) {
          // Writes the opposite of the current setting and updates the icon and label to match;
          // for example, 0 becomes 1 and shows auto-rotate.
          if (getAutoRotation() == 0) {
            autoRotationImage.setImageResource(R.drawable.btn_auto_rotate);
            autoRotationText.setText(R.string.activity_main_btn_auto_rotation);
            setAutoRotation(1);
          } else {
            autoRotationImage.setImageResource(R.drawable.btn_portrait);
            autoRotationText.setText(R.string.activity_main_btn_portrait);
            setAutoRotation(0);
          }
        }
      }
    });

    dialog.show();
  }

  /**
   * Returns 0 when the setting is missing, so an absent value is shown and toggled as locked.
   */
  private int getAutoRotation() {
    int ret = 0;
    try {
      ret = Settings.System.getInt(getContentResolver(),
          Settings.System.ACCELEROMETER_ROTATION);
    } catch (Settings.SettingNotFoundException e) {
      e.printStackTrace();
    }
    return ret;
  }

  private void setAutoRotation(int mode) {
    Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, mode);
  }

  /**
   * Clears the widget badge both on screen and in PrefStore, then opens the design screen with the
   * widget id and size flag from readIntentExtras.
   */
  private void openWidgetDesign() {
    // バッジ削除
    View widgetBadge = findViewById(R.id.ImageBadgeWidget);
    if (widgetBadge.getVisibility() == View.VISIBLE) {
      widgetBadge.setVisibility(View.GONE);
      PrefStore.getInstance().setKisekaeBadge(false);
    }

    Intent intent = new Intent(getApplicationContext(), WidgetDesginActivity.class);
    intent.putExtra("appWidgetId", widgetId);
    intent.putExtra("is_big", isBig);
    startActivity(intent);
  }

  /**
   * Mirrors the stored flag that openWidgetDesign clears; onResume calls it so the badge matches
   * the stored state.
   */
  private void updateWidgetBadge() {
    // バッジ
    if (PrefStore.getInstance().isKisekaeBadge()) {
      findViewById(R.id.ImageBadgeWidget).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.ImageBadgeWidget).setVisibility(View.GONE);
    }
  }

  /**
   * Dialog of tool shortcuts; each row plays tap feedback, opens its target and then closes the
   * dialog.
   */
  @SuppressLint("InflateParams")
  private void showToolsDialog() {
    LayoutInflater inflater = LayoutInflater.from(this);
    final View view = inflater.inflate(R.layout.dialog_battery_tools, null);
    final CustomDialog dialog = new CustomDialog(this);
    dialog.setView(view);

    // アプリ管理
    view.findViewById(R.id.LayoutApp).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        playTapFeedback();
        openApp();
        dialog.cancel();
      }
    });

    // ライト
    view.findViewById(R.id.LayoutFlashLight).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        playTapFeedback();
        openFlashLight();
        dialog.cancel();
      }
    });

    // 電卓
    view.findViewById(R.id.LayoutCalc).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        playTapFeedback();
        openCalculator();
        dialog.cancel();
      }
    });

    // メモ
    view.findViewById(R.id.LayoutMemo).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        playTapFeedback();
        openMemo();
        dialog.cancel();
      }
    });

    dialog.show();
  }

  private void openApp() {
    startActivity(new Intent(getApplicationContext(), AppActivity.class));
  }

  /**
   * The language check picks between two ad launchers. The tap time is recorded only when the game
   * badge is showing, which restarts the 80-hour period that initViews checks.
   */
  private void openGame() {
    if (AppUtils.isJapanese()) {
      GameFeatLauncher.showGameFeat(this);
    } else {
      InterstitialAdHelper.showInterstitial(this);
    }

    ImageView badge = (ImageView) findViewById(R.id.ImageBadgeGame);
    if (badge.getVisibility() == View.VISIBLE) {
      badge.setVisibility(View.GONE);
      PrefStore.getInstance().setLastGameTapTime(System.currentTimeMillis());
    }
  }

  /**
   * Regenerates one star per 5 minutes (300,000 ms), counting time since the last recorded launch
   * plus time carried over, capped at 4. For example, 1 star with 120,000 ms carried and 780,000
   * ms elapsed gives 900,000 ms, three more stars, so 4 with the carry reset. With 0 stars and
   * 420,000 ms elapsed, the result is 1 star with 120,000 ms carried.
   */
  private void refreshStars() {
    long now = System.currentTimeMillis();
    int star = PrefStore.getInstance().getGameGachaStar();

    // A full count stores no carried time, so time spent full never counts toward later recovery.
    if (star == 4) {
      // 満タン
      PrefStore.getInstance().setRecoverTimeForStar(0L);
    } else {
      // ☆最大4個に達していないなら、最終起動時間からの差分で単位時間ごとに回復させる
      long last = PrefStore.getInstance().getLastLaunchTime();
      long plusTime = PrefStore.getInstance().getRecoverTimeForStar() + Math.abs(now - last);
      star += (int) (plusTime / (5 * 60 * 1000));
      if (star >= 4) {
        star = 4;
        PrefStore.getInstance().setRecoverTimeForStar(0L);
      } else {
        // Keeps the unfinished part of a 5-minute step so partial progress is not lost.
        PrefStore.getInstance().setRecoverTimeForStar(plusTime % (5 * 60 * 1000));
      }
      PrefStore.getInstance().setGameGachaStar(star);
    }

    // Updating the launch time on every call means each elapsed stretch is counted only once,
    // including while full.
    PrefStore.getInstance().setLastLaunchTime(now);

    setStarCount(star);
  }

  /**
   * The very first tap only shows the tutorial and spends nothing. Later taps spend one star,
   * record the tap time, redraw the stars and start the gacha screen. With no stars, the
   * not-enough dialog shows and nothing else happens.
   */
  private void playGacha() {
    // 初回チュートリアル
    if (PrefStore.getInstance().isFirstGameGacha()) {
      PrefStore.getInstance().setFirstGameGacha(false);
      showFirstGachaDialog();
      return;
    }

    // 残り数判定と消費
    int star = PrefStore.getInstance().getGameGachaStar();
    if (star > 0) {
      // Time spent full recovers nothing, so recovery from a full count starts at this tap.
      if (star == 4) {
        PrefStore.getInstance().setLastLaunchTime(System.currentTimeMillis());
      }
      PrefStore.getInstance().setGameGachaStar(--star);
      PrefStore.getInstance().setLastGachaTapTime(System.currentTimeMillis());
    } else {
      showNotEnoughStarDialog();
      return;
    }

    setStarCount(star);
    startBatteryGacha();
  }

  private void startBatteryGacha() {
    startActivity(new Intent(getApplicationContext(), BatteryGachaActivity.class));
  }

  /**
   * The dialog cannot be cancelled, so only the close button dismisses it.
   */
  @SuppressLint("InflateParams")
  private void showFirstGachaDialog() {
    LayoutInflater factory = LayoutInflater.from(this);
    final View view = factory.inflate(R.layout.dialog_gacha_first, null);
    final CustomDialog dialog = new CustomDialog(this);
    dialog.setView(view);
    dialog.setCancelable(false);
    dialog.show();

    view.findViewById(R.id.ButtonClose).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.cancel();
        playTapFeedback();
      }
    });
  }

  @SuppressLint("InflateParams")
  private void showNotEnoughStarDialog() {
    LayoutInflater factory = LayoutInflater.from(this);
    final View view = factory.inflate(R.layout.dialog_not_enogh_star, null);
    final CustomDialog dialog = new CustomDialog(this);
    dialog.setView(view);
    dialog.show();

    view.findViewById(R.id.ButtonClose).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.cancel();
        playTapFeedback();
      }
    });
  }

  private void openTwitter() {
    AppUtils.openUrl(getApplicationContext(), "https://twitter.com/example_creator");
    AnalyticsTracker.getInstance().trackEvent("button", "promo_creator_twitter");
  }

  private void openLineStamp() {
    AppUtils.openLineStamp(this, "YOUR_LINE_CREATOR_ID");
    AnalyticsTracker.getInstance().trackEvent("button", "promo_creator_linestamp");
  }

  /**
   * One listener for all menu layouts and promo buttons set in initViews. It tells them apart by
   * view id and plays tap feedback before each action; ids not listed do nothing.
   */
  private class MenuClickListener implements OnClickListener {

    @Override
    public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.LayoutSetting) {
        // Setting
        playTapFeedback();
        openPref();
      } else if (id == R.id.LayoutAlarm) {
        // Alarm
        playTapFeedback();
        openAlarm();
      } else if (id == R.id.LayoutUserData) {
        // UserData
        playTapFeedback();
        openPrivacyPolicy();
      } else if (id == R.id.LayoutSystem) {
        // System
        playTapFeedback();
        showSystemDialog();
      } else if (id == R.id.LayoutWidget) {
        // Widget
        playTapFeedback();
        openWidgetDesign();
      } else if (id == R.id.LayoutTools) {
        // Tools
        playTapFeedback();
        showToolsDialog();
      } else if (id == R.id.LayoutGame) {
        // Game
        playTapFeedback();
        openGame();
      } else if (id == R.id.LayoutGacha) {
        // Gacha
        playTapFeedback();
        onGachaClicked();
      } else if (id == R.id.LayoutTaskkill) {
        // Taskkill
        playTapFeedback();
        openTaskKill();
      } else if (id == R.id.ButtonTwitter) {
        // Twitter button
        playTapFeedback();
        openTwitter();
      } else if (id == R.id.ButtonSticker) {
        // LINEスタンプボタン
        playTapFeedback();
        openLineStamp();
      }
    }
  }

  /**
   * Redraws from the shared BatteryState fields: level band, digits, character frame and
   * background. Only BATTERY_STATUS_CHARGING counts as charging, so every other status shows the
   * level background.
   */
  private void refreshBattery() {
    batteryLevel = toBatteryLevel(BatteryState.level);
    updateNumberDisplay();
    updateMainIcon();
    updateBatteryImage(BatteryState.status == BatteryManager.BATTERY_STATUS_CHARGING);
  }

  /**
   * While charging, the cloud layout shows with the charging image. Otherwise the cloud is hidden
   * and the band picks one of four backgrounds; for example, band 2 (50–74%) gives the third.
   */
  private void updateBatteryImage(boolean isCharging) {
    ImageView batteryView = (ImageView) findViewById(R.id.ImageBattery);
    int batteryRes = 0;
    if (isCharging) {
      // 充電中
      batteryRes = R.drawable.img_charging;

      // 雲を表示
      findViewById(R.id.LayoutCloud).setVisibility(View.VISIBLE);
    } else {
      // 非充電時
      findViewById(R.id.LayoutCloud).setVisibility(View.GONE);
      if (batteryLevel == 0) {
        batteryRes = R.drawable.img_num_back01;
      } else if (batteryLevel == 1) {
        batteryRes = R.drawable.img_num_back02;
      } else if (batteryLevel == 2) {
        batteryRes = R.drawable.img_num_back03;
      } else {
        batteryRes = R.drawable.img_num_back04;
      }
    }
    batteryView.setImageResource(batteryRes);
  }

  /**
   * Resets to the resting frame of the current row, so a new random row chosen in onResume shows
   * at once.
   */
  private void updateMainIcon() {
    mainIcon.setImageResource(characterDrawables[characterIndex][0]);
  }

  /**
   * Expects a level from 0 to 100. At 100 all three digit views show with 0 in tens and ones, and
   * the hundreds image is whatever the layout supplies. Otherwise, 47 gives ten = 4 and one = 7,
   * and 5 hides the tens view so only the 5 shows.
   */
  private void updateNumberDisplay() {
    int level = BatteryState.level;
    if (level == 100) {
      hundredsDigit.setVisibility(View.VISIBLE);
      tensDigit.setVisibility(View.VISIBLE);
      onesDigit.setVisibility(View.VISIBLE);

      tensDigit.setImageResource(digitDrawables[0]);
      onesDigit.setImageResource(digitDrawables[0]);
    } else {
      hundredsDigit.setVisibility(View.GONE);

      int ten = level / 10;
      int one = level % 10;
      if (ten == 0) {
        tensDigit.setVisibility(View.GONE);
      } else {
        tensDigit.setVisibility(View.VISIBLE);
        tensDigit.setImageResource(digitDrawables[ten]);
      }
      onesDigit.setImageResource(digitDrawables[one]);
    }
  }

  /**
   * Maps a percentage to bands of 25: 0–24 gives 0, 25–49 gives 1 and 50–74 gives 2. Every other
   * value, including negatives and values above 100, gives 3; for example 60 gives 2 and 80 gives
   * 3.
   */
  public static int toBatteryLevel(int batteryLevel) {
    if (batteryLevel >= 0 && batteryLevel <= 24) {
      return 0;
    }
    if (batteryLevel >= 25 && batteryLevel <= 49) {
      return 1;
    }
    if (batteryLevel >= 50 && batteryLevel <= 74) {
      return 2;
    }
    return 3;
  }

  /**
   * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering also delivers the latest battery
   * intent to the receiver right away.
   */
  private void registerBatteryReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_BATTERY_CHANGED);
    registerReceiver(batteryReceiver, filter);
  }

  private void unregisterBatteryReceiver() {
    unregisterReceiver(batteryReceiver);
  }

  /**
   * Copies each battery update into the shared state through BatteryWidgetManager before
   * redrawing, because refreshBattery reads only BatteryState, not the intent.
   */
  private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
        // 状態更新
        BatteryWidgetManager.updateBatteryState(intent);

        refreshBattery();
      }
    }
  };
}

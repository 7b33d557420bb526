/*
 * Covers screens reached from the main menu: the gacha draw, choosing a widget design, the
 * installed app list and the built-in calculator. The gacha test repeats launches because any
 * single draw may hit or miss. It counts unlocked items before and after each draw through
 * WidgetItemManager, whose 25 slots also size the design list. The widget test creates a widget
 * instance through Robolectric's widget manager, so the stored design and the redrawn image can be
 * read back by widget id. The calculator test enters keys by matching button labels.
 */
package org.garvivo.android.charamakibattery.activity;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.garvivo.android.charamakibattery.BatteryState;
import org.garvivo.android.charamakibattery.CharacterResources;
import org.garvivo.android.charamakibattery.PrefStore;
import org.garvivo.android.charamakibattery.R;
import org.garvivo.android.charamakibattery.SoundPlayer;
import org.garvivo.android.charamakibattery.WidgetItemManager;
import org.garvivo.android.charamakibattery.calc.Calculator;
import org.garvivo.android.charamakibattery.provider.BatteryWidgetProvider1_1;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import static org.garvivo.android.charamakibattery.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewScreensTest {
    @Before
    public void setUp() {
        setUpMedia();
    }

    private static int enabledCount() {
        // Counts unlocked items over slots 0 to 24. A hit must raise the count by exactly one; a
        // miss must leave it unchanged.
        int count = 0;
        for (int i = 0; i < 25; i++) {
            count += WidgetItemManager.getInstance().isEnabled(i) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void gachaHitUnlocksAnItemAndAMissSaysSo() {
        SoundPlayer.getInstance().playGachaStart(app());
        WidgetItemManager items = WidgetItemManager.getInstance();
        boolean hit = false;
        boolean miss = false;
        // Allows up to 60 draws, stopping early once both a hit and a miss have been seen.
        for (int round = 0; round < 60 && !(hit && miss); round++) {
            int before = enabledCount();
            ActivityController<BatteryGachaActivity> controller =
                    launch(BatteryGachaActivity.class, new Intent(app(), BatteryGachaActivity.class));
            BatteryGachaActivity gacha = controller.get();
            // The shared player is read by reflection and must still be playing while each draw
            // screen is shown.
            MediaPlayer player = ReflectionHelpers.getField(SoundPlayer.getInstance(), "player");
            assertTrue(player.isPlaying());
            String result = ((TextView) gacha.findViewById(R.id.TextResult)).getText().toString();
            if (result.equals(gacha.getString(R.string.gacha_miss))) {
                miss = true;
                assertEquals(before, enabledCount());
                assertEquals(View.GONE, gacha.findViewById(R.id.ImageItem).getVisibility());
            } else {
                hit = true;
                assertEquals(before + 1, enabledCount());
                assertTrue(PrefStore.getInstance().isKisekaeBadge());
                int found = -1;
                // The result title is matched against slots 2 upward, and the last matching slot
                // wins.
                for (int i = 2; i < 25; i++) {
                    if (gacha.getString(items.getTitleRes(i)).equals(result)) {
                        found = i;
                    }
                }
                assertTrue(items.isEnabled(found));
                // Item flags use one-based keys, for example slot 5 is read back as
                // pref_widget_item_enable06.
                assertTrue(PrefStore.getInstance().getBoolean(String.format("pref_widget_item_enable%02d", found + 1), false));
                assertEquals(items.getIconRes(found), shadowOf(((ImageView) gacha.findViewById(R.id.ImageItem))
                        .getDrawable()).getCreatedFromResId());
            }
            // Sounds are cleared before the screen closes, so the check below sees only sources
            // loaded during pause, stop and destroy.
            sounds.clear();
            controller.pause().stop().destroy();
            assertTrue(sounds.contains(sound(R.raw.gacha_start)));
        }
        assertTrue(hit && miss);
        // An unlock sets the isKisekaeBadge flag, which the main screen shows as the widget badge.
        assertEquals(View.VISIBLE, launchMain().findViewById(R.id.ImageBadgeWidget).getVisibility());
    }

    @Test
    public void widgetDesignStoresOnlyAFoundDesignForTheWidgetAndRedraws() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        // The widget id is handed to the design screen under the standard appWidgetId extra key.
        int widget = widgets.createWidget(BatteryWidgetProvider1_1.class, R.layout.widget_1_1);
        WidgetDesginActivity screen = launch(WidgetDesginActivity.class,
                new Intent(app(), WidgetDesginActivity.class).putExtra("appWidgetId", widget)).get();
        ViewGroup rows = screen.findViewById(R.id.LayoutItems);
        // One row per item slot.
        assertEquals(25, rows.getChildCount());

        rows.getChildAt(5).performClick();
        // Row 5 is a design not yet found, so nothing is stored and the screen stays open; -1 is
        // the default returned for a missing key.
        assertEquals(-1, PrefStore.getInstance().getInt("widget_design" + widget, -1));
        assertFalse(screen.isFinishing());

        rows.getChildAt(1).performClick();
        idle();
        // Row 1 is found. Its design is stored for this widget, the widget is redrawn with that
        // design's image for the current battery band, and the screen finishes.
        assertEquals(1, PrefStore.getInstance().getWidgetDesign(widget));
        // toBatteryLevel maps the last known level to the band index that wgtImages uses for its
        // second dimension.
        int band = MainActivity.toBatteryLevel(BatteryState.level);
        assertEquals(CharacterResources.wgtImages[1][band], shadowOf(((ImageView) widgets.getViewFor(widget)
                .findViewById(R.id.ImageWidget)).getDrawable()).getCreatedFromResId());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void appManagementListsAppsByNameAndOpensTheirDetails() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notes";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // A non-localized label gives the app a name without string resources, and the list shows
        // it as-is.
        info.applicationInfo.nonLocalizedLabel = "Example Notes";
        shadowOf(app().getPackageManager()).installPackage(info);
        ListView list = launch(AppActivity.class).findViewById(R.id.ListApps);

        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Example Notes".equals(list.getAdapter().getItem(i))) {
                position = i;
            }
        }
        assertTrue(position >= 0);
        // The adapter position is passed as both position and id; the click opens that package's
        // details settings.
        list.performItemClick(null, position, position);
        Intent details = nextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.notes", details.getDataString());
    }

    /**
     * Splits the keys on spaces and clicks each grid child whose label equals a key, then returns
     * the display text. A key with no matching button does nothing.
     */
    private static String press(Calculator calculator, String keys) {
        ViewGroup grid = calculator.findViewById(R.id.GridKeys);
        for (String key : keys.split(" ")) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (((TextView) grid.getChildAt(i)).getText().toString().equals(key)) {
                    grid.getChildAt(i).performClick();
                }
            }
        }
        return ((TextView) calculator.findViewById(R.id.TextDisplay)).getText().toString();
    }

    @Test
    public void calculatorDoesFourFunctionArithmetic() {
        Calculator calculator = launch(Calculator.class);
        // Presses carry over between calls with no clearing, so each sequence follows the previous
        // = result. 3 - 8 × 3 = gives -15, which means operators apply left to right: (3 - 8) × 3.
        assertEquals("19", press(calculator, "1 2 + 7 ="));
        assertEquals("2.25", press(calculator, "9 ÷ 4 ="));
        assertEquals("0.3", press(calculator, ". 1 + 0 . 2 ="));
        assertEquals("-15", press(calculator, "3 - 8 × 3 ="));
        assertEquals("Error", press(calculator, "5 ÷ 0 ="));
        // After Error, typing a digit starts a fresh calculation, so 2 × 3 = gives 6.
        assertEquals("6", press(calculator, "2 × 3 ="));
        assertEquals("0", press(calculator, "4 C"));
    }
}

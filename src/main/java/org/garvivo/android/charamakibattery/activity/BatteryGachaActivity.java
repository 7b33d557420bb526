/*
 * Shows one gacha roll each time the screen is created. It resumes the prepared sound if sound is
 * enabled, then asks WidgetItemManager for a random item. It either shows a miss, or unlocks the
 * item, sets the badge flag and shows the item's icon and title. onDestroy prepares the sound
 * again so the next visit can resume it.
 */
package org.garvivo.android.charamakibattery.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.garvivo.android.charamakibattery.PrefStore;
import org.garvivo.android.charamakibattery.R;
import org.garvivo.android.charamakibattery.SoundPlayer;
import org.garvivo.android.charamakibattery.WidgetItemManager;

/**
 * The gacha: one roll per visit. A hit unlocks a widget design and turns the widget badge on.
 */
public class BatteryGachaActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_gacha);

        findViewById(R.id.ImageBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playTapFeedback();
                finish();
            }
        });

        // The gacha sound was prepared by BatteryApplication.
        if (PrefStore.getInstance().isSoundEnable()) {
            SoundPlayer.getInstance().resume();
        }

        ImageView itemImage = (ImageView) findViewById(R.id.ImageItem);
        TextView resultText = (TextView) findViewById(R.id.TextResult);
        WidgetItemManager items = WidgetItemManager.getInstance();
        int index = items.pickRandomItem();
        // A negative index means the roll missed; the item image is hidden so only the miss text
        // shows.
        if (index < 0) {
            itemImage.setVisibility(View.GONE);
            resultText.setText(R.string.gacha_miss);
        } else {
            // Unlocking happens at roll time, not on a later tap, so leaving the screen keeps the
            // item.
            items.enableItem(index);
            PrefStore.getInstance().setKisekaeBadge(true);
            itemImage.setImageResource(items.getIconRes(index));
            resultText.setText(items.getTitleRes(index));
        }
    }

    @Override
    protected void onDestroy() {
        // Prepares the sound again for the next gacha.
        SoundPlayer.getInstance().replayGachaStart(getApplicationContext());
        super.onDestroy();
    }
}

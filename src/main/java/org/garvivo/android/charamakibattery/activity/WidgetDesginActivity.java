/*
 * Builds ITEM_COUNT design rows for one widget. An unlocked row shows the design's icon and title.
 * Tapping it stores that design for the widget id from the intent, redraws all widgets and closes
 * the screen. A locked row shows a lock image and text and takes no taps.
 */
package org.garvivo.android.charamakibattery.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.garvivo.android.charamakibattery.BatteryWidgetManager;
import org.garvivo.android.charamakibattery.PrefStore;
import org.garvivo.android.charamakibattery.R;
import org.garvivo.android.charamakibattery.WidgetItemManager;

/**
 * Lists the widget designs. A found design can be chosen for the widget given in "appWidgetId".
 */
public class WidgetDesginActivity extends BaseActivity {
    private static final int ITEM_COUNT = 25;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_design);

        findViewById(R.id.ImageBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playTapFeedback();
                finish();
            }
        });

        // Without the extra the id is 0, and a choice is stored under 0.
        final int appWidgetId = getIntent().getIntExtra("appWidgetId", 0);
        WidgetItemManager items = WidgetItemManager.getInstance();
        ViewGroup list = (ViewGroup) findViewById(R.id.LayoutItems);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < ITEM_COUNT; i++) {
            // Inflated with attachToRoot false so the parent's layout params apply, then added
            // explicitly at the end of the loop.
            View row = inflater.inflate(R.layout.item_widget_design, list, false);
            ImageView icon = (ImageView) row.findViewById(R.id.ImageIcon);
            TextView title = (TextView) row.findViewById(R.id.TextTitle);
            if (items.isEnabled(i)) {
                icon.setImageResource(items.getIconRes(i));
                // The two initial designs have no title resource.
                if (items.getTitleRes(i) != 0) {
                    title.setText(items.getTitleRes(i));
                }
                // A final copy of i for the listener, which runs after the loop has moved on.
                final int index = i;
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playTapFeedback();
                        PrefStore.getInstance().setWidgetDesign(appWidgetId, index);
                        // The preference is written first so the redraw reads the new design.
                        BatteryWidgetManager.updateWidgets(getApplicationContext());
                        finish();
                    }
                });
            } else {
                // Locked rows get no click listener, so they cannot be chosen.
                icon.setImageResource(R.drawable.img_widget_locked);
                title.setText(R.string.widget_item_locked);
            }
            list.addView(row);
        }
    }
}

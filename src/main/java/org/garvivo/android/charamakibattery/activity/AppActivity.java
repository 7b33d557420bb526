/*
 * Lists every installed application by its label and opens the system app-details screen for the
 * one tapped. onCreate fetches the apps, sorts them by label and builds a parallel list of label
 * strings for a plain ArrayAdapter. The click listener maps the row position back into the sorted
 * list.
 */
package org.garvivo.android.charamakibattery.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.garvivo.android.charamakibattery.R;

/**
 * App management: the installed apps by name. Choosing one opens the system's details screen for
 * it.
 */
public class AppActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);

        findViewById(R.id.ImageBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playTapFeedback();
                finish();
            }
        });

        final PackageManager pm = getPackageManager();
        // Copied into an ArrayList because the sort works in place; flag 0 asks for no extra
        // metadata.
        final List<ApplicationInfo> apps = new ArrayList<>(pm.getInstalledApplications(0));
        Collections.sort(apps, new ApplicationInfo.DisplayNameComparator(pm));
        // names is filled in the same order as apps, so a list position is also the index into
        // apps.
        List<String> names = new ArrayList<>();
        for (ApplicationInfo app : apps) {
            names.add(app.loadLabel(pm).toString());
        }

        ListView list = (ListView) findViewById(R.id.ListApps);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playTapFeedback();
                // The package: scheme URI selects which app's details screen to show.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + apps.get(position).packageName));
                startActivity(intent);
            }
        });
    }
}

/*
 * Shows the dialog_upgrade layout in a dialog with cancelable turned off, so its close button,
 * which calls cancel(), is the intended way out.
 */
package org.garvivo.android.charamakibattery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import org.garvivo.android.charamakibattery.util.CustomDialog;

public class UpgradeDialogHelper {

    /**
     * The view is attached to the dialog after inflation, so no parent is passed and the lint
     * warning is suppressed.
     */
    @SuppressLint("InflateParams")
    public static void showUpgradeDialog(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View contents = inflater.inflate(R.layout.dialog_upgrade, null);
        final CustomDialog dialog = new CustomDialog(activity);
        dialog.setView(contents);
        dialog.setCancelable(false);

        View cancelButton = contents.findViewById(R.id.ButtonClose);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }
}

// Stand-in for an ad service (GameFeat): not the real SDK, only the members this app calls.
// Showing opens a plain dialog in place of the game list.
package jp.basicinc.gamefeat.android.sdk.controller;

import android.app.Activity;
import android.app.Dialog;

public class GameFeatAppController {
    public void activateGF(Activity activity, boolean a, boolean b, boolean c) {
    }

    public void show(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.setTitle("GameFeat");
        dialog.show();
    }
}

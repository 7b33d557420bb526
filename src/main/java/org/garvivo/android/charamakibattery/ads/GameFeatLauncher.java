/*
 * Creates a GameFeat controller, activates it for the given activity with all three flags false,
 * and then shows it; activation runs before show.
 */
package org.garvivo.android.charamakibattery.ads;

import android.app.Activity;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;

public class GameFeatLauncher {
    public static void showGameFeat(Activity activity) {
        final GameFeatAppController gf = new GameFeatAppController();
        gf.activateGF(activity, false, false, false);
        gf.show(activity);
    }
}

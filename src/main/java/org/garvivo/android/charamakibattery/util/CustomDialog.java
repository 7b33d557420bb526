/*
 * A titleless dialog whose content view is set by the caller.
 */
package org.garvivo.android.charamakibattery.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A dialog without a title whose content is the view given to setView.
 */
public class CustomDialog extends Dialog {
    public CustomDialog(Context context) {
        super(context);
        // The title must be removed here, before any content is set, or requestWindowFeature
        // fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setView(View view) {
        setContentView(view);
    }
}

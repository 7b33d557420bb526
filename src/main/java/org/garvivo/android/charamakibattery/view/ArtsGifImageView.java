/*
 * A frame-animation view. setFrames builds a looping AnimationDrawable and makes it the image, and
 * the start and stop methods drive it.
 */
package org.garvivo.android.charamakibattery.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that loops through drawable frames, each shown for its own duration.
 */
public class ArtsGifImageView extends ImageView {
    private AnimationDrawable animation;

    public ArtsGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFrames(int[] resIds, int[] durationsMs) {
        animation = new AnimationDrawable();
        for (int i = 0; i < resIds.length; i++) {
            // durationsMs must be at least as long as resIds; each duration is in milliseconds.
            animation.addFrame(getResources().getDrawable(resIds[i]), durationsMs[i]);
        }
        animation.setOneShot(false);
        setImageDrawable(animation);
    }

    public void startFrameAnimation() {
        // Before setFrames there is nothing to start, and the call does nothing.
        if (animation != null) {
            animation.start();
        }
    }

    public void stopFrameAnimation() {
        if (animation != null) {
            animation.stop();
        }
    }
}

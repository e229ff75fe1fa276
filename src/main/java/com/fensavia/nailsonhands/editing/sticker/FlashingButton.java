/*
 * An ImageButton whose startFlashing runs an endless fade from full to 30% opacity and back, 600
 * ms each way, reversing on every repeat.
 */
package com.fensavia.nailsonhands.editing.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;

/** An ImageButton that can pulse to draw attention. */
public class FlashingButton extends ImageButton {
    public FlashingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startFlashing() {
        AlphaAnimation animation = new AlphaAnimation(1f, 0.3f);
        animation.setDuration(600);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        startAnimation(animation);
    }
}

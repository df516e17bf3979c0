/*
 * An Animation that, on each frame, sets a NumberProgressBar to a value between from and to.
 */
package anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.daimajia.numberprogressbar.NumberProgressBar;

/**
 * Moves a NumberProgressBar's progress from one value to another over the animation's duration.
 */
public class ProgressAnimation extends Animation {

    private final NumberProgressBar bar;
    private final float from;
    private final float to;

    public ProgressAnimation(NumberProgressBar bar, float from, float to) {
        this.bar = bar;
        this.from = from;
        this.to = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // A linear blend cast to int: from 20 to 80 gives 50 at time 0.5, and 39.8 at time 0.33,
        // shown as 39.
        bar.setProgress((int) (from + (to - from) * interpolatedTime));
    }
}

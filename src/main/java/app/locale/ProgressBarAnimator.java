/*
 * Runs a ProgressAnimation on a NumberProgressBar; every call restarts the animation from zero.
 */
package app.locale;

import android.view.animation.Animation;

import com.daimajia.numberprogressbar.NumberProgressBar;

import anim.ProgressAnimation;

public class ProgressBarAnimator {
    /*
    Animate the given object from 0% to the given percent
     */
    public static void animateProgress(NumberProgressBar numberProgressBar, final int progress_percent) {

        Animation animation = new ProgressAnimation(numberProgressBar, 0f, progress_percent);
        // Duration is in milliseconds, so the run lasts one second whatever the target percent.
        animation.setDuration(1000);
        numberProgressBar.startAnimation(animation);
    }
}

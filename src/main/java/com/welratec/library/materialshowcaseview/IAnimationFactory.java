package com.welratec.library.materialshowcaseview;

import android.graphics.Point;
import android.view.View;

/**
 * Supplies the animations a MaterialShowcaseView uses to move its highlight and to fade in or out.
 */
public interface IAnimationFactory {

    /**
     * Passed to fadeInView; fires when the fade-in begins.
     */
    interface AnimationStartListener {
        public void onAnimationStart();
    }

    /**
     * Passed to fadeOutView so the caller can act once the view is hidden.
     */
    interface AnimationEndListener {
        public void onAnimationEnd();
    }
    /**
     * Animate the target to the given point.
     * @param showcaseView the showcase
     * @param target the target point
     */
    void animateTargetToPoint(MaterialShowcaseView showcaseView, Point target);

    /**
     * Fade the view in
     *
     * @param view     the view to fade
     * @param duration how long to animate the fade in for
     * @param listener a listener to trigger the start of the animation on
     */
    void fadeInView(View view, long duration, AnimationStartListener listener);

    /**
     * Fade the view out
     *
     * @param view     the view to fade
     * @param duration how long to animate the fade out for
     * @param listener a listener to trigger the end of the animation on
     */
    void fadeOutView(View view, long duration, AnimationEndListener listener);
}

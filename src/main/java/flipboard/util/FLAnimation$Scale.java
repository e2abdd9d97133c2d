/*
 * Sets the target's scale at once, or drives it with a ValueAnimator from the current scale,
 * passing each frame's value to setScale.
 */
package flipboard.util;

import android.animation.ValueAnimator;

/**
 * Animates a scaleable from its current scale to the given one, starting at once. A duration of 0
 * sets the scale immediately.
 */
public class FLAnimation$Scale implements ValueAnimator.AnimatorUpdateListener {
    private final FLAnimation$Scaleable target;

    public FLAnimation$Scale(FLAnimation$Scaleable target, float scale, int duration) {
        this.target = target;
        float from = target.getScale();
        // Also skips the animator when the scale is already the target, so no frames run.
        if (duration <= 0 || from == scale) {
            target.setScale(scale);
        } else {
            ValueAnimator animator = ValueAnimator.ofFloat(from, scale);
            animator.setDuration(duration);
            animator.addUpdateListener(this);
            animator.start();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator runs over floats, so the value is a Float.
        target.setScale((Float) animation.getAnimatedValue());
    }
}

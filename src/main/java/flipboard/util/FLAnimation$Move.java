/*
 * The constructor takes the view's current bounds as the start, builds a ValueAnimator from 0 to
 * 1, registers this object as both its update and end listener, and starts it. Each frame
 * interpolates the four edges and passes them to moveTo; the end callback snaps to the exact
 * target and then posts onDone.
 */
package flipboard.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;

import flipboard.service.FlipboardManager;

/**
 * Moves a view from where it is laid out to the target rect, starting at once, then posts the
 * runnable (if any) to the main thread. Each frame lays the view out again and invalidates the
 * parent over the old and new places, widened by the overhang, the amount the view draws outside
 * its bounds on each side.
 */
public class FLAnimation$Move extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
    private final View view;
    private final Rect from;
    private final Rect to;
    private final Rect overhang;
    private final Runnable onDone;
    private final Rect current = new Rect();

    public FLAnimation$Move(View view, int duration, Rect to, Rect overhang, Runnable onDone) {
        this.view = view;
        // Read now, so the start is wherever the view sits when the animation is created.
        this.from = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        this.to = new Rect(to);
        // A null overhang becomes an empty rect, which widens the invalidated area by nothing.
        this.overhang = overhang != null ? overhang : new Rect();
        this.onDone = onDone;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(0, duration));
        animator.addUpdateListener(this);
        animator.addListener(this);
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float t = animation.getAnimatedFraction();
        moveTo(interpolate(from.left, to.left, t), interpolate(from.top, to.top, t),
                interpolate(from.right, to.right, t), interpolate(from.bottom, to.bottom, t));
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Lands exactly on the target even when the last frame came before fraction 1, as after a
        // cancel.
        moveTo(to.left, to.top, to.right, to.bottom);
        if (onDone != null) {
            FlipboardManager.instance.runOnMainThread(onDone);
        }
    }

    private void moveTo(int left, int top, int right, int bottom) {
        current.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        // The union of the old and new bounds, so the area the view leaves is repainted too:
        // moving (0,0,100,100) to (20,0,120,100) invalidates (0,0,120,100).
        current.union(left, top, right, bottom);
        view.layout(left, top, right, bottom);
        // Only a View parent is invalidated; otherwise only the layout changes.
        View parent = view.getParent() instanceof View ? (View) view.getParent() : null;
        if (parent != null) {
            parent.invalidate(current.left - overhang.left, current.top - overhang.top,
                    current.right + overhang.right, current.bottom + overhang.bottom);
        }
    }

    private static int interpolate(int a, int b, float t) {
        // Example: a=10, b=50, t=0.25 gives round(20.0) = 20.
        return Math.round(a + (b - a) * t);
    }
}

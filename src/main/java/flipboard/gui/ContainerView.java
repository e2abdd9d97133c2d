/*
 * Lets a subclass, or any view, ask which flipping page it sits on, by walking up its parents to
 * the nearest FlipTransitionBase.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import flipboard.gui.flipping.FlipTransitionBase;

/**
 * Base of the app's hand-laid-out view groups that live on flipping pages; it tells a view which
 * page it is on.
 */
public abstract class ContainerView extends ViewGroup {

    public ContainerView(Context context) {
        super(context);
    }

    public ContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The page offset of this view; see getPageOffset(View). */
    public int getPageOffset() {
        return getPageOffset(this);
    }

    /**
     * The position of the page holding the view, relative to the current page of the nearest
     * flipping view above it: 0 on the current page, -1 on the page before, 1 on the page after.
     * A view that is not on a flipping page is on screen, so 0.
     */
    public static int getPageOffset(View view) {
        View child = view;
        ViewParent parent = view.getParent();
        // The loop runs only while the parent is a View. The root's parent is not a View, and a
        // detached view has no parent, so both cases end the loop and yield 0.
        while (parent instanceof View) {
            if (parent instanceof FlipTransitionBase) {
                return ((FlipTransitionBase) parent).getRelativeIndex(child);
            }
            // child always holds the direct child of parent, so the flipping view is asked about
            // its own page, not about a nested view.
            child = (View) parent;
            parent = parent.getParent();
        }
        return 0;
    }
}

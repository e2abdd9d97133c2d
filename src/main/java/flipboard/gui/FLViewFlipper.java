/*
 * ViewFlipper used as a stack of screens. addAndShowView pushes a child with push-left animations,
 * and removeViewsAfterCurrent pops back with pop animations, dropping the current child and every
 * child after it.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import flipboard.app.R;

public class FLViewFlipper extends ViewFlipper {

    public FLViewFlipper(Context context) {
        super(context);
    }

    public FLViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final boolean isOnFirstChild() {
        return this.indexOfChild(this.getCurrentView()) == 0;
    }

    public final void removeViewsAfterCurrent() {
        setInAnimation(getContext(), R.anim.pop_back_in);
        setOutAnimation(getContext(), R.anim.pop_back_out);
        // The index is read before showPrevious changes the current view; with four children and
        // index 2, child 1 is shown and children 2 and 3 are removed.
        int currentIndex = indexOfChild(this.getCurrentView());
        this.showPrevious();
        removeViews(currentIndex, getChildCount() - currentIndex);
    }


    /**
     * Shows the hints of a content drawer when it becomes the displayed child.
     */
    @Override
    public void setDisplayedChild(int whichChild) {
        super.setDisplayedChild(whichChild);

        View highlight = getChildAt(whichChild);
        if (highlight instanceof ContentDrawerView) {
            ((ContentDrawerView) highlight).showHints();
        }
    }

    public final void addAndShowView(View newView) {
        addView(newView);
        // The animations are set before showNext so they apply to this transition.
        setInAnimation(getContext(), R.anim.push_left_in);
        setOutAnimation(getContext(), R.anim.push_left_out);

        showNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        // An exception thrown while detaching is swallowed, and flipping is stopped instead.
        try {
            super.onDetachedFromWindow();
        } catch (Exception e) {
            stopFlipping();
        }
    }
}

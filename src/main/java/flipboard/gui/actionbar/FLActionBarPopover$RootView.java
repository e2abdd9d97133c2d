/*
 * Full-screen container that places the popover's scroll view beside an anchor view and turns
 * touches outside that scroll view into a dismissal of the overflow menu. Measuring and layout
 * each build the anchor rectangle from the anchor's screen location. Without an anchor they use a
 * zero-size point at the bottom center. Both pick the side of the screen with more room. Measuring
 * caps the scroll view's height at the space on that side minus edge padding. Layout then centers
 * the scroll view over the anchor, kept inside the margins, and places it above or below the
 * anchor.
 */
package flipboard.gui.actionbar;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import flipboard.app.R;
import flipboard.util.AndroidUtil;
import flipboard.util.JavaUtil;

class FLActionBarPopover$RootView extends FrameLayout {
    private boolean showAbove;
    private int posX;
    private int posY;
    final FLActionBarPopover popover;
    FLActionBarPopover$RootView(FLActionBarPopover popover, Context context) {
        super(context);
        this.popover = popover;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean used = false;

        // Only touches that land outside the scroll view dismiss the menu and report the event as
        // handled.
        if (!AndroidUtil.isEventInView(event, popover.scrollView)) {
            popover.actionBar.dismissOverflowMenu();
            used = true;
        }

        return used;
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        int width = MeasureSpec.getSize(wSpec);
        int height = MeasureSpec.getSize(hSpec);
        setMeasuredDimension(width, height);

        // determine how much vertical room we have and measure accordingly
        Rect anchor;
        final int padding = popover.rootView.getResources().getDimensionPixelSize(R.dimen.dropdown_pad_edge);
        if (popover.anchorView != null) {
            int[] loc = AndroidUtil.getScreenLocation(popover.anchorView);
            anchor = new Rect(loc[0], loc[1], loc[0] + popover.anchorView.getWidth(), loc[1] + popover.anchorView.getHeight());
        } else {
            // With no anchor, top equals the full height, so showAbove is true and the menu may
            // use the whole height minus padding.
            anchor = new Rect(width / 2, height, width / 2, height);
        }
        // Example: with a height of 1000 and an anchor spanning 100 to 150, the anchor's center is
        // 125, which is below 500, so the menu goes below the anchor with at most 1000 - 150 -
        // padding pixels.
        showAbove = (anchor.top + anchor.height() / 2) >= height / 2;
        int maxHeight = showAbove ? anchor.top : (height - anchor.bottom);
        maxHeight -= padding; // account for anchor view and additional padding
        popover.scrollView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int menuWidth = popover.scrollView.getMeasuredWidth();
        int menuHeight = popover.scrollView.getMeasuredHeight();
        int width = right - left;
        int height = bottom - top;

        Rect anchor;
        if (popover.anchorView != null) {
            int[] loc = AndroidUtil.getScreenLocation(popover.anchorView);
            anchor = new Rect(loc[0], loc[1], loc[0] + popover.anchorView.getWidth(), loc[1] + popover.anchorView.getHeight());
        } else {
            anchor = new Rect(width / 2, height, width / 2, height);
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) popover.scrollView.getLayoutParams();

        /* center horizontally over anchor */
        int min = lp.leftMargin + 0;
        int max = width - menuWidth - lp.rightMargin;
        // The x position is kept between min and max so a menu anchored near a screen edge stays
        // within the margins.
        posX = JavaUtil.clamp(anchor.centerX() - menuWidth / 2, min, max);

        /* position above or below anchor based on view size */
        showAbove = (anchor.top + anchor.height() / 2) >= height / 2;
        // When shown above, the menu's bottom edge meets the anchor's top; when shown below, its
        // top meets the anchor's bottom.
        posY = showAbove ? anchor.top - menuHeight : anchor.bottom;

        popover.scrollView.layout(posX, posY, posX + menuWidth, posY + menuHeight);
    }
}

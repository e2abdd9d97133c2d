/*
 * onMeasure fills the frame, repaints the bubble's background and sizes the bubble to the room on
 * the chosen side. onLayout repeats the side choice and positions the bubble. Both compute above
 * the same way, so the two must stay in step.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import flipboard.util.AndroidUtil;
import flipboard.util.JavaUtil;

/**
 * Full-window root of an FLPopoverWindow: places the bubble (view) below the anchor, or above it
 * when the anchor is in the lower half, centred on it and kept inside the window.
 */
public class FLPopoverWindow$Frame extends FrameLayout {
    /** The bubble; its layout params take the popover's width and height. */
    public final FrameLayout view;
    /**
     * Supplies anchorView, the colors, and dismiss for outside touches.
     */
    final FLPopoverWindow popover;

    FLPopoverWindow$Frame(FLPopoverWindow popover, Context context) {
        super(context);
        this.popover = popover;
        view = new FrameLayout(context);
        addView(view, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches outside the bubble dismiss the popover and are consumed; touches inside are left
        // unhandled here.
        if (!AndroidUtil.isEventInView(event, view)) {
            popover.dismiss();
            return true;
        }
        return false;
    }

    private Rect anchorRect() {
        int[] loc = AndroidUtil.getScreenLocation(popover.anchorView);
        // Screen coordinates of the anchor, used directly as this frame's coordinates.
        return new Rect(loc[0], loc[1], loc[0] + popover.anchorView.getWidth(), loc[1] + popover.anchorView.getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        GradientDrawable background = new GradientDrawable();
        background.setColor(popover.backgroundColor);
        // The stroke is the density rounded, but at least 1px: density 2.625 gives 3, and 0.4
        // gives 1.
        background.setStroke(Math.max(1, Math.round(getResources().getDisplayMetrics().density)), popover.borderColor);
        view.setBackgroundDrawable(background);

        Rect anchor = anchorRect();
        // An anchor centred at or below the middle puts the bubble above. With height 1000 and an
        // anchor from 600 to 680 (centre 640), the bubble goes above with 600px of room.
        boolean above = anchor.centerY() >= height / 2;
        int room = above ? anchor.top : height - anchor.bottom;
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        // A fixed lp width is capped at the frame width and forced; otherwise the bubble wraps
        // within the frame.
        int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(Math.min(lp.width, width), MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        // Height caps at the room the same way, and negative room counts as 0.
        int heightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(Math.min(lp.height, Math.max(0, room)), MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(Math.max(0, room), MeasureSpec.AT_MOST);
        view.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int bubbleWidth = view.getMeasuredWidth();
        int bubbleHeight = view.getMeasuredHeight();
        Rect anchor = anchorRect();
        // Centred on the anchor, then passed through JavaUtil.clamp with 0 and width minus bubble
        // width. A 1080 frame, a 600 bubble and an anchor centre of 1000 give 700, against an
        // upper bound of 480.
        int x = JavaUtil.clamp(anchor.centerX() - bubbleWidth / 2, 0, Math.max(0, width - bubbleWidth));
        boolean above = anchor.centerY() >= height / 2;
        // Above, the bubble's bottom meets the anchor's top; below, its top meets the anchor's
        // bottom.
        int y = above ? anchor.top - bubbleHeight : anchor.bottom;
        view.layout(x, y, x + bubbleWidth, y + bubbleHeight);
    }
}

/*
 * Shows a popup that covers the whole window, with a frame that draws the bubble beside anchorView
 * and holds the inflated contentView. Because the popup is as large as the window, the frame
 * decides where the bubble sits and which touches fall outside it, not PopupWindow. dismiss
 * removes the Back listener from the host activity and then closes the popup on the main thread.
 * While the popup shows, onBackPressed sends Back into that same dismiss path.
 */
package flipboard.gui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardActivity$OnBackPressedListener;
import flipboard.app.R;
import flipboard.service.FlipboardManager;

/**
 * A bubble next to the view it was opened from, holding the author details layout
 * (R.layout.popover_author_details, as contentView). The popup covers the window: a touch
 * outside the bubble or Back closes it. Set backgroundColor, borderColor, width and height before
 * showing it.
 */
public class FLPopoverWindow extends PopupWindow implements FlipboardActivity$OnBackPressedListener {
    /**
     * Gives the context for inflating the content and for finding the host activity in dismiss,
     * and is the view the bubble sits next to.
     */
    public final View anchorView;
    public final FLPopoverWindow$Frame frame;
    public final View contentView;
    public int backgroundColor;
    public int borderColor;
    /** Size of the bubble in pixels. */
    public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    public FLPopoverWindow(View anchorView) {
        super(anchorView.getContext());
        this.anchorView = anchorView;
        Context context = anchorView.getContext();

        // The frame is built before the content is inflated, because the content is added to
        // frame.view.
        frame = new FLPopoverWindow$Frame(this, context);
        contentView = View.inflate(context, R.layout.popover_author_details, null);
        frame.view.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setAnimationStyle(R.style.popoverAnim);
        // Full-window size: the frame places the bubble and catches touches outside it.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(null);
        setTouchable(true);
        setContentView(frame);
    }

    /**
     * Callable from any thread: the Back listener is removed at once, but the real close is posted
     * to the main thread. It is skipped if the popup is no longer showing by then, so repeated
     * calls close it only once.
     */
    @Override
    public void dismiss() {
        Context context = anchorView.getContext();
        if (context instanceof FlipboardActivity) {
            ((FlipboardActivity) context).unregisterOnBackPressedListener(this);
        }
        FlipboardManager.instance.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    // FLPopoverWindow.super reaches PopupWindow.dismiss; calling dismiss() here
                    // would re-enter this override instead.
                    FLPopoverWindow.super.dismiss();
                }
            }
        });
    }

    /**
     * Consumes Back only while showing; otherwise it returns false and leaves the press to other
     * handling.
     */
    @Override
    public boolean onBackPressed() {
        if (isShowing()) {
            dismiss();
            return true;
        }
        return false;
    }
}

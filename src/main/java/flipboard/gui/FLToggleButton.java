/*
 * Toggle button with empty on/off labels. Once attached, it widens the area that accepts its
 * touches by giving its parent a TouchDelegate covering its hit rect grown on every side.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewParent;
import android.widget.ToggleButton;

import flipboard.app.R;
import flipboard.service.FlipboardManager;

public class FLToggleButton extends ToggleButton {

    public FLToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FLToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextOn("");
        setTextOff("");

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a View parent can hold a touch delegate; other parents get no expansion.
        if (View.class.isInstance(getParent())) {
            final ViewParent parent = getParent();
            final int minSize = getResources().getDimensionPixelSize(
                    R.dimen.small_touch_target_expansion_amount);

            // Posted so the hit rect is read later rather than during attach, and the parent check
            // skips the work if the button moved in the meantime. Example: hit rect (10,10,50,50)
            // with an expansion of 8 becomes (2,2,58,58).
            FlipboardManager.instance.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (parent == getParent()) {
                        Rect bounds = new Rect();
                        FLToggleButton.this.getHitRect(bounds);

                        bounds.right += minSize;
                        bounds.left -= minSize;
                        bounds.top -= minSize;
                        bounds.bottom += minSize;

                        TouchDelegate touchDelegate = new TouchDelegate(bounds,
                                FLToggleButton.this);
                        ((View) parent).setTouchDelegate(touchDelegate);
                    }
                }
            });
        }
    }
}

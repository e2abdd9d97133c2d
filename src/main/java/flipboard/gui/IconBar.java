/*
 * Reads icon width, height and spacing once from its attributes into final fields for the code
 * that adds icons. The selected count and the observer are fields set from outside; nothing here
 * updates them when icons change.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import flipboard.app.R$styleable;

/**
 * A row (or column) of toggle icons, e.g. the services to share to. The attributes give the size
 * of each icon and the space between icons; the observer hears each toggle.
 */
public class IconBar extends LinearLayout {
    public final int iconWidth;
    public final int iconHeight;
    public final int iconSpacing;
    /** How many icons are selected; callers count preselected icons as they add them. */
    public int selectedIconCount;
    /**
     * Package-private so code in this package can notify it; null until setObserver is called.
     */
    IconBar$OnChangeObserver changeObserver;

    public IconBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R$styleable.IconBar);
        // A missing iconWidth or iconHeight falls back to WRAP_CONTENT (-2), so the field then
        // holds a layout constant rather than a pixel size.
        iconWidth = a.getDimensionPixelSize(R$styleable.IconBar_iconWidth, LayoutParams.WRAP_CONTENT);
        iconHeight = a.getDimensionPixelSize(R$styleable.IconBar_iconHeight, LayoutParams.WRAP_CONTENT);
        iconSpacing = a.getDimensionPixelSize(R$styleable.IconBar_iconSpacing, 0);
        a.recycle();
    }

    public void setObserver(IconBar$OnChangeObserver observer) {
        changeObserver = observer;
    }

    public int getNumSelectedIcons() {
        // Returns the stored counter; nothing here recounts the children.
        return selectedIconCount;
    }
}

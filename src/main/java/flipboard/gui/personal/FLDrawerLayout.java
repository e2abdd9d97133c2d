package flipboard.gui.personal;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;

import flipboard.activities.FlipboardActivity$OnBackPressedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link DrawerLayout} that lets registered listeners consume back key events.
 */
public class FLDrawerLayout extends DrawerLayout {
    /**
     * Back listeners, asked in the order they were added. Only the main thread should change this
     * list, since onKeyUp walks it there.
     */
    List<FlipboardActivity$OnBackPressedListener> backPressedListeners = new ArrayList<FlipboardActivity$OnBackPressedListener>();

    public FLDrawerLayout(Context context) {
        super(context);
    }

    public FLDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FLDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * For BACK, listeners are asked in order until one returns true; the rest are skipped.
     * DrawerLayout's own handling runs only when the key is not BACK, no listener consumes it, or
     * there are no listeners.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            for (FlipboardActivity$OnBackPressedListener listener: backPressedListeners) {
                if (consumed) {
                    break;
                } else {
                    consumed = listener.onBackPressed();
                }
            }
        }
        return consumed ? consumed : super.onKeyUp(keyCode, event);
    }

    /**
     * Whether neither the right nor the left drawer is shown; also true for a null layout.
     *
     * @param drawerLayout The {@link DrawerLayout} instance, may be null.
     */
    public static boolean isNoDrawerOpen(DrawerLayout drawerLayout) {
        return drawerLayout == null
                || (!drawerLayout.isDrawerOpen(Gravity.RIGHT) && !drawerLayout.isDrawerOpen(Gravity.LEFT));
    }
}

/*
 * Static helper class that cannot be instantiated; its one method places a short toast relative to
 * a view on screen.
 */
package flipboard.gui.actionbar;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Action bar helpers.
 */
final class ActionBar {

    private ActionBar() {
    }

    /**
     * Shows the text in a short toast just above the view, horizontally centred on it: the
     * tooltip of an action bar button that is long-pressed.
     */
    static void showToastAbove(View view, String text) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Toast toast = Toast.makeText(view.getContext(), text, Toast.LENGTH_SHORT);
        // With CENTER_HORIZONTAL, the x offset is measured from the screen centre. A view centred
        // at 300 in a 720-wide root gives 300 − 360 = -60.
        int x = location[0] + view.getWidth() / 2 - view.getRootView().getWidth() / 2;
        // The y offset is the view's top minus its height, clamped to 0 at the top of the screen.
        int y = Math.max(0, location[1] - view.getHeight());
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, x, y);
        toast.show();
    }
}

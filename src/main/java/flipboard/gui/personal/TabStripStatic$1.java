/*
 * Bound to one tab index at creation; a click moves the strip's view pager to that index, so every
 * tab gets its own instance.
 */
package flipboard.gui.personal;

import android.view.View;

/**
 * A tap on a tab shows its page.
 */
class TabStripStatic$1 implements View.OnClickListener {
    final TabStripStatic strip;
    final int position;

    TabStripStatic$1(TabStripStatic strip, int position) {
        this.strip = strip;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        strip.viewPager.setCurrentItem(position);
    }
}

/*
 * Abstract base that adds a per-position icon lookup to a support-library FragmentPagerAdapter;
 * subclasses still supply the pages and their count, plus getIconResource.
 */
package flipboard.gui.personal;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager adapter for a TabStripStatic: besides the pages it gives each tab's icon, or 0 for a tab
 * that shows the page title.
 */
public abstract class TabStripStatic$ImageFragmentPagerAdapter extends FragmentPagerAdapter {

    public TabStripStatic$ImageFragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /** The drawable of the tab's icon, or 0 to show the page title. */
    public abstract int getIconResource(int position);
}

/*
 * Supplies the left drawer's pager pages: page 0 shows the followed-content fragment as a grid or
 * a list, and page 1 shows the magazines fragment. The page count is fixed when the adapter is
 * built. When the list form is chosen, its back-press listener is added to drawerLayout, so that
 * field must be assigned before the pager asks for page 0.
 */
package flipboard.gui.personal;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import flipboard.activities.SettingsFragment;
import flipboard.app.FlipboardApplication;
import flipboard.service.FlipboardManager;

public class LeftDrawerPagerAdapter extends TabStripStatic$ImageFragmentPagerAdapter {
    private final int pageCount;
    public FLDrawerLayout drawerLayout;

    public LeftDrawerPagerAdapter(FragmentManager fm) {
        super(fm);
        // Evaluated once: 2 pages when the user has any magazines at construction time, otherwise
        // 1; later magazine changes do not alter the count.
        this.pageCount =  !FlipboardManager.instance.currentUser.getAllMagazines().isEmpty() ? 2 : 1;
    }
    @Override
    public final int getCount() {
        return pageCount;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        String resource = null;
        Resources resources = FlipboardApplication.instance.getResources();
        // Position 0 gets one title and every other position gets the second title.
        switch (position) {
            case 0: {
                resource = resources.getString(2131493034);
            }
            break;
            default: {
                resource = resources.getString(2131493032);
            }
            break;
        }

        return resource;
    }

    @Override
    public final int getIconResource(int position) {
        // Zero means no icon resource for any tab.
        return 0;
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment fragment = null;
        if (position == 0) {
            // The grid fragment is picked when the stored setting (or its default) is false; a
            // true setting gives the list fragment.
            boolean grid = !FlipboardManager.instance.settings.getBoolean("settings_use_grid_for_following", SettingsFragment.gridForFollowingDefault);
            if (grid) {
                fragment = new TocDrawerGridFragment();
            } else {
                TocDrawerListFragment tocDrawerListFragment = new TocDrawerListFragment();
                fragment = tocDrawerListFragment;
                FlipboardManager.checkUiThread("FlipboardActivity:registerOnBackPressedListener");
                // Requires drawerLayout to be set already, otherwise this line throws.
                drawerLayout.backPressedListeners.add(tocDrawerListFragment.backPressedListener);
            }
        } else if (position == 1) {
            // Positions other than 0 and 1 yield null.
            fragment = new MagazinesDrawerFragment();
        }

        return fragment;
    }

}

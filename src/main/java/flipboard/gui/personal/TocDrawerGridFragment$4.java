/*
 * Runs on the main thread after a sections change and reloads the adapter from the user's
 * sections. When the fragment omits the first section, it drops that section from a copy, so the
 * user's own list is left intact.
 */
package flipboard.gui.personal;

import flipboard.service.Section;
import flipboard.service.User;

import java.util.ArrayList;

class TocDrawerGridFragment$4 implements Runnable {
    final TocDrawerGridFragment fragment;
    final User user;

    TocDrawerGridFragment$4(TocDrawerGridFragment fragment, User user) {
        this.fragment = fragment;
        this.user = user;
    }

    public void run() {
        if (fragment.omitFirstSection) {
            ArrayList<Section> otherSections;
            otherSections = new ArrayList<Section>(user.sections);
            otherSections.remove(0);
            fragment.adapter.a(otherSections);
        } else {
            fragment.adapter.a(user.sections);
        }
    }
}

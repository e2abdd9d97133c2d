/*
 * Applies freshly fetched items to the fragment, clears the section's in-progress flag, and shows
 * a short "Refreshed" toast when an activity is available.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.FLToast;

import java.util.List;

public class RefreshRunnable implements Runnable {
    final List items;
    final SectionFragment fragment;

    public RefreshRunnable(SectionFragment sectionFragment, List list) {
        this.fragment = sectionFragment;
        this.items = list;
    }

    @Override
    public void run() {
        // Items are processed before the flag is cleared, so the section stays in progress until
        // the new items are in place.
        this.fragment.processNewItems(this.items, true);
        this.fragment.section.setInProgress(false);
        FlipboardActivity flipboardActivity = SectionFragment.access$4800(this.fragment);
        if (flipboardActivity != null) {
            FLToast.makeText(flipboardActivity, "Refreshed", 0).show();
        }
    }
}

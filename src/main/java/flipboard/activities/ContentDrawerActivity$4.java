/*
 * Task queued by onAddSectionClicked. It adds the chosen section to the current user with source
 * contentGuide and records the returned section in the activity's list. onDestroy later sends that
 * list in one update request.
 */
package flipboard.activities;

import flipboard.service.FlipboardManager;
import flipboard.service.Section;

import java.util.ArrayList;

class ContentDrawerActivity$4
        implements Runnable {
    ContentDrawerActivity$4(ContentDrawerActivity contentDrawerActivity, Section section) {
        this.activity = contentDrawerActivity;
        this.section = section;
    }

    @Override
    public void run() {
        Section finalSection = FlipboardManager.instance.currentUser.addSection(section, true, "contentGuide");
        // The list is created lazily with room for four and stays null until a section is added.
        if (activity.sections == null) {
            activity.sections = new ArrayList<Section>(4);
        }
        activity.sections.add(finalSection);
    }

    final ContentDrawerActivity activity;
    final Section section;
}

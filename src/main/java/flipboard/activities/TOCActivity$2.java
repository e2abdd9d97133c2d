/*
 * Runs as a task from TOCActivity.onResume. It finds the range of section positions on the TOC
 * page now shown, then walks every section of the current user. Hidden sections are reset. Visible
 * ones outside that range are unloaded, or all visible ones in tablet mode.
 */
package flipboard.activities;

import flipboard.app.FlipboardApplication;
import flipboard.gui.toc.TOCPage;
import flipboard.gui.toc.TOCView;
import flipboard.service.Section;

class TOCActivity$2 implements Runnable {
    final TOCActivity activity;
    TOCActivity$2(TOCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // get range of on-screen sections for unloadItems()
        int before = -1;
        // With no valid current page both bounds stay -1, so every non-hidden section whose
        // position is not -1 falls outside the range and is unloaded.
        int after = -1;
        final TOCView tocView = activity.tocView;
        if (tocView != null && tocView.getPages() != null
                && tocView.getCurrentViewIndex() < tocView.getPages().size() && tocView.getCurrentViewIndex() >= 0) {
            TOCPage page = (TOCPage) tocView.getPages().get(tocView.getCurrentViewIndex());
            if (page.getSections().size() > 0) {
                // The first and last sections of the page set the bounds, so with positions 4 and
                // 7 any section whose position is from 4 through 7 stays loaded.
                before = ((Section) page.getSections().get(0)).position;
                after = ((Section) page.getSections().get(page.getSections().size() - 1)).position;
            }
        }

        for (Section section : activity.flipboardManager.currentUser.sections) {
            if (section.hidden) {
                // don't unload sections that we've hidden
                section.reset();
            } else {
                // unload all sections that are not on-screen, or every section in tablet mode
                if (FlipboardApplication.instance.tabletMode
                        || (section.position < before || section.position > after)) {
                    section.unloadItems();
                }
            }
        }
    }
}

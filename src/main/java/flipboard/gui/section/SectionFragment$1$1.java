/*
 * Runnable that, when run, shows the maintenance dialog over the activity hosting the section
 * fragment, which must be a FlipboardActivity.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.service.DialogHandler;

class SectionFragment$1$1 implements Runnable {
    final SectionFragment$1 outer;

    SectionFragment$1$1(SectionFragment$1 sectionFragment_1) {
        this.outer = sectionFragment_1;
    }

    @Override
    public void run() {
        DialogHandler.showMaintenanceDialog((FlipboardActivity) this.outer.section.getActivity());
    }
}

/*
 * List response that maps the picked position back onto the application's matching layouts list
 * and records the result in the fragment's static template field.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.app.FlipboardApplication;
import flipboard.gui.dialog.FLDialogAdapter;

/**
 * Response for the forced layout picker; it stores the chosen template in a static field on the
 * fragment.
 */
class SettingsFragment$SectionTemplateRow$1 extends FLDialogAdapter {
    final SettingsFragment$SectionTemplateRow rowItem;

    SettingsFragment$SectionTemplateRow$1(final SettingsFragment$SectionTemplateRow rowItem) {
        this.rowItem = rowItem;
    }

    @Override
    public final void onItemSelected(final DialogFragment dialogFragment, final int n) {
        // The base adapter's handling runs before the field is set.
        super.onItemSelected(dialogFragment, n);
        // Item 0 clears the forced layout.
        if (n == 0) {
            SettingsFragment.sectionPageTemplate = null;
            // Returns early so position 0 never indexes the layouts list.
            return;
        }
        // item 0 is "Not forced", so layouts start at index 1
        SettingsFragment.sectionPageTemplate = FlipboardApplication.instance.matchingLayouts.get(n - 1);
    }
}

/*
 * Row that, when tapped, copies the manager singleton's recentIds into an array and shows them as
 * the list of a titled dialog. A new dialog and array are built on each tap, so the list holds the
 * ids present at that moment.
 */
package flipboard.activities;

import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.service.FlipboardManager;

import java.util.Iterator;

/**
 * Settings row that lists the recent message ids in a dialog.
 */
class SettingsFragment$ConnectionLogRow extends SettingsFragment$RowItem {
    final SettingsFragment fragment;
    SettingsFragment$ConnectionLogRow(final SettingsFragment fragment, final String title) {
        super(fragment, title);
        this.fragment = fragment;
    }
    
    @Override
    public final void onSelected() {
        final FLAlertDialogFragment alertDialogFragment = new FLAlertDialogFragment();
        alertDialogFragment.title = "Recent messages: ";
        // The array is sized before the copy, so the id collection must not change while it is
        // being copied.
        final String[] listItems = new String[FlipboardManager.instance.recentIds.size()];
        final Iterator<String> iterator = FlipboardManager.instance.recentIds.iterator();
        // n counts the slots filled; for example, three ids fill slots 0, 1 and 2.
        int n = 0;
        // Ids keep the collection's iteration order.
        while (iterator.hasNext()) {
            listItems[n] = iterator.next();
            ++n;
        }
        // An empty collection gives a zero-length array.
        alertDialogFragment.listItems = listItems;
        // The dialog uses the tag "network_log" and is shown only when the activity is active.
        alertDialogFragment.showIfActive(((FlipboardActivity)this.fragment.getActivity()).fragmentManager, "network_log");
    }
}

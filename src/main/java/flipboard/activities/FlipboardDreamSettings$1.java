/*
 * Handles a pick in the daydream update dialog: it stores the chosen update type, saves it and
 * redraws the settings list.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

class FlipboardDreamSettings$1 extends FLDialogAdapter {
    final FlipboardDreamSettings settings;

    FlipboardDreamSettings$1(FlipboardDreamSettings settings) {
        super();
        this.settings = settings;
    }

    @Override
    public final void onItemSelected(DialogFragment dialog, int which) {
        // The dialog lists labels in updateTypeLabelIds order, so which doubles as the enum
        // ordinal; picking 1 yields values()[1].
        this.settings.updateType = FlipboardDreamSettings$UpdateType.values()[which];
        // The enum name, not its ordinal, is saved, so loadUpdateType can read it back with
        // valueOf.
        this.settings.preferences.edit().putString("daydream_fetch_items", this.settings.updateType.name()).commit();
        this.settings.adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}

/*
 * Dialog response that turns a picked list position into a stored font size, then refreshes the
 * settings list in place. The position indexes the fragment's fontSizes array. The value is
 * committed before the application applies the scale, and a fresh adapter is built so the rows are
 * drawn with the new size.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;
import android.widget.AdapterView;
import android.widget.ListView;

import flipboard.app.FlipboardApplication;
import flipboard.gui.dialog.FLDialogAdapter;

/**
 * Font size picker. The chosen entry of fontSizes is stored, the new scale is applied, and the
 * list adapter is rebuilt.
 */
class SettingsFragment$FontSizeHandler extends FLDialogAdapter {
   final SettingsFragment settingsFragment;
   final AdapterView.OnItemClickListener itemClickListener;

   SettingsFragment$FontSizeHandler(SettingsFragment fragment, AdapterView.OnItemClickListener listener) {
      this.settingsFragment = fragment;
      this.itemClickListener = listener;
   }

   @Override
   public final void onItemSelected(DialogFragment dialog, int which) {
      // The committed value comes from fontSizes, not the position itself; for example, position 2
      // stores fontSizes[2].
      this.settingsFragment.settingsPrefs.edit().putInt("font_size", this.settingsFragment.fontSizes[which]).commit();
      FlipboardApplication.instance.applyFontScale();
      // Rebuild the adapter so the rows pick up the new font size
      this.settingsFragment.adapter = new SettingsFragment$SettingsAdapter(this.settingsFragment, (byte)0);
      // The click listener is set again on the same list together with the new adapter.
      ListView listView = (ListView)this.settingsFragment.getActivity().findViewById(2131099931);
      listView.setAdapter(this.settingsFragment.adapter);
      listView.setOnItemClickListener(this.itemClickListener);
   }
}

/*
 * Each long press on any row flips the list view between editing and normal mode.
 */
package flipboard.gui.personal;

import android.view.View;
import android.widget.AdapterView;

class TocDrawerListFragment$1 implements AdapterView.OnItemLongClickListener {
	final TocDrawerListFragment fragment;
	
	TocDrawerListFragment$1(TocDrawerListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Reads the current flag and writes its negation, so each long press toggles the mode.
		fragment.listView.setEditing(!fragment.listView.editing);
        // Returning true consumes the long press.
        return true;
	}

}

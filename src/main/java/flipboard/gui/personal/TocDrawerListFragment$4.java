/*
 * Lets back press end list editing first: while editing, back turns editing off and counts as
 * handled; otherwise it returns false so normal back handling runs.
 */
package flipboard.gui.personal;

import flipboard.activities.FlipboardActivity$OnBackPressedListener;

class TocDrawerListFragment$4 implements FlipboardActivity$OnBackPressedListener {
	final TocDrawerListFragment fragment;
	
	TocDrawerListFragment$4(TocDrawerListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final boolean onBackPressed() {
    	if (fragment.listView.editing) {
    		fragment.listView.setEditing(false);
    		return true;
    	}
    	return false;
	}

}

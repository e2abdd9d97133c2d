/*
 * Forwards drag reorders in the editable section list to the current user's section order. Drag
 * start and drag end are ignored.
 */
package flipboard.gui.personal;

import flipboard.gui.EditableListView$DragListener;
import flipboard.service.FlipboardManager;

class TocDrawerListFragment$2 implements EditableListView$DragListener {
	final TocDrawerListFragment fragment;
	
	TocDrawerListFragment$2(TocDrawerListFragment fragment) {
		this.fragment = fragment;
	}
	
	public final void onDragStart(Object item) {
    }

    public final void onItemMoved(int fromPosition, int toPosition) {
        // The list positions are indices into the user's sections list, which the adapter reads
        // directly, so the move shows up after the next refresh.
        FlipboardManager.instance.currentUser.moveSection(fromPosition, toPosition, false);
    }

    public final void onDragEnd(Object item) {
    }

}

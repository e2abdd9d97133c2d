/*
 * Forwards local-search output to the view as LOCAL_SEARCH_COMPLETE: the matching drawer items and
 * the set of their ids, tagged with this observer so processInput can recognize it.
 */
package flipboard.gui;

import flipboard.objs.ContentDrawerListItem;
import flipboard.service.FLSearchManager$LocalSearchObserver;

import java.util.HashSet;
import java.util.List;

class FLSearchView$2 implements FLSearchManager$LocalSearchObserver {
	@Override
	public final void onResults(List<ContentDrawerListItem> contentDrawerListItems, HashSet<String> hashSet) {
		owner.postInput(FLSearchView$Input.LOCAL_SEARCH_COMPLETE, this, contentDrawerListItems, hashSet);
	}
	
	FLSearchView$2(FLSearchView view) {
		this.owner = view;
	}
	
	final FLSearchView owner;
}

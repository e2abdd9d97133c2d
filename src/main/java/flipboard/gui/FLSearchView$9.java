/*
 * Placeholder row that the view keeps as loadingItem while results are pending. Its only
 * distinguishing trait is item type 12.
 */
package flipboard.gui;

import flipboard.objs.ContentDrawerListItemBase;

class FLSearchView$9 extends ContentDrawerListItemBase {
	@Override
	public final int getItemType() {
		return 12;
	}
	
	FLSearchView$9(FLSearchView view) {
		super();
		this.owner = view;
	}
	
	final FLSearchView owner;
}

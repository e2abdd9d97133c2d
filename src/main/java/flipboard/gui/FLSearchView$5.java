/*
 * Click handler for popular-search term labels that passes the clicked label to
 * onPopularSearchClicked.
 */
package flipboard.gui;

import android.view.View;

class FLSearchView$5 implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		owner.onPopularSearchClicked(v);
	}
	
	FLSearchView$5(FLSearchView view) {
		this.owner = view;
	}
	
	final FLSearchView owner;
}

/*
 * Relays focus gained by the search field to FLSearchView.onFocused, and ignores focus loss.
 */
package flipboard.gui;

import android.view.View;

class FLSearchView$4 implements View.OnFocusChangeListener {
	@Override
	public void onFocusChange(View view, boolean gainFocus) {
		if (gainFocus) {
			owner.onFocused();
		}
	}
	
	FLSearchView$4(FLSearchView searchView) {
		this.owner = searchView;
	}
	
	final FLSearchView owner;
}

/*
 * Dismisses the keyboard as soon as the user starts dragging the results list: the search field
 * loses focus and the soft input is hidden using the field's window token.
 */
package flipboard.gui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

class FLSearchView$3 implements AbsListView.OnScrollListener {
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// not used
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 1 is the library's touch-scroll state, so flings and returns to idle leave the keyboard
		// alone.
		if (scrollState == 1) {
			owner.searchField.clearFocus();
			((InputMethodManager) owner.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(owner.searchField.getWindowToken(), 0);
		}
	}
	
	FLSearchView$3(FLSearchView view) {
		this.owner = view;
	}
	
	final FLSearchView owner;
}

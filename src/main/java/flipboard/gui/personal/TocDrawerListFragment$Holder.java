/*
 * View holder for a text row (every position but 0). It is kept in the row view's tag so rebinding
 * skips view lookups.
 */
package flipboard.gui.personal;

import android.view.View;

import flipboard.gui.FLLabelTextView;

class TocDrawerListFragment$Holder {
	private TocDrawerListFragment$Holder() {
	}

	TocDrawerListFragment$Holder(byte ignored) {
		this();
	}

	FLLabelTextView label;
	View            overlay;
	View            removeButton;
}

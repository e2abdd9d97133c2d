/*
 * Click handler for the position-0 grid tile. It routes the click to the fragment's item-click
 * handling, which opens the first section.
 */
package flipboard.gui.personal;

import android.view.View;

class TocDrawerListFragment$SectionAdapter$2 implements View.OnClickListener {
	final TocDrawerListFragment$SectionAdapter adapter;
	
	TocDrawerListFragment$SectionAdapter$2(TocDrawerListFragment$SectionAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		// The parent is passed as null; onItemClick uses only the position.
		adapter.fragment.onItemClick(null, view, 0, 0);
	}
    
}

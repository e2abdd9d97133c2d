/*
 * Refreshes the section list rows on the main thread. It does nothing once the view is destroyed
 * and the adapter has been cleared.
 */
package flipboard.gui.personal;

class TocDrawerListFragment$5 implements Runnable {
	final TocDrawerListFragment fragment;
	
	TocDrawerListFragment$5(TocDrawerListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
        if (fragment.adapter != null) {
        	fragment.adapter.notifyDataSetChanged();
        }
	}
}

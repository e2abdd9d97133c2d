package flipboard.service;

import flipboard.objs.ContentDrawerListItem;

import java.util.HashSet;
import java.util.List;

/**
 * Receives the result of a local search synchronously on the calling thread.
 */
public interface FLSearchManager$LocalSearchObserver {
		/**
		 * Called when the search has yielded results.
		 */
		void onResults(List<ContentDrawerListItem> results, HashSet<String> showingItems);

	}

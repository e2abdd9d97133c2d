/*
 * List row that offers a search of the entire web for the current query. When the row is clicked,
 * runSearch checks the network and the query, sets the owner to SEARCHING, removes this row and
 * the loading row from the adapter, and starts a full search that reports to the owner's
 * searchObserver.
 */
package flipboard.gui;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.io.NetworkManager;
import flipboard.objs.SearchResult;
import flipboard.service.FLSearchManager;

public class FLSearchView$SearchResultAction extends SearchResult implements Comparable {
    /**
     * Always returns 1, so this row reports itself as greater than anything it is compared with.
     */
    @Override
    public int compareTo(Object another) {
        return 1;
    }

    @Override
    public final String getDisplayTitle() {
        return owner.getResources().getString(R.string.search_result_search_entire_web);
    }

    @Override
    public final int getItemType() {
        return 13;
    }

    /**
     * Reads the query from the action that is passed in, not from this instance. When offline, it
     * shows a failure toast; when the query is blank, it only logs. In both cases the owner's
     * state and the adapter are left untouched.
     */
    public final void runSearch(FLSearchView$SearchResultAction searchAction) {
        if (!NetworkManager.instance.isNetworkUsable()) {
            FLToast.showFailureToast((FlipboardActivity) this.owner.getContext(), this.owner.getContext().getString(R.string.search_error_message));
        } else {
            String query = searchAction.query2;
            if (!FLSearchManager.isNotBlank(query)) {
                FLSearchView.LOG.warn("Error: abort sectionSearch. The query string is null.");
            } else {
                // Switching to SEARCHING first lets processInput accept the callbacks that
                // searchFull produces.
                this.owner.state = FLSearchView$State.SEARCHING;

                this.owner.itemAdapter.removeItem(this.owner.searchAction);
                this.owner.itemAdapter.removeItem(this.owner.loadingItem);

                this.owner.searchManager.searchFull(query, this.owner.searchObserver);
            }
        }
    }

    /**
     * Null from construction; onItemClick will not search while it is null or empty.
     */
    String query2;

    final FLSearchView owner;

    public FLSearchView$SearchResultAction(FLSearchView view) {
        super();
        this.owner = view;
        query2 = null;
    }
}

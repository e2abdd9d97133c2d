/*
 * Bridges remote-search callbacks into the view's input handling. Each callback posts an
 * FLSearchView$Input through postInput and passes itself as the first argument, so processInput
 * can ignore events from any observer that is not the view's current searchObserver. A single
 * result becomes SEARCH_ONE_RESULT, and category lists or pages become SEARCH_RESULTS, with the
 * page index added for pages. Both start and error post SEARCH_COMPLETE, and an error is also
 * logged first.
 */
package flipboard.gui;

import flipboard.objs.SearchResult;
import flipboard.objs.SearchResultCategory;
import flipboard.service.Flap$SearchObserver;

import java.util.List;

class FLSearchView$1 implements Flap$SearchObserver {
	FLSearchView$1(FLSearchView view) {
		this.owner = view;
	}
	
	@Override
	public final void onResult(SearchResult result) {
		owner.postInput(FLSearchView$Input.SEARCH_ONE_RESULT, this, result);
	}
	
	@Override
	public final void onCategories(List<SearchResultCategory> categories) {
		owner.postInput(FLSearchView$Input.SEARCH_RESULTS, this, categories);
	}
	
	@Override
	public final void onCategoriesPage(List<SearchResultCategory> categories, int pageIndex) {
		owner.postInput(FLSearchView$Input.SEARCH_RESULTS, this, categories, pageIndex);
	}
	
	@Override
	public final void onStart() {
		owner.postInput(FLSearchView$Input.SEARCH_COMPLETE, this);
	}
	
	@Override
	public final void onError(Throwable error) {
		FLSearchView.LOG.warn("search error: %s", error);
		owner.postInput(FLSearchView$Input.SEARCH_COMPLETE, this);
	}
	
	final FLSearchView owner;
}

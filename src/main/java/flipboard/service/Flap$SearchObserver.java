package flipboard.service;

import flipboard.objs.SearchResult;
import flipboard.objs.SearchResultCategory;

import java.util.List;

/**
 * Observes the results of a search.
 */
public interface Flap$SearchObserver {
    
    /**
     * Called once a search has delivered all its results (Flap$SearchRequest), not before it
     * begins; FLSearchView takes it as the search's end.
     */
    public void onStart();
    
    public void onResult(SearchResult result);
    
    public void onError(Throwable t);

    public void onCategories(List<SearchResultCategory> categories);
    
    /**
     * Receives the categories for one numbered page.
     */
    public void onCategoriesPage(List<SearchResultCategory> pages, int page);
}

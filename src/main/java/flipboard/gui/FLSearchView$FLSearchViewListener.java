/*
 * One-method callback interface, implemented by the screen that owns the search view.
 */
package flipboard.gui;

/**
 * The screen holding an FLSearchView; told when Back leaves the search.
 */
public interface FLSearchView$FLSearchViewListener {
    void onCloseSearch();
}

/*
 * View-holder with a single field, kept with a row so it is not looked up again.
 */
package flipboard.gui;

/**
 * Holds the "view all" row's title view for reuse.
 */
class SearchListAdapter$ViewHolderSeeAll {
	FLLabelTextView titleView;
}

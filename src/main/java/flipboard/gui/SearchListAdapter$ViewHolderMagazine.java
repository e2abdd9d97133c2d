/*
 * Caches a magazine search row's six child views so a recycled row is rebound without repeating
 * the lookups.
 */
package flipboard.gui;

class SearchListAdapter$ViewHolderMagazine {
	FLLabelTextView headlineView;
	FLLabelTextView footerView;
	FLImageView imageView;
	FLLabelTextView titleView;
	FLLabelTextView dateView;
	FLTextView descriptionView;
}

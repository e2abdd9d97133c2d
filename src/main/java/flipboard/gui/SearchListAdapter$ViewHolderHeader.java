/*
 * Holds a header row's title view so a recycled row can be rebound without another lookup.
 */
package flipboard.gui;

class SearchListAdapter$ViewHolderHeader {
	FLTextIntf titleView;
}

/*
 * Single-field holder, so a recycled row need not look up its title again.
 */
package flipboard.gui;

/**
 * Holds the topic row's title view for reuse.
 */
class SearchListAdapter$ViewHolderTopic {
	FLLabelTextView titleView;
}

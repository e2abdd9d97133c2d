/*
 * Plain holder of three views; its fields are package-private and set from within the package.
 */
package flipboard.gui;

/**
 * Caches the source (and profile) row's thumbnail, title and subtitle views for reuse.
 */
class SearchListAdapter$ViewHolderSource {
	FLImageView imageView;
	FLLabelTextView titleView;
	FLLabelTextView subtitleView;
}

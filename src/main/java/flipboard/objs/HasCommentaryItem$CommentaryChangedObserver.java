/*
 * A single-method callback; the changed item is passed in, so one observer can watch several
 * items.
 */
package flipboard.objs;

/**
 * Told when the commentary (likes, comments, shares) of an item it watches changes.
 */
public interface HasCommentaryItem$CommentaryChangedObserver {
	void onCommentaryChanged(HasCommentaryItem item);
}

/*
 * Gives subclasses a commentary item, its timestamp and a list of weakly held observers that are
 * told when commentary changes. The observer list is created on the first addObserver call through
 * double-checked locking on a volatile field. notifyCommentaryChanged walks a copy of the list and
 * removes observers that have been garbage collected. Subclasses decide how commentary is set or
 * merged.
 */
package flipboard.objs;

import flipboard.service.FlipboardManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class HasCommentaryItem extends Base {
	public transient CommentaryResult$Item commentaryItem;
	public transient long commentaryTimestamp;
	protected transient volatile List<WeakReference<HasCommentaryItem$CommentaryChangedObserver>> commentaryObservers;

	protected final void ensureCommentaryItem() {
		// The assert runs only when assertions are enabled, so the main-thread rule is otherwise
		// not checked here.
		assert FlipboardManager.instance.isOnMainThread();
		if (commentaryItem == null) {
			commentaryItem = CommentaryResult$Item.create();
		}
	}

	public abstract void setCommentary(CommentaryResult$Item item);

	public abstract void updateCommentary(CommentaryResult$Item item, long timestamp);

	public void addObserver(HasCommentaryItem$CommentaryChangedObserver observer) {
		if (commentaryObservers == null) {
			// The field is volatile, so a thread that sees a non-null value also sees the list
			// fully built; locking on this makes only one list get created.
			synchronized (this) {
				if (commentaryObservers == null) {
					commentaryObservers = Collections.synchronizedList(new ArrayList<WeakReference<HasCommentaryItem$CommentaryChangedObserver>>(5));
				}
			}
		}
		// Duplicates are not checked, so adding one observer twice makes it get notified twice.
		commentaryObservers.add(new WeakReference<>(observer));
	}

	public void removeObserver(HasCommentaryItem$CommentaryChangedObserver observer) {
		if (commentaryObservers != null) {
			Iterator<WeakReference<HasCommentaryItem$CommentaryChangedObserver>> weakRefIterator = commentaryObservers.iterator();
			while (weakRefIterator.hasNext()) {
				WeakReference<HasCommentaryItem$CommentaryChangedObserver> weakRef = weakRefIterator.next();
				HasCommentaryItem$CommentaryChangedObserver o = weakRef.get();
				// Removes every entry for the observer and also drops entries whose observer has
				// been collected.
				if (o == null || o == observer) {
					weakRefIterator.remove();
				}
			}
		}
	}

	protected final void notifyCommentaryChanged() {
		if (commentaryObservers != null) {
			// Iterating a copy lets observers add or remove observers during their callback
			// without changing the list being looped over.
			ArrayList<WeakReference<HasCommentaryItem$CommentaryChangedObserver>> telescopedObservers = new ArrayList<>(commentaryObservers);
			for (WeakReference<HasCommentaryItem$CommentaryChangedObserver> weakRef : telescopedObservers) {
				HasCommentaryItem$CommentaryChangedObserver o = weakRef.get();
				if (o != null) {
					o.onCommentaryChanged(HasCommentaryItem.this);
				} else {
					commentaryObservers.remove(weakRef);
				}
			}
		}
	}
}

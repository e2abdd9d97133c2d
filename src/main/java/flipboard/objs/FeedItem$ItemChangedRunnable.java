/*
 * Wraps one item so that its notifyCommentaryChanged can be posted as a Runnable; every run
 * notifies again.
 */
package flipboard.objs;

/**
 * Run on the main thread after an item changed on the server: its commentary observers are told,
 * so what shows the item is updated.
 */
public class FeedItem$ItemChangedRunnable implements Runnable {
    final FeedItem item;

    public FeedItem$ItemChangedRunnable(FeedItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        item.notifyCommentaryChanged();
    }
}

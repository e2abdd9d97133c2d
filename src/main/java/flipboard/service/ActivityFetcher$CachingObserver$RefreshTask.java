/*
 * Clears the observer's ids from the fetcher's pendingIds. It reads observer.ids only when run, so
 * it clears whatever that collection holds at that moment.
 */
package flipboard.service;

/**
 * Runs a while after a fetch answered: its ids are no longer pending, so later fetches ask for
 * them again.
 */
class ActivityFetcher$CachingObserver$RefreshTask implements Runnable {
    final ActivityFetcher$CachingObserver observer;

    ActivityFetcher$CachingObserver$RefreshTask(ActivityFetcher$CachingObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        for (Object id : observer.ids) {
            observer.fetcher.pendingIds.remove(id);
        }
    }
}

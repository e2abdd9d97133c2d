/*
 * Keeps an array of observers that each add or remove replaces under the object's lock, never
 * changing it in place. notifyObservers reads the current array under the lock and then calls
 * every observer without holding it. Subclasses choose the sender by overriding getSender.
 */
package flipboard.util;

/**
 * A list of observers that are all told of each message. The sender they get is the observable
 * itself; Observable$Proxy names another object as the sender.
 */
public class Observable<T, M, A> {
    /**
     * Every new observable starts from this one shared empty array, so none is allocated before
     * the first observer is added.
     */
    @SuppressWarnings("unchecked")
    private static final Observer[] NONE = new Observer[0];

    /**
     * Copied on every add and remove, so notifying walks a snapshot and an observer may add or
     * remove observers while it is being told. Never null.
     */
    @SuppressWarnings("unchecked")
    public Observer<T, M, A>[] observers = NONE;

    /**
     * Duplicates are kept: an observer added twice is told twice per message.
     */
    public synchronized void addObserver(Observer<T, M, A> observer) {
        @SuppressWarnings("unchecked")
        Observer<T, M, A>[] list = new Observer[observers.length + 1];
        System.arraycopy(observers, 0, list, 0, observers.length);
        list[observers.length] = observer;
        observers = list;
    }

    /**
     * Removes one registration of the observer; an observer that is not registered is ignored.
     */
    public synchronized void removeObserver(Observer<T, M, A> observer) {
        // Identity, not equals, decides the match, and only the first occurrence is removed:
        // removing a from [a, b, a] leaves [b, a].
        int n = observers.length;
        for (int i = 0; i < n; i++) {
            if (observers[i] == observer) {
                @SuppressWarnings("unchecked")
                Observer<T, M, A>[] list = new Observer[n - 1];
                System.arraycopy(observers, 0, list, 0, i);
                System.arraycopy(observers, i + 1, list, i, n - i - 1);
                observers = list;
                return;
            }
        }
    }

    public synchronized boolean hasObservers() {
        return observers.length > 0;
    }

    /**
     * Tells every observer registered at the time of the call, in the order they were added. The
     * observers are called on this thread and outside the lock.
     */
    public void notifyObservers(M message, A arg) {
        // The loop runs on a snapshot without the lock, so an observer removed during a
        // notification can still get that message.
        Observer<T, M, A>[] list;
        synchronized (this) {
            list = observers;
        }
        T sender = getSender();
        for (Observer<T, M, A> observer : list) {
            observer.onUpdate(sender, message, arg);
        }
    }

    @SuppressWarnings("unchecked")
    protected T getSender() {
        return (T) this;
    }
}

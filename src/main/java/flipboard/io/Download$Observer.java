/*
 * Base for observers of one Download that carry a priority. setPriority stores the new value and,
 * while the observer is attached to a download, asks that download to update its place in the
 * queue.
 */
package flipboard.io;

import flipboard.util.Observer;

/**
 * An observer of one Download. Its priority (higher first) places the download in the queue; on
 * being added it is told the current state at once.
 */
public abstract class Download$Observer implements Observer<Download, Download$Status, Download$Data> {
    public int priority;
    /** The download this observer is registered with, or null. */
    public Download download;

    public Download$Observer() {
        // The default priority is 0.
        this(0);
    }

    public Download$Observer(int priority) {
        this.priority = priority;
    }

    /**
     * Changes the priority; a registered observer moves its download in the queue accordingly.
     */
    public final void setPriority(int priority) {
        this.priority = priority;
        // Read once into a local, so a detach that nulls download between the check and the call
        // cannot cause a null dereference.
        Download d = download;
        if (d != null) {
            d.updateQueue();
        }
    }
}

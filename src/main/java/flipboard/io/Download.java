/*
 * One shared download per key. DownloadManager's downloadsByUrl map counts references to it
 * through refCount, and the manager's queue schedules it in compareTo order. Adding or removing a
 * Download$Observer reruns updateQueue, which takes the highest observer priority and queues,
 * pauses or reschedules the download from it. setState notifies observers only on a change.
 * release takes the download out of the map and queue when its last reference goes. The lock on
 * this object is always released before the manager's locks are taken, and the queue lock is
 * nested inside downloadsByUrl.
 */
package flipboard.io;

import flipboard.util.Log;
import flipboard.util.Observable;

public class Download extends Observable<Download, Download$Status, Download$Data> implements Comparable {
    int priority;
    int refCount;
    public float progress;
    boolean closed;
    public final String key;
    public Download$Data data;
    Download$Status status;
    final long createdAt;
    final DownloadManager manager;

    @Override
    public int compareTo(Object o) {
        Download download = (Download) o;
        if (this.priority != download.priority) {
            return this.priority < download.priority ? 1 : -1;
        } else if (this.createdAt != download.createdAt) {
            return this.createdAt < download.createdAt ? -1 : 1;
        } else {
            return this.key.compareTo(download.key);
        }
    }

    Download(DownloadManager manager, String str) {
        assert str != null;
        this.manager = manager;
        this.key = str;
        this.priority = 0;
        this.createdAt = System.currentTimeMillis();
        this.status = Download$Status.Pending;
    }

    public final boolean isReady() {
        return this.status == Download$Status.Ready;
    }

    /**
     * The priority is the highest among the observers, or 0 with none.
     */
    final void updateQueue() {
        int maxPriority = 0;
        synchronized (this) {
            if (this.observers != null) {
                for (Object o : this.observers) {
                    Download$Observer observer = (Download$Observer) o;
                    maxPriority = maxPriority < observer.priority ? observer.priority : maxPriority;
                }
            }
        }

        DownloadManager downloadManager = this.manager;
        synchronized (downloadManager.queue) {
            // priority is changed only while the download is out of the queue. It goes back in if
            // it is above 25 or on Wi-Fi, and is otherwise Paused. For example, a single observer
            // at 20 on a cellular network pauses a queued download.
            if (downloadManager.queue.remove(this)) {
                this.priority = maxPriority;
                if (maxPriority > 25 || NetworkManager.instance.isConnectedWifi()) {
                    downloadManager.queue.add(this);
                    downloadManager.queue.notifyAll();
                } else {
                    setState(Download$Status.Paused, null);
                }
            } else {
                this.priority = maxPriority;
                // A paused download that isn't queued resumes as Scheduled only when the manager
                // isn't paused and the same priority-or-Wi-Fi rule passes.
                if (!downloadManager.paused && this.status == Download$Status.Paused
                        && (maxPriority > 25 || NetworkManager.instance.isConnectedWifi())) {
                    downloadManager.queue.add(this);
                    downloadManager.queue.notifyAll();
                    setState(Download$Status.Scheduled, null);
                }
            }
        }

        // At 100 or more with a usable network, a Paused, Timeout, Failed or NotFound download is
        // forced back to Scheduled and queued.
        if (maxPriority >= 100 && NetworkManager.instance.isNetworkUsable()) {
            synchronized (downloadManager.downloadsByUrl) {
                switch (this.status) {
                    case Paused:
                    case Timeout:
                    case Failed:
                    case NotFound:
                        Log logger = Log.mainLog;
                        (new Object[1])[0] = this;
                        setState(Download$Status.Scheduled, null);
                        synchronized (downloadManager.queue) {
                            downloadManager.queue.add(this);
                            downloadManager.queue.notifyAll();
                            return;
                        }
                    default:
                        return;
                }
            }
        }
    }

    final void setState(Download$Status info, Download$Data data) {
        boolean stateChanged = false;
        synchronized (this) {
            Log logger = DownloadManager.log;
            Object[] objArr = new Object[2];
            objArr[0] = this.key;
            objArr[1] = info;

            // A change is a different status or a different data reference; repeating the same
            // pair notifies nobody.
            if (this.status != info || this.data != data) {
                this.status = info;
                this.data = data;
                stateChanged = true;
            }
        }

        // Observers are notified outside the lock.
        if (stateChanged) {
            notifyObservers(info, data);
        }
    }

    public final void addObserver(Download$Observer o) {
        synchronized (this) {
            super.addObserver(o);
            o.download = this;
        }
        // updateQueue may change the state before the current state is read and delivered below.
        updateQueue();
        // A new observer gets the current state at once, even if that state never changes again.
        // It is told outside the lock, as notifyObservers does, since it may remove itself.
        Download$Status status;
        Download$Data data;
        synchronized (this) {
            status = this.status;
            data = this.data;
        }
        o.onUpdate(this, status, data);
    }

    public final void removeObserver(Download$Observer o) {
        synchronized (this) {
            super.removeObserver(o);
            o.download = null;
        }
        updateQueue();
    }

    public final void release() {
        DownloadManager downloadManager = this.manager;
        synchronized (downloadManager.downloadsByUrl) {
            // An extra release only logs, and dumps manager state when the download log is
            // enabled. The count never goes below zero.
            if (this.refCount <= 0) {
                Log.mainLog.warnException(new RuntimeException("refcount error: " + this));
                if (DownloadManager.log.enabled) {
                    DownloadManager.instance.dumpState();
                    BitmapManager.instance.dumpState();
                }
            } else {
                this.refCount--;
                // At zero references the entry leaves both the map and the queue, so a later
                // lookup by this key cannot find it.
                if (this.refCount == 0) {
                    downloadManager.downloadsByUrl.remove(this.key);
                    if (hasObservers()) {
                        DownloadManager.log.warn("%d observers on close: %s", this.observers.length, this.key);
                    }
                    synchronized (downloadManager.queue) {
                        downloadManager.queue.remove(this);
                    }
                }
            }
        }
        // Set even when references remain or the count was already zero; finalize warns only when
        // release was never called.
        this.closed = true;
    }

    @Override
    public void finalize() {
        if (!this.closed) {
            Log.mainLog.warn("download not closed: %s", this.key);
        }
    }

    @Override
    public String toString() {
        return "download[" + this.key + "," + this.status + "]";
    }
}

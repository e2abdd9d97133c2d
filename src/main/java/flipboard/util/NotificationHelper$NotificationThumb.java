/*
 * Wraps one image download so a notification can wait for it with a deadline. The constructor gets
 * the download from the download manager and registers as its observer. onUpdate records the
 * terminal status and wakes waiters, and waitForDownload blocks on this object's monitor until
 * then or until the timeout. The flags and thumbDownload are shared between the download's
 * callback thread and the waiting thread, so every access is synchronized. Call waitForDownload
 * before loadHandle, which returns null until ready is set.
 */
package flipboard.util;

import flipboard.io.BitmapManager;
import flipboard.io.BitmapManager$Handle;
import flipboard.io.Download;
import flipboard.io.Download$Data;
import flipboard.io.Download$Observer;
import flipboard.io.Download$Status;
import flipboard.io.DownloadManager;

/**
 * The picture of a notification: starts downloading the image at once, lets the caller wait for
 * it a limited time and then hands out its bitmap.
 */
public class NotificationHelper$NotificationThumb extends Download$Observer {
    /**
     * Null when no download was obtained, once the download has been given up, or once its
     * reference has passed to a bitmap handle.
     */
    private Download thumbDownload;
    private boolean finished;
    private boolean ready;

    public NotificationHelper$NotificationThumb(String imageUrl) {
        // A priority of 100 fetches the image on any usable network, not only Wi-Fi.
        super(100);
        thumbDownload = DownloadManager.instance.getDownload(imageUrl, true, false);
        // With no download, nothing would ever set finished, so it is set here and waitForDownload
        // returns false without waiting.
        if (thumbDownload == null) {
            finished = true;
        } else {
            thumbDownload.addObserver(this);
        }
    }

    @Override
    public final synchronized void onUpdate(Download download, Download$Status status, Download$Data data) {
        // Only terminal statuses wake the waiter; any other status falls to default and leaves
        // both flags unchanged.
        switch (status) {
            case Ready:
                ready = true;
                finished = true;
                notifyAll();
                break;
            case Failed:
            case NotFound:
            case Timeout:
                finished = true;
                notifyAll();
                break;
            default:
                break;
        }
    }

    /**
     * Waits at most timeoutMillis for the image. Returns whether it is ready; when it is not, the
     * download is given up.
     */
    public final synchronized boolean waitForDownload(long timeoutMillis) {
        // The deadline is fixed once, so an early wakeup only shortens the wait: with 5000 ms and
        // a wakeup after 1200 ms, it waits again for about 3800 ms.
        long end = System.currentTimeMillis() + timeoutMillis;
        long left = timeoutMillis;
        while (!finished && left > 0) {
            try {
                wait(left);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, and the result is whatever ready holds at that
                // moment.
                break;
            }
            left = end - System.currentTimeMillis();
        }
        // A timeout or failure releases the download, so a later loadHandle returns null.
        if (!ready) {
            close();
        }
        return ready;
    }

    /**
     * The bitmap handle of the downloaded image (the caller releases it), or null when the image
     * is not ready.
     */
    public final synchronized BitmapManager$Handle loadHandle() {
        if (!ready || thumbDownload == null) {
            return null;
        }
        Download d = thumbDownload;
        d.removeObserver(this);
        thumbDownload = null;
        // The handle takes over this thumb's reference to the download.
        return BitmapManager.instance.getHandle(d, false);
    }

    private void close() {
        if (thumbDownload != null) {
            thumbDownload.removeObserver(this);
            thumbDownload.release();
            thumbDownload = null;
        }
    }
}

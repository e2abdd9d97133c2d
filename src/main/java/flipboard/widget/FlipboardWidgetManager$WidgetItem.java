/*
 * Holds one feed item picked for a widget, together with the images it needs, and lets a caller
 * block until those images have downloaded. The constructor counts up to two downloads: the item's
 * main image and a fallback secondary image. waitForDownloads registers this item as an observer
 * of both downloads, and each finished download decrements the count and wakes the waiting thread.
 * The static helpers check whether an image can be shown now and load a ready one as a bitmap
 * handle.
 */
package flipboard.widget;

import flipboard.io.Download$Data;
import flipboard.io.BitmapManager;
import flipboard.io.BitmapManager$Handle;
import flipboard.io.Download;
import flipboard.io.Download$Observer;
import flipboard.io.Download$Status;
import flipboard.io.DownloadManager;
import flipboard.io.NetworkManager;
import flipboard.objs.FeedItem;

class FlipboardWidgetManager$WidgetItem extends Download$Observer {
    final FeedItem item;
    final FeedItem nextItem;
    final String imageUrl;
    final String fallbackImageUrl;
    /**
     * Set to 0, 1 or 2 by the constructor, one for each image URL found, and decremented as those
     * downloads finish.
     */
    int pendingDownloads;

    @Override
    public final void onUpdate(Download observed, Download$Status update1, Download$Data update2) {
        this.onDownloadStatusChanged((Download) observed, (Download$Status) update1);
    }

    FlipboardWidgetManager$WidgetItem(FeedItem item) {
        this.item = item;
        // The first related item, or null when there are none; its secondary image stands in when
        // this item's own image cannot be used.
        this.nextItem = item.relatedItems == null || item.relatedItems.size() <= 0 ? null : item.relatedItems.get(0);
        String imageUrl = item.getImageUrl();
        if (imageUrl != null) {
            this.imageUrl = imageUrl;
            ++this.pendingDownloads;
        } else {
            this.imageUrl = null;
        }
        // The item's own secondary image is used only when the item also has attribution;
        // otherwise the next item's secondary image is tried. Each URL chosen adds one pending
        // download.
        if (item.attribution == null || item.secondaryImage == null) {
            if (this.nextItem == null || this.nextItem.secondaryImage == null) {
                this.fallbackImageUrl = null;
            } else {
                this.fallbackImageUrl = nextItem.secondaryImage.getBestUrl();
                ++this.pendingDownloads;
            }
        } else {
            this.fallbackImageUrl = item.secondaryImage.getBestUrl();
            ++this.pendingDownloads;
        }
    }

    /**
     * Returns whether the given image is available now. If the network is usable and not on-demand mobile,
     * the image is assumed to download in time; otherwise only the local download state is checked.
     */
    static boolean isImageAvailable(String url) {
        boolean isReady;
        if (!NetworkManager.instance.isOnDemandMobile() && NetworkManager.instance.isNetworkUsable()) {
            isReady = true;
        } else {
            Download download = DownloadManager.instance.getDownload(url, false, false);
            try {
                // Released in finally, so the reference taken by getDownload is given back even if
                // isReady throws.
                isReady = download.isReady();
            } finally {
                download.release();
            }
        }
        return isReady;
    }

    static BitmapManager$Handle loadBitmap(String url) {
        BitmapManager$Handle handle = null;
        if (url != null) {
            Download download = DownloadManager.instance.getDownload(url, false, false);
            // A ready download is handed to BitmapManager. One that is not ready is released at
            // once and null is returned, as for a null URL.
            if (download.isReady()) {
                handle = BitmapManager.instance.getHandle(download, false);
            } else {
                download.release();
            }
        }
        return handle;
    }

    private synchronized void onDownloadStatusChanged(Download download, Download$Status newStatus) {
        // Any status past Loading counts as finished, whether or not it succeeded; notify wakes
        // the thread blocked in waitForDownloads.
        if (newStatus.ordinal() > Download$Status.Loading.ordinal()) {
            pendingDownloads = pendingDownloads - 1;
            notify();
        }
    }

    final synchronized boolean waitForDownloads(long timeoutMillis) {
        boolean result = false;

        if (pendingDownloads == 0) {
            result = true;
        } else {
            Download imageDownload = null;
            if (imageUrl != null) {
                imageDownload = DownloadManager.instance.getDownload(imageUrl, true, false);
                imageDownload.addObserver(this);
            }

            Download fallbackDownload = null;
            if (fallbackImageUrl != null) {
                fallbackDownload = DownloadManager.instance.getDownload(fallbackImageUrl, true, false);
                fallbackDownload.addObserver(this);
            }

            try {
                long endTime = System.currentTimeMillis() + timeoutMillis;
                // wait(1000) releases the lock so that onDownloadStatusChanged can run. The
                // one-second cap rechecks the deadline and the network at least once a second, and
                // losing the network ends the wait early.
                while (pendingDownloads > 0 && System.currentTimeMillis() < endTime && NetworkManager.instance.isNetworkUsable()) {
                    wait(1000);
                }

                // The downloads may have finished even if the wait above timed out, so check them again.
                boolean isImageReady = (imageDownload == null || imageDownload.isReady());
                boolean isFallbackReady = (fallbackDownload == null || fallbackDownload.isReady());
                result = isImageReady && isFallbackReady ? true : false;

            } catch (InterruptedException e) {
                // An interruption leaves result false, so findWidgetItem does not assign this
                // item.
                FlipboardWidgetManager.log.warnException(e);

            } finally {
                // Observers are removed and downloads released even after an interruption, so
                // neither download keeps calling back into this item.
                if (imageDownload != null) {
                    imageDownload.removeObserver(this);
                    imageDownload.release();
                }
                if (fallbackDownload != null) {
                    fallbackDownload.removeObserver(this);
                    fallbackDownload.release();
                }
            }
        }
        return result;
    }
}

/*
 * Receives the answer to an ad query sent by FLAdManager.requestAd and decides whether the
 * returned ad becomes the manager's pending asset. An answer counts only if this observer is still
 * the manager's queryObserver and no asset is already pending. A counted ad gets its receive time
 * and the asset best fitting getAdSize, is announced as AD_RECEIVED, and its image download is
 * started.
 */
package flipboard.service;

import android.graphics.Point;

import flipboard.io.DownloadManager;
import flipboard.objs.Ad;
import flipboard.objs.Ad$Asset;

class FLAdManager$2 implements Flap$TypedResultObserver {
    final FLAdManager manager;

    @Override
    public final void onResult(Object o) {
        Ad ad = (Ad) o;
        Ad$Asset firstAsset = null;
        boolean found;
        // The unlocked check avoids the size lookup for a stale observer; the recheck under the
        // lock is the one that matters, since markUnplaced or requestAd can replace queryObserver
        // meanwhile.
        if (this == manager.queryObserver) {
            Point maxSize = FLAdManager.getAdSize();
            synchronized (manager) {
                if (this == manager.queryObserver) {
                    manager.queryObserver = null;
                    if (ad != null && manager.pendingAsset == null) {
                        ad.timeReceived = System.currentTimeMillis();
                        firstAsset = ad.getAssetForSize(maxSize.x, maxSize.y);
                        manager.pendingAsset = new FLAdManager$AdAsset(ad, firstAsset);
                        firstAsset = manager.pendingAsset.asset;
                        found = true;
                    } else {
                        found = false;
                    }
                } else {
                    found = false;
                }
            }
        } else {
            found = false;
        }

        if (found) {
            manager.notifyObservers(FLAdManager$Message.AD_RECEIVED, ad);
        } else if (ad != null) {
            FLAdManager.sendImpression(ad.impressionValue, FLAdManager$ImpressionEvent.UNPLACED, ad.impressionTrackingUrls);
        }

        if (firstAsset != null) {
            DownloadManager.instance.getDownload(firstAsset.url, false, false).addObserver(new FLAdManager$2$1(this));
        }
    }

    @Override
    public final void onError(String message) {
        FLAdManager.log.error("QUERY FAIL %s", message);
    }

    FLAdManager$2(FLAdManager fladmanager) {
        manager = fladmanager;
    }
}

/*
 * Reports every asset in the captured collection as skipped when run, sending a SKIPPED event with
 * each ad's impression value and its third-party tracking URLs.
 */
package flipboard.service;

import java.util.Collection;

class FLAdManager$1 implements Runnable {
    final FLAdManager manager;
    final Collection assets;

    FLAdManager$1(FLAdManager fladmanager, Collection collection) {
        manager = fladmanager;
        assets = collection;
    }

    @Override
    public void run() {
        for (FLAdManager$AdAsset asset : (Collection<FLAdManager$AdAsset>) assets) {
            String url = asset.ad.impressionValue;
            FLAdManager.sendImpression(url, FLAdManager$ImpressionEvent.SKIPPED, asset.ad.impressionTrackingUrls);
        }
    }
}

package flipboard.gui.section;

import flipboard.service.FLAdManager;

/**
 * From an AdReceivedObserver: applies the ad manager stored for this group's franchise id; if none
 * is stored, null is passed on.
 * From an AdObserver: runs on the main thread; places whatever ad the fragment currently holds in adSlot.
 */
class AdReceivedRunnable implements Runnable {
    final AdReceivedObserver observer;
    final AdObserver adObserver;

    AdReceivedRunnable(AdReceivedObserver adReceivedObserver) {
        this.observer = adReceivedObserver;
        this.adObserver = null;
    }

    AdReceivedRunnable(AdObserver observer) {
        this.observer = null;
        this.adObserver = observer;
    }

    @Override
    public void run() {
        if (this.adObserver != null) {
            adObserver.fragment.placeAd(adObserver.fragment.adSlot);
            return;
        }
        this.observer.fragment.tryCreateAdPage((FLAdManager) this.observer.fragment.franchiseAdManagers.get(this.observer.franchiseMeta.franchiseId));
    }
}

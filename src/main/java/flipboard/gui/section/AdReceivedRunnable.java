package flipboard.gui.section;

import flipboard.service.FLAdManager;

/**
 * Applies the ad manager stored for this group's franchise id; if none is stored, null is passed
 * on.
 */
class AdReceivedRunnable implements Runnable {
    final AdReceivedObserver observer;

    AdReceivedRunnable(AdReceivedObserver adReceivedObserver) {
        this.observer = adReceivedObserver;
    }

    @Override
    public void run() {
        this.observer.fragment.applyAdManager((FLAdManager) this.observer.fragment.franchiseAdManagers.get(this.observer.franchiseMeta.franchiseId));
    }
}

package flipboard.gui.section;

/**
 * Runs on the main thread; places whatever ad the fragment currently holds in adSlot.
 */
class AdReceivedRunnable implements Runnable {
    final AdObserver observer;

    AdReceivedRunnable(AdObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        observer.fragment.placeAd(observer.fragment.adSlot);
    }
}

/*
 * Resets the fragment's scrubber on the main thread after audio becomes active.
 */
package flipboard.gui.section;

class AudioActiveRunnable implements Runnable {
    final AudioMessageObserver observer;

    AudioActiveRunnable(AudioMessageObserver audioMessageObserver) {
        this.observer = audioMessageObserver;
    }

    @Override
    public void run() {
        this.observer.fragment.resetScrubber();
    }
}

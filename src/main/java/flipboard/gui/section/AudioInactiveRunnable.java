/*
 * Resets the fragment's scrubber on the main thread after audio becomes inactive, the same work as
 * the active case.
 */
package flipboard.gui.section;

class AudioInactiveRunnable implements Runnable {
    final AudioMessageObserver observer;

    AudioInactiveRunnable(AudioMessageObserver audioMessageObserver) {
        this.observer = audioMessageObserver;
    }

    @Override
    public void run() {
        this.observer.fragment.resetScrubber();
    }
}

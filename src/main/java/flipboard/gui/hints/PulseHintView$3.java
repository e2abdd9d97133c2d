/*
 * Runnable that calls the hint view's dismiss when run.
 */
package flipboard.gui.hints;

/**
 * Takes the hint away once the bubble's fade-out is over.
 */
class PulseHintView$3 implements Runnable {
    final PulseHintView hintView;

    PulseHintView$3(PulseHintView hintView) {
        this.hintView = hintView;
    }

    @Override
    public void run() {
        hintView.dismiss();
    }
}

/*
 * Auto-dismiss task. It hides the hint only while the view is still attached, so an already
 * removed hint is left alone.
 */
package flipboard.gui.hints;

public class PulseHintView$2 implements Runnable {
    final PulseHintView hintView;

    public PulseHintView$2(PulseHintView hintView) {
        this.hintView = hintView;
    }

    @Override
    public void run() {
        if (this.hintView.getParent() != null) {
            this.hintView.dismissed = true;
            this.hintView.hide();
        }
    }
}

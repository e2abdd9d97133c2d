/*
 * Runs once the bubble's first fade-in has finished and starts the fade_in_anim resource on the
 * bubble, loaded through the hint view's activity.
 */
package flipboard.gui.hints;

import android.view.animation.AnimationUtils;

import flipboard.app.R;

class PulseHintView$1$1 implements Runnable {
    final PulseHintView$1 showTask;

    PulseHintView$1$1(PulseHintView$1 showTask) {
        this.showTask = showTask;
    }

    @Override
    public void run() {
        this.showTask.hintView.bubbleView.startAnimation(AnimationUtils.loadAnimation(this.showTask.hintView.activity, R.anim.fade_in_anim));
    }
}

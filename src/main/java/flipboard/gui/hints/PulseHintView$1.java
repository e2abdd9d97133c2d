/*
 * Reveals a hint after its presentation delay. A hint that is not dismissible gets a 550 ms bubble
 * fade-in, a follow-up animation posted for when that fade ends, and a wash alpha taken from
 * hint.alpha. The tooltip always slides in from the side it is aligned to, the time is recorded in
 * shownTime, and a positive opacity dims the whole view.
 */
package flipboard.gui.hints;

import android.graphics.Color;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;

public class PulseHintView$1 implements Runnable {
    final PulseHintView hintView;

    public PulseHintView$1(PulseHintView hintView) {
        this.hintView = hintView;
    }

    @Override
    public void run() {
        if (!this.hintView.hint.dismissible) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(550);
            fadeIn.setFillBefore(true);
            this.hintView.bubbleView.startAnimation(fadeIn);
            FlipboardManager.instance.postToMainAfter(fadeIn.getDuration(), new PulseHintView$1$1(this));
            this.hintView.bubbleView.setVisibility(0);
            // hint.alpha 0.4 gives (int) 102.0 = 102 out of 255.
            this.hintView.bubbleView.getBackground().setAlpha(((int) (hintView.hint.alpha * 255f)));
        }

        // In left-to-right locales a left-aligned tooltip enters from the left; right-to-left
        // locales swap the directions.
        Animation tooltipAnimation = AndroidUtil.isRtlLocale() ? AnimationUtils.loadAnimation(this.hintView.activity, this.hintView.alignedLeft ? R.anim.slide_in_from_right : R.anim.slide_in_from_left) : AnimationUtils.loadAnimation(this.hintView.activity, this.hintView.alignedLeft ? R.anim.slide_in_from_left : R.anim.slide_in_from_right);
        tooltipAnimation.setDuration(550);
        tooltipAnimation.setFillBefore(true);
        this.hintView.tooltipView.startAnimation(tooltipAnimation);
        this.hintView.tooltipView.setVisibility(0);
        this.hintView.shownTime = System.currentTimeMillis();
        if (hintView.hint.opacity > 0f) {
            // Opacity 0.5 gives alpha 127 on a black background.
            this.hintView.setBackgroundColor(Color.argb(((int) (hintView.hint.opacity * 255f)), 0, 0, 0));
        }
    }
}

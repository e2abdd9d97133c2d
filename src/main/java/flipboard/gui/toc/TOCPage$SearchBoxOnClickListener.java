/*
 * Click handler for a tablet page's search box. It starts three 300 ms animations at once:
 * TOCPage.slideRibbonOut moves the ribbon off, the mic button shifts right by the ribbon's
 * measured width, and the cancel button stretches by that same width. Only the stretch animation
 * carries the SearchAnimationListener built with this handler.
 */
package flipboard.gui.toc;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * slides the ribbon button out and stretches the search box over its place
 * when the search box is clicked
 */
class TOCPage$SearchBoxOnClickListener implements View.OnClickListener {
    final TOCPage page;

    TOCPage$SearchBoxOnClickListener(TOCPage tocPage) {
        page = tocPage;
    }

    @Override
    public void onClick(View v) {
        TOCPage.slideRibbonOut(page);
        TOCSearchBoxContainer sbc = page.searchBoxContainer;
        int ribbonButtonWidth = page.ribbonButton.getMeasuredWidth();
        Animation.AnimationListener animListener = new TOCPage$SearchBoxOnClickListener$SearchAnimationListener(this);
        TranslateAnimation micAnim = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, ribbonButtonWidth, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        micAnim.setDuration(300);
        sbc.micButton.startAnimation(micAnim);
        // Scale factor that widens the cancel button by the ribbon width, e.g. a 100 px cancel
        // button and a 60 px ribbon give (100 + 60) / 100 = 1.6; the pivot at its left edge makes
        // it grow rightward.
        final float scaledWidth = ((float) (sbc.cancelButton.getMeasuredWidth() + ribbonButtonWidth)) / ((float) sbc.cancelButton.getMeasuredWidth());
        ScaleAnimation cancelAnim = new ScaleAnimation(1f, scaledWidth, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        cancelAnim.setDuration(300);
        sbc.cancelButton.startAnimation(cancelAnim);
        cancelAnim.setAnimationListener(animListener);
    }
}

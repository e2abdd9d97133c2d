/*
 * Ends a tile's flip animation once its view has been drawn: before each draw it posts a check to
 * the main thread, which clears tileFlip.animating and unregisters this listener the first time
 * tileView.drawn is true.
 */
package flipboard.gui.flipping;

import android.view.ViewTreeObserver;

import flipboard.gui.toc.TileView;
import flipboard.service.FlipboardManager;

public class TileFlipPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final FlipTransitionViews views;
    final TileView tileView;
    final TileFlip tileFlip;

    public TileFlipPreDrawListener(FlipTransitionViews views, TileView tileView, TileFlip tileFlip) {
        this.views = views;
        this.tileView = tileView;
        this.tileFlip = tileFlip;
    }

    @Override
    public boolean onPreDraw() {
        FlipboardManager.instance.postToMain(new Runnable() {
            @Override
            public void run() {
                // The check runs after the draw it was posted from, so a draw that set drawn is
                // already seen; until then the listener stays registered.
                if (tileView.drawn) {
                    tileFlip.animating = false;
                    tileView.getViewTreeObserver().removeOnPreDrawListener(TileFlipPreDrawListener.this);
                }
            }
        });
        return true;
    }
}

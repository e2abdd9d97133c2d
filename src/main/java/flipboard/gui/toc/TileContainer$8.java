/*
 * Makes a ready tile the container's current tile and, where possible, animates the change as a
 * flip. It first updates the container's tile fields and busy spinner. Without a TOCView and
 * TOCPage it does nothing more. Without an active flipping container or either tile, it runs the
 * finishing task directly. Otherwise, inside one renderer update, it builds two TileFlip objects
 * at the old tile's screen position and size. The first is textured with a screenshot of the old
 * tile and the second with one of the new tile. The finishing task is registered to run when the
 * renderer's flips finish.
 */
package flipboard.gui.toc;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewTreeObserver;

import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.gui.flipping.TileFlipPreDrawListener;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.gui.flipping.TileFlip;
import flipboard.gui.flipping.ViewScreenshotCreator;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.Log;

class TileContainer$8 implements Runnable {
    final TileContainer owner;
    final TileView newTile;
    final TileView oldTile;

    TileContainer$8(TileContainer owner, TileView newTile, TileView oldTile) {
        this.owner = owner;
        this.newTile = newTile;
        this.oldTile = oldTile;
    }

    @Override
    public void run() {
        // The fields change before any animation, so updateBusyView sees nextTile as null and
        // shows the spinner only if the section is still in progress.
        owner.currentTile = newTile;
        owner.nextTile = null;
        owner.updateBusyView();
        FlipTransitionViews flipTransitionViews = owner.findTocView();
        if (flipTransitionViews != null && owner.findTocPage() != null) {
            FlippingContainer flippingContainer = (FlippingContainer)owner.findTocPage().getParent();
            TileContainer$8$1 finishFlip = new TileContainer$8$1(this);
            if (flippingContainer == null || !flippingContainer.active || newTile == null || oldTile == null) {
                FlipboardManager.instance.runOnMainThread(finishFlip);
            } else {
                // beginUpdate and endUpdate bracket all renderer changes below; the direct path
                // above never touches the renderer.
                flipTransitionViews.renderer.beginUpdate("updateTileWithFlip");
                // The new tile may not have a size yet; give it the old tile's size
                if (newTile.getWidth() <= 0 || newTile.getHeight() <= 0) {
                    newTile.measure(
                            View.MeasureSpec.makeMeasureSpec(oldTile.getWidth(), 1073741824),
                            View.MeasureSpec.makeMeasureSpec(oldTile.getHeight(), 1073741824));
                    newTile.layout(0, 0, newTile.getMeasuredWidth(), newTile.getMeasuredHeight());
                }
                // Both flips use the old tile's screen origin and size, so the new face is drawn
                // exactly where the old one was.
                int[] screenLocation = AndroidUtil.getScreenLocation(oldTile);
                int width = oldTile.getWidth();
                int height = oldTile.getHeight();
                TileFlip tileFlip1 = new TileFlip(flipTransitionViews, flipTransitionViews.renderer, flippingContainer);
                tileFlip1.setup(true, width, height, flipTransitionViews.surfaceWidth, flipTransitionViews.surfaceHeight, screenLocation[0], screenLocation[1]);
                Bitmap bitmap = ViewScreenshotCreator.instance.createScreenshot(oldTile);
                tileFlip1.setBitmap(bitmap);
                TileFlip tileFlip2 = new TileFlip(flipTransitionViews, flipTransitionViews.renderer, flippingContainer);
                tileFlip2.setup(true, width, height, flipTransitionViews.surfaceWidth, flipTransitionViews.surfaceHeight, screenLocation[0], screenLocation[1]);
                tileFlip2.setBitmap(ViewScreenshotCreator.instance.createScreenshot(newTile));
                // newTile.drawn is reset, tileFlip2 is marked pendingRedraw, and a pre-draw
                // listener on newTile is given tileFlip2, which ties the new tile's next draw to
                // that flip.
                newTile.drawn = false;
                tileFlip2.prepare();
                tileFlip2.previousFlip = tileFlip1;
                Log log = flipTransitionViews.log;
                tileFlip2.pendingRedraw = true;
                // previousFlip and nextFlip link the two flips in both directions.
                tileFlip1.nextFlip = tileFlip2;
                ViewTreeObserver viewTreeObserver = newTile.getViewTreeObserver();
                viewTreeObserver.addOnPreDrawListener(new TileFlipPreDrawListener(flipTransitionViews, newTile, tileFlip2));
                flipTransitionViews.renderer.addFlip(tileFlip2);
                flipTransitionViews.renderer.addFlip(tileFlip1);
                flipTransitionViews.renderer.addFinishedRunnable(finishFlip);
                tileFlip2.setProgress(0.0F);
                flipTransitionViews.renderer.glSurface.requestRender();
                flipTransitionViews.renderer.endUpdate();
            }
        }
    }
}

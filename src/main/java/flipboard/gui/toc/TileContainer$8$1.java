/*
 * The completion task of a $8 flip; it reads the flip's newTile, oldTile and owner.
 */
package flipboard.gui.toc;

import android.view.View;

/**
 * Runs when the tile flip is over (or at once without one): the new tile shows and the old one is
 * removed.
 */
class TileContainer$8$1 implements Runnable {
    final TileContainer$8 flip;

    TileContainer$8$1(TileContainer$8 flip) {
        this.flip = flip;
    }

    @Override
    public void run() {
        TileContainer owner = flip.owner;
        if (flip.newTile != null) {
            flip.newTile.setVisibility(View.VISIBLE);
        }
        // An old tile that is the owner's currentTile again is kept.
        if (flip.oldTile != null && flip.oldTile != owner.currentTile) {
            owner.removeView(flip.oldTile);
        }
        // Runs last, after the views have changed, so the spinner matches them.
        owner.updateBusyView();
    }
}

/*
 * A task holding a container and the tile it was posted for; it promotes that tile to current only
 * if the tile is still the container's next one.
 */
package flipboard.gui.toc;

import android.view.View;

/**
 * Swaps the ready tile in without a flip: it becomes the current tile and the old one goes.
 */
class TileContainer$6 implements Runnable {
    final TileContainer container;
    final TileView tile;

    TileContainer$6(TileContainer container, TileView tile) {
        this.container = container;
        this.tile = tile;
    }

    @Override
    public void run() {
        // A newer tile may have replaced this one meanwhile.
        if (container.nextTile != tile) {
            return;
        }
        TileView oldTile = container.currentTile;
        // The fields are switched before the views change, so updateBusyView sees no waiting tile.
        container.currentTile = tile;
        container.nextTile = null;
        tile.setVisibility(View.VISIBLE);
        // oldTile is null for a container's first tile, or the same view when this tile was
        // already current; in both cases nothing is removed.
        if (oldTile != null && oldTile != tile) {
            container.removeView(oldTile);
        }
        container.updateBusyView();
    }
}

/*
 * A task holding one container; it calls the container's refreshTocItem when run.
 */
package flipboard.gui.toc;

/**
 * The section picked a new item for its tile: builds the next tile for it.
 */
class TileContainer$4 implements Runnable {
    final TileContainer container;

    TileContainer$4(TileContainer container) {
        this.container = container;
    }

    @Override
    public void run() {
        container.refreshTocItem();
    }
}

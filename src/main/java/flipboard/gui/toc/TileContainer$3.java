/*
 * Runs on the main thread after the section reports IN_PROGRESS: it updates the busy spinner's
 * visibility, then refreshes the current tile's content.
 */
package flipboard.gui.toc;

class TileContainer$3 implements Runnable {
    final TileContainer container;

    TileContainer$3(TileContainer container) {
        this.container = container;
    }

    @Override
    public void run() {
        container.updateBusyView();
        container.currentTile.updateContent();
    }
}

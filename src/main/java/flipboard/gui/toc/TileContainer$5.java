/*
 * A task holding one container; running it calls updateBusyView, which sets the spinner's
 * visibility.
 */
package flipboard.gui.toc;

/**
 * The section's update ended: the busy spinner is hidden unless a next tile is still waiting.
 */
class TileContainer$5 implements Runnable {
    final TileContainer container;

    TileContainer$5(TileContainer container) {
        this.container = container;
    }

    @Override
    public void run() {
        container.updateBusyView();
    }
}

/*
 * A task holding one container; it calls tryStartFlip when run, so a flip can be retried later.
 */
package flipboard.gui.toc;

/**
 * Retries a pending flip.
 */
class TileContainer$7 implements Runnable {
    final TileContainer container;

    TileContainer$7(TileContainer container) {
        this.container = container;
    }

    @Override
    public void run() {
        container.tryStartFlip();
    }
}

/*
 * A posted task holding a page and one tile; when it runs, it asks the page to show that tile's
 * preview.
 */
package flipboard.gui.toc;

import android.view.View;

/**
 * Shows the preview of the tile the pen went over, after the short delay that lets the old
 * preview start hiding.
 */
class TOCPage$TileSelectRunnable implements Runnable {
    final TOCPage page;
    final View tile;

    TOCPage$TileSelectRunnable(TOCPage page, View tile) {
        this.page = page;
        this.tile = tile;
    }

    @Override
    public void run() {
        page.showSectionPreview(tile);
    }
}

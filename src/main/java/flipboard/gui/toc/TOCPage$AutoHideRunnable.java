/*
 * Delayed task that hides its page's section preview when one is still shown and the preview's
 * hovering flag is not set.
 */
package flipboard.gui.toc;

import flipboard.util.Log;

class TOCPage$AutoHideRunnable implements Runnable {
    final TOCPage page;

    TOCPage$AutoHideRunnable(TOCPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        if (page.sectionPreview != null && !page.sectionPreview.hovering) {
            Log log = TOCPage.sectionPreviewLog;
            page.hideSectionPreview();
        }
    }
}

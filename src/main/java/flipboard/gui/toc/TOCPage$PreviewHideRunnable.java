/*
 * A task holding a page and one TOCSectionPreview; it stops the preview's animation and detaches
 * the preview.
 */
package flipboard.gui.toc;

import flipboard.samsung.spen.TOCSectionPreview;

/**
 * Removes a section preview from its page once its hide animation is over.
 */
class TOCPage$PreviewHideRunnable implements Runnable {
    final TOCPage page;
    final TOCSectionPreview preview;

    TOCPage$PreviewHideRunnable(TOCPage page, TOCSectionPreview preview) {
        this.page = page;
        this.preview = preview;
    }

    @Override
    public void run() {
        // The animation is cleared before removal so it does not keep running on a detached view.
        preview.clearAnimation();
        page.removeView(preview);
        // Removing the preview from sectionPreviews as well keeps that list in step with the
        // page's children.
        page.sectionPreviews.remove(preview);
    }
}

/*
 * Task queued by a phone page once it settles into view. It unloads the section items of the other
 * pages in the same TOC view, comparing them by page number, then calls getItems on each of this
 * page's own sections.
 */
package flipboard.gui.toc;

import flipboard.service.Section;

class TOCPage$PageOffsetRunnable implements Runnable {
    final TOCPage page;

    TOCPage$PageOffsetRunnable(TOCPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        // unload the section items of every other page
        for (TOCPage otherPage : page.tocView.getPages()) {
            if (otherPage.getPageNumber() != page.pageNumber) {
                for (Section section : otherPage.getSections()) {
                    section.unloadItems();
                }
            }
        }
        for (Section section : page.sections) {
            section.getItems();
        }
    }
}

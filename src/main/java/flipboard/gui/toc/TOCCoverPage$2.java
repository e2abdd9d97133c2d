/*
 * Runnable posted to the main thread that sets the cover page's provenance text view to the given
 * text.
 */
package flipboard.gui.toc;

class TOCCoverPage$2 implements Runnable {
    final TOCCoverPage page;
    final String text;

    TOCCoverPage$2(TOCCoverPage page, String text) {
        super();
        this.page = page;
        this.text = text;
    }

    @Override
    public void run() {
        this.page.provenanceView.setText(this.text);
    }
}

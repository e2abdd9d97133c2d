/*
 * Loads the cover-stories section's items on a background thread. Then, on the main thread, it
 * passes them to TOCCoverPage.setProvenance when the section has items.
 */
package flipboard.gui.toc;

import android.os.AsyncTask;

import flipboard.service.FlipboardManager;
import flipboard.service.Section;

class TOCCoverPage$1 extends AsyncTask {
    final TOCCoverPage page;

    TOCCoverPage$1(TOCCoverPage page) {
        super();
        this.page = page;
    }

    @Override
    protected Object doInBackground(Object[] result) {
        // The first execute argument must be a Section array; only its first element is loaded and
        // returned.
        Section cover = ((Section[]) result)[0];
        FlipboardManager.instance.currentUser.loadSectionItems(cover);
        return cover;
    }

    @Override
    protected void onPostExecute(Object result) {
        Section coverSection = (Section) result;
        TOCCoverPage cover = page;
        // With no items, the provenance text is left unchanged.
        if (coverSection.hasItems()) {
            cover.setProvenance(coverSection.items);
        }

        super.onPostExecute(result);
    }
}

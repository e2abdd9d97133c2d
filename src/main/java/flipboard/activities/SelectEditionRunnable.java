/*
 * Background task for featured mode that passes the tapped edition's imageUrl and title to
 * setContentGuideLanguage.
 */
package flipboard.activities;

class SelectEditionRunnable implements Runnable {
    final EditionsAdapter adapter;
    final Edition edition;

    SelectEditionRunnable(EditionsAdapter adapter, Edition edition) {
        this.adapter = adapter;
        this.edition = edition;
    }

    @Override
    public void run() {
        this.adapter.activity.flipboardManager.setContentGuideLanguage(this.edition.edition.imageUrl, this.edition.edition.title);
    }
}

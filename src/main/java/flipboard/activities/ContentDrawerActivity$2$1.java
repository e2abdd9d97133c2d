/*
 * Runnable that refreshes the owning activity's magazine rows by calling updateMagazineGrid.
 */
package flipboard.activities;

class ContentDrawerActivity$2$1
        implements Runnable {
    ContentDrawerActivity$2$1(ContentDrawerActivity$2 listener) {
        this.parent = listener;
    }

    @Override
    public void run() {
        parent.activity.updateMagazineGrid();
    }

    final ContentDrawerActivity$2 parent;
}

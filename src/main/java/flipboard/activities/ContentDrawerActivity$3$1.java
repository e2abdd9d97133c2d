/*
 * Runnable posted by the user observer; when run, it rebuilds the activity's magazine rows through
 * updateMagazineGrid.
 */
package flipboard.activities;

class ContentDrawerActivity$3$1
        implements Runnable {
    ContentDrawerActivity$3$1(ContentDrawerActivity$3 observer) {
        this.parent = observer;
    }

    @Override
    public void run() {
        parent.activity.updateMagazineGrid();
    }

    final ContentDrawerActivity$3 parent;
}

/*
 * Keeps the activity and the drawer view so the reset can be posted and run later. Only the view
 * is used when it runs.
 */
package flipboard.activities;

import flipboard.gui.ContentDrawerView;

/**
 * After a service is signed out of, scrolls the services page back to its top once its list has
 * rebuilt its rows with the new items (as the tablet drawer does).
 */
class ContentDrawerPhoneActivity$5 implements Runnable {
    final ContentDrawerPhoneActivity activity;
    final ContentDrawerView view;

    ContentDrawerPhoneActivity$5(ContentDrawerPhoneActivity activity, ContentDrawerView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        // Moves the list view's own scroll offset back to the origin.
        view.listView.scrollTo(0, 0);
    }
}

/*
 * Handles taps on the search box by opening search with a null term, which focuses an empty search
 * view instead of filling in a query.
 */
package flipboard.activities;

import android.view.View;

class ContentDrawerPhoneActivity$2 implements View.OnClickListener {
    final ContentDrawerPhoneActivity activity;

    ContentDrawerPhoneActivity$2(ContentDrawerPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openSearch((String) null);
    }
}

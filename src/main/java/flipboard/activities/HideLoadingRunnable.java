/*
 * Ends the loading state on the main thread. If the busy view is showing, it is hidden and the
 * pending timeout is cancelled, and when asked the edition list is replaced with the fallback
 * view. When the busy view is already hidden, the run does nothing, so a later timeout or error
 * that posts it again changes nothing.
 */
package flipboard.activities;

import flipboard.app.R;

import android.view.View;
import android.view.ViewGroup;

class HideLoadingRunnable implements Runnable {
    final SwitchContentGuideActivity activity;
    final boolean hideListView;

    HideLoadingRunnable(SwitchContentGuideActivity activity2, boolean hideListView2) {
        this.activity = activity2;
        this.hideListView = hideListView2;
    }

    @Override
    public void run() {
        if (this.activity.busyView != null && this.activity.busyView.getVisibility() == View.VISIBLE) {
            this.activity.busyView.setVisibility(View.GONE);
            if (this.activity.timeoutTask != null) {
                this.activity.timeoutTask.cancel();
                this.activity.timeoutTask = null;
            }
            if (this.hideListView) {
                View listView = this.activity.findViewById(R.id.sections_list);
                if (listView != null) {
                    listView.setVisibility(View.GONE);
                }

                ViewGroup viewGroup = (ViewGroup) this.activity.findViewById(R.id.slideshow_metadata_include);
                if (viewGroup != null) {
                    viewGroup.setVisibility(View.VISIBLE);
                }

            }
        }
    }
}

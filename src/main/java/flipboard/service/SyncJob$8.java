/*
 * Main-thread task that shows the sync-failure alert, with a title and an explanatory message,
 * after SyncJob.fail. As with the success alert, nothing is shown if the activity is not resumed
 * when it runs.
 */
package flipboard.service;

import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;

class SyncJob$8 implements Runnable {
    final SyncJob job;

    SyncJob$8(SyncJob job) {
        this.job = job;
    }

    @Override
    public void run() {
        if (job.activity.resumed) {
            FLAlertDialogFragment fragment = new FLAlertDialogFragment();
            fragment.setTitleRes(R.string.offline_sync_error_dialog_title);
            fragment.setMessageRes(R.string.offline_sync_message);
            fragment.setPositiveButtonRes(R.string.ok);
            fragment.showIfActive(job.activity.fragmentManager, "success");
        }
    }
}

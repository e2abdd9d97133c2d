/*
 * Main-thread task that shows the sync-success alert when the job finishes normally. The alert
 * appears only if the activity is resumed at that moment; otherwise nothing is shown and nothing
 * retries.
 */
package flipboard.service;

import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;

class SyncJob$7 implements Runnable {
    final SyncJob job;

    SyncJob$7(SyncJob job) {
        this.job = job;
    }

    @Override
    public void run() {
        if (job.activity.resumed) {
            FLAlertDialogFragment fragment = new FLAlertDialogFragment();
            fragment.setTitleRes(R.string.offline_sync_success_dialog_title);
            fragment.setPositiveButtonRes(R.string.ok);
            fragment.showIfActive(job.activity.fragmentManager, "success");
        }
    }
}

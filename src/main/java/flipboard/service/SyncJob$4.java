/*
 * Per-download observer attached by SyncJob.addDownload; the position given to super is at least
 * 10. Loading and Scheduled are ignored, and any other status, success or failure, counts as done.
 * The observer then detaches, moves the download from pending to completed, and wakes the
 * syncSections wait loop.
 */
package flipboard.service;

import flipboard.io.Download$Data;
import flipboard.io.Download;
import flipboard.io.Download$Observer;
import flipboard.io.Download$Status;

class SyncJob$4 extends Download$Observer {
    final SyncJob job;

    SyncJob$4(SyncJob job, int position) {
        super(position);
        this.job = job;
    }

    @Override
    public final void onUpdate(Download source, Download$Status val, Download$Data arg) {
        switch (val) {
            case Loading:
            case Scheduled:
                return;
            default:
                source.removeObserver(this);
                synchronized (job) {
                    job.pendingDownloads--;
                    job.completedDownloads++;
                    if (job.pendingSections == 0) {
                        // Progress is shown only after all sections have reported, because the
                        // total can still grow before then; for example, 30 completed of 120 gives
                        // 25.
                        int progress = (int) (100.0 * job.completedDownloads / job.downloads.size());
                        job.progressDialog.setProgress(progress);
                    }
                    job.notify();
                }
        }
    }
}

/*
 * Commentary callback for one onSectionReady call. Success and error both decrement
 * pendingCommentary and notify the job, so a failed fetch never holds up the sync.
 */
package flipboard.service;

import flipboard.objs.CommentaryResult;

class SyncJob$5 implements Flap$CommentaryObserver {
    final SyncJob job;

    SyncJob$5(SyncJob job) {
        this.job = job;
    }

    @Override
    public final void onResult(CommentaryResult object) {
        synchronized (job) {
            job.pendingCommentary--;
            job.notify();
        }
    }

    @Override
    public final void onError(String errorMessage) {
        synchronized (job) {
            job.pendingCommentary--;
            job.notify();
        }
    }
}

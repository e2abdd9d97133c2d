package flipboard.service;

class SyncJob$5 implements Flap$CommentaryObserver {
    final SyncJob job;

    SyncJob$5(SyncJob job) {
        this.job = job;
    }

    @Override
    public final void notifySuccess(Object object) {
        synchronized (job) {
            job.pendingCommentary--;
            job.notify();
        }
    }

    @Override
    public final void notifyFailure(String errorMessage) {
        synchronized (job) {
            job.pendingCommentary--;
            job.notify();
        }
    }
}

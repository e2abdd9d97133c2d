/*
 * Builds the crash-report description for a tracked runnable that ran too long, naming the wrapped
 * runnable and the elapsed milliseconds it was given.
 */
package flipboard.service;

/**
 * Describes a tracked runnable that ran too long, for the handled-exception report.
 */
class TrackedRunnable$1 extends FlCrashListener {
    final TrackedRunnable runnable;
    final long elapsed;

    TrackedRunnable$1(TrackedRunnable runnable, long elapsed) {
        this.runnable = runnable;
        this.elapsed = elapsed;
    }

    @Override
    public String getDescription() {
        return "Runnable " + runnable.wrapped + " took " + elapsed + " ms";
    }
}

/*
 * Debounces work onto FlipboardManager's shared timer. reschedule cancels any pending task and
 * schedules a new one DELAY ms out. When that task runs, it clears pending under the lock and then
 * calls onFire.
 */
package flipboard.util;

import flipboard.service.FlipboardManager;

import java.util.TimerTask;

/**
 * Runs onFire on the shared timer once things have been quiet for a while: each reschedule
 * pushes the firing back by the full delay, so a burst of calls fires once, after the last.
 */
public abstract class ProcrastinatingTimerTask {
    /** Milliseconds from the last reschedule to the firing. */
    static final long DELAY = 2000;

    private TimerTask pending;

    public abstract void onFire();

    public final synchronized void reschedule() {
        if (pending != null) {
            pending.cancel();
        }
        pending = new TimerTask() {
            @Override
            public void run() {
                synchronized (ProcrastinatingTimerTask.this) {
                    // A task cancelled after it had already started is no longer the pending one,
                    // so it returns without firing; only the latest task fires.
                    if (pending != this) {
                        return;
                    }
                    pending = null;
                }
                // onFire runs on the timer thread outside the lock, so a slow onFire never blocks
                // reschedule.
                onFire();
            }
        };
        FlipboardManager.instance.sharedTimer.schedule(pending, DELAY);
    }
}
